/*
 * Runs tasks in post order on one shared background HandlerThread, which is created and started
 * lazily on the first post.
 */
package tv.athena.live.streambase.threading;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkThreadUtils {

    private static class WorkThread extends HandlerThread {

        WorkThread() {
            super("ylk_work_thread");
            // Starting here means the thread is alive before getLooper is called below, so it
            // waits for the looper instead of getting null.
            start();
        }

        public static WorkThread getInstance() {
            return WorkThreadHolder.instance;
        }

        private static class WorkThreadHolder {
            private final static WorkThread instance = new WorkThread();
        }

    }

    public static void runOnWorkThread(Runnable runnable) {
        WorkHandlerHolder.handler.post(runnable);
    }


    private static class WorkHandlerHolder {
        private final static Handler handler = new Handler(WorkThread.getInstance().getLooper());
    }
}
