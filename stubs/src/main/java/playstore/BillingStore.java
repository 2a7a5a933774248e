// Stand-in for the Play Store's billing side (a host service, not rebuilt): the products' details,
// the current purchases and the purchase history, empty at first. It answers unpaid: a billing
// flow is cancelled unless a test's own call to payNextFlow() said that the next one is paid.
package playstore;

import android.util.Base64;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONObject;

public final class BillingStore {
  public static final BillingStore STORE = new BillingStore();
  public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

  /** The response code of a connection: 0 when billing is available. */
  public volatile int setupResponse;
  private final List<SkuDetails> products = new ArrayList<>();
  private final List<Purchase> purchases = new ArrayList<>();
  private final List<PurchaseHistoryRecord> history = new ArrayList<>();
  private boolean nextFlowPaid;

  public synchronized void reset() {
    setupResponse = 0;
    products.clear();
    purchases.clear();
    history.clear();
    nextFlowPaid = false;
  }

  public synchronized void addProduct(String productId, String period, String price, long micros) throws Exception {
    // The currency is always EUR here, whatever the product or device, where the Play Store prices
    // a product in the buyer's own currency.
    products.add(new SkuDetails(new JSONObject().put("productId", productId).put("type", "subs")
        .put("subscriptionPeriod", period).put("price", price).put("price_currency_code", "EUR")
        .put("price_amount_micros", micros).toString()));
  }

  /** Makes the next billing flow end in a purchase. */
  public synchronized void payNextFlow() {
    nextFlowPaid = true;
  }

  /** Records a purchase of this product, in the current purchases and the history. */
  public synchronized Purchase addPurchase(String productId, String packageName, int state) throws Exception {
    String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
        .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
        .put("purchaseState", state).put("purchaseToken", UUID.randomUUID().toString()).toString();
    // The signature is a Base64 SHA-256 digest of the JSON, not the RSA signature that the Play
    // Store makes with the app's licence key.
    String signature = Base64.encodeToString(
        MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    Purchase purchase = new Purchase(json, signature);
    purchases.add(purchase);
    history.add(new PurchaseHistoryRecord(json, signature));
    return purchase;
  }

  public synchronized ArrayList<SkuDetails> details(String type, List<?> productIds) {
    ArrayList<SkuDetails> found = new ArrayList<>();
    for (SkuDetails details : products) {
      if (type.equals(details.parsedJson.optString("type")) && productIds.contains(details.parsedJson.optString("productId"))) {
        found.add(details);
      }
    }
    return found;
  }

  public synchronized List<Purchase> purchases() {
    return new ArrayList<>(purchases);
  }

  public synchronized List<PurchaseHistoryRecord> history() {
    return new ArrayList<>(history);
  }

  /** The end of a billing flow: null when unpaid, else the purchase, replacing the old token's. */
  public synchronized Purchase flow(String productId, String oldToken, String packageName) {
    if (!nextFlowPaid) return null;
    nextFlowPaid = false;
    if (oldToken != null) purchases.removeIf(p -> oldToken.equals(p.parsedJson.optString("purchaseToken")));
    try {
      return addPurchase(productId, packageName, 0);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
