// Stand-in for Play Billing's log records.
package com.android.billingclient.api;

public final class BillingLogRecord {
  private final String text;

  private BillingLogRecord(String text) {
    this.text = text;
  }

  /** A failure: its reason, the operation and the result. */
  public static BillingLogRecord failure(int reason, int operation, BillingResult result) {
    return new BillingLogRecord("reason " + reason + ", operation " + operation + ", code " + result.responseCode + ": " + result.debugMessage);
  }

  /** An event of this type. */
  public static BillingLogRecord event(int type) {
    return new BillingLogRecord("type " + type);
  }

  @Override
  public String toString() {
    return text;
  }
}
