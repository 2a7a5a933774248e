/*
 * A broadcast receiver that only logs each intent's action under "LauncherReceiver", logging an
 * empty message when the action is null.
 */
package launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/** The launcher's broadcast receiver, unregistered when the launcher ends. */
class LauncherReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("LauncherReceiver", intent.action ?: "")
    }
}
