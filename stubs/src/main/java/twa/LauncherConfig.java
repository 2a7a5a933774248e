// Stand-in for the TWA library's launcher settings, read from the launcher activity's meta-data.
package twa;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import java.util.Arrays;
import java.util.List;

public class LauncherConfig {
  public int screenOrientation;
  public List<String> additionalTrustedOrigins;

  public static LauncherConfig parse(Activity activity) {
    LauncherConfig config = new LauncherConfig();
    try {
      Bundle metaData = activity.getPackageManager()
          .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null) {
        // Only two keys are read; the TWA library's parser reads more, such as the status bar
        // colour.
        config.screenOrientation = metaData.getInt("android.support.customtabs.trusted.SCREEN_ORIENTATION");
        int origins = metaData.getInt("android.support.customtabs.trusted.ADDITIONAL_TRUSTED_ORIGINS");
        if (origins != 0) config.additionalTrustedOrigins = Arrays.asList(activity.getResources().getStringArray(origins));
      }
    } catch (PackageManager.NameNotFoundException e) {
      // defaults
    }
    return config;
  }
}
