/*
 * Shows the loading layout. Its companion keeps app-wide launch state that other classes set and
 * read, such as the client id, a purchase-in-progress flag and the URI a push opened. It also has
 * helpers that give the device language and model data.
 */
package elvelio.app

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import org.json.JSONObject
import java.util.Locale

/** The loading screen shown while the web app opens, and the launch data it keeps. */
class Loading : Activity() {

    companion object {
        @JvmField
        var clientId: String? = null

        @JvmField
        var appLaunchCount: Int = 0

        @JvmField
        var purchaseProcessing: Boolean = false

        /** The URI that a notification opened. */
        @JvmField
        var notificationUri: Uri? = null

        val language: String
            get() = Locale.getDefault().language

        /**
         * Gives compact JSON with model and manufacturer; under Robolectric the model reads
         * "robolectric".
         */
        fun getDeviceData(): String =
            JSONObject(mapOf("model" to Build.MODEL, "manufacturer" to Build.MANUFACTURER)).toString()

        fun setNotificationUri(uri: Uri) {
            notificationUri = uri
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading)
    }
}
