// Stand-in for Play Billing's query of the current purchases.
package com.android.billingclient.api;

import java.util.concurrent.Callable;

public final class PurchasesQuery implements Callable<Void> {
  private final BillingClientImpl client;
  private final PurchasesResponseListener listener;

  public PurchasesQuery(BillingClientImpl client, PurchasesResponseListener listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public Void call() {
    // Play Billing's callback also receives a BillingResult; this stub passes only the list.
    java.util.List purchases = client.store.purchases();
    client.getHandler().post(() -> listener.onQueryPurchasesResponse(purchases));
    return null;
  }
}
