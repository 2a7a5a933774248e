// Stand-in for the attribution SDK (an ad service, not rebuilt): events are kept and logged.
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppsFlyerLib {
  private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
  public final List<String> events = new CopyOnWriteArrayList<>();

  public static AppsFlyerLib getInstance() {
    return INSTANCE;
  }

  public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    events.add(eventName + " " + eventValues);
    Log.i("AppsFlyer", eventName + " " + eventValues);
  }
}
