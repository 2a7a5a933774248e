// Stand-in for Play Billing's SkuDetails: a = its JSON, b = the parsed JSON (productId, type, price, ...).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
  public final String a;
  public final JSONObject b;

  public SkuDetails(String json) throws JSONException {
    a = json;
    b = new JSONObject(json);
  }

  @Override
  public String toString() {
    return "SkuDetails: " + a;
  }
}
