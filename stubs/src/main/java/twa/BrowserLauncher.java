// Stand-in for the TWA library's launcher of a browser: the browser package that opens the TWA.
package twa;

import android.content.Context;

public class BrowserLauncher {
  public final Context context;
  public final String browserPackage;

  public BrowserLauncher(Context context, String browserPackage) {
    this.context = context;
    this.browserPackage = browserPackage;
  }
}
