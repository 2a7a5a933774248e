// Stand-in for the billing client under the names LauncherActivity uses; it is the client
// BillingClientImpl.
package billing;

import android.content.Context;
import com.android.billingclient.api.BillingClientImpl;

public class BillingConnection extends BillingClientImpl {
  public BillingConnection(Context context, PurchasesListener listener) {
    super(context, listener);
  }
}
