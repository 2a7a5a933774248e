// Stand-in for Play Core's connection to a Play Store service: it binds on demand and runs the
// requests that wait for the binder.
package playcore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayServiceConnection implements ServiceConnection {
  public final Object lock = new Object();
  public final List<TaskCompletionSource<?>> pendingSources = new ArrayList<>();
  public final AtomicInteger connectionCount = new AtomicInteger();
  public final PlayCoreLogger logger;
  final Context context;
  final Intent intent;
  final List<Runnable> waiting = new ArrayList<>();
  boolean bound;
  /** The bound service, null until connected. */
  public IBinder service;
  /**
   * Play Core posts connection work to its own background HandlerThread; this stub's handler runs
   * on the main looper instead.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  public PlayServiceConnection(Context context, Intent intent, PlayCoreLogger logger) {
    this.context = context;
    this.intent = intent;
    this.logger = logger;
  }

  public Handler getHandler() {
    return handler;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    logger.info("ServiceConnectionImpl.onServiceConnected(%s)", name);
    service = binder;
    for (Runnable request : waiting) request.run();
    waiting.clear();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    service = null;
    bound = false;
  }
}
