// Stand-in for the SKU details listener under the names LauncherActivity uses (t2.g_2).
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.a_2;
import java.util.ArrayList;

public interface SkuDetailsListener extends t2.g_2 {
  void onSkuDetailsResponse(BillingResult result, ArrayList<?> skuDetailsList);

  @Override
  default void a(a_2 result, ArrayList<?> skuDetailsList) {
    onSkuDetailsResponse(result, skuDetailsList);
  }
}
