// Stand-in for the compat library's WindowCompat before API 30: the layout flags of the decor view.
package viewcompat;

import android.view.View;
import android.view.Window;

public final class WindowCompatApi16 {
  public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    View decor = window.getDecorView();
    int visibility = decor.getSystemUiVisibility();
    decor.setSystemUiVisibility(decorFitsSystemWindows ? visibility & ~flags : visibility | flags);
  }
}
