// Stand-in for Play Core's review error codes: their messages and documentation anchors.
package reviewcodes;

import java.util.HashMap;
import java.util.Map;

public final class ReviewErrors {
  public static final Map<Integer, String> messages = new HashMap<>();
  public static final Map<Integer, String> anchors = new HashMap<>();

  static {
    messages.put(-1, "The Play Store app is either not installed or not the official version.");
    anchors.put(-1, "ERROR_PLAY_STORE_NOT_FOUND");
    messages.put(-100, "Retry with an exponential backoff. Consider filing a bug if fails consistently.");
    anchors.put(-100, "INTERNAL_ERROR");
  }
}
