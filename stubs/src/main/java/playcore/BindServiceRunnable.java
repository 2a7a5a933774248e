// Stand-in for Play Core's bind step: binds the service when needed, then runs the request.
package playcore;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;
import review.ReviewRequestException;

public class BindServiceRunnable implements Runnable {
  private final PlayServiceConnection connection;
  private final TaskCompletionSource<?> source;
  private final Runnable request;

  public BindServiceRunnable(PlayServiceConnection connection, TaskCompletionSource<?> source, Runnable request) {
    this.connection = connection;
    this.source = source;
    this.request = request;
  }

  @Override
  public void run() {
    if (connection.service != null) {
      request.run();
      return;
    }
    connection.waiting.add(request);
    if (connection.bound) return;
    connection.logger.info("Initiate binding to the service.");
    connection.bound = connection.context.bindService(connection.intent, connection, android.content.Context.BIND_AUTO_CREATE);
    if (!connection.bound) {
      connection.waiting.clear();
      source.trySetException(new ReviewRequestException(new Status(-2, "Failed to bind to the service.", null, null)));
    }
  }
}
