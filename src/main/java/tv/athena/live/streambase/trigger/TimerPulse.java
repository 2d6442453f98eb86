/*
 * Runs one repeating task on its own Android handler thread: schedule posts a wrapper at once, and
 * each run reposts itself intervalMs later until stop clears it. Locking on the thread object
 * keeps reposting and stopping from racing.
 */
package tv.athena.live.streambase.trigger;

import android.os.Handler;
import android.os.HandlerThread;

import tv.athena.live.streambase.log.StreamLog;

public final class TimerPulse implements Ticker {

    private static final String logTag = "TimerPulse";
    private final long intervalMs;
    private final String threadName;
    private HandlerThread thread;
    private Handler handler;
    /**
     * The current repeating wrapper; a wrapper reposts itself only while it is still this value,
     * so replacing or clearing it ends that chain.
     */
    private Runnable pendingRunnable;

    public TimerPulse(String threadName) {
        this(threadName, 1000);
    }

    public TimerPulse(String threadName, long intervalMs) {
        StreamLog.log(logTag, "TimerPulse start " + threadName + "-Timer");
        this.intervalMs = intervalMs;
        this.threadName = threadName;
        thread = new HandlerThread(threadName + "-Timer");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public boolean isRunning() {
        // Reflects only whether the handler thread is alive, not whether a task is scheduled, so
        // it stays true after stop.
        return thread == null ? false : thread.isAlive();
    }

    @Override
    public void schedule(final Runnable runnable) {

        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        StreamLog.log(logTag, "TimerPulse start runnable = [" + runnable + "], " + threadName + "-Timer");
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposting after run() returns spaces starts by intervalMs plus run time: the
                // default 1000 ms with a 50 ms run gives starts about 1050 ms apart.
                runnable.run();
                // Checking and posting under the same lock as stop means stop either removes the
                // posted repeat or makes this check fail.
                synchronized (thread) {
                    if (pendingRunnable == this) {
                        postTask(this, intervalMs);
                    }
                }
            }
        };
        postTask(pendingRunnable, 0);

    }

    private void postTask(Runnable runnable, long delayMills) {
        synchronized (thread) {
            if (isRunning())
                handler.postDelayed(runnable, delayMills);
            else
                StreamLog.log(logTag, "sendMsg called, but the thread was dead!!, threadName = " + threadName + "-Timer");
        }
    }

    @Override
    public void stop() {
        try {
            StreamLog.log(logTag, "TimerPulse remove runnable:" + pendingRunnable + ", " + threadName + "-Timer");
            if (handler != null) {
                synchronized (thread) {
                    handler.removeCallbacks(pendingRunnable);
                    pendingRunnable = null;
                }
            }
        } catch (Exception e) {
            StreamLog.log(logTag, "stop timePulse exception:" + e);
        }
    }

}
