// Stand-in for Play Billing's PurchaseHistoryRecord: its JSON and its signature.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
  public final String originalJson;
  public final String signature;

  public PurchaseHistoryRecord(String json, String signature) {
    originalJson = json;
    this.signature = signature;
  }
}
