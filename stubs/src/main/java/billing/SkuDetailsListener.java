// Stand-in for the SKU details listener under the names LauncherActivity uses.
package billing;

import com.android.billingclient.api.SkuDetailsResponseListener;

public interface SkuDetailsListener extends SkuDetailsResponseListener {
}
