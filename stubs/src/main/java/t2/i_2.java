// Stand-in for Play Billing's PurchasesUpdatedListener (obfuscated name).
package t2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import java.util.ArrayList;
import java.util.List;

public interface i_2 {
  void b(a_2 result, List<Purchase> purchases);
}
