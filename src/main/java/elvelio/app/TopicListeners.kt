/*
 * Two Play services task listeners that only log, under the "Topics" tag, whether subscribing to
 * or unsubscribing from non_premium succeeded, with the task's exception on failure.
 */
package elvelio.app

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Logs the end of a topic subscription. */
class TopicSubscribeListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Log.d("Topics", if (task.isSuccessful) "Subscribed to non_premium" else "Subscribe failed: ${task.exception}")
    }
}

/** Logs the end of a topic unsubscription. */
class TopicUnsubscribeListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Log.d("Topics", if (task.isSuccessful) "Unsubscribed from non_premium" else "Unsubscribe failed: ${task.exception}")
    }
}
