// Stand-in for the custom tabs library's CustomTabsSession: one session with a browser's service.
package customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public class TabsSession {
  /** The relation asking that the origin may handle all URLs of the app. */
  public static final int RELATION_HANDLE_ALL_URLS = 2;
  public final ICustomTabsService service;
  public final ICustomTabsCallback callbackBinder;
  public final ComponentName componentName;
  public final PendingIntent sessionId;

  public TabsSession(ICustomTabsService service, ICustomTabsCallback callbackBinder, ComponentName componentName,
      PendingIntent sessionId) {
    this.service = service;
    this.callbackBinder = callbackBinder;
    this.componentName = componentName;
    this.sessionId = sessionId;
  }

  /** Posts a message on the session's channel; returns the service's result, -3 when it is gone. */
  public int postMessage(Bundle extras, String message) {
    try {
      return service.postMessage(callbackBinder, message, extras == null ? new Bundle() : extras);
    } catch (RemoteException e) {
      return -3;
    }
  }

  /** Asks the browser to validate the relation with an origin; the callback hears the result. */
  public boolean validateRelationship(int relation, Uri origin, Bundle extras) {
    try {
      return service.validateRelationship(callbackBinder, relation, origin, extras);
    } catch (RemoteException e) {
      return false;
    }
  }
}
