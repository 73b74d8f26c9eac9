package app.device.info;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** {@link ServiceConnection} that places the first binder passed in into a {@link LinkedBlockingQueue}. */
public final class BinderQueueConnection implements ServiceConnection {
  /**
   * Marks whether a take has happened, not whether a service connection exists.
   */
  public boolean bound = false;

  /**
   * Capacity 1: a second connect is ignored while the first binder has not been taken.
   */
  public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

  /**
   * Returns the first binder passed to {@link android.content.ServiceConnection#onServiceConnected}
   * OR waits up to 10 seconds for one. May only be called once.
   *
   * @return the received binder, or null when none came in time
   */
  public IBinder takeBinder() throws InterruptedException {
    // A second call throws, because only one binder is ever delivered.
    if (bound) {
      throw new IllegalStateException();
    }
    bound = true;
    return binderQueue.poll(10, TimeUnit.SECONDS);
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    binderQueue.offer(service);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {}
}
