/*
 * Handles the binding to Chrome's custom tabs service. On connection it wraps the binder in a
 * TabsClient and opens a session on the launcher's callback. It requests handle-all-URLs
 * validation for the launchUrl origin, whose answer reaches that callback, then stores the session
 * and calls launchTwa. On disconnection both client and session are cleared.
 */
package launcher

import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.support.customtabs.ICustomTabsService
import customtabs.TabsClient
import customtabs.TabsSession
import elvelio.app.LauncherActivity
import elvelio.app.R

/** The connection to Chrome's custom tabs service: makes the session, then launches the TWA. */
class TabsServiceConnection(private val activity: LauncherActivity) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
        val client = TabsClient(ICustomTabsService.Stub.asInterface(service), name)
        activity.customTabsClient = client
        // A null session stops here with the client already set, so no TWA launches.
        val session = client.newSession(activity.callback) ?: return
        val origin = Uri.parse(activity.getString(R.string.launchUrl))
        session.validateRelationship(TabsSession.RELATION_HANDLE_ALL_URLS, origin, null)
        activity.customTabsSession = session
        activity.launchTwa()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        activity.customTabsClient = null
        activity.customTabsSession = null
    }
}
