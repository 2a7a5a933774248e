// Stand-in for Play Core's review request: asks the bound review service for the review info.
package review;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;
import reviewcodes.ReviewErrors;

public class ReviewRequestTask implements Runnable {
  private final ReviewService service;
  private final TaskCompletionSource<?> failure;
  private final TaskCompletionSource<Object> result;

  public ReviewRequestTask(ReviewService service, TaskCompletionSource<?> failure, TaskCompletionSource<Object> result) {
    this.service = service;
    this.failure = failure;
    this.result = result;
  }

  @Override
  public void run() {
    if (service.connection.service instanceof ReviewBinder) {
      result.setResult(((ReviewBinder) service.connection.service).requestInAppReview(service.packageName));
    } else {
      failure.trySetException(new ReviewRequestException(new Status(-100,
          "Review Error(-100): " + ReviewErrors.messages.get(-100), null, null)));
    }
  }
}
