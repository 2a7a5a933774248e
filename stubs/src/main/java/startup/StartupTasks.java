// Stand-in for the analytics library's start-up tasks: each is logged.
package startup;

import android.util.Log;

public final class StartupTasks {
  public static void executeUpdateNotif() {
    Log.d("StartupTasks", "update notification settings");
  }

  public static void enableCollection() {
    Log.d("StartupTasks", "data collection enabled");
  }
}
