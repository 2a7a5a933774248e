// Stand-in for Play Core's clean-up of a finished request: drops its source from the pending ones.
package playcore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PendingSourceCleanup implements OnCompleteListener<Object> {
  private final PlayServiceConnection connection;
  private final TaskCompletionSource<?> source;

  public PendingSourceCleanup(PlayServiceConnection connection, TaskCompletionSource<?> source) {
    this.connection = connection;
    this.source = source;
  }

  @Override
  public void onComplete(Task<Object> task) {
    synchronized (connection.lock) {
      connection.pendingSources.remove(source);
    }
  }
}
