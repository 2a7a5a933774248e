// Stand-in for Play Billing's internal logging helper.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class BillingHelper {
  public static void logVerbose(String tag, String message) {
    Log.v(tag, message);
  }

  public static void logWarn(String tag, String message) {
    Log.w(tag, message);
  }

  public static void logWarn(String tag, String message, Throwable error) {
    Log.w(tag, message, error);
  }
}
