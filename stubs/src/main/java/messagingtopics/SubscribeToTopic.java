// Stand-in for Firebase messaging's subscribe continuation: subscribes the topics subscriber.
package messagingtopics;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.TopicsSubscriber;

public class SubscribeToTopic implements SuccessContinuation<TopicsSubscriber, Void> {
  private final String topic;

  public SubscribeToTopic(String topic) {
    this.topic = topic;
  }

  @Override
  public Task<Void> then(TopicsSubscriber subscriber) {
    return subscriber.subscribe(topic);
  }
}
