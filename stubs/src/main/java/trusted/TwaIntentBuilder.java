// Stand-in for the TWA library's TrustedWebActivityIntentBuilder: the intent that opens a URL as a
// Trusted Web Activity in the session's browser.
package trusted;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import androidx.browser.trusted.TrustedWebActivityDisplayMode;
import customtabs.ColorSchemeParams;
import customtabs.TabsSession;
import java.util.ArrayList;
import java.util.List;

public class TwaIntentBuilder {
  /** The custom tabs part of the intent: the intent itself and its default colours. */
  public static final class TabsIntentBuilder {
    public final Intent intent = new Intent(Intent.ACTION_VIEW);
    public final ColorSchemeParams defaultColors = new ColorSchemeParams(null, null, null, null);
  }

  /** The built intent. */
  public static final class TwaIntent {
    public final Intent intent;

    TwaIntent(Intent intent) {
      this.intent = intent;
    }

    /**
     * Only starts the intent; the library's version also grants the browser read access to any
     * shared file URIs first.
     */
    public void launchTrustedWebActivity(Context context) {
      context.startActivity(intent);
    }
  }

  private final Uri uri;
  private final SparseArray<Bundle> colorSchemes = new SparseArray<>();
  public final TabsIntentBuilder tabsIntentBuilder = new TabsIntentBuilder();
  public TrustedWebActivityDisplayMode displayMode = new TrustedWebActivityDisplayMode.DefaultMode();
  public int screenOrientation;
  public List<String> additionalTrustedOrigins;

  public TwaIntentBuilder(Uri uri) {
    this.uri = uri;
  }

  public void setColorSchemeParams(int colorScheme, ColorSchemeParams params) {
    colorSchemes.put(colorScheme, params.toBundle());
  }

  public TwaIntent build(TabsSession session) {
    Intent intent = tabsIntentBuilder.intent;
    intent.setData(uri).setPackage(session.componentName.getPackageName());
    Bundle extras = tabsIntentBuilder.defaultColors.toBundle();
    extras.putBinder("android.support.customtabs.extra.SESSION", session.callbackBinder.asBinder());
    if (session.sessionId != null) extras.putParcelable("android.support.customtabs.extra.SESSION_ID", session.sessionId);
    extras.putSparseParcelableArray("androidx.browser.customtabs.extra.COLOR_SCHEME_PARAMS", colorSchemes);
    extras.putBoolean("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true);
    extras.putBundle("androidx.browser.trusted.extra.DISPLAY_MODE", displayMode.toBundle());
    extras.putInt("androidx.browser.trusted.extra.SCREEN_ORIENTATION", screenOrientation);
    if (additionalTrustedOrigins != null) {
      extras.putStringArrayList("android.support.customtabs.extra.ADDITIONAL_TRUSTED_ORIGINS",
          new ArrayList<>(additionalTrustedOrigins));
    }
    intent.putExtras(extras);
    return new TwaIntent(intent);
  }
}
