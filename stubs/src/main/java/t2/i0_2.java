// Stand-in for Play Billing's timeout of the purchase history query (obfuscated name): no history.
package t2;

public final class i0_2 implements Runnable {
  private final a_2 client;
  private final e_2 listener;

  public i0_2(a_2 client, e_2 listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void run() {
    client.f.a(o9.h_2.h(24, 11, new com.android.billingclient.api.a_2(-3, "Timeout.")));
    listener.e(null);
  }
}
