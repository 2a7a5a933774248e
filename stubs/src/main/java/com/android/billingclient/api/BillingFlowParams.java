// Stand-in for Play Billing's BillingFlowParams: the SKU details to buy and, for an update, the old
// purchase token and the proration mode.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {
  public ArrayList skuDetailsList;
  public String oldPurchaseToken;
  public int prorationMode;

  /** Builder of the flow params. */
  public static class Builder {
    public ArrayList skuDetailsList;
    public SubscriptionUpdateParams.Builder updateParamsBuilder;

    public BillingFlowParams build() {
      // Unlike Play Billing, whose build throws when no SKU details are given, this builds with
      // any list.
      BillingFlowParams params = new BillingFlowParams();
      params.skuDetailsList = skuDetailsList;
      params.oldPurchaseToken = updateParamsBuilder.oldPurchaseToken;
      params.prorationMode = updateParamsBuilder.prorationMode;
      return params;
    }
  }

  /** Subscription update params: old token, external transaction id, proration mode, (d). */
  public static class SubscriptionUpdateParams {
    public String oldPurchaseToken;
    public String externalTransactionId;
    public int prorationMode;
    public int d;

    /** Builder of the update params: old token, external id, (c), proration mode, (e). */
    public static class Builder {
      public String oldPurchaseToken;
      public String externalTransactionId;
      public boolean c;
      public int prorationMode;
      public int e;
    }
  }
}
