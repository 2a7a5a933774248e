// Stand-in for Play Billing's table of fixed results (obfuscated name).
package com.android.billingclient.api;

public final class b_2 {
  public static final a_2 OK = new a_2(0, "");
  public static final a_2 f = new a_2(5, "Invalid product type.");
  public static final a_2 j = new a_2(-1, "Service connection is disconnected.");
}
