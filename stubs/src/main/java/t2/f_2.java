// Stand-in for Play Billing's Purchases listener (obfuscated name).
package t2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import java.util.ArrayList;
import java.util.List;

public interface f_2 {
  void f(List purchases);
}
