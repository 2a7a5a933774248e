// Stand-in for Play Billing's query of the purchase history.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public final class PurchaseHistoryQuery implements Callable<Void> {
  private final BillingClientImpl client;
  private final PurchaseHistoryResponseListener listener;

  public PurchaseHistoryQuery(BillingClientImpl client, PurchaseHistoryResponseListener listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public Void call() {
    // Play Billing's callback also receives a BillingResult; this stub passes only the list.
    java.util.List history = client.store.history();
    client.getHandler().post(() -> listener.onPurchaseHistoryResponse(history));
    return null;
  }
}
