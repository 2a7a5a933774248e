// Stand-in for Play Billing's BillingResult: a response code (a) and its debug message (b).
package com.android.billingclient.api;

public class BillingResult {
  public int a;
  public String b;

  public int getResponseCode() {
    return a;
  }
}
