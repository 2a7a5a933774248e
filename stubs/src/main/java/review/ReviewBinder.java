// Stand-in for the Play Store's in-app review service interface, as its binder answers in process:
// the review info is the intent of the review screen.
package review;

import android.content.Intent;
import android.os.Binder;

public abstract class ReviewBinder extends Binder {
  public abstract Intent requestInAppReview(String packageName);
}
