package tv.athena.live.streambase.trigger;

/**
 * the executor of the {@link PeriodicTrigger}
 */
public interface Ticker {
    /**
     * @param runnable to schedule
     */
    void schedule(Runnable runnable);

    /**
     * used to stop the scheduled task.
     */
    void stop();

    /**
     * is the scheduled task running.
     */
    boolean isRunning();
}
