/*
 * Runs a Play Billing subscription purchase or restore for a request that arrives as a URI. The
 * scheme selects "pay" or "restore", and the query parameters supply key, product and
 * host-relative success, check and failed paths. onCreate() stores these in static fields and
 * connects the billing client, whose setup callback queries purchase history.
 * onPurchaseHistoryResponse() builds the payload and queries current purchases, and
 * onQueryPurchasesResponse() then sends the payload to the app's host, redirects to the failed
 * path, or queries SKU details so onSkuDetailsResponse() can launch a billing flow whose result
 * reaches onPurchasesUpdated(). Failure paths set errorMessage before redirectToFailedUri()
 * finishes the activity, and onDestroy() shows that message and closes the billing connection.
 */
package elvelio.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingLogRecord;
import com.android.billingclient.api.BillingLogger;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BillingServiceConnection;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryQuery;
import com.android.billingclient.api.PurchaseHistoryQueryTimeout;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesQuery;
import com.android.billingclient.api.PurchasesQueryTimeout;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.internal.play_billing.BillingHelper;
import com.google.android.gms.internal.play_billing.ImmutableList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oa.n_2;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements the four billing listener interfaces itself, so SKU details, purchase updates,
 * current purchases and purchase history all come back to methods of this same instance, which
 * share state through the static fields below.
 */
public class PurchaseActivity extends Activity implements SkuDetailsResponseListener, PurchasesUpdatedListener, PurchasesResponseListener, PurchaseHistoryResponseListener {
  /**
   * Created per instance in onCreate() and closed by hand in onDestroy(); the callbacks use it to
   * start the next query.
   */
  public BillingClientImpl billingClient;
  public static String successUri;
  public static String failedUri;
  public static String checkUri;
  /**
   * Sent as the "key" entry of the payload and also used as the map key of the entry that holds
   * history, receipt and signature.
   */
  public static String key;
  public static String product;
  /**
   * Payload sent by sendReceiptToServer(); built in onPurchaseHistoryResponse() and completed in
   * onPurchasesUpdated().
   */
  public static HashMap purchaseData;
  /**
   * One receipt/signature map per history record; an empty list when no history was returned.
   */
  public static ArrayList purchaseHistory;
  public static String oldToken;
  /**
   * productId to SkuDetails for the latest SKU query; read for the update comparison and for the
   * revenue event.
   */
  public static HashMap skuDetailsMap;
  /**
   * First SKU of the current purchase last visited in onQueryPurchasesResponse();
   * onPurchasesUpdated() declares a local of the same name that hides this field.
   */
  public static String purchasedSku;
  /**
   * Only the value 1 lets a "pay" request with current purchases skip the server check and go to a
   * billing flow; any other value, or none, sends the payload to checkUri.
   */
  public static Integer bypassCheck;
  /**
   * Empty means onDestroy() shows no toast; any other text is shown when the activity closes.
   */
  public static String errorMessage;
  /**
   * The start URI's scheme, compared with "pay" and "restore".
   */
  public static String action;

  /**
   * Converts a subscription period such as "P1Y", "P3M" or "P1Y6M" into an approximate day count,
   * counting a year as 365 days and a month as 30. Example: "P1Y6M" gives 365 + 6 * 30 = 545. A
   * string that does not start with P yields 0, and a period in weeks such as "P1W" matches only
   * the leading P and also yields 0.
   */
  public static int parsePeriodInDays(String const_period) {
    int subscription_period_in_days = 0;
    Matcher matcher = Pattern.compile("^P((\\d)*Y)?((\\d)*M)?((\\d)*D)?").matcher(const_period);

    // Because of the ^ anchor, a match can only be found at the start, so the body runs at most
    // once.
    while(matcher.find()) {
      if (matcher.group(1) != null) {
        // Group 1 is the whole year part and group 2 the digit captured inside it; groups 3/4 and
        // 5/6 do the same for months and days.
        subscription_period_in_days += Integer.parseInt(matcher.group(2)) * 365;
      }

      if (matcher.group(3) != null) {
        subscription_period_in_days += Integer.parseInt(matcher.group(4)) * 30;
      }

      if (matcher.group(5) != null) {
        subscription_period_in_days += Integer.parseInt(matcher.group(6));
      }
    }

    return subscription_period_in_days;
  }

  // SKU details callback: launches the billing flow for a new purchase or an upgrade/downgrade
  @Override
  public final void onSkuDetailsResponse(@NonNull @NotNull BillingResult billingResult, ArrayList skuDetailsList) {
    Log.d("PurchaseActivity", "onSkuDetailsResponse");
    Log.d("PurchaseActivity", String.valueOf(billingResult.responseCode));
    Log.d("PurchaseActivity", String.valueOf(skuDetailsList));
    int i = 0;
    // Rebuilt on every response and keyed by productId, so the lookups of product and purchasedSku
    // below only see SKUs that this query returned.
    skuDetailsMap = new HashMap();

    while(i < skuDetailsList.size()) {
      Log.v("InAppPurchases", String.valueOf(skuDetailsList.get(i)));
      Log.v("InAppPurchases", ((SkuDetails)skuDetailsList.get(i)).parsedJson.optString("productId"));
      Log.v("InAppPurchases", ((SkuDetails)skuDetailsList.get(i)).parsedJson.optString("subscriptionPeriod"));
      Log.v("InAppPurchases in days", String.valueOf(parsePeriodInDays(((SkuDetails)skuDetailsList.get(i)).parsedJson.optString("subscriptionPeriod"))));
      skuDetailsMap.put(((SkuDetails)skuDetailsList.get(i)).parsedJson.optString("productId"), (SkuDetails)skuDetailsList.get(i));
      ++i;
    }

    // 0 is the Play Billing OK code; any other code goes to the unknown-error redirect below.
    if (billingResult.responseCode == 0) {
      // An OK result with an empty list means none of the requested product ids exists as a
      // subscription.
      if (skuDetailsList.size() <= 0) {
        errorMessage = this.getResources().getString(R.string.purchase_subscription_not_available);
        Log.d("PurchaseActivity", "Subscription not available. ...");
        this.redirectToFailedUri();
      } else {
        BillingFlowParams.Builder flowParamsBuilder;
        // oldToken is null for a first purchase or a repurchase of the owned product.
        // onQueryPurchasesResponse() sets it only for an update.
        if (oldToken == null) {
          Log.e("PurchaseActivity", "BUY " + product);
          // A fresh purchase: the builder keeps a default update-params builder with proration
          // mode 0 and no old token, and its SKU list holds only the details stored under product.
          flowParamsBuilder = new BillingFlowParams.Builder();
          BillingFlowParams.SubscriptionUpdateParams.Builder updateParamsBuilder = new BillingFlowParams.SubscriptionUpdateParams.Builder();
          updateParamsBuilder.prorationMode = 0;
          updateParamsBuilder.e = 0;
          updateParamsBuilder.c = true;
          flowParamsBuilder.updateParamsBuilder = updateParamsBuilder;
          SkuDetails details = (SkuDetails)skuDetailsMap.get(product);
          ArrayList skuDetails = new ArrayList();
          skuDetails.add(details);
          flowParamsBuilder.skuDetailsList = skuDetails;
        } else {
          Log.e("PurchaseActivity", "UPDATE " + product);
          int subscription_update_status;
          // Compares billing periods in days. A new product with a shorter period than the owned
          // one uses mode 1 (logged as downgrade); otherwise mode 5 is used, equal periods
          // included. Example: owned "P1Y" (365) and new "P1M" (30) gives 1. Both SKUs must be in
          // skuDetailsMap, which is why onQueryPurchasesResponse() queries product and purchasedSku
          // together.
          if (parsePeriodInDays(((SkuDetails)skuDetailsMap.get(product)).parsedJson.optString("subscriptionPeriod")) < parsePeriodInDays(((SkuDetails)skuDetailsMap.get(purchasedSku)).parsedJson.optString("subscriptionPeriod"))) {
            Log.v("update downgrade", String.valueOf(1));
            subscription_update_status = 1;
          } else {
            subscription_update_status = 5;
            Log.v("update upgrade", String.valueOf(5));
          }

          String purchaseToken = oldToken;
          // Either the old purchase token or an external transaction id must be given, not both
          boolean hasOldPurchase = !(TextUtils.isEmpty(purchaseToken) && TextUtils.isEmpty(null));
          boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
          if (hasOldPurchase && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
          }

          // With no external transaction id, these two checks reduce to one rule: oldToken must be
          // non-empty. A purchase whose JSON has neither "token" nor "purchaseToken" leaves "" in
          // oldToken and throws here.
          if (!hasOldPurchase && !hasExternalTransactionId) {
            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
          }

          // Holds the old token, the chosen mode and no external id; its values are copied into a
          // new builder below.
          BillingFlowParams.SubscriptionUpdateParams updateParams = new BillingFlowParams.SubscriptionUpdateParams();
          updateParams.oldPurchaseToken = purchaseToken;
          updateParams.prorationMode = subscription_update_status;
          updateParams.d = 0;
          updateParams.externalTransactionId = null;
          flowParamsBuilder = new BillingFlowParams.Builder();
          // A default builder is set first, as in the purchase branch, and is then replaced at the
          // end of this branch by the builder carrying the update values; build() uses whichever
          // was assigned last.
          BillingFlowParams.SubscriptionUpdateParams.Builder defaultUpdateParamsBuilder = new BillingFlowParams.SubscriptionUpdateParams.Builder();
          defaultUpdateParamsBuilder.prorationMode = 0;
          defaultUpdateParamsBuilder.e = 0;
          defaultUpdateParamsBuilder.c = true;
          flowParamsBuilder.updateParamsBuilder = defaultUpdateParamsBuilder;
          SkuDetails details = (SkuDetails)skuDetailsMap.get(product);
          ArrayList skuDetails = new ArrayList();
          skuDetails.add(details);
          flowParamsBuilder.skuDetailsList = skuDetails;
          BillingFlowParams.SubscriptionUpdateParams.Builder updateParamsBuilder = new BillingFlowParams.SubscriptionUpdateParams.Builder();
          updateParamsBuilder.oldPurchaseToken = updateParams.oldPurchaseToken;
          updateParamsBuilder.prorationMode = updateParams.prorationMode;
          updateParamsBuilder.e = updateParams.d;
          updateParamsBuilder.externalTransactionId = updateParams.externalTransactionId;
          flowParamsBuilder.updateParamsBuilder = updateParamsBuilder;
        }

        // The outcome of the flow is delivered to onPurchasesUpdated(), since this activity is the
        // PurchasesUpdatedListener passed to the client in onCreate().
        BillingFlowParams flowParams = flowParamsBuilder.build();
        this.billingClient.launchBillingFlow(this, flowParams);
      }
    } else {
      errorMessage = this.getResources().getString(R.string.purchase_subscription_unknown_error);
      Log.d("PurchaseActivity", "Error...");
      this.redirectToFailedUri();
    }

  }

  // Purchases updated callback: reports a completed purchase or shows its state
  @Override
  public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    Log.e("PurchaseActivity", "START onPurchasesUpdated");
    // An OK code with a null list fails this test and the response-code checks below, so it ends
    // in the last branch with code 0 in the message.
    if (billingResult.responseCode == 0 && purchases != null) {
      Iterator iterator = purchases.iterator();

      while(iterator.hasNext()) {
        Purchase purchase = (Purchase)iterator.next();
        Log.e("PurchaseActivity", "START handlePurchases");
        String purchasedSku = null;
        JSONObject jo = purchase.parsedJson;
        ArrayList skuList = purchase.getSkus();

        int i;
        // Keeps the last SKU of the purchase, so a purchase with several SKUs is matched against
        // product by its last one only.
        for(i = 0; i < skuList.size(); ++i) {
          purchasedSku = (String)skuList.get(i);
        }

        // A missing purchaseState defaults to 1 and counts as completed; only 4 is treated as
        // pending. product is non-null here because every path in onQueryPurchasesResponse() that
        // queries SKU details checks it first.
        if (product.equals(purchasedSku) && jo.optInt("purchaseState", 1) != 4) {
          Log.d("PurchaseActivity", "Purchase is OK");
          String mCurrency = null;
          long mPrice = 0L;
          // Revenue event for AppsFlyer: price_amount_micros is in millionths of the currency
          // unit, so a price of 4.99 is sent as 4990000, with the currency code read from the same
          // SKU details.
          HashMap eventValue = new HashMap();
          eventValue.put("af_content_id", product);
          mCurrency = ((SkuDetails)skuDetailsMap.get(product)).parsedJson.optString("price_currency_code");
          eventValue.put("af_currency", mCurrency);
          eventValue.put("af_content_type", "susbcription");
          mPrice = ((SkuDetails)skuDetailsMap.get(product)).parsedJson.optLong("price_amount_micros");
          eventValue.put("af_revenue", mPrice);
          AppsFlyerLib.getInstance().logEvent(this.getApplicationContext(), "af_purchase", eventValue);
          String receiptSignature = purchase.signature;
          Log.d("PurchasesResponse", receiptSignature);
          Log.d("PurchasesEscape", "---");
          String receipt = purchase.originalJson;
          // Carries this purchase's receipt (its original JSON) and signature, plus the history
          // list collected earlier.
          HashMap purchasesElement = new HashMap();
          purchasesElement.put("receipt", receipt);
          purchasesElement.put("signature", receiptSignature);
          purchasesElement.put("purchases", purchaseHistory);
          // Stores receipt and signature under the caller's key, replacing the history-only entry
          // that onPurchaseHistoryResponse() put there.
          this.purchaseData.put(key, purchasesElement);
          Log.d("PurchaseProcessing", String.valueOf(Loading.purchaseProcessing));
          // When Loading.purchaseProcessing is set, the result goes back to the caller as
          // RESULT_OK with purchase_success, and needRestore is stored instead of sending the
          // receipt. Clearing the flag makes this happen once per setting.
          if (Loading.purchaseProcessing) {
            Loading.purchaseProcessing = false;
            errorMessage = "";
            Intent resultIntent = new Intent();
            resultIntent.putExtra("purchase_success", true);
            this.setResult(RESULT_OK, resultIntent);
            SharedPreferences.Editor editor = Application.preferences.edit();
            editor.putBoolean("needRestore", true);
            editor.apply();
            this.finish();
          } else {
            // Without the flag, the full payload goes to successUri and the activity finishes
            // inside sendReceiptToServer().
            this.sendReceiptToServer(this.purchaseData, successUri);
            Log.d("PurchaseActivity", "Send Receipt");
          }
        } else if (product.equals(purchasedSku) && jo.optInt("purchaseState", 1) == 4) {
          // A pending purchase only shows a toast; the activity stays open and no payload is sent.
          Log.d("PurchaseActivity", "Purchase is Pending");
          Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.purchase_subscription_subscription_inprogress), Toast.LENGTH_SHORT).show();
        } else {
          // Any other outcome, such as a purchase of a different SKU, also only shows a toast.
          Log.d("PurchaseActivity", "Purchase is other");
          Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.purchase_subscription_error_contact_team), Toast.LENGTH_LONG).show();
        }
      }
    } else if (billingResult.responseCode == 1) {
      // Code 1 (user cancelled) and code 2 (service unavailable) each get their own message before
      // the failed redirect.
      Log.e("PurchaseActivity", "USER CANDELED");
      errorMessage = this.getResources().getString(R.string.purchase_subscription_cancel_message);
      this.redirectToFailedUri();
    } else if (billingResult.responseCode == 2) {
      Log.e("PurchaseActivity", "SERVICE UNAVAILABLE");
      errorMessage = this.getResources().getString(R.string.purchase_subscription_service_unavailable);
      this.redirectToFailedUri();
    } else {
      Log.e("Error number", String.valueOf(billingResult.responseCode));
      // Other codes embed the numeric response code between two string resources; for example,
      // code 6 is shown as the error text, then 6, then the support message.
      errorMessage = this.getResources().getString(R.string.error) + billingResult.responseCode + this.getResources().getString(R.string.purchase_subscription_support_message);
      this.redirectToFailedUri();
    }

  }

  public final void redirectToFailedUri() {
    Log.d("PurchaseActivity", "Failed redirect");
    Intent intent = new Intent(Intent.ACTION_VIEW);
    String hostName = null;

    try {
      // The host comes from the manifest meta-data "hostName".
      hostName = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("hostName");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    if (failedUri != null) {
      String failedUrl = "https://" + hostName + failedUri;
      Log.d("PurchaseActivity", failedUrl);
      if (!isOnHost(failedUrl, hostName)) {
        Log.d("PurchaseActivity", "invalid failed url");
        this.finish();
        return;
      }
      intent.setData(Uri.parse(failedUrl));
      // setPackage keeps the VIEW intent inside this app.
      intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
      intent.setPackage("elvelio.app");
      this.startActivity(intent);
    }

    // Also reached when no failedUri was given; either way the activity finishes and onDestroy()
    // shows errorMessage.
    this.finish();
  }

  public final void sendReceiptToServer(HashMap purchaseData, String endpoint) {
    Log.d("PurchaseActivity", "Send Signatures has started");
    // JSONObject wraps nested maps and lists, so the history list and the receipt maps become
    // nested JSON arrays and objects.
    JSONObject json = new JSONObject(purchaseData);
    String hostName = null;

    try {
      hostName = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("hostName");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // endpoint is successUri or checkUri, appended after the host the same way as in
    // redirectToFailedUri().
    String dataUrl = "https://" + hostName + endpoint;
    // Same authority check as the failed redirect; on failure, the invalid-parameters message is
    // shown through the failed path instead.
    if (!isOnHost(dataUrl, hostName)) {
      Log.d("PurchaseActivity", "invalid url billing");
      errorMessage = this.getResources().getString(R.string.purchase_subscription_invalid_parameters);
      this.redirectToFailedUri();
      return;
    }

    // The purchaseData JSON is Base64-encoded and appended as the last path segment. It is then
    // opened in LauncherActivity in a new task.
    String data64 = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    dataUrl = dataUrl + "/" + data64;
    Intent intent = new Intent(this, LauncherActivity.class);
    intent.setData(Uri.parse(dataUrl));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setPackage("elvelio.app");
    this.startActivity(intent);
    // Cleared so onDestroy() shows no toast after a send.
    errorMessage = "";
    this.finish();
  }

  private static boolean isOnHost(String url, String hostName) {
    String expected = Uri.parse("https://" + hostName).getEncodedAuthority();
    return expected != null && expected.equals(Uri.parse(url).getEncodedAuthority());
  }

  // Purchase history callback: collects the history, then queries the current purchases
  public final void onPurchaseHistoryResponse(List purchases) {
    Log.d("PurchaseActivity", "onPurchaseHistoryResponse");
    // Rebuilt on each call; when purchases is null, as on the failure path of the setup callback,
    // the history is an empty list.
    purchaseHistory = new ArrayList();

    if (purchases != null) {
      for(int i = 0; i < purchases.size(); ++i) {
        Log.d("PurchasesResponse", ((PurchaseHistoryRecord)purchases.get(i)).signature);
        Log.d("PurchasesEscape", "---");
        HashMap purchasesElement = new HashMap();
        purchasesElement.put("receipt", ((PurchaseHistoryRecord)purchases.get(i)).originalJson);
        purchasesElement.put("signature", ((PurchaseHistoryRecord)purchases.get(i)).signature);
        purchaseHistory.add(purchasesElement);
      }
    }

    // Payload layout: key, success_uri, check_uri and product as plain entries, plus an entry
    // named by the key value that holds the purchase history. onPurchasesUpdated() later replaces
    // that entry with one that also carries receipt and signature.
    purchaseData = new HashMap();
    HashMap key_success_historyElement = new HashMap();
    key_success_historyElement.put("purchases", purchaseHistory);
    purchaseData.put("key", key);
    purchaseData.put("success_uri", successUri);
    purchaseData.put("check_uri", checkUri);
    purchaseData.put("product", product);
    purchaseData.put(key, key_success_historyElement);
    BillingClientImpl client = this.billingClient;
    BillingLogger logger;
    BillingResult result;
    int reason;
    // If the client is no longer ready, the query is not started and the service-disconnected
    // result is logged instead.
    if (!client.isReady()) {
      logger = client.logger;
      result = BillingResults.SERVICE_DISCONNECTED;
      reason = 2;
    } else if (TextUtils.isEmpty("subs")) {
      BillingHelper.logWarn("BillingClient", "Please provide a valid product type.");
      logger = client.logger;
      result = BillingResults.INVALID_PRODUCT_TYPE;
      reason = 50;
    } else {
      // Query of the current subscriptions; its callback continues the flow
      if (client.runAsync(new PurchasesQuery(client, this), 30000L, new PurchasesQueryTimeout(client, this), client.getHandler()) != null) {
        return;
      }

      // A null from runAsync takes the failure path with the client's unavailable result.
      result = client.unavailableResult();
      logger = client.logger;
      reason = 25;
    }

    // When the query is not started, the cause is logged and onQueryPurchasesResponse() runs at
    // once, so the flow continues without waiting for a callback.
    logger.logFailure(BillingLogRecord.failure(reason, 9, result));
    // An empty list sends onQueryPurchasesResponse() into its no-purchases branch, so a "pay"
    // request proceeds as a first purchase and a "restore" request fails.
    this.onQueryPurchasesResponse(ImmutableList.of());
  }

  // Current purchases callback: decides between restore, server check and a new billing flow
  public final void onQueryPurchasesResponse(@NonNull @NotNull List purchaseList) {
    Log.d("PurchasesResponse", "Start");
    ArrayList productList = new ArrayList();
    if (purchaseList.size() < 1) {
      if (action.equals("restore")) {
        Log.d("PurchasesResponse", "No Purchases in list");
        Log.d("Restore Cancelled", "NO SKU has previously purchased. Restore close");
        errorMessage = this.getResources().getString(R.string.purchase_subscription_no_playstore_subscription);
        this.redirectToFailedUri();
        return;
      }

      // Restore has already returned above, so any scheme other than "pay" also ends here with the
      // invalid-parameters message.
      if (!action.equals("pay") || product == null || key == null || successUri == null || checkUri == null) {
        Log.d("PurchasesResponse", "invalid url billing");
        errorMessage = this.getResources().getString(R.string.purchase_subscription_invalid_parameters);
        this.redirectToFailedUri();
        return;
      }

      Log.d("PurchasesResponse", "init billingflow for a first subscription");
      productList.add(product);
      Log.d("puchase sku", product);
      // Clearing oldToken sends onSkuDetailsResponse() into its first-purchase branch, even if an
      // earlier run left a token in the static field.
      oldToken = null;
    } else {
      // Visits each current purchase in order and stores its first SKU in purchasedSku; the
      // restore and check branches return on the first purchase they handle.
      for(int i = 0; i < purchaseList.size(); ++i) {
        Log.d("List Size ", String.valueOf(purchaseList.size()));
        Log.d("GetSkus " + i, String.valueOf(((Purchase)purchaseList.get(i)).getSkus().get(0)));
        purchasedSku = String.valueOf(((Purchase)purchaseList.get(i)).getSkus().get(0));
        // Restore sends the payload as built from history to successUri; at this point the key
        // entry carries only the history list, with no receipt.
        if (action.equals("restore") && key != null && successUri != null) {
          Log.d("restore", purchasedSku + "has previously purchased. Request restore");
          Log.d("PurchaseActivity", "Restore : Send history to server");
          this.getResources().getString(R.string.purchase_subscription_restore_inprogress);
          this.sendReceiptToServer(this.purchaseData, successUri);
          Log.d("PurchaseActivity", "Send Receipt");
          return;
        }

        // This branch does not return, so with several current purchases productList gains entries
        // for each, and oldToken and purchasedSku keep the values of the last purchase visited.
        if (action.equals("pay") && product != null && key != null && successUri != null && checkUri != null && bypassCheck != null && bypassCheck.equals(1)) {
          // When the requested product is already owned, the flow is launched as a plain purchase
          // of the same SKU with no old token.
          if (product.equals(purchasedSku)) {
            Log.d("PurchasesResponse", "this product was already buy");
            productList.add(product);
            oldToken = null;
          } else {
            Log.d("PurchasesResponse", "init billingflow for an upgrade/downgrade");
            productList.add(product);
            // Both SKUs are queried so onSkuDetailsResponse() can compare their periods. The token
            // is read from "token", falling back to "purchaseToken".
            productList.add(purchasedSku);
            JSONObject jo = ((Purchase)purchaseList.get(i)).parsedJson;
            oldToken = jo.optString("token", jo.optString("purchaseToken"));
          }
        } else {
          // Without the bypass, a valid "pay" request with current purchases never reaches
          // billing; the payload goes to checkUri instead. Other requests, including "restore"
          // without key or successUri, fail with invalid parameters.
          if (!action.equals("pay") || product == null || key == null || successUri == null || checkUri == null) {
            Log.d("PurchasesResponse", "invalid url billing");
            errorMessage = this.getResources().getString(R.string.purchase_subscription_invalid_parameters);
            this.redirectToFailedUri();
            return;
          }

          Log.d("PurchaseActivity", "Pay : Control history before purchase");
          this.getResources().getString(R.string.purchase_subscription_check_inprogress);
          this.sendReceiptToServer(this.purchaseData, checkUri);
          return;
        }
      }
    }

    // Duplicates in productList are passed through unchanged.
    ArrayList skuList = new ArrayList(productList);
    SkuDetailsParams params = new SkuDetailsParams();
    params.skuType = "subs";
    params.skuList = skuList;
    Log.i("PurchaseActivity", "querySkuDetailsAsync");
    // Only a subscriptions-supported result of 0 leads to the SKU query, whose result arrives in
    // onSkuDetailsResponse() because this activity is passed as the listener.
    BillingResult responseCode = this.billingClient.checkSubscriptionsSupport();
    if (responseCode.responseCode == 0) {
      this.billingClient.querySkuDetails(params, this);
    } else {
      errorMessage = this.getResources().getString(R.string.purchase_subscription_payment_not_supported);
      Log.d("PurchaseActivity", "Subscription not Supported. ...");
      this.redirectToFailedUri();
    }

  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("PurchaseActivity", "Purchase Activity started.");
    n_2 instance = n_2.a();
    instance.e = true;
    // These fields are static and outlive an instance, so each start clears them before reading
    // the URI. The URI scheme becomes the action; onQueryPurchasesResponse() acts on "pay" and
    // "restore".
    successUri = null;
    checkUri = null;
    failedUri = null;
    key = null;
    bypassCheck = null;
    product = null;
    purchaseData = null;
    skuDetailsMap = null;
    errorMessage = "";
    Intent intent = this.getIntent();
    Log.d("INTENT", String.valueOf(intent));
    Uri data = intent.getData();
    Log.d("DATA", String.valueOf(data));
    Log.d("HOST", data.getHost());
    Log.d("SCHEME", data.getScheme());
    action = intent.getData().getScheme();
    Log.d("DATA KEY", String.valueOf(data.getQueryParameters("key")));
    // getQueryParameters() is checked first so that absent parameters leave their field null;
    // getQueryParameter() returns the first decoded value when a name repeats.
    if (data.getQueryParameters("key").size() > 0) {
      Log.d("DATA KEY", String.valueOf(data.getQueryParameter("key")));
      key = String.valueOf(data.getQueryParameter("key"));
    }

    if (data.getQueryParameters("product").size() > 0) {
      Log.d("DATA Product", String.valueOf(data.getQueryParameter("product")));
      product = String.valueOf(data.getQueryParameter("product"));
    }

    if (data.getQueryParameters("success_uri").size() > 0) {
      successUri = String.valueOf(data.getQueryParameter("success_uri"));
      Log.d("DATA Success Uri", String.valueOf(data.getQueryParameter("success_uri")));
    }

    if (data.getQueryParameters("check_uri").size() > 0) {
      checkUri = String.valueOf(data.getQueryParameter("check_uri"));
      Log.d("DATA Check Uri", String.valueOf(data.getQueryParameter("check_uri")));
    }

    if (data.getQueryParameters("failed_uri").size() > 0) {
      failedUri = String.valueOf(data.getQueryParameter("failed_uri"));
      Log.d("DATA Failed Uri", String.valueOf(data.getQueryParameter("failed_uri")));
    }

    if (data.getQueryParameters("bypass_check").size() > 0) {
      // Integer.valueOf throws NumberFormatException for a non-numeric bypass_check, which ends
      // onCreate() with that exception.
      bypassCheck = Integer.valueOf(data.getQueryParameter("bypass_check"));
      Log.d("DATA Bypass Check", String.valueOf(data.getQueryParameter("bypass_check")));
    }

    this.billingClient = new BillingClientImpl(this, this);
    // startConnection is asynchronous; the flow continues in the listener below, whose setup
    // callback starts the history query.
    this.billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public final void onBillingSetupFinished(@NonNull @NotNull BillingResult billingResult) {
        int responseCode = billingResult.responseCode;
        // A non-zero setup code puts its debug message into errorMessage and takes the failed
        // redirect.
        if (responseCode == 0) {
          if (!PurchaseActivity.this.billingClient.isReady()) {
            Log.e("PurchaseActivity", "BillingClient is not READY");
          } else {
            Log.e("PurchaseActivity", "BillingClient is READY");
            Log.d("PurchaseActivity", "BillingClient : SUBS");
            Log.d("PurchaseActivity", "queryPurchasesAsync");
            BillingClientImpl client = PurchaseActivity.this.billingClient;
            BillingLogger logger;
            BillingResult result;
            int reason;
            if (!client.isReady()) {
              logger = client.logger;
              result = BillingResults.SERVICE_DISCONNECTED;
              reason = 2;
            } else {
              // Query of the purchase history; its callback continues the flow
              if (client.runAsync(new PurchaseHistoryQuery(client, PurchaseActivity.this), 30000L, new PurchaseHistoryQueryTimeout(client, PurchaseActivity.this), client.getHandler()) != null) {
                return;
              }

              result = client.unavailableResult();
              logger = client.logger;
              reason = 25;
            }

            logger.logFailure(BillingLogRecord.failure(reason, 11, result));
            // With the query not started, the flow continues at once with no history, which
            // onPurchaseHistoryResponse() turns into an empty list.
            PurchaseActivity.this.onPurchaseHistoryResponse(null);
          }
        } else {
          PurchaseActivity.errorMessage = PurchaseActivity.this.getResources().getString(R.string.error) + billingResult.debugMessage + PurchaseActivity.this.getResources().getString(R.string.purchase_subscription_renew_purchase);
          PurchaseActivity.this.redirectToFailedUri();
        }

      }

      @Override
      public final void onBillingServiceDisconnected() {
        // A disconnect reported by the client ends the flow through the failed redirect with a
        // connection-error message.
        PurchaseActivity.errorMessage = PurchaseActivity.this.getResources().getString(R.string.purchase_subscription_connection_error);
        PurchaseActivity.this.redirectToFailedUri();
      }
    });
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    Log.d("PurchaseActivity", "ON_DESTROY");
    // Failure paths set errorMessage before finishing, so the message appears here as a toast;
    // the success paths clear it.
    if (!errorMessage.equals("")) {
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    // The connection is torn down only when the client reports ready.
    if (this.billingClient.isReady()) {
      Log.d("PurchaseActivity", "BillingClient can only be used once -- closing connection");
      BillingClientImpl billing = this.billingClient;
      billing.logger.logEvent(BillingLogRecord.event(12));

      try {
        if (billing.listenerHolder != null) {
          billing.listenerHolder.clear();
        }

        if (billing.serviceConnection != null) {
          BillingServiceConnection conn = billing.serviceConnection;
          // Both fields change under the connection's lock, so no other holder of that lock sees
          // one changed without the other.
          synchronized(conn.lock) {
            conn.stateListener = null;
            conn.closed = true;
          }
        }

        // Unbinding happens only when both the connection and the store are set, and the
        // connection reference is cleared afterwards.
        if (billing.serviceConnection != null && billing.store != null) {
          BillingHelper.logVerbose("BillingClient", "Unbinding from service.");
          billing.context.unbindService(billing.serviceConnection);
          billing.serviceConnection = null;
        }

        billing.store = null;
        if (billing.executor != null) {
          billing.executor.shutdownNow();
          billing.executor = null;
        }
      } catch (Exception e) {
        BillingHelper.logWarn("BillingClient", "There was an exception while ending connection!", e);
      } finally {
        // Set in finally, so the connection state is updated even when a teardown step throws.
        billing.connectionState = 3;
      }
    }

  }

  @Override
  public final void onResume() {
    super.onResume();
  }
}
