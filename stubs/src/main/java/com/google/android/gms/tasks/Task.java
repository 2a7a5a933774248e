// Stand-in for Play services' Task: a result or an exception that comes once; listeners hear it on
// the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
  private boolean complete;
  private TResult result;
  private Exception exception;

  synchronized boolean finish(TResult result, Exception exception) {
    if (complete) return false;
    complete = true;
    this.result = result;
    this.exception = exception;
    for (OnCompleteListener<TResult> listener : listeners) MAIN.post(() -> listener.onComplete(this));
    listeners.clear();
    return true;
  }

  public synchronized boolean isSuccessful() {
    return complete && exception == null;
  }

  public synchronized TResult getResult() {
    // Before completion this returns null instead of throwing, and on failure it throws
    // IllegalStateException where Play services throws RuntimeExecutionException.
    if (exception != null) throw new IllegalStateException(exception);
    return result;
  }

  public synchronized Exception getException() {
    return exception;
  }

  public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
    if (complete) MAIN.post(() -> listener.onComplete(this));
    else listeners.add(listener);
    return this;
  }

  /** The task of the continuation, run on this task's result; a failure passes through. */
  public <R> Task<R> onSuccessTask(SuccessContinuation<TResult, R> continuation) {
    TaskCompletionSource<R> next = new TaskCompletionSource<>();
    addOnCompleteListener(task -> {
      if (!task.isSuccessful()) {
        next.setException(task.getException());
        return;
      }
      try {
        continuation.then(task.getResult()).addOnCompleteListener(after -> {
          if (after.isSuccessful()) next.setResult(after.getResult());
          else next.setException(after.getException());
        });
      } catch (Exception e) {
        next.setException(e);
      }
    });
    return next.getTask();
  }
}
