// Stand-in for Play Billing's SkuDetailsResponseListener.
package com.android.billingclient.api;

import java.util.ArrayList;

public interface SkuDetailsResponseListener {
  void onSkuDetailsResponse(BillingResult result, ArrayList<?> skuDetails);
}
