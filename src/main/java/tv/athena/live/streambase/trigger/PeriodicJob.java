package tv.athena.live.streambase.trigger;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A job run by PeriodicTrigger. Each tick fires it only when it is not already Firing, its guard
 * allows it, and either its interval has passed since lastInvalidate or fireImmediately() was
 * called.
 */
public class PeriodicJob {

    public final long id;
    public final boolean autoRepeat;
    public State state;
    public long intervalMillis;
    public final JobGuard guard;
    public final JobExecutor executor;
    long lastFire; // a timestamp represents the moment when the job is triggered
    long lastInvalidate; // a timestamp represents the moment when the job is invalidated
    /**
     * Set by fireImmediately() so the next tick can skip the interval wait. Only a true result
     * from the callback clears it.
     */
    boolean immediately;
    JobLogInfo jobLogInfo;

    private static final AtomicLong sLastId = new AtomicLong();

    private static long nextId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = sLastId.get();
            long next = Math.max(now, last + 1);
            if (sLastId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public PeriodicJob(long intervalMillis, boolean autoRepeat, JobGuard guard, JobExecutor executor) {
        // The id is the creation time in milliseconds, bumped past the last issued id so that each
        // job gets a distinct id. equals/hashCode use the id alone.
        this.id = nextId();

        this.immediately = false;
        this.intervalMillis = intervalMillis;
        this.guard = guard;
        this.executor = executor;
        this.autoRepeat = autoRepeat;
    }

    public PeriodicJob(long intervalMillis, boolean autoRepeat, JobGuard guard, JobExecutor executor, JobLogInfo info) {
        this.id = nextId();

        this.immediately = false;
        this.intervalMillis = intervalMillis;
        this.guard = guard;
        this.executor = executor;
        this.autoRepeat = autoRepeat;
        this.jobLogInfo = info;
    }

    public PeriodicJob(long intervalMillis, JobExecutor executor) {
        // This job never repeats, and its guard always allows firing. So it is removed after its
        // first true result.
        this(intervalMillis, false, new JobGuard() {
            @Override
            public Boolean shouldTrigger() {
                return true;
            }
        }, executor);
    }

    public void fireImmediately() {
        this.immediately = true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PeriodicJob that = (PeriodicJob) o;

        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "PeriodicJob{" +
                "id" + "=" + id +
                ", autoRepeat" + "=" + autoRepeat +
                ", state" + "=" + (state == null ? "null" : state.name()) +
                ", intervalMillis" + "=" + intervalMillis +
                ", " + "lastFire" + "=" + lastFire +
                ", " + "lastInvalidate" + "=" + lastInvalidate +
                ", immediately" + "=" + immediately +
                ", " + "jobLogInfo" + "=" + (jobLogInfo == null ? "null" : jobLogInfo.toString()) +
                '}';
    }

    /**
     * to run a job after {@link PeriodicJob#intervalMillis}.
     */
    public interface JobExecutor {
        /**
         * Fire the job after {@link PeriodicJob#intervalMillis}
         *
         * @param job      the job being fired.
         * @param callback a callback to tell the {@link PeriodicTrigger} when the job is finished.
         *                 if the callback reports true, a repeating job is rescheduled and any other job is removed,
         *                 if it reports false, the job stays in queue to wait for the next invoking.
         */
        void fire(PeriodicJob job, JobCallback callback);
    }

    /**
     * a callback to tell the {@link PeriodicTrigger} when the job is finished.
     * if the callback reports true, a repeating job is rescheduled and any other job is removed,
     * if it reports false, the job stays in queue to wait for the next invoking.
     */
    public interface JobCallback {
        /**
         * The trigger unboxes aBoolean, so it must not be null.
         */
        void onResult(PeriodicJob job, Boolean aBoolean);
    }

    /**
     * a job-filter to filter out the jobs which do not match the conditions
     */
    public interface JobGuard {
        /**
         * to filter out the jobs which do not match the conditions
         *
         * @return false represents that the job should not be triggered or run currently.
         */
        Boolean shouldTrigger();
    }

    /**
     * A job is Firing from the moment fire() is called until its callback reports back. Ticks skip
     * it while it is Firing.
     */
    public enum State {
        Idle,
        Firing
    }

}
