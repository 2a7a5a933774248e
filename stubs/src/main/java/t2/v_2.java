// Stand-in for Play Billing's event logger (obfuscated name): failures (a) and events (b).
package t2;

import android.util.Log;
import o9.h_2;

public class v_2 {
  public void a(h_2 record) {
    Log.w("BillingLogger", "failure " + record);
  }

  public void b(h_2 record) {
    Log.i("BillingLogger", "event " + record);
  }
}
