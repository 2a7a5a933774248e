// Stand-in for Play Billing's SkuDetails: its JSON and the parsed JSON (productId, type, price, ...).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
  public final String originalJson;
  public final JSONObject parsedJson;

  public SkuDetails(String json) throws JSONException {
    originalJson = json;
    parsedJson = new JSONObject(json);
  }

  @Override
  public String toString() {
    return "SkuDetails: " + originalJson;
  }
}
