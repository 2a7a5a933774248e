// Stand-in for Play Billing's SkuDetailsParams: the product type and ids.
package com.android.billingclient.api;

import java.util.ArrayList;

public class SkuDetailsParams {
  public String skuType;
  public ArrayList skuList;
}
