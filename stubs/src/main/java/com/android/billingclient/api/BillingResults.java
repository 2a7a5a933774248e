// Stand-in for Play Billing's table of fixed results.
package com.android.billingclient.api;

public final class BillingResults {
  public static final BillingResult OK = new BillingResult(0, "");
  public static final BillingResult INVALID_PRODUCT_TYPE = new BillingResult(5, "Invalid product type.");
  public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service connection is disconnected.");
}
