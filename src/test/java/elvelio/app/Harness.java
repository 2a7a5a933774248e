/*
 * Base for the Robolectric tests. It resets the billing store and the statics that would leak
 * between tests. Its helpers drain the main looper and billing executor, advance the looper clock,
 * list started activities oldest first and search logs.
 */
package elvelio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.android.billingclient.api.BillingClientImpl;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import playstore.BillingStore;

/** What the tests share: a clean store and app state, and ways to wait for the app and read it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
  static final BillingStore STORE = BillingStore.STORE;

  @Before
  public void cleanState() {
    // Companion statics outlive each activity, so leftovers such as a launch count, push flag or
    // client id could carry into the next test.
    STORE.reset();
    LauncherActivity.launchCount = 0;
    MyFirebaseMessagingService.openedFromPush = null;
    Loading.purchaseProcessing = false;
    Loading.clientId = null;
  }

  static Intent view(String link) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
  }

  /** Runs the main looper and the billing client's queries until both are quiet. */
  static void settle(BillingClientImpl client) throws Exception {
    // Eight rounds cover chains where a looper task starts a query and the executor posts its
    // answer back; the empty task returns once earlier executor work is done.
    for (int i = 0; i < 8; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (client != null && client.executor != null && !client.executor.isShutdown()) client.executor.submit(() -> { }).get();
    }
  }

  static void advance(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The activities started since the last call, first first. */
  static List<Intent> started() {
    List<Intent> intents = new ArrayList<>();
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intents.add(i);
    // Robolectric hands back the most recent start first, so reversing puts the first started at
    // index 0.
    Collections.reverse(intents);
    return intents;
  }

  static boolean logged(String tag, String message) {
    return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(message));
  }
}
