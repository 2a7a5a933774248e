// Stand-in for the compat library's ViewCompat.getWindowInsetsController: hides the system bars of
// the view's window.
package viewcompat;

import android.view.View;

public final class ViewCompatHelper {
  /** The controller; impl does the work. */
  public static final class Controller {
    public final Impl impl;

    Controller(View view) {
      impl = new Impl(view);
    }
  }

  public static final class Impl {
    private final View view;

    Impl(View view) {
      this.view = view;
    }

    public void hideStatusBars() {
      view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void hideNavigationBars() {
      view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }

  public static Controller getWindowInsetsController(View view) {
    return view == null ? null : new Controller(view);
  }
}
