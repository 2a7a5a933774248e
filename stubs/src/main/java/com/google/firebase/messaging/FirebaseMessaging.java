// Stand-in for Firebase messaging's entry point: the task of its topics subscriber.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
  public final Task<TopicsSubscriber> topicsSubscriberTask = Tasks.forResult(new TopicsSubscriber());

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }
}
