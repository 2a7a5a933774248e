// Stand-in for Play Billing's result type under its obfuscated name; it is a BillingResult.
package com.android.billingclient.api;

public class a_2 extends BillingResult {
  public a_2(int responseCode, String debugMessage) {
    a = responseCode;
    b = debugMessage;
  }
}
