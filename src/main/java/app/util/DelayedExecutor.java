package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a worker thread now, on the main thread later, or on a worker under a wake lock.
 */
public abstract class DelayedExecutor {

    /**
     * One shared thread: tasks from execute and runWithWakeLock run one at a time in order of
     * submission.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void execute(Context context, String name, Runnable task) {
        worker.execute(task);
    }

    public static void post(Context context, int delayMillis, String name, Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /**
     * Keeps the device awake while the task runs, at most timeoutMillis.
     */
    public static void runWithWakeLock(Context context, int timeoutMillis, String tag, final Runnable task) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "app:" + tag);
        // Acquired before queuing, so the device stays awake while the task waits behind others;
        // the timeout releases it if the task runs long.
        wakeLock.acquire(timeoutMillis);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // The timeout may have released the lock already, and releasing an unheld lock
                    // throws.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                }
            }
        });
    }
}
