// Stand-in for the crash reporter's logger: breadcrumbs go to the log.
package crash;

import android.util.Log;

public final class CrashLogger {
  private static final CrashLogger INSTANCE = new CrashLogger();

  public static CrashLogger getInstance() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.d("CrashLogger", message);
  }
}
