// The app's start under Robolectric, as a person taps its icon or a link (-Dlink=...): with the
// Chrome stand-in installed and the network on, it starts the activity that the manifest resolves,
// runs the main looper past the app's delays, and prints the screen, toasts, started intents and
// messages that Chrome received. The app's log lines print as they come.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    ShadowLog.stream = System.out;
    Application app = RuntimeEnvironment.getApplication();
    ChromeStandIn chrome = Hosts.chrome("120.0.6099.43", true);
    chrome.linkedOrigins.add("https://webapp.example");
    Hosts.network();
    String link = System.getProperty("link", "");
    Intent intent = link.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
        : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
    System.out.println("== start: " + intent + " -> " + resolved.activityInfo.name);
    ActivityController<? extends Activity> controller =
        Robolectric.buildActivity(Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), intent).setup();
    for (int i = 0; i < 40; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
      if (i == 20) chrome.pageLoaded();
    }
    Activity activity = controller.get();
    System.out.println("== screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
    print(activity.findViewById(android.R.id.content), "  ");
    if (activity.isFinishing()) controller.pause().stop().destroy();
    if (ShadowToast.shownToastCount() > 0) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    java.util.LinkedList<Intent> intents = new java.util.LinkedList<>();
    for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) intents.addFirst(started);
    for (Intent started : intents) {
      System.out.println("== started: " + started + " data=" + started.getData() + " extras=" + started.getExtras());
    }
    System.out.println("== Chrome received: " + chrome.received);
  }

  private static void print(View view, String indent) {
    String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
  }
}
