// Stand-in for Firebase messaging's unsubscribe continuation: unsubscribes the topics subscriber.
package messagingtasks;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.TopicsSubscriber;

public class UnsubscribeFromTopic implements SuccessContinuation<TopicsSubscriber, Void> {
  private final String topic;

  public UnsubscribeFromTopic(String topic) {
    this.topic = topic;
  }

  @Override
  public Task<Void> then(TopicsSubscriber subscriber) {
    return subscriber.unsubscribe(topic);
  }
}
