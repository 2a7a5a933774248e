// Stand-in for the compat library's notification channel builder.
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelFactory {
  public static NotificationChannel create(String id, String name) {
    return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
  }
}
