// Stand-in for the TWA library's LauncherActivity: the base of the app's launcher. It launches
// nothing by itself; the launch URL is the intent's data, else the activity's DEFAULT_URL meta-data.
package twa;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaseLauncherActivity extends Activity {
  public static final String DEFAULT_URL = "android.support.customtabs.trusted.DEFAULT_URL";

  public Uri getLaunchUrl() {
    Uri data = getIntent().getData();
    if (data != null) return data;
    try {
      return Uri.parse(getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
          .metaData.getString(DEFAULT_URL));
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  public void launchTwa() {}

  protected BrowserLauncher createBrowserBuilder() {
    return new BrowserLauncher(this, null);
  }
}
