// Stand-in for Play Billing's timeout of the purchases query: no purchases.
package com.android.billingclient.api;

public final class PurchasesQueryTimeout implements Runnable {
  private final BillingClientImpl client;
  private final PurchasesResponseListener listener;

  public PurchasesQueryTimeout(BillingClientImpl client, PurchasesResponseListener listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void run() {
    client.logger.logFailure(BillingLogRecord.failure(24, 9, new BillingResult(-3, "Timeout.")));
    // Play Billing also passes a timeout BillingResult; here only the empty list arrives.
    listener.onQueryPurchasesResponse(com.google.android.gms.internal.play_billing.ImmutableList.of());
  }
}
