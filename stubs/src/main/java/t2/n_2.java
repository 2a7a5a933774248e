// Stand-in for Play Billing's query of the purchase history (obfuscated name).
package t2;

import java.util.concurrent.Callable;

public final class n_2 implements Callable<Void> {
  private final a_2 client;
  private final e_2 listener;

  public n_2(a_2 client, e_2 listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public Void call() {
    java.util.List history = client.i.history();
    client.M().post(() -> listener.e(history));
    return null;
  }
}
