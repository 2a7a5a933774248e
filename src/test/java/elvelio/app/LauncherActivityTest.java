/*
 * Drives LauncherActivity under Robolectric. Each test installs Chrome, the network or the Play
 * Store through Hosts as needed, launches the activity and settles the looper and billing
 * executor. It then checks screens, toasts, started intents, preferences and logs. Coverage spans
 * startup, the Chrome checks, launch URL rules, web app messages over the session channel, store
 * prices, the review request and the push service. started() drains intents, so each check sees
 * only what happened since the previous drain.
 */
package elvelio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import host.ChromeStandIn;
import host.Hosts;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LauncherActivityTest extends Harness {
  private ChromeStandIn chrome;

  /**
   * setup() runs create through resume; settling then lets the billing connection and its price
   * query answer before any assertion.
   */
  private LauncherActivity launch(Intent intent) throws Exception {
    LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    settle(activity.getBillingClient());
    return activity;
  }

  /** Chrome linked to the web app's origin, the network on, the launcher started. */
  private LauncherActivity connected() throws Exception {
    // Adding the launch origin to linkedOrigins lets the relationship validate, which the message
    // tests need for the channel to open.
    chrome = Hosts.chrome("120.0.6099.43", true);
    chrome.linkedOrigins.add("https://webapp.example");
    Hosts.network();
    return launch(null);
  }

  /**
   * The preferences Application.onCreate opened; Robolectric creates the application before each
   * test.
   */
  private static SharedPreferences prefs() {
    return Application.preferences;
  }

  /**
   * Seeds an unrelated channel and a LaunchApp of 4. Startup should delete other channels, keep
   * one with the raw notification sound, and count the launch, so 4 becomes 5. Chrome and network
   * are absent here, yet billing still connects.
   */
  @Test
  public void startUpReplacesChannelsFillsPreferencesConnectsBillingAndChecksChrome() throws Exception {
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    notifications.createNotificationChannel(new NotificationChannel("old", "Old", NotificationManager.IMPORTANCE_LOW));
    prefs().edit().putInt("LaunchApp", 4).commit();
    LauncherActivity activity = launch(null);
    List<NotificationChannel> channels = notifications.getNotificationChannels();
    assertEquals(1, channels.size());
    assertEquals("elvelio_notifications", channels.get(0).getId());
    assertEquals("Notifications", channels.get(0).getName());
    assertEquals(Uri.parse("android.resource://elvelio.app/" + R.raw.notification_sound), channels.get(0).getSound());
    assertTrue(prefs().contains("date_install_millis") && prefs().contains("date_install_string"));
    assertEquals(1, prefs().getInt("PREFERENCE_VERSION", 0));
    assertEquals(5, prefs().getInt("LaunchApp", 0));
    assertTrue(activity.getBillingClient().isReady());
    assertTrue(logged("chromestatus", "0"));
  }

  /**
   * Traces the timing of a connected launch. The TWA intent starts at once, carrying the session's
   * callback binder. The review request is logged only after 500 ms, and Loading starts after a
   * further 1500 ms, so somewhere past 500 ms and by 2000 ms.
   */
  @Test
  public void chromeReadyBindsMakesSessionLaunchesTwaThenReviewAndLoading() throws Exception {
    LauncherActivity activity = connected();
    assertNotNull(activity.getCustomTabsSession());
    assertTrue(activity.getRelationshipValidated());
    Intent twa = started().get(0);
    assertEquals("com.android.chrome", twa.getPackage());
    assertEquals("webapp.example", twa.getData().getHost());
    assertTrue(twa.getBooleanExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", false));
    assertEquals(activity.getCustomTabsSession().callbackBinder.asBinder(),
        twa.getExtras().getBinder("android.support.customtabs.extra.SESSION"));
    assertFalse(logged("MainActivity", "Requesting Review flow."));
    advance(500);
    assertTrue(logged("MainActivity", "Requesting Review flow."));
    assertTrue(started().isEmpty());
    advance(1500);
    assertEquals(Loading.class.getName(), started().get(0).getComponent().getClassName());
  }

  /**
   * Pins the version floor. No Chrome, then 90.0.4430.91, each show the install toast, 2 toasts in
   * all, with nothing bound. 91.0.4472.77 is accepted and reaches a session.
   */
  @Test
  public void chromeAbsentOrTooOldShowsInstallScreenUntilRetryFindsANewOne() throws Exception {
    Hosts.network();
    LauncherActivity activity = launch(null);
    assertEquals("Le navigateur Google Chrome n'est pas installé ou pas à jour", ShadowToast.getTextOfLatestToast());
    Hosts.chrome("90.0.4430.91", true);
    activity.findViewById(R.id.retry_start).performClick();
    assertEquals(2, ShadowToast.shownToastCount());
    assertNull(activity.getServiceConnection());
    Hosts.chrome("91.0.4472.77", true);
    activity.findViewById(R.id.retry_btn).performClick();
    settle(activity.getBillingClient());
    assertNotNull(activity.getCustomTabsSession());
  }

  /**
   * A disabled Chrome gets its own toast and a button that opens the app details settings for
   * com.android.chrome. Once Chrome is enabled, relaunch runs the start again up to a session.
   */
  @Test
  public void chromeDisabledShowsEnableScreenOpeningItsSettings() throws Exception {
    Hosts.network();
    Hosts.chrome("120.0.0.0", false);
    LauncherActivity activity = launch(null);
    assertEquals("Le navigateur Google Chrome est désactivé", ShadowToast.getTextOfLatestToast());
    activity.findViewById(R.id.active_btn).performClick();
    Intent settings = started().get(0);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:com.android.chrome", settings.getDataString());
    Hosts.chrome("120.0.0.0", true);
    activity.findViewById(R.id.relaunch).performClick();
    settle(activity.getBillingClient());
    assertNotNull(activity.getCustomTabsSession());
  }

  /**
   * Without Hosts.network the offline screen shows retry_btn and nothing binds; turning the
   * network on and retrying is enough to reach a session.
   */
  @Test
  public void noNetworkShowsOfflineScreenUntilRetry() throws Exception {
    Hosts.chrome("120.0.0.0", true);
    LauncherActivity activity = launch(null);
    assertNotNull(activity.findViewById(R.id.retry_btn));
    assertNull(activity.getServiceConnection());
    Hosts.network();
    activity.findViewById(R.id.retry_btn).performClick();
    settle(activity.getBillingClient());
    assertNotNull(activity.getCustomTabsSession());
  }

  @Test
  public void launchUrlOfAWebappLinkGoesOverHttpsWithTheAppsParameters() throws Exception {
    Loading.clientId = "c1";
    prefs().edit().putString("fcmtoken", "token-1").commit();
    chrome = Hosts.chrome("120.0.0.0", true);
    Hosts.network();
    launch(view("webapp://webapp.example/plan?x=1&mode=web&device=d&adjust=a"));
    Uri url = started().get(0).getData();
    assertEquals("https", url.getScheme());
    assertEquals("/plan", url.getPath());
    assertEquals("[x, mode, software_v, client_id, firebase, app, device, appsflyer]", url.getQueryParameterNames().toString());
    assertEquals("twa", url.getQueryParameter("mode"));
    assertEquals("1.0.0", url.getQueryParameter("software_v"));
    assertEquals("c1", url.getQueryParameter("client_id"));
    assertEquals("token-1", new JSONObject(url.getQueryParameter("firebase")).getString("fcm_token"));
    assertEquals("robolectric", new JSONObject(url.getQueryParameter("device")).getString("model"));
    assertEquals("production", new JSONObject(url.getQueryParameter("appsflyer")).getString("environment"));
  }

  @Test
  public void launchUrlRules() throws Exception {
    LauncherActivity plain = Robolectric.buildActivity(LauncherActivity.class).create().get();
    assertEquals("https://webapp.example/?mode=twa", plain.getLaunchUrl().toString().substring(0, 32));
    Intent push = view("https://other.example/a?mode=1").putExtra("url", "https://dev.webapp.example/news?client_id=x");
    Uri fromPush = Robolectric.buildActivity(LauncherActivity.class, push).create().get().getLaunchUrl();
    assertEquals("dev.webapp.example", fromPush.getHost());
    assertNull(fromPush.getQueryParameter("client_id"));
    assertEquals(Uri.parse("https://dev.webapp.example/news?client_id=x"), Loading.notificationUri);
    Uri other = Robolectric.buildActivity(LauncherActivity.class, view("https://other.example/a?mode=1")).create().get().getLaunchUrl();
    assertEquals("https://other.example/a?mode=1", other.toString());
    for (Intent foreign : new Intent[] {new Intent().putExtra("url", "https://other.example/x"), new Intent().putExtra("url", 5)}) {
      assertEquals("webapp.example", Robolectric.buildActivity(LauncherActivity.class, foreign).create().get().getLaunchUrl().getHost());
    }
  }

  @Test
  public void webAppMessagesSetStateTopicsRestorePriceAndAccount() throws Exception {
    STORE.addProduct("product_50", "P1M", "4,99 €", 4990000);
    LauncherActivity activity = connected();
    chrome.pageLoaded();
    settle(activity.getBillingClient());
    started();
    prefs().edit().putBoolean("needRestore", true).commit();
    for (String message : new String[] {"isAuthenticated: true", "isPremium: false", "ACK isPremium: true"}) chrome.deliver(message);
    settle(activity.getBillingClient());
    assertTrue(prefs().getBoolean("is_connected", false));
    assertFalse(prefs().getBoolean("is_premium", true));
    assertTrue(FirebaseMessaging.getInstance().topicsSubscriberTask.getResult().topics.contains("non_premium"));
    Intent restore = started().get(0);
    assertEquals("restore", restore.getData().getScheme());
    assertEquals(PurchaseActivity.class.getName(),
        restore.resolveActivity(activity.getPackageManager()).getClassName());
    chrome.deliver("isPremium: true");
    chrome.deliver("price");
    settle(activity.getBillingClient());
    assertTrue(prefs().getBoolean("is_premium", false));
    assertTrue(started().isEmpty());
    assertFalse(FirebaseMessaging.getInstance().topicsSubscriberTask.getResult().topics.contains("non_premium"));
    assertEquals("{\"product_50\":\"4,99 €\"}", prefs().getString("price", null));
    assertEquals("{\"product_50\":\"4,99 €\"}", chrome.received.get(1));
    prefs().edit().putBoolean("is_premium", false).commit();
    chrome.deliver("Create_account");
    settle(activity.getBillingClient());
    assertTrue(activity.isFinishing());
    assertEquals(QuestionnaireView.class.getName(), started().get(0).getComponent().getClassName());
  }

  /**
   * pageLoaded on a validated session opens the channel and posts exactly one message, "First
   * message".
   */
  @Test
  public void validatedSessionOpensTheChannelOnNavigationAndPostsFirstMessage() throws Exception {
    LauncherActivity activity = connected();
    chrome.pageLoaded();
    settle(activity.getBillingClient());
    assertEquals(List.of("First message"), chrome.received);
  }

  /**
   * Without a linked origin the relationship stays unvalidated, so page loads post nothing.
   */
  @Test
  public void unvalidatedSessionOpensNoChannel() throws Exception {
    chrome = Hosts.chrome("120.0.0.0", true);
    Hosts.network();
    LauncherActivity activity = launch(null);
    chrome.pageLoaded();
    settle(activity.getBillingClient());
    assertFalse(activity.getRelationshipValidated());
    assertTrue(chrome.received.isEmpty());
  }

  /**
   * Of four store products, only the three the launcher asks for come back, each keyed by
   * productId with its display price.
   */
  @Test
  public void pricesOfTheThreeProductsComeFromTheStore() throws Exception {
    STORE.addProduct("android_elvelio_app_subscription_premium_1", "P1M", "9,99 €", 9990000);
    STORE.addProduct("android_elvelio_app_subscription_premium_2", "P1Y", "59,99 €", 59990000);
    STORE.addProduct("product_50", "P1M", "4,99 €", 4990000);
    STORE.addProduct("other", "P1M", "1,00 €", 1000000);
    LauncherActivity activity = launch(null);
    assertEquals(3, activity.getPriceData().size());
    assertEquals("59,99 €", activity.getPriceData().get("android_elvelio_app_subscription_premium_2"));
  }

  /**
   * Without the Play Store the review request fails with -1 after 500 ms; with it, a second launch
   * ends in the review intent. Each started() before advancing drops the TWA intent, so get(0) is
   * the review one.
   */
  @Test
  public void reviewWithoutPlayStoreFailsAndWithItLaunchesTheFlow() throws Exception {
    connected();
    started();
    advance(500);
    assertTrue(logged("MainActivity", "Review Error(-1): The Play Store app is either not installed"));
    Hosts.playStore();
    LauncherActivity again = launch(null);
    started();
    advance(500);
    settle(again.getBillingClient());
    assertEquals(Hosts.REVIEW_ACTION, started().get(0).getAction());
  }

  /**
   * With openedFromPush true, create() must clear the flag and show a single full-screen splash.
   * Status and navigation bars are hidden through both system UI and window flags.
   */
  @Test
  public void openedFromPushShowsSplashWithoutBarsAndResetsTheFlag() {
    MyFirebaseMessagingService.openedFromPush = true;
    LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).create().get();
    assertFalse(MyFirebaseMessagingService.openedFromPush);
    View decor = activity.getWindow().getDecorView();
    assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
        decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    assertEquals(1, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
  }

  /**
   * Feeds the service a new-token intent and a message intent through onStartCommand. The token
   * lands under fcmtoken, and the notification uses the channel id startup creates and opens
   * LauncherActivity with the push url.
   */
  @Test
  public void pushTokenIsKeptAndAPushNotifiesWithItsUrl() {
    MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    service.onStartCommand(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "token-2"), 0, 1);
    assertEquals("token-2", prefs().getString("fcmtoken", null));
    Intent push = new Intent(FirebaseMessagingService.RECEIVE)
        .putExtra("title", "Nouveau").putExtra("body", "Texte").putExtra("url", "https://webapp.example/news");
    service.onStartCommand(push, 0, 2);
    NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    assertEquals("elvelio_notifications", notification.getChannelId());
    Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(LauncherActivity.class.getName(), opens.getComponent().getClassName());
    assertEquals("https://webapp.example/news", opens.getStringExtra("url"));
    assertTrue(MyFirebaseMessagingService.openedFromPush);
  }
}
