// Stand-in for the custom tabs library's CustomTabsCallback: what a session hears from the browser,
// delivered on the main thread.
package customtabs;

import android.net.Uri;

public class TabsCallback {
  public void onMessageChannelReady() {}

  public void onNavigationEvent(int navigationEvent) {}

  public void onPostMessage(String message) {}

  public void onRelationshipValidationResult(Uri requestedOrigin, boolean result) {}
}
