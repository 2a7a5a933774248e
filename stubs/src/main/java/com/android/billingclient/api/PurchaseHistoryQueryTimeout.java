// Stand-in for Play Billing's timeout of the purchase history query: no history.
package com.android.billingclient.api;

public final class PurchaseHistoryQueryTimeout implements Runnable {
  private final BillingClientImpl client;
  private final PurchaseHistoryResponseListener listener;

  public PurchaseHistoryQueryTimeout(BillingClientImpl client, PurchaseHistoryResponseListener listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void run() {
    client.logger.logFailure(BillingLogRecord.failure(24, 11, new BillingResult(-3, "Timeout.")));
    listener.onPurchaseHistoryResponse(null);
  }
}
