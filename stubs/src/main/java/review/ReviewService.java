// Stand-in for Play Core's in-app review service client: its connection to the Play Store's review
// service, none when the Play Store app is not installed.
package review;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import playcore.PlayCoreLogger;
import playcore.PlayServiceConnection;

public class ReviewService {
  public static final String PLAY_STORE = "com.android.vending";
  public static final String BIND_ACTION = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";
  public static final PlayCoreLogger logger = new PlayCoreLogger("ReviewService");
  public final String packageName;
  public final PlayServiceConnection connection;

  public ReviewService(Context context) {
    packageName = context.getPackageName();
    PlayServiceConnection found = null;
    try {
      context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
      found = new PlayServiceConnection(context, new Intent(BIND_ACTION).setPackage(PLAY_STORE), logger);
    } catch (PackageManager.NameNotFoundException e) {
      // no Play Store
    }
    connection = found;
  }
}
