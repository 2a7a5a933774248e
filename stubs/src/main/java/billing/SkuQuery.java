// Stand-in for the SKU details params under the names LauncherActivity uses.
package billing;

import com.android.billingclient.api.SkuDetailsParams;

public class SkuQuery extends SkuDetailsParams {
}
