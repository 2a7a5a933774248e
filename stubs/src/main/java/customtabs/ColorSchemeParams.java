// Stand-in for the custom tabs library's CustomTabColorSchemeParams: colours, each may be unset.
package customtabs;

import android.os.Bundle;

public class ColorSchemeParams {
  public Integer toolbarColor;
  public Integer secondaryToolbarColor;
  public Integer navigationBarColor;
  public Integer navigationBarDividerColor;

  public ColorSchemeParams(Integer toolbarColor, Integer secondaryToolbarColor, Integer navigationBarColor,
      Integer navigationBarDividerColor) {
    this.toolbarColor = toolbarColor;
    this.secondaryToolbarColor = secondaryToolbarColor;
    this.navigationBarColor = navigationBarColor;
    this.navigationBarDividerColor = navigationBarDividerColor;
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    put(bundle, "android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
    put(bundle, "android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", secondaryToolbarColor);
    put(bundle, "androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", navigationBarColor);
    put(bundle, "androidx.browser.customtabs.extra.NAVIGATION_BAR_DIVIDER_COLOR", navigationBarDividerColor);
    return bundle;
  }

  private static void put(Bundle bundle, String key, Integer color) {
    if (color != null) bundle.putInt(key, color);
  }
}
