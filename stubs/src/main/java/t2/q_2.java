// Stand-in for Play Billing's service connection (obfuscated name): a = lock, b = closed,
// c = the state listener. Connecting asks the store stand-in whether billing is available.
package t2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import playstore.BillingStore;

public final class q_2 implements ServiceConnection {
  public final Object a = new Object();
  public boolean b;
  public b_2 c;
  private final a_2 client;

  q_2(a_2 client, b_2 listener) {
    this.client = client;
    c = listener;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    b_2 listener;
    synchronized (a) {
      if (b) return;
      listener = c;
    }
    int code = BillingStore.STORE.setupResponse;
    client.i = code == 0 ? BillingStore.STORE : null;
    client.a = code == 0 ? 2 : 0;
    listener.a(code == 0 ? com.android.billingclient.api.b_2.OK
        : new com.android.billingclient.api.a_2(code, "Billing service unavailable on device."));
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    client.i = null;
    client.a = 0;
    synchronized (a) {
      if (c != null) c.b();
    }
  }
}
