// Stand-in for Firebase messaging's topics subscriber; the set of topics stands in for the
// messaging server's subscriptions of this device.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public final class TopicsSubscriber {
  public final Set<String> topics = new ConcurrentSkipListSet<>();

  public Task<Void> subscribe(String topic) {
    // No topic name check or server round trip, unlike Firebase.
    topics.add(topic);
    return Tasks.forResult(null);
  }

  public Task<Void> unsubscribe(String topic) {
    topics.remove(topic);
    return Tasks.forResult(null);
  }
}
