// Stand-in for the compat library's WindowCompat on API 30 and newer.
package viewcompat;

import android.view.Window;

public final class WindowCompatApi30 {
  public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
    window.setDecorFitsSystemWindows(decorFitsSystemWindows);
  }
}
