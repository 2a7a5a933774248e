// Stand-in for Play Billing's query of the current purchases (obfuscated name).
package t2;

import java.util.concurrent.Callable;

public final class m_2 implements Callable<Void> {
  private final a_2 client;
  private final f_2 listener;

  public m_2(a_2 client, f_2 listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public Void call() {
    java.util.List purchases = client.i.purchases();
    client.M().post(() -> listener.f(purchases));
    return null;
  }
}
