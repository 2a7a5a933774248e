// Stand-in for Play Core's ReviewManager: launches the review flow that a review info carries.
package review;

import android.app.Activity;
import android.content.Intent;

public class ReviewClient {
  public final ReviewService service;

  public ReviewClient(ReviewService service) {
    this.service = service;
  }

  /**
   * Returns nothing, unlike Play Core's, which returns a Task.
   */
  public void launchReviewFlow(Activity activity, Object reviewInfo) {
    activity.startActivity((Intent) reviewInfo);
  }
}
