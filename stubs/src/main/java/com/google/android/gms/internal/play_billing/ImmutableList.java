// Stand-in for Play Billing's internal immutable list: of() is the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

public final class ImmutableList {
  public static <E> List<E> of() {
    return Collections.emptyList();
  }
}
