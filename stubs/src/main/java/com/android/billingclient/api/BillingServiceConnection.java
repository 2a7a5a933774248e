// Stand-in for Play Billing's service connection. Connecting asks the store stand-in whether
// billing is available.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import playstore.BillingStore;

public final class BillingServiceConnection implements ServiceConnection {
  public final Object lock = new Object();
  public boolean closed;
  public BillingClientStateListener stateListener;
  private final BillingClientImpl client;

  BillingServiceConnection(BillingClientImpl client, BillingClientStateListener listener) {
    this.client = client;
    stateListener = listener;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    BillingClientStateListener listener;
    synchronized (lock) {
      if (closed) return;
      listener = stateListener;
    }
    int code = BillingStore.STORE.setupResponse;
    client.store = code == 0 ? BillingStore.STORE : null;
    client.connectionState = code == 0 ? 2 : 0;
    listener.onBillingSetupFinished(code == 0 ? BillingResults.OK
        : new BillingResult(code, "Billing service unavailable on device."));
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    client.store = null;
    client.connectionState = 0;
    synchronized (lock) {
      if (stateListener != null) stateListener.onBillingServiceDisconnected();
    }
  }
}
