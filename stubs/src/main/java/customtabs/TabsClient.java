// Stand-in for the custom tabs library's CustomTabsClient, on androidx.browser's AIDL: binds a
// browser's custom tabs service and makes sessions on it.
package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import androidx.browser.customtabs.CustomTabsCallback;

public class TabsClient {
  public static final String SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";
  private final ICustomTabsService service;
  private final ComponentName componentName;

  public TabsClient(ICustomTabsService service, ComponentName componentName) {
    this.service = service;
    this.componentName = componentName;
  }

  public static boolean bindService(Context context, String packageName, ServiceConnection connection) {
    Intent intent = new Intent(SERVICE_ACTION).setPackage(packageName);
    return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
  }

  /** Registers a callback binder with the service; the callback hears the browser on the main thread. */
  public TabsSession newSession(CustomTabsCallback callback) {
    Handler main = new Handler(Looper.getMainLooper());
    ICustomTabsCallback.Stub binder = new ICustomTabsCallback.Stub() {
      @Override
      public void onNavigationEvent(int navigationEvent, Bundle extras) {
        main.post(() -> callback.onNavigationEvent(navigationEvent, extras));
      }

      // Dropped here, unlike CustomTabsClient, which forwards it to the callback.
      @Override
      public void extraCallback(String callbackName, Bundle args) {}

      @Override
      public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
        // Always null here, while CustomTabsClient returns the callback's answer.
        return null;
      }

      @Override
      public void onMessageChannelReady(Bundle extras) {
        main.post(() -> callback.onMessageChannelReady(extras));
      }

      @Override
      public void onPostMessage(String message, Bundle extras) {
        main.post(() -> callback.onPostMessage(message, extras));
      }

      @Override
      public void onRelationshipValidationResult(int relation, Uri origin, boolean result, Bundle extras) {
        main.post(() -> callback.onRelationshipValidationResult(relation, origin, result, extras));
      }
    };
    try {
      if (!service.newSession(binder)) return null;
    } catch (RemoteException e) {
      return null;
    }
    return new TabsSession(service, binder, componentName, null);
  }
}
