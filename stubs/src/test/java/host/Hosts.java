// The host side of a run under Robolectric: installs the stand-ins of Chrome and of the Play
// Store's review service, and turns the network on.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import customtabs.TabsClient;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import review.ReviewBinder;
import review.ReviewService;

public final class Hosts {
  public static final String CHROME = "com.android.chrome";
  public static final String REVIEW_ACTION = "com.android.vending.REVIEW";

  private static void install(String packageName, String versionName, boolean enabled) {
    ApplicationInfo app = new ApplicationInfo();
    app.packageName = packageName;
    app.enabled = enabled;
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionName = versionName;
    info.applicationInfo = app;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  /** Installs Chrome at this version, its custom tabs service answering binds. */
  public static ChromeStandIn chrome(String versionName, boolean enabled) {
    install(CHROME, versionName, enabled);
    ChromeStandIn chrome = new ChromeStandIn();
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(TabsClient.SERVICE_ACTION).setPackage(CHROME), new ComponentName(CHROME, "CustomTabsService"), chrome);
    return chrome;
  }

  /** Installs the Play Store, whose review service answers with the intent of its review screen. */
  public static void playStore() {
    install(ReviewService.PLAY_STORE, "40.0.0", true);
    ReviewBinder service = new ReviewBinder() {
      @Override
      public Intent requestInAppReview(String packageName) {
        return new Intent(REVIEW_ACTION).setPackage(ReviewService.PLAY_STORE).putExtra("package", packageName);
      }
    };
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(ReviewService.BIND_ACTION).setPackage(ReviewService.PLAY_STORE),
        new ComponentName(ReviewService.PLAY_STORE, "InAppReviewService"), service);
  }

  /** Gives the active network internet access. */
  public static void network() {
    Application app = RuntimeEnvironment.getApplication();
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
  }
}
