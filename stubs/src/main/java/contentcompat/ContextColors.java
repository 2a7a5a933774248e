// Stand-in for the compat library's ContextCompat.getColor.
package contentcompat;

import android.content.Context;

public final class ContextColors {
  public static int getColor(Context context, int id) {
    return context.getColor(id);
  }
}
