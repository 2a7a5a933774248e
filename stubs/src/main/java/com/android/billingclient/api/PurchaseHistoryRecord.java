// Stand-in for Play Billing's PurchaseHistoryRecord: a = its JSON, b = its signature.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
  public final String a;
  public final String b;

  public PurchaseHistoryRecord(String json, String signature) {
    a = json;
    b = signature;
  }
}
