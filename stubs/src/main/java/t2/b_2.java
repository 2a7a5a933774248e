// Stand-in for Play Billing's BillingClientStateListener (obfuscated name).
package t2;

import com.android.billingclient.api.a_2;

public interface b_2 {
  /** Setup finished with this result. */
  void a(a_2 result);

  /** The billing service was disconnected. */
  void b();
}
