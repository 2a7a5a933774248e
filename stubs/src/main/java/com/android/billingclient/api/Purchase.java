// Stand-in for Play Billing's Purchase: a = its JSON, b = its signature, c = the parsed JSON.
package com.android.billingclient.api;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
  public final String a;
  public final String b;
  public final JSONObject c;

  public Purchase(String json, String signature) throws JSONException {
    a = json;
    b = signature;
    c = new JSONObject(json);
  }

  /** The product ids of this purchase. */
  public ArrayList<String> a() {
    ArrayList<String> ids = new ArrayList<>();
    JSONArray array = c.optJSONArray("productIds");
    for (int i = 0; array != null && i < array.length(); i++) ids.add(array.optString(i));
    if (array == null && c.has("productId")) ids.add(c.optString("productId"));
    return ids;
  }

  @Override
  public String toString() {
    return "Purchase. Json: " + a;
  }
}
