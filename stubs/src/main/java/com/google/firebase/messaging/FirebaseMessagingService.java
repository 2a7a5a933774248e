// Stand-in for Firebase messaging's service: hands a new token and each push message (as the
// intents that deliver them) to the app's subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
  public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
  public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

  public void onNewToken(String token) {}

  public void onMessageReceived(RemoteMessage message) {}

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (NEW_TOKEN.equals(intent.getAction())) onNewToken(intent.getStringExtra("token"));
    else if (RECEIVE.equals(intent.getAction())) onMessageReceived(new RemoteMessage(intent.getExtras()));
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
