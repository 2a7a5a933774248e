// Stand-in for Play Billing's client (obfuscated name). It talks to the Play Store stand-in,
// playstore.BillingStore, in process: queries run on its executor and answer on the main thread.
package t2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import playstore.BillingStore;

public class a_2 {
  /** Holds the purchases-updated listener until the client is closed. */
  public static final class d_2 {
    public i_2 a;

    public void b() {
      a = null;
    }
  }

  /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
  public int a;
  public d_2 d = new d_2();
  public Context e;
  public v_2 f = new v_2();
  public BillingStore i;
  public q_2 m;
  public ExecutorService y;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public a_2(Context context, i_2 purchasesUpdatedListener) {
    e = context.getApplicationContext();
    d.a = purchasesUpdatedListener;
  }

  /** Connects to the store; the state listener hears the setup result on the main thread. */
  public void L(b_2 stateListener) {
    if (I()) {
      stateListener.a(com.android.billingclient.api.b_2.OK);
      return;
    }
    a = 1;
    m = new q_2(this, stateListener);
    handler.post(() -> m.onServiceConnected(null, null));
  }

  public boolean I() {
    return a == 2 && i != null && m != null;
  }

  /** Whether subscriptions are supported. */
  public com.android.billingclient.api.a_2 H() {
    return I() ? com.android.billingclient.api.b_2.OK : com.android.billingclient.api.b_2.j;
  }

  public void K(h_2 params, g_2 listener) {
    if (!I()) {
      listener.a(com.android.billingclient.api.b_2.j, new ArrayList<>());
      return;
    }
    BillingStore store = i;
    Callable<Void> query = () -> {
      ArrayList<SkuDetails> details = store.details(params.a, params.b);
      handler.post(() -> listener.a(com.android.billingclient.api.b_2.OK, details));
      return null;
    };
    Runnable timeout = () -> listener.a(new com.android.billingclient.api.a_2(-3, "Timeout."), new ArrayList<>());
    if (Q(query, 30000L, timeout, handler) == null) listener.a(O(), new ArrayList<>());
  }

  /** Opens the store's purchase screen; its outcome reaches the purchases-updated listener. */
  public com.android.billingclient.api.a_2 J(Activity activity, c_2 params) {
    if (!I()) return com.android.billingclient.api.b_2.j;
    SkuDetails details = (SkuDetails) params.a.get(0);
    activity.startActivity(new Intent(BillingStore.PURCHASE_ACTION)
        .putExtra("skuDetails", details.a)
        .putExtra("oldSkuPurchaseToken", params.b)
        .putExtra("prorationMode", params.c));
    Purchase purchase = i.flow(details.b.optString("productId"), params.b, e.getPackageName());
    com.android.billingclient.api.a_2 result = purchase == null
        ? new com.android.billingclient.api.a_2(1, "User canceled.") : com.android.billingclient.api.b_2.OK;
    List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
    handler.post(() -> {
      if (d.a != null) d.a.b(result, purchases);
    });
    return com.android.billingclient.api.b_2.OK;
  }

  /** Runs a query on the executor; the timeout runs if it has not finished in time. */
  public Future<?> Q(Callable<?> query, long timeoutMillis, Runnable onTimeout, Handler timeoutHandler) {
    try {
      if (y == null) y = Executors.newSingleThreadExecutor();
      Future<?> future = y.submit(query);
      timeoutHandler.postDelayed(() -> {
        if (!future.isDone()) {
          future.cancel(true);
          onTimeout.run();
        }
      }, (long) (timeoutMillis * 0.95));
      return future;
    } catch (Exception e) {
      com.google.android.gms.internal.play_billing.zzb.zzl("BillingClient", "Async task throws exception!", e);
      return null;
    }
  }

  public Handler M() {
    return handler;
  }

  /** The result given when a query cannot run. */
  public com.android.billingclient.api.a_2 O() {
    return a == 0 || a == 3 ? com.android.billingclient.api.b_2.j
        : new com.android.billingclient.api.a_2(6, "Internal error.");
  }
}
