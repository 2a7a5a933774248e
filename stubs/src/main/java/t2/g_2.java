// Stand-in for Play Billing's SkuDetailsResponseListener (obfuscated name).
package t2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import java.util.ArrayList;
import java.util.List;

public interface g_2 {
  void a(a_2 result, ArrayList<?> skuDetails);
}
