// Stand-in for Play Billing's event logger: failures and events.
package com.android.billingclient.api;

import android.util.Log;

public class BillingLogger {
  public void logFailure(BillingLogRecord record) {
    Log.w("BillingLogger", "failure " + record);
  }

  public void logEvent(BillingLogRecord record) {
    Log.i("BillingLogger", "event " + record);
  }
}
