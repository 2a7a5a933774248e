/*
 * Launches the web app in a Trusted Web Activity backed by com.android.chrome. It first checks
 * that this browser is installed, enabled and recent enough, and that a network is up; if not, it
 * shows an install, enable or offline screen whose buttons re-run the check. onCreate prepares the
 * window (with a splash when opened from a push), recreates the notification channel, starts
 * billing, records install and launch data, then posts checkChromeStatus. That check leads to
 * launchTwa, which builds its intent from getLaunchUrl; for the app's own hosts, getLaunchUrl
 * appends mode, version, client, device and attribution data. Once the page is live, the Custom
 * Tabs callback validates the origin, opens a postMessage channel and turns the page's text
 * messages into preference writes, topic changes, price replies or navigation.
 */
package elvelio.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import billing.BillingConnection
import billing.BillingStateListener
import billing.PurchasesListener
import billing.SkuDetailsListener
import billing.SkuQuery

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonIOException

import crash.CrashLogger

import customtabs.ColorSchemeParams
import customtabs.TabsClient
import customtabs.TabsSession

import java.io.IOException
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import launcher.LauncherReceiver
import launcher.PriceDetailsListener
import launcher.ReviewCompleteListener
import launcher.TabsServiceConnection

import messagingtasks.UnsubscribeFromTopic
import messagingtopics.SubscribeToTopic

import org.json.JSONObject

import playcore.BindServiceRunnable
import playcore.PendingSourceCleanup
import playcore.PlayCoreLogger

import review.ReviewClient
import review.ReviewRequestException
import review.ReviewRequestTask
import review.ReviewService

import reviewcodes.ReviewErrors

import sessions.SessionSettings

import startup.StartupTasks

import trusted.TwaIntentBuilder

import twa.BaseLauncherActivity
import twa.BrowserLauncher
import twa.LauncherConfig

import viewcompat.ViewCompatHelper
import viewcompat.WindowCompatApi16
import viewcompat.WindowCompatApi30

/**
 * Acts as both the purchases listener and the SKU details listener for the BillingConnection
 * created in onCreate. Both callbacks only log what they receive.
 */
open class LauncherActivity : BaseLauncherActivity(), PurchasesListener, SkuDetailsListener {

    /**
     * launchCount lives in the companion, so it is per process: every instance sees the same
     * value, and it starts again at 0 when the process is recreated.
     */
    companion object {
        // Shared across all instances
        @JvmField
        var launchCount: Int = 0

        // The web app's own hosts: they get the app's parameters, and only they open from a "url" extra
        private val ownHosts = arrayOf("webapp.example", "preprod.webapp.example", "dev.webapp.example", "app.node.dev.webapp.example")
    }

    /**
     * Filled only from the manifest meta-data key custom_var_start_url during getLaunchUrl, and
     * used there only for logging.
     */
    var startUrl: String? = null
    /**
     * mode and softwareVersion are read from the manifest meta-data twice in getLaunchUrl. The
     * first read feeds the JSON sent as "app"; the second feeds the "mode" and "software_v" query
     * parameters.
     */
    var mode: String? = null
    var softwareVersion: String? = null

    /**
     * Replaced with a new client on every startReviewFlow call.
     */
    var reviewManager: ReviewClient? = null

    /**
     * Parsed at the start of each launchTwa, which then relies on it being non-null for the
     * orientation and the extra trusted origins.
     */
    var config: LauncherConfig? = null
    /**
     * onDestroy unregisters this receiver only when it is non-null, then clears it so a second
     * onDestroy does nothing.
     */
    var receiver: LauncherReceiver? = null
    var billingClient: BillingConnection? = null
    /**
     * onDestroy unbinds serviceConnection only while customTabsClient is non-null, so
     * serviceConnection must be set whenever customTabsClient is.
     */
    var customTabsClient: TabsClient? = null
    /**
     * launchTwa launches straight away when this session exists; otherwise it binds to the
     * browser's service and launches nothing in that call.
     */
    var customTabsSession: TabsSession? = null
    var serviceConnection: TabsServiceConnection? = null
    /**
     * onCreate overwrites this with 0 before super.onCreate, so the first checkChromeStatus is
     * posted with no delay and runs on the next pass of the main looper.
     */
    var splashDelayMillis: Int = 2000
    /**
     * Serialized as a JSON object when the page sends "price". An empty map is sent as {}, and
     * {"a":"1"} is sent unchanged as that text.
     */
    val priceData: HashMap<String, String> = HashMap()

    /**
     * The handlers here run in a fixed order. The validation result sets relationshipValidated, a
     * finished navigation then asks for a message channel, onMessageChannelReady fires once that
     * channel is open, and onPostMessage handles each incoming message.
     */
    val callback: CustomTabsCallback = object : CustomTabsCallback() {
        /**
         * Called when the message channel is ready.
         */
        override fun onMessageChannelReady(extras: Bundle?) {
            Log.d("PostMessageDemo", "Message channel ready.")

            // Send message using any payload.
            val b = Bundle()
            b.putString("key", "value")
            // Needs customTabsSession to be set by the time the channel opens. The Bundle and the
            // message text are sent as they stand.
            val result = customTabsSession!!.postMessage(b, "First message")
            Log.d("PostMessageDemo", "postMessage returned: $result")
        }

        override fun onNavigationEvent(code: Int, extras: Bundle?) {
            // Only NAVIGATION_FINISHED continues; started, failed and aborted navigation codes
            // return at once.
            if (code != CustomTabsCallback.NAVIGATION_FINISHED) return
            // Without a successful validation from onRelationshipValidationResult, no channel is
            // requested, and the page's messages never reach onPostMessage.
            if (!relationshipValidated) {
                Log.d("PostMessageDemo", "Not starting PostMessage as validation didn't succeed.")
                return
            }
            // Both the channel URL and the target origin come from the launchUrl string resource,
            // not from the query-extended URI that getLaunchUrl returns.
            launchUri = Uri.parse(resources.getString(R.string.launchUrl))
            val originAsUri: Uri = Uri.parse(resources.getString(R.string.launchUrl))
            val cts = customTabsSession
            val launchUrl = launchUri

            var startedChannel = false
            try {
                var extras: Bundle? = Bundle()
                if (originAsUri != null)
                    extras!!.putParcelable("target_origin", originAsUri)
                // The session id rides in the extras under extraCallbackSessionIdKey, next to
                // target_origin.
                val id = cts!!.sessionId
                if (id != null) {
                    extras!!.putParcelable(extraCallbackSessionIdKey, id)
                }
                // An empty Bundle is replaced by null so that the overload without extras is
                // chosen below.
                if (extras!!.isEmpty) {
                    extras = null
                }
                val binder = cts.callbackBinder
                val service = cts.service

                try {
                    if (extras != null) {
                        // A fresh Bundle copy is sent rather than the local one.
                        val toSend = Bundle()
                        toSend.putAll(extras)
                        startedChannel = service.requestPostMessageChannelWithExtras(binder, launchUrl, toSend)
                    } else {
                        startedChannel = service.requestPostMessageChannel(binder, launchUrl)
                    }
                } catch (e: RemoteException) {
                    // A RemoteException means the call into the browser's service failed. The
                    // result is recorded as false and only logged; there is no retry.
                    startedChannel = false
                }
            }
            catch(e: RemoteException){
                startedChannel = false
            }
            Log.d("PostMessageDemo", "Requested Post Message Channel: $startedChannel")
        }

        override fun onPostMessage(message: String, extras: Bundle?) {
            //Do not show msg ACK
            if (message.contains("ACK")) {
                return
            }else{
                Log.d("PostMessageDemo", "Got message: $message")
            }

            // Handle authentication state
            if(message == "isAuthenticated: true"){
                // The connection state is persisted so that other screens can read is_connected. A
                // true value can also open the restore flow once, through openRestoreIntent.
                val editor = Application.preferences!!.edit()
                editor.putBoolean("is_connected", true)
                editor.apply()
                openRestoreIntent()
            }
            if(message == "isAuthenticated: false"){
                val editor = Application.preferences!!.edit()
                editor.putBoolean("is_connected", false)
                editor.apply()
            }
            // Premium state and notification topics
            if(message == "isPremium: true"){
                // Premium users are taken out of the non_premium topic, and non-premium users are
                // put in it below. onSuccessTask runs the continuation only after
                // topicsSubscriberTask succeeds.
                val editor = Application.preferences!!.edit()
                editor.putBoolean("is_premium", true)
                editor.apply()
                openRestoreIntent()
                FirebaseMessaging.getInstance().topicsSubscriberTask.onSuccessTask(UnsubscribeFromTopic("non_premium")).addOnCompleteListener(TopicUnsubscribeListener())
            }
            if(message == "isPremium: false"){
                val editor = Application.preferences!!.edit()
                editor.putBoolean("is_premium", false)
                editor.apply()
                FirebaseMessaging.getInstance().topicsSubscriberTask.onSuccessTask(SubscribeToTopic("non_premium")).addOnCompleteListener(TopicSubscribeListener())
            }
            //Handle billing product
            if(message == "price"){
                // The map is written with its runtime class through a JsonWriter on a
                // StringWriter. The result is stored under "price" and posted back to the page
                // with no extras.
                val gson = Gson()
                val writer = StringWriter()
                try {
                    gson.toJson(priceData, priceData.javaClass, gson.newJsonWriter(writer))
                } catch (e: IOException) {
                    // An IOException is rethrown as Gson's unchecked JsonIOException, so it leaves
                    // this callback instead of being swallowed.
                    throw JsonIOException(e)
                }
                val jsonPrice = writer.toString()
                val editor = Application.preferences!!.edit()
                editor.putString("price", jsonPrice)
                editor.apply()
                customTabsSession!!.postMessage(null, jsonPrice)
            }
            if(message == "Create_account"){
                // Runs only when both is_premium and onboardingComplete are false, a missing key
                // counting as false. This activity is finished and QuestionnaireView opens in a
                // cleared task, so Back does not return here.
                if (!Application.preferences!!.getBoolean("is_premium", false) && !Application.preferences!!.getBoolean("onboardingComplete", false)) {
                    finish()
                    val myIntent =
                        Intent(applicationContext, QuestionnaireView::class.java)
                    myIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(myIntent)
                    overridePendingTransition(R.anim.alpha, R.anim.alpha)
                }
            }
        }

        override fun onRelationshipValidationResult(relation: Int, requestedOrigin: Uri, result: Boolean, extras: Bundle?) {
            Log.d("PostMessageDemo", "Relationship result: $result")
            // This value is read by onNavigationEvent; a false result keeps the message channel
            // closed.
            relationshipValidated = result
        }
    }

    /**
     * The extra key under which the Custom Tabs session id is passed when requesting the message
     * channel.
     */
    private val extraCallbackSessionIdKey = "android.support.customtabs.extra.SESSION_ID"
    var launchUri: Uri? = null
    var relationshipValidated: Boolean = false

    //BillingListener
    override fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: ArrayList<*>?) {
        Log.d("MainActivity", "onSkuDetailsResponse")
        Log.d("MainActivity", result.responseCode.toString())
        Log.d("MainActivity", skuDetailsList.toString())
    }

    /**
     * The log label repeats the SKU callback's name; only the response code and list are logged.
     */
    override fun onPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d("MainActivity", "onSkuDetailsResponse")
        Log.d("MainActivity", result.responseCode.toString())
        Log.d("MainActivity", purchases.toString())
    }

    override fun createBrowserBuilder(): BrowserLauncher {
        // Ties the launcher to the com.android.chrome package, the same package that
        // checkChromeStatus inspects.
        return BrowserLauncher(this, "com.android.chrome")
    }

    /**
     * Starts from the superclass URL, switches the "webapp" scheme to https, and may swap in a
     * "url" extra from a notification. For the app's own hosts it then rebuilds the query:
     * incoming parameters minus the reserved ones, plus mode, version, client, device and JSON
     * blobs. Any other host is returned with its query untouched.
     */
    override fun getLaunchUrl(): Uri {
        Log.d(
            "TWALauncherActivity",
            "__________________________________________________________________GET LAUNCHING URL"
        )

        // Attribution data
        val hashMapMapping = HashMap<String?, Any?>().apply {
            put("gps_adid", Application.preferences!!.getString("gps_id", ""))
            put("appsflyercuid", Application.preferences!!.getString("appsflyercuid", ""))
            put("appsflyerid", Application.preferences!!.getString("appsflyerid", ""))
            put("environment", Application.environment)
            Application.conversionData?.let { putAll(it) }
        }
        Log.d("MAPPING_DATA", hashMapMapping.toString());
        val mappingModelData = JSONObject(hashMapMapping).toString()
        var mappingEncodeData: String? = null
        try {
            // This URL-encoded copy is only logged. The raw JSON is what goes into the query
            // later, and Uri.Builder.appendQueryParameter percent-encodes it there.
            mappingEncodeData = URLEncoder.encode(mappingModelData, Charsets.UTF_8.name())
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        Log.d("URLEncoder string", mappingEncodeData.toString())

        // Get device and manufacturer
        val device = Loading.getDeviceData()

        try {
            val ai = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            // A missing meta-data key leaves the field null.
            mode = ai.metaData.getString("mode")
            softwareVersion = ai.metaData.getString("software_v")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        ///// Get App Data
        val hashMapAppData = HashMap<String?, Any?>().apply {
            put("version", softwareVersion)
            put("mode", mode)
            put("language", Loading.language)
        }
        println("Application Language is ${Loading.language}")
        Log.d("APP_DATA", hashMapAppData.toString());
        val appModelData = JSONObject(hashMapAppData).toString()
        try {
            URLEncoder.encode(appModelData, Charsets.UTF_8.name())
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // Get Push Token
        val deviceToken = Application.preferences!!.getString("fcmtoken", "")
        ///// Get Firebase Token
        val hashMapFirebaseData = HashMap<String?, Any?>().apply {
            put("fcm_token", deviceToken)
        }
        Log.d("FIREBASE_DATA", hashMapFirebaseData.toString());
        val firebaseModelData = JSONObject(hashMapFirebaseData).toString()
        try {
            URLEncoder.encode(firebaseModelData, Charsets.UTF_8.name())
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // The later steps work on a copy of this URI; every change happens on local values.
        val targetUrl = super.getLaunchUrl()

        // Links with the custom scheme are opened over https
        var launchingUri: Uri = targetUrl
        if (targetUrl.scheme == "webapp") {
            launchingUri = targetUrl.buildUpon().scheme("https").build()
        }
        //get extra from notification
        if (intent.extras != null) {
            Log.d(
                "MainActivity",
                "__________________________________________________________________get launching => get intent"
            )
            for (key in intent.extras!!.keySet()) {
                val value = intent.extras!![key]
                Log.d("MainActivity", "Key: $key Value: $value")
                val notificationUri = if (key == "url" && value is String) Uri.parse(value) else null
                if (notificationUri?.scheme == "https" && notificationUri.host in ownHosts) {
                    Log.d(
                        "MainActivity",
                        "__________________________________________________________________OK THERE IS AN URL IN NOTIF"
                    )
                    launchingUri = notificationUri
                    Loading.setNotificationUri(launchingUri)
                }
            }
        }
        val scheme = launchingUri.scheme
        val host = launchingUri.host
        val path = launchingUri.path
        val query = launchingUri.query
        // These logs require the final URI to have a scheme, a host and a path; a URI lacking one
        // stops here with an exception.
        Log.d("scheme", scheme!!)
        Log.d("host", host!!)
        Log.d("path", path!!)
        if (query != null) Log.d("query", query)
        val Origin = launchingUri.toString()

        Log.d("Origin", Origin)
        val params = launchingUri.queryParameterNames
        Log.d("URi params", params.toString())

        try {
            val ai = packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            // The same meta-data is read again, this time with the start URL.
            startUrl = ai.metaData.getString("custom_var_start_url")
            mode = ai.metaData.getString("mode")
            softwareVersion = ai.metaData.getString("software_v")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Parameter names that the app appends itself. They are removed from the incoming query so
        // that each appears once with the app's value: ?mode=x&ref=y keeps ref=y and gets mode
        // from the manifest.
        val forbiddenUri = arrayOf(
            "mode",
            "software_v",
            "device",
            "app",
            "client_id",
            "adjust",
            "firebase"
        )
        // Hosts outside ownHosts keep their query as it is and receive none of the appended app
        // data.
        val otherHost = host !in ownHosts

        Log.d("HOST", host)
        val referrerParam = Application.preferences!!.getString("referrer_url", "")
        Log.d("baseurl ", launchingUri.toString())
        Log.d("starturl", startUrl)
        Log.d("referrerParam ", referrerParam!!)

        if (otherHost) {
            Log.d(
                "MainActivity", "final URL" + "-----------------------------------------------"
                        + launchingUri.toString()
            )
        } else {
            // The query is cleared and rebuilt from queryParameterNames. That is a set, and
            // getQueryParameter returns the first value, so ?t=1&t=2 comes back as t=1 only.
            val newUri = launchingUri.buildUpon().clearQuery()
            for (param: String in params) {
                Log.d(param, launchingUri.getQueryParameter(param)!!)
                if (forbiddenUri.contains(param)) {
                    Log.d("param not added to uri:", param)
                } else {
                    newUri.appendQueryParameter(param, launchingUri.getQueryParameter(param))
                }
            }
            // appendQueryParameter changes newUri in place, so the build() calls between appends
            // only discard their result. The URL that is returned comes from the build at the end.
            newUri.appendQueryParameter("mode", mode)
                .appendQueryParameter("software_v", softwareVersion).build()
            // client_id is added only when Loading.clientId is non-null.
            val clientId = Loading.clientId
            if (clientId != null) {
                newUri.appendQueryParameter("client_id", clientId).build()
            }
            if (firebaseModelData != null) {
                // Each JSON string is percent-encoded by the builder: {"fcm_token":""} becomes
                // firebase=%7B%22fcm_token%22%3A%22%22%7D.
                newUri.appendQueryParameter("firebase", firebaseModelData).build()
            }
            if (appModelData != null) {
                newUri.appendQueryParameter("app", appModelData).build()
            }

            if (device != null) {
                newUri.appendQueryParameter("device", device).build()
            }
            if (mappingModelData != null) {
                // The attribution JSON built at the top goes out under the name "appsflyer".
                newUri.appendQueryParameter("appsflyer", mappingModelData).build()
            }
            val newUrlString = newUri.build().toString()
            Log.d(
                "MainActivity",
                "final URL" + "-----------------------------------------------" + newUrlString
            )
            // Re-parsing yields an immutable Uri from the built string for the return value and
            // the final log.
            launchingUri = Uri.parse(newUrlString)
        }
        Log.d("MainActivity", launchingUri.toString())

        return launchingUri
    }

    override fun launchTwa() {
        // Re-parsed on every launch; the orientation and extra trusted origins below depend on it.
        config = LauncherConfig.parse(this)
        // Create Custom Tabs Intent
        val colorSchemeParams = ColorSchemeParams(
            Color.WHITE,
            null,
            Color.WHITE,
            Color.WHITE
        )

        // getLaunchUrl runs again on each launch, so the appended data reflects the preferences at
        // this moment.
        val twaIntentBuilder = TwaIntentBuilder(getLaunchUrl())
        val tabsIntentBuilder = twaIntentBuilder.tabsIntentBuilder
        tabsIntentBuilder.defaultColors.toolbarColor = Color.WHITE
        tabsIntentBuilder.defaultColors.navigationBarColor = Color.WHITE
        tabsIntentBuilder.defaultColors.navigationBarDividerColor = Color.WHITE
        // The light scheme is forced both as an intent extra and as the builder's colour params,
        // with white toolbar and navigation colours.
        tabsIntentBuilder.intent.putExtra(CustomTabsIntent.EXTRA_COLOR_SCHEME, CustomTabsIntent.COLOR_SCHEME_LIGHT)
        twaIntentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, colorSchemeParams)
        twaIntentBuilder.displayMode = DisplayModes.defaultMode
        twaIntentBuilder.screenOrientation = config!!.screenOrientation
        // Extra trusted origins are set only when the config provides them.
        config!!.additionalTrustedOrigins?.let {
            twaIntentBuilder.additionalTrustedOrigins = it
        }
        val session = customTabsSession
        if (session != null) {
            twaIntentBuilder.build(session).launchTrustedWebActivity(this)
        } else {
            // With no session yet, this only binds to the browser's service; the connection object
            // is kept so that onDestroy can unbind it.
            TabsClient.bindService(
                this,
                "com.android.chrome",
                TabsServiceConnection(this).also { serviceConnection = it }
            )
        }
    }

    /**
     * Reads the major version from versionName, up to the first dot, and requires it to be above
     * 90: "91.0.1" gives true, "90.5.2" gives false. versionName must start with a numeric major
     * followed by a dot.
     */
    fun isChromeVersionSupported(): Boolean {
        try {
            val info: PackageInfo? = packageManager.getPackageInfo("com.android.chrome", 0)
            if (info != null) {
                CrashLogger.getInstance().log("check_is_chrome_is_installed_and_is_true")
                val versionCode: String = info.versionName
                val pos: Int = versionCode.indexOf(".")
                if ( versionCode.substring(0, pos).toInt() > 90) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            CrashLogger.getInstance().log("check_is_chrome_is_installed_and_is_not")
        }
        return false
    }

    // Function to check if there is any internet conenction at the time this is invoked.
    fun isNetworkAvailable(): Boolean {
        // A missing ConnectivityManager counts as offline.
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager == null) {
            return false
        }

        // If running on a device that supports API level 29 (Android 10.0) or higher.
        if(Build.VERSION.SDK_INT >= 29){

            // On API 29 and up, only the active network is checked, and it must report the
            // INTERNET capability.
            val network = connectivityManager.activeNetwork

            // If there is no network, return false.
            if (network ==null){
                return false
            }

            // Check the networks capabilities
            val capabilities = connectivityManager.getNetworkCapabilities(network)

            // If there are no capabilites return false.
            if (capabilities == null){
                return false
            }

            // Else if there is a network and it has internet access, return true.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        } else{

            // If device is on Android 9.0 (API level 28) or below.
            val networks = connectivityManager.allNetworks

            // Iterate through all available networks and return true if a single connection is detected.
            for (network in networks){
                val info = connectivityManager.getNetworkInfo(network)
                if(info!= null && info.isConnected) {
                    return true
                }
            }
        }
        return false
    }

    fun startReviewFlow() {
        CrashLogger.getInstance().log("start_review")
        //ask review to user
        val context: Context = applicationContext ?: this
        // A fresh ReviewClient is made per call, using the application context when available and
        // this activity otherwise.
        reviewManager = ReviewClient(ReviewService(context))
        Log.d("MainActivity", "Requesting Review flow.")
        val service = reviewManager!!.service
        val logger = ReviewService.logger
        logger.info("requestInAppReview (%s)", service.packageName)
        val request: Task<Any>
        // A missing connection means the review service cannot be reached. The request becomes an
        // already failed task carrying status -1, so ReviewCompleteListener still receives a
        // result.
        if (service.connection == null) {
            // Play Store is missing: fail with a review error
            if (Log.isLoggable("PlayCore", Log.ERROR)) {
                Log.e(
                    "PlayCore",
                    PlayCoreLogger.format(logger.tag, "Play Store app is either not installed or not the official version")
                )
            }
            // The text comes from ReviewErrors.messages[-1] plus the anchor from
            // ReviewErrors.anchors[-1]. If there is no entry for -1, the text is empty and the
            // message reads "Review Error(-1): ".
            val errorMessage = if (!ReviewErrors.messages.containsKey(-1)) ""
            else (ReviewErrors.messages[-1] as String) +
                    " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#" +
                    (ReviewErrors.anchors[-1] as String) + ")"
            val message = String.format(Locale.getDefault(), "Review Error(%d): %s", -1, errorMessage)
            request = Tasks.forException(ReviewRequestException(Status(-1, message, null, null)))
        } else {
            // The source is registered in pendingSources together with a cleanup listener that
            // runs when its task completes; both are done under the connection lock.
            val source = TaskCompletionSource<Any>()
            val connection = service.connection!!
            val requestTask = ReviewRequestTask(service, source, source)
            synchronized(connection.lock) {
                connection.pendingSources.add(source)
                source.task.addOnCompleteListener(PendingSourceCleanup(connection, source))
            }
            synchronized(connection.lock) {
                // getAndIncrement returns the count before the increment; a value above 0 means an
                // earlier request already connected, and this is only logged.
                if (connection.connectionCount.getAndIncrement() > 0) {
                    val connectionLogger = connection.logger
                    if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                        Log.d("PlayCore", PlayCoreLogger.format(connectionLogger.tag, "Already connected to the service."))
                    }
                }
            }
            // Binding and sending the request run on the connection's handler, so request
            // completes later, off this call.
            connection.getHandler().post(BindServiceRunnable(connection, source, requestTask))
            request = source.task
        }
        // Both branches hand their task to the same listener.
        request.addOnCompleteListener(ReviewCompleteListener(this))
    }

    /**
     * Classifies the browser as 0 (not installed), 1 (enabled and above major version 90), 2
     * (enabled but older) or 3 (disabled). A disabled package is 3 whatever its version.
     */
    fun checkChromeStatus() {
        var chromeStatus: Int
        try {
            // Check if the device has chrome installed
            val info: ApplicationInfo =
                packageManager.getApplicationInfo("com.android.chrome", 0)
            if (info.enabled && isChromeVersionSupported()
            ) {
                CrashLogger.getInstance().log("check_is_chrome_is_enabled_and_up_to_date")
                // Chrome is installed, enabled and up to date
                Log.d("ChromeDetect", "Present, enabled and up to date")
                chromeStatus = 1
            } else if (info.enabled && !isChromeVersionSupported()) {
                Log.d("ChromeDetect", "Present enabled and out of date")

                chromeStatus = 2

            } else {
                // Chrome is installed on the device but disabled
                Log.d("ChromeDetect", "Present and disabled")
                chromeStatus = 3
            }

        } catch (e: PackageManager.NameNotFoundException) {

            // Chrome is not installed on the device.
            Log.d("ChromeDetect", "Not Present")
            CrashLogger.getInstance().log("check_is_chrome_is_installed_and_its_not")
            chromeStatus = 0
        }

        //check Chrome is up to date
        Log.d("chromestatus", chromeStatus.toString())
        // Each status other than 1 replaces the content with a screen whose buttons run this whole
        // check again. Values outside 0 to 3 throw.
        if (chromeStatus != 1) {
            Log.d("MainActivity", "checkChrome: $chromeStatus")

            when (chromeStatus){
                1 -> {
                    if (isNetworkAvailable()){
                        checkChromeStatus()
                    }
                }

                // Missing and outdated share the install screen, where both buttons simply
                // re-check.
                2,0 ->{
                    Toast.makeText(
                        applicationContext,
                        "Le navigateur Google Chrome n'est pas installé ou pas à jour",
                        Toast.LENGTH_LONG
                    ).show()
                    // Chrome is either not installed or enabled but out of date
                    setContentView(R.layout.install_chrome)

                    findViewById<Button>(R.id.retry_btn).setOnClickListener{
                        checkChromeStatus()
                    }
                    //relaunch Chrome
                    findViewById<Button>(R.id.retry_start).setOnClickListener {
                        checkChromeStatus()
                    }

                }

                3 -> {
                    Toast.makeText(
                        applicationContext,
                        "Le navigateur Google Chrome est désactivé",
                        Toast.LENGTH_LONG
                    ).show()
                    setContentView(R.layout.enable_chrome)

                    // Opens the system app-details page for com.android.chrome so the user can
                    // enable it, then relaunch re-checks.
                    findViewById<Button>(R.id.active_btn).setOnClickListener{
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:com.android.chrome")
                        ).apply {
                            startActivity(this)
                        }
                    }

                    findViewById<Button>(R.id.relaunch).setOnClickListener{
                        checkChromeStatus()
                    }
                }

                else -> {
                    throw IllegalStateException("Unexpected value: $chromeStatus")
                }

            }


        } else if (isNetworkAvailable()) {
            // Chrome is present, enabled and up to date and there is an internet connection.
            if (launchCount < 10) {
                // While launchCount is below 10, the launch is followed by the review flow after
                // 500 ms and by a reset of launchCount to 0 after 5 s; from 10 upward, only the
                // launch runs.
                launchTwa()
                Log.d("App_Launch_Count_2", Loading.appLaunchCount.toString())
                // A Handler made with no arguments uses the current thread's looper, here the main
                // thread.
                Handler().postDelayed({
                    startReviewFlow()
                }, 500)
                Handler().postDelayed({
                    launchCount = 0
                }, 5000)

                Log.d("tryLaunchTwa", "=====> StartTwa")
            } else {
                Log.d("tryLaunchTwa", "=====> LaunchTwa")
                launchTwa()
            }
            //show loading and then check for active session before showing the spinner.
            Handler().postDelayed({
                // The Loading activity starts in a new task 2 s after either launch branch.
                val myIntent =
                    Intent(applicationContext, Loading::class.java)
                myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(myIntent)
            }, 2000)
        } else {
            // There is no network connected, treat the exception.
            setContentView(R.layout.activity_offline_first_twa)
            // The offline screen's retry button re-runs the whole check, network test included.
            CrashLogger.getInstance().log("no_connection")
            findViewById<Button>(R.id.retry_btn).setOnClickListener {
                checkChromeStatus()
            }
        }
    }

    //restore connector
    fun openRestoreIntent(){
        // One-shot: needRestore is cleared before the view intent starts, so a later
        // isAuthenticated or isPremium message does not open it again.
        if(Application.preferences!!.getBoolean("needRestore", false)) {
            val editor = Application.preferences!!.edit()
            editor.putBoolean("needRestore", false)
            editor.apply()
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data =
                    Uri.parse("restore://webapp.example?key=platform_user_data&success_uri=%2Fprofile%2Fsubscription%2Frestore")
            }
            startActivity(intent)
        }
    }

    /**
     * Window decoration, the optional splash theme and layout, and the zeroed splashDelayMillis
     * are all set before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        val window = this.window

        // Both branches draw behind the system bars, using the helper that matches the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompatApi30.setDecorFitsSystemWindows(window, false)
        } else {
            WindowCompatApi16.setDecorFitsSystemWindows(window, false)
        }
        //check if user clicked on push to set splash screen if true.
        val states: Boolean? = MyFirebaseMessagingService.openedFromPush
        if (states != null) {
            if (states) {
                setTheme(R.style.Theme_AppCompat_Transparent2)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowCompatApi30.setDecorFitsSystemWindows(window, false)
                } else {
                    WindowCompatApi16.setDecorFitsSystemWindows(window, false)
                }

                setContentView(R.layout.splash)
                window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

                //disable status bar on splash screen
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                val windowInsetsController =
                        ViewCompatHelper.getWindowInsetsController(window.decorView)
                if (windowInsetsController != null) {
                    val impl = windowInsetsController.impl
                    impl.hideStatusBars()
                    impl.hideNavigationBars()
                }

                MyFirebaseMessagingService.openedFromPush = false


            }
        }

        //set background color to white before to load website
        if (launchCount < 1) {
            window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }

        splashDelayMillis = 0
        super.onCreate(savedInstanceState)

        StartupTasks.executeUpdateNotif()
        StartupTasks.enableCollection()
        SessionSettings.getInstance().enabled = true
        // Every existing channel is deleted, the default one included, and then recreated. A
        // channel's sound cannot be changed once the channel exists, so recreating it applies the
        // custom sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val soundUri: Uri =
                    Uri.parse("android.resource://" + packageName + "/" + R.raw.notification_sound)
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)
            if (notificationManager != null) {
                val existingChannels = notificationManager.notificationChannels
                if (existingChannels != null) {
                    for (i in existingChannels.indices) {
                        notificationManager.deleteNotificationChannel(existingChannels[i].id)
                    }
                }
            }

            // Create channel to show notifications.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(
                    soundUri,
                    AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
            )

            // Register channel with system.
            notificationManager!!.createNotificationChannel (channel)
        }

        billingClient = BillingConnection(this, this)
        billingClient!!.startConnection(object : BillingStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Response code 0 is the billing library's OK; the SKU queries run only after a
                // successful setup and a ready client.
                if (result.responseCode == 0) {
                    if (!billingClient!!.isReady()) {
                        Log.e("MainActivity", "BillingClient is not READY")
                    } else {
                        Log.e("MainActivity", "BillingClient is READY")
                        Log.d("MainActivity", "BillingClient : SUBS")
                        Log.d("MainActivity", "queryPurchasesAsync")
                        val skuList: MutableList<String> = ArrayList()
                        skuList.add("android_elvelio_app_subscription_premium_1")
                        skuList.add("android_elvelio_app_subscription_premium_2")
                        skuList.add("product_50")

                        val params = SkuQuery()
                        params.skuType = "subs"
                        params.skuList = ArrayList(skuList)

                        Log.i("MainActivity", "querySkuDetailsAsync")
                        // Subscriptions must be supported, code 0 again. The same three ids are
                        // queried twice as "subs": the first result reaches onSkuDetailsResponse,
                        // the second reaches PriceDetailsListener.
                        if (billingClient!!.checkSubscriptionsSupport().responseCode == 0) {
                            billingClient!!.querySkuDetails(params, this@LauncherActivity)
                            //Get product Info for {id : ProductDetail.price }
                            val skuList2: MutableList<String> = ArrayList()
                            skuList2.add("android_elvelio_app_subscription_premium_1")
                            skuList2.add("android_elvelio_app_subscription_premium_2")
                            skuList2.add("product_50")

                            val params2 = SkuQuery()
                            params2.skuType = "subs"
                            params2.skuList = ArrayList(skuList2)

                            billingClient!!.querySkuDetails(params2, PriceDetailsListener(this@LauncherActivity))
                        }
                    }

                    }
            }

            override fun onBillingServiceDisconnected() {
            }
        })

        StartupTasks.executeUpdateNotif()
        Log.d("APPEL", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  ON CREATE >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>")
        val editor = Application.preferences!!.edit()
        //GET DATE INSTALL

        try {
            // The install time in milliseconds is stored both as a long and as its decimal text,
            // since the format has no specifiers: 1234 gives "1234".
            val version = packageManager.getPackageInfo(
                    packageName,
                    0
            ).versionCode
            val versionPref =  Application.preferences!!.getInt("PREFERENCE_VERSION", 0)
                var time =
                   packageManager.getPackageInfo(packageName, 0).firstInstallTime
                var dateString: String = java.lang.String.format(
                        java.util.Locale.US,
                        time.toString()
                )
                editor.putLong("date_install_millis", time).apply()
                editor.putString("date_install_string", dateString).apply()
                Log.d("DATE_INSTALL_TIME =", time.toString())


            Log.d("VERSION CODE =", version.toString())
            Log.d("VERSION PREF =", versionPref.toString())
            // A higher installed versionCode only raises PREFERENCE_VERSION: stored 0 and
            // installed 12 stores 12, and the other preferences stay.
            if (versionPref < version) {
                Log.d("CLEAR PREF", "because there is an update (clear preferences is actually disabled)")
                Application.preferences!!.edit().putInt("PREFERENCE_VERSION", version).apply()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            CrashLogger.getInstance().log("getPackageManager_exception")
            e.printStackTrace()
        }

        // Counted once per process. apply updates the in-memory preferences at once, so the second
        // read sees the new value: 4 is stored as 5, and appLaunchCount becomes 5.
        if (launchCount == 0) {
            //GET THE APP LAUNCH COUNT
            Loading.appLaunchCount = Application.preferences!!.getInt("LaunchApp", 0)
            editor.putInt("LaunchApp", Loading.appLaunchCount + 1)
            editor.apply()
            Loading.appLaunchCount = Application.preferences!!.getInt("LaunchApp", 0)
            Log.d("App Launch Count", Loading.appLaunchCount.toString())

        }
        // Logs every stored preference with its value.
        for ((key, value) in Application.preferences!!.all) {
            Log.d("map values", "$key: $value")
        }

        Log.d("APP START", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>  APP START FOR  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + Loading.appLaunchCount.toString() + " TIME")

        // Posted rather than called, so the check runs after onCreate returns.
        Handler().postDelayed({
            checkChromeStatus()
        }, splashDelayMillis.toLong())
    }

    /**
     * A new intent sent to a running instance is ignored; getIntent keeps the first one, so a
     * "url" extra delivered this way is not read by getLaunchUrl.
     */
    override fun onNewIntent(intent: Intent) {}

    override fun onDestroy() {
        Log.d("MainActivity", "ON DESTROY")
        super.onDestroy()
        // The receiver and the service binding are released only if they were set, and each
        // reference is cleared so a repeat call does nothing.
        val receiver = this.receiver
        if (receiver != null) {
            unregisterReceiver(receiver)
            this.receiver = null
        }
        if (customTabsClient != null) {
            unbindService(serviceConnection!!)
            customTabsClient = null
        }
    }
}
