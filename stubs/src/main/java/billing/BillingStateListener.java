// Stand-in for the billing state listener under the names LauncherActivity uses (t2.b_2).
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.a_2;

public interface BillingStateListener extends t2.b_2 {
  void onBillingSetupFinished(BillingResult result);

  void onBillingServiceDisconnected();

  @Override
  default void a(a_2 result) {
    onBillingSetupFinished(result);
  }

  @Override
  default void b() {
    onBillingServiceDisconnected();
  }
}
