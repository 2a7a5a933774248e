/*
 * Finishes the in-app review request. On success it hands the returned review info to the
 * launcher's reviewManager, which must already be set, to start the flow. On failure it logs the
 * error under "MainActivity".
 */
package launcher

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import elvelio.app.LauncherActivity

/** Launches the review flow once the review info comes back; logs a failed request. */
class ReviewCompleteListener(private val activity: LauncherActivity) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        if (task.isSuccessful) {
            activity.reviewManager!!.launchReviewFlow(activity, task.result)
        } else {
            Log.e("MainActivity", task.exception?.message ?: "Review request failed")
        }
    }
}
