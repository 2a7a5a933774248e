// Stand-in for the billing state listener under the names LauncherActivity uses.
package billing;

import com.android.billingclient.api.BillingClientStateListener;

public interface BillingStateListener extends BillingClientStateListener {
}
