/*
 * Receives Firebase Cloud Messaging callbacks. A new token is stored under fcmtoken in the app
 * preferences, and the launch URL's firebase parameter reads it from there. Each push becomes a
 * notification whose tap starts LauncherActivity with the push's url extra, clearing activities
 * above it. openedFromPush is raised as the push arrives, not on the tap.
 */
package elvelio.app

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/** Keeps the push token and shows each push as a notification that opens its url. */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /** Set by a push, read and reset by LauncherActivity. */
        @JvmField
        var openedFromPush: Boolean? = null
    }

    override fun onNewToken(token: String) {
        // Relies on Application.onCreate, which runs before any service, having opened the
        // preferences.
        Application.preferences!!.edit().putString("fcmtoken", token).apply()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val intent = Intent(this, LauncherActivity::class.java)
            .putExtra("url", data["url"])
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = Notification.Builder(this, getString(R.string.default_notification_channel_id))
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(data["title"])
            .setContentText(data["body"])
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        openedFromPush = true
        // Fixed id 0, with request code 0 and FLAG_UPDATE_CURRENT, makes each push replace the
        // previous notification and its url.
        getSystemService(NotificationManager::class.java).notify(0, notification)
    }
}
