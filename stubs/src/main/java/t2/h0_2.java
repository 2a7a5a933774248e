// Stand-in for Play Billing's timeout of the purchases query (obfuscated name): no purchases.
package t2;

public final class h0_2 implements Runnable {
  private final a_2 client;
  private final f_2 listener;

  public h0_2(a_2 client, f_2 listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void run() {
    client.f.a(o9.h_2.h(24, 9, new com.android.billingclient.api.a_2(-3, "Timeout.")));
    listener.f(com.google.android.gms.internal.play_billing.zzaf.zzk());
  }
}
