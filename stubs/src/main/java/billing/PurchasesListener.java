// Stand-in for the purchases-updated listener under the names LauncherActivity uses (t2.i_2).
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import java.util.List;

public interface PurchasesListener extends t2.i_2 {
  void onPurchasesResponse(BillingResult result, List<Purchase> purchases);

  @Override
  default void b(a_2 result, List<Purchase> purchases) {
    onPurchasesResponse(result, purchases);
  }
}
