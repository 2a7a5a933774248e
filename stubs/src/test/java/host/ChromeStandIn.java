// Stand-in for Chrome (a host program, not rebuilt): its custom tabs service. It keeps each
// session's callback, validates relationships for the origins it is told are linked, opens
// post-message channels to them, takes posted messages, and delivers the web page's events.
package host;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChromeStandIn extends ICustomTabsService.Stub {
  public final Set<String> linkedOrigins = new HashSet<>();
  public final List<String> received = new ArrayList<>();
  private final List<ICustomTabsCallback> sessions = new ArrayList<>();
  private final Set<IBinder> channels = new HashSet<>();

  private boolean linked(Uri origin) {
    return origin != null && linkedOrigins.contains(origin.getScheme() + "://" + origin.getAuthority());
  }

  @Override
  public boolean newSession(ICustomTabsCallback callback) {
    return sessions.add(callback);
  }

  @Override
  public boolean newSessionWithExtras(ICustomTabsCallback callback, Bundle extras) {
    return newSession(callback);
  }

  @Override
  public boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri origin, Bundle extras)
      throws RemoteException {
    // The answer comes at once from linkedOrigins, where Chrome checks the origin's Digital Asset
    // Links and calls back later.
    callback.onRelationshipValidationResult(relation, origin, linked(origin), null);
    return true;
  }

  @Override
  public boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri origin) throws RemoteException {
    return requestPostMessageChannelWithExtras(callback, origin, null);
  }

  @Override
  public boolean requestPostMessageChannelWithExtras(ICustomTabsCallback callback, Uri origin, Bundle extras)
      throws RemoteException {
    if (!linked(origin) || !sessions.contains(callback)) return false;
    channels.add(callback.asBinder());
    callback.onMessageChannelReady(null);
    return true;
  }

  /** 0 when the message was taken, -1 when the session has no channel. */
  @Override
  public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) {
    if (!channels.contains(callback.asBinder())) return -1;
    received.add(message);
    return 0;
  }

  /** The page finished loading in every session (navigation event 2). */
  public void pageLoaded() throws RemoteException {
    for (ICustomTabsCallback callback : sessions) callback.onNavigationEvent(2, null);
  }

  /** The web page posts a message to the app on every open channel. */
  public void deliver(String message) throws RemoteException {
    for (ICustomTabsCallback callback : sessions) {
      if (channels.contains(callback.asBinder())) callback.onPostMessage(message, null);
    }
  }

  @Override
  public boolean warmup(long flags) {
    return true;
  }

  @Override
  public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
    return true;
  }

  @Override
  public Bundle extraCommand(String commandName, Bundle args) {
    return null;
  }

  @Override
  public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) {
    return false;
  }

  @Override
  public boolean receiveFile(ICustomTabsCallback callback, Uri uri, int purpose, Bundle extras) {
    return false;
  }
}
