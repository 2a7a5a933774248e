// Stand-in for Play services' TaskCompletionSource: completes its task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
  private final Task<TResult> task = new Task<>();

  public Task<TResult> getTask() {
    return task;
  }

  public void setResult(TResult result) {
    // Completing twice is ignored here; Play services throws.
    task.finish(result, null);
  }

  public void setException(Exception exception) {
    task.finish(null, exception);
  }

  public boolean trySetException(Exception exception) {
    return task.finish(null, exception);
  }
}
