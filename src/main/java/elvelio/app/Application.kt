/*
 * Fills the companion's shared state when the process starts: the private preferences that the
 * push service and the activities read and write, and a label for the build environment.
 */
package elvelio.app

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo

/** The app: opens the shared preferences before any activity reads them. */
class Application : android.app.Application() {

    companion object {
        @JvmField
        var preferences: SharedPreferences? = null

        @JvmField
        var environment: String? = null

        /** Attribution data merged into the launch URL; null until filled. */
        @JvmField
        var conversionData: Map<String, Any?>? = null
    }

    override fun onCreate() {
        super.onCreate()
        preferences = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)
        // Only a debuggable build gives "development"; the launch URL test expects "production" in
        // its appsflyer parameter.
        environment = if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) "development" else "production"
    }
}
