package tv.athena.live.streambase.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度工具类
 */
public final class MainThreadUtils {
    /**
     * Runs on the main thread, directly if already there, otherwise by posting
     *
     * @param runnable the task to run
     */
    public static void runOnMainThread(Runnable runnable) {
        // Inline on the main thread, so this can run before tasks posted earlier from other
        // threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            MainHandlerHolder.handler.post(runnable);
        }
    }

    /**
     * Runs on the main thread, directly if already there, otherwise by posting at the front of the queue
     *
     * @param runnable the task to run
     */
    public static void postAtFront(Runnable runnable) {
        // Front-of-queue only applies when called off the main thread; on the main thread it runs
        // inline at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            MainHandlerHolder.handler.postAtFrontOfQueue(runnable);
        }
    }

    /**
     * Only removes tasks still queued; a task that ran inline cannot be cancelled. Null is
     * ignored.
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        MainHandlerHolder.handler.removeCallbacks(runnable);
    }

    /**
     * The holder class creates the Handler lazily and once, on first use.
     */
    private static class MainHandlerHolder {
        private final static Handler handler = new Handler(Looper.getMainLooper());
    }
}
