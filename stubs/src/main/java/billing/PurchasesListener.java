// Stand-in for the purchases-updated listener under the names LauncherActivity uses.
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import java.util.List;

public interface PurchasesListener extends PurchasesUpdatedListener {
  void onPurchasesResponse(BillingResult result, List<Purchase> purchases);

  @Override
  default void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
    onPurchasesResponse(result, purchases);
  }
}
