// Stand-in for Play Billing's client. It talks to the Play Store stand-in,
// playstore.BillingStore, in process: queries run on its executor and answer on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import playstore.BillingStore;

public class BillingClientImpl {
  /** Holds the purchases-updated listener until the client is closed. */
  public static final class ListenerHolder {
    public PurchasesUpdatedListener listener;

    public void clear() {
      listener = null;
    }
  }

  /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
  public int connectionState;
  public ListenerHolder listenerHolder = new ListenerHolder();
  public Context context;
  public BillingLogger logger = new BillingLogger();
  public BillingStore store;
  public BillingServiceConnection serviceConnection;
  public ExecutorService executor;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public BillingClientImpl(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
    this.context = context.getApplicationContext();
    listenerHolder.listener = purchasesUpdatedListener;
  }

  /** Connects to the store; the state listener hears the setup result on the main thread. */
  public void startConnection(BillingClientStateListener stateListener) {
    if (isReady()) {
      stateListener.onBillingSetupFinished(BillingResults.OK);
      return;
    }
    connectionState = 1;
    serviceConnection = new BillingServiceConnection(this, stateListener);
    // Unlike Play Billing, which binds to the Play Store's billing service, this stub posts
    // onServiceConnected with null arguments to the main looper.
    handler.post(() -> serviceConnection.onServiceConnected(null, null));
  }

  public boolean isReady() {
    return connectionState == 2 && store != null && serviceConnection != null;
  }

  /** Whether subscriptions are supported. */
  public BillingResult checkSubscriptionsSupport() {
    return isReady() ? BillingResults.OK : BillingResults.SERVICE_DISCONNECTED;
  }

  public void querySkuDetails(SkuDetailsParams params, SkuDetailsResponseListener listener) {
    if (!isReady()) {
      listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, new ArrayList<>());
      return;
    }
    // Unlike Play Billing, which answers an empty SKU type or a null SKU list with a developer
    // error, this stub passes the params to the store unchecked.
    BillingStore store = this.store;
    Callable<Void> query = () -> {
      ArrayList<SkuDetails> details = store.details(params.skuType, params.skuList);
      handler.post(() -> listener.onSkuDetailsResponse(BillingResults.OK, details));
      return null;
    };
    Runnable timeout = () -> listener.onSkuDetailsResponse(new BillingResult(-3, "Timeout."), new ArrayList<>());
    if (runAsync(query, 30000L, timeout, handler) == null) listener.onSkuDetailsResponse(unavailableResult(), new ArrayList<>());
  }

  /** Opens the store's purchase screen; its outcome reaches the purchases-updated listener. */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    if (!isReady()) return BillingResults.SERVICE_DISCONNECTED;
    SkuDetails details = (SkuDetails) params.skuDetailsList.get(0);
    activity.startActivity(new Intent(BillingStore.PURCHASE_ACTION)
        .putExtra("skuDetails", details.originalJson)
        .putExtra("oldSkuPurchaseToken", params.oldPurchaseToken)
        .putExtra("prorationMode", params.prorationMode));
    // Unlike Play Billing, where the result waits for the user on Play's screen, this stub settles
    // the purchase at once from the store and posts it.
    Purchase purchase = store.flow(details.parsedJson.optString("productId"), params.oldPurchaseToken, context.getPackageName());
    BillingResult result = purchase == null ? new BillingResult(1, "User canceled.") : BillingResults.OK;
    List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
    handler.post(() -> {
      if (listenerHolder.listener != null) listenerHolder.listener.onPurchasesUpdated(result, purchases);
    });
    return BillingResults.OK;
  }

  /** Runs a query on the executor; the timeout runs if it has not finished in time. */
  public Future<?> runAsync(Callable<?> query, long timeoutMillis, Runnable onTimeout, Handler timeoutHandler) {
    try {
      if (executor == null) executor = Executors.newSingleThreadExecutor();
      Future<?> future = executor.submit(query);
      timeoutHandler.postDelayed(() -> {
        if (!future.isDone()) {
          future.cancel(true);
          onTimeout.run();
        }
      }, (long) (timeoutMillis * 0.95));
      return future;
    } catch (Exception e) {
      com.google.android.gms.internal.play_billing.BillingHelper.logWarn("BillingClient", "Async task throws exception!", e);
      return null;
    }
  }

  public Handler getHandler() {
    return handler;
  }

  /** The result given when a query cannot run. */
  public BillingResult unavailableResult() {
    return connectionState == 0 || connectionState == 3 ? BillingResults.SERVICE_DISCONNECTED
        : new BillingResult(6, "Internal error.");
  }
}
