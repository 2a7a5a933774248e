// Stand-in for Play Core's logger: lines of one tag under the "PlayCore" log tag.
package playcore;

import android.util.Log;

public class PlayCoreLogger {
  public final String tag;

  public PlayCoreLogger(String tag) {
    this.tag = tag;
  }

  public static String format(String tag, String message) {
    return tag + " : " + message;
  }

  public void info(String format, Object... args) {
    if (Log.isLoggable("PlayCore", Log.INFO)) Log.i("PlayCore", format(tag, String.format(format, args)));
  }
}
