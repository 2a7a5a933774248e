// Stand-in for the billing client under the names LauncherActivity uses; it is the client t2.a_2.
package billing;

import android.content.Context;
import com.android.billingclient.api.BillingResult;

public class BillingConnection extends t2.a_2 {
  public BillingConnection(Context context, PurchasesListener listener) {
    super(context, listener);
  }

  public void startConnection(BillingStateListener listener) {
    L(listener);
  }

  public boolean isReady() {
    return I();
  }

  public BillingResult checkSubscriptionsSupport() {
    return H();
  }

  public void querySkuDetails(SkuQuery query, SkuDetailsListener listener) {
    K(query, listener);
  }
}
