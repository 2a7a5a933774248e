// Stand-in for Play Core's review exception: carries the status of a failed request.
package review;

import com.google.android.gms.common.api.Status;

public class ReviewRequestException extends Exception {
  public final Status status;

  public ReviewRequestException(Status status) {
    super(status.statusMessage);
    this.status = status;
  }
}
