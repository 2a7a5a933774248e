package elvelio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.appsflyer.AppsFlyerLib;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import playstore.BillingStore;

public class PurchaseActivityTest extends Harness {
  /**
   * Key k, endpoints /ok, /check and /ko; tests append a product id, as PAY + "p1", or further
   * parameters such as &bypass_check=1.
   */
  private static final String PAY = "pay://webapp.example?key=k&success_uri=/ok&check_uri=/check&failed_uri=/ko&product=";

  private ActivityController<PurchaseActivity> controller;

  /**
   * Keeps the controller so endedWith can finish the lifecycle; settling lets the connection, the
   * SKU query and any flow answer.
   */
  private PurchaseActivity open(String link) throws Exception {
    controller = Robolectric.buildActivity(PurchaseActivity.class, view(link)).setup();
    settle(controller.get().billingClient);
    return controller.get();
  }

  /** The JSON that an opened https://webapp.example/<endpoint>/<Base64> link carries. */
  private static JSONObject sent(Intent intent, String endpoint) throws Exception {
    assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
    List<String> path = intent.getData().getPathSegments();
    assertEquals("webapp.example/" + endpoint, intent.getData().getHost() + "/" + path.get(0));
    // Flag 0 is Base64.DEFAULT. A success JSON holds product and check_uri, plus, under the link's
    // key k, receipt, signature and the purchases array.
    return new JSONObject(new String(Base64.decode(path.get(1), 0), "UTF-8"));
  }

  /** The toast shown when the activity ends, and the link it opened. */
  private String endedWith(String failedLink) {
    // The last started intent is compared because a failed run may first start the purchase
    // screen; null means nothing may have opened.
    assertTrue(controller.get().isFinishing());
    controller.pause().stop().destroy();
    List<Intent> opened = started();
    assertEquals(failedLink, opened.isEmpty() ? null : opened.get(opened.size() - 1).getDataString());
    return ShadowToast.getTextOfLatestToast();
  }

  /**
   * Paid flow: opened[0] is the purchase screen and opened[1] the success link, whose receipt and
   * signature match the stored purchase. The history is empty because nothing was owned before,
   * and an af_purchase event is logged.
   */
  @Test
  public void payingSendsTheReceiptToTheSuccessUri() throws Exception {
    STORE.addProduct("p1", "P1M", "9,99 €", 9990000);
    STORE.payNextFlow();
    open(PAY + "p1");
    List<Intent> opened = started();
    assertEquals(BillingStore.PURCHASE_ACTION, opened.get(0).getAction());
    JSONObject data = sent(opened.get(1), "ok");
    assertEquals("p1", data.getString("product"));
    assertEquals("/check", data.getString("check_uri"));
    Purchase purchase = STORE.purchases().get(0);
    assertEquals(purchase.originalJson, data.getJSONObject("k").getString("receipt"));
    assertEquals(purchase.signature, data.getJSONObject("k").getString("signature"));
    assertEquals(0, data.getJSONObject("k").getJSONArray("purchases").length());
    assertTrue(AppsFlyerLib.getInstance().events.get(0).startsWith("af_purchase"));
  }

  /**
   * While Loading.purchaseProcessing is set, the activity returns RESULT_OK (-1) with
   * purchase_success, marks needRestore and clears the flag. It opens no success link, so only the
   * purchase screen started.
   */
  @Test
  public void payingDuringPurchaseProcessingReturnsOkAndNeedsRestore() throws Exception {
    Loading.purchaseProcessing = true;
    STORE.addProduct("p1", "P1M", "9,99 €", 9990000);
    STORE.payNextFlow();
    PurchaseActivity activity = open(PAY + "p1");
    assertEquals(-1, shadowOf(activity).getResultCode());
    assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("purchase_success", false));
    assertTrue(Application.preferences.getBoolean("needRestore", false));
    assertEquals(1, started().size());
    assertFalse(Loading.purchaseProcessing);
  }

  /**
   * Owning p1 and asking for p2 without bypass_check sends the history to /check and starts no
   * flow; the receipt is the owned purchase's JSON.
   */
  @Test
  public void payingWithACurrentPurchaseSendsTheHistoryToTheCheckUri() throws Exception {
    Purchase owned = STORE.addPurchase("p1", "elvelio.app", 0);
    open(PAY + "p2");
    JSONObject data = sent(started().get(0), "check");
    assertEquals(owned.originalJson, data.getJSONObject("k").getJSONArray("purchases").getJSONObject(0).getString("receipt"));
  }

  /**
   * Three bypass flows. Owning year and buying month passes year's token with proration mode 1 and
   * leaves month as the only purchase. Moving from month to year gives mode 5. Owning year and
   * buying year sends no old token.
   */
  @Test
  public void bypassUpdatesFromTheOwnedTokenByPeriodOrBuysTheSameProductAgain() throws Exception {
    STORE.addProduct("year", "P1Y", "59,99 €", 59990000);
    STORE.addProduct("month", "P1M", "9,99 €", 9990000);
    String token = STORE.addPurchase("year", "elvelio.app", 0).parsedJson.getString("purchaseToken");
    STORE.payNextFlow();
    open(PAY + "month&bypass_check=1");
    Intent flow = started().get(0);
    assertEquals(token, flow.getStringExtra("oldSkuPurchaseToken"));
    assertEquals(1, flow.getIntExtra("prorationMode", 0));
    assertEquals("month", STORE.purchases().get(0).getSkus().get(0));
    assertEquals(1, STORE.purchases().size());
    open(PAY + "year&bypass_check=1");
    assertEquals(5, started().get(0).getIntExtra("prorationMode", 0));
    STORE.addPurchase("year", "elvelio.app", 0);
    open(PAY + "year&bypass_check=1");
    flow = started().get(0);
    assertNull(flow.getStringExtra("oldSkuPurchaseToken"));
    assertTrue(flow.getStringExtra("skuDetails").contains("\"year\""));
  }

  /**
   * One current purchase gives an ok link listing it; after reset there is nothing to restore, so
   * the activity ends on /ko with its toast.
   */
  @Test
  public void restoreSendsCurrentPurchasesOrFailsWithoutOne() throws Exception {
    STORE.addPurchase("p1", "elvelio.app", 0);
    open("restore://webapp.example?key=k&success_uri=/ok&failed_uri=/ko");
    assertEquals(1, sent(started().get(0), "ok").getJSONObject("k").getJSONArray("purchases").length());
    STORE.reset();
    open("restore://webapp.example?key=k&success_uri=/ok&failed_uri=/ko");
    assertEquals("Aucun abonnement Google Play à restaurer.", endedWith("https://webapp.example/ko"));
  }

  @Test
  public void errorsOpenTheFailedUriOnTheHostAndToastTheirMessage() throws Exception {
    open("pay://webapp.example?product=p1&failed_uri=/ko");
    assertEquals("Paramètres d'achat invalides.", endedWith("https://webapp.example/ko"));
    open(PAY + "p1");
    assertEquals("Cet abonnement n'est pas disponible.", endedWith("https://webapp.example/ko"));
    STORE.addProduct("p1", "P1M", "9,99 €", 9990000);
    open(PAY + "p1");
    assertEquals("Vous avez annulé l'achat.", endedWith("https://webapp.example/ko"));
    open(PAY + "p1").onPurchasesUpdated(new BillingResult(2, "down"), null);
    assertEquals("Le service Google Play est indisponible.", endedWith("https://webapp.example/ko"));
    open(PAY + "p1").onPurchasesUpdated(new BillingResult(7, "owned"), null);
    assertEquals("Erreur 7 : merci de contacter le support.", endedWith("https://webapp.example/ko"));
    open(PAY + "p1").billingClient.serviceConnection.onServiceDisconnected(null);
    assertEquals("Connexion à Google Play perdue.", endedWith("https://webapp.example/ko"));
    STORE.setupResponse = 3;
    open(PAY + "p1");
    assertEquals("Erreur Billing service unavailable on device. : merci de renouveler votre achat.",
        endedWith("https://webapp.example/ko"));
    STORE.setupResponse = 0;
    open("pay://webapp.example?failed_uri=@evil.example/ko");
    assertEquals("Paramètres d'achat invalides.", endedWith(null));
  }

  /**
   * A purchase in state 4 reaching onPurchasesUpdated is treated as pending; only the in-progress
   * toast is checked.
   */
  @Test
  public void pendingPurchaseShowsTheInProgressToast() throws Exception {
    STORE.addProduct("p1", "P1M", "9,99 €", 9990000);
    PurchaseActivity activity = open(PAY + "p1");
    activity.onPurchasesUpdated(new BillingResult(0, ""), List.of(STORE.addPurchase("p1", "elvelio.app", 4)));
    assertEquals("Votre abonnement est en cours de traitement.", ShadowToast.getTextOfLatestToast());
  }
}
