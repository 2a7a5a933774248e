// Stand-in for Play Billing's Purchase: its JSON, its signature and the parsed JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
  public final String originalJson;
  public final String signature;
  public final JSONObject parsedJson;

  public Purchase(String json, String signature) throws JSONException {
    originalJson = json;
    this.signature = signature;
    parsedJson = new JSONObject(json);
  }

  /** The product ids of this purchase. */
  public ArrayList<String> getSkus() {
    ArrayList<String> ids = new ArrayList<>();
    JSONArray array = parsedJson.optJSONArray("productIds");
    for (int i = 0; array != null && i < array.length(); i++) ids.add(array.optString(i));
    if (array == null && parsedJson.has("productId")) ids.add(parsedJson.optString("productId"));
    return ids;
  }

  @Override
  public String toString() {
    return "Purchase. Json: " + originalJson;
  }
}
