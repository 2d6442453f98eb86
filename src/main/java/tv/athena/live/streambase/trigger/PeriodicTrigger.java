package tv.athena.live.streambase.trigger;

import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import tv.athena.live.streambase.log.StreamLog;

/**
 * The Wrapper of {@link Ticker}, to make your {@link PeriodicJob} runs.<p>
 *     1. start(), to start the trigger<p>
 *     2. stop(), to reset {@link PeriodicTrigger} to the initial state.<p>
 *     3. removeWhere(), to remove the jobs which match a specific {@link JobCondition}.<p>
 *     4. removeJob(), to remove a specific {@link PeriodicJob}.<p>
 *     5. addJob(), to add a {@link PeriodicJob} into the trigger.
 */
public class PeriodicTrigger {

    private static final String logTag = "PeriodicTrigger";
    /**
     * This list is shared with JobRunner. Each iteration locks the list itself, because the
     * synchronized wrapper does not guard iterators.
     */
    private final List<PeriodicJob> jobs;
    private Ticker ticker;
    private JobRunner runner;

    public PeriodicTrigger(Ticker ticker) {
        StreamLog.log(logTag, "PeriodicTrigger() called with: ticker = [" + ticker + "]");
        jobs = Collections.synchronizedList(new ArrayList<PeriodicJob>());
        this.ticker = ticker;
        runner = new JobRunner(jobs);
    }

    /**
     * to start the trigger
     */
    public void start() {
        StreamLog.log(logTag, "PeriodicTrigger start called");
        // With TimerPulse, calling start again replaces the scheduled runner instead of adding a
        // second one.
        ticker.schedule(runner);
    }

    /**
     * to reset {@link PeriodicTrigger} to the initial state.
     */
    public void stop() {
        StreamLog.log(logTag, "PeriodicTrigger stop called");
        // Jobs added after stop() wait until start() is called again.
        if (!CollectionUtils.isEmpty(jobs)) {
            jobs.clear();
        }
        ticker.stop();
    }

    public boolean isTickerAlive() {
        return ticker.isRunning();
    }

    /**
     * to add a {@link PeriodicJob} into the trigger.
     */
    public void addJob(PeriodicJob job) {
        // Setting both stamps to now leaves the job uncharged, so it first fires one full interval
        // after it is added unless immediately is set. Example: interval 5000, added at t=1000, so
        // it is first eligible at a tick at or after t=6000.
        job.lastFire = job.lastInvalidate = System.currentTimeMillis();
        job.state = PeriodicJob.State.Idle;
        synchronized (jobs) {
            // List.add accepts duplicates, so adding the same job twice puts it in the list twice.
            boolean ret =jobs.add(job);
            StreamLog.log(logTag, "addJob called with:" + Thread.currentThread().getId() + " job = [" + job + "], ret = [" + ret + "] jobSize="+CollectionUtils.size(jobs));
        }


    }

    /**
     * to remove a specific {@link PeriodicJob}.
     */
    public void removeJob(PeriodicJob job) {
        StreamLog.log(logTag, "removeJob called with: job = [" + job + "]");
        synchronized (jobs) {
            // remove() drops only the first job with an equal id.
            StreamLog.log(logTag, "removeJob result:" + jobs.remove(job) + ", jobList=" + jobs);
        }

    }

    /**
     * to remove the jobs which match a specific {@link JobCondition}.
     */
    public void removeWhere(JobCondition condition) {
        StreamLog.log(logTag, "removeWithCondition() called with: condition = [" + condition + "]");
        synchronized (jobs) {
            // Removing through the iterator while holding the lock keeps this from conflicting
            // with a JobRunner pass.
            Iterator<PeriodicJob> iterator = jobs.iterator();
            while (iterator.hasNext()) {
                PeriodicJob object = iterator.next();
                if (condition.matches(object)) {
                    StreamLog.log(logTag, "removeWithCondition() called with: Object = [" + object + "]");
                    iterator.remove();
                }
            }
        }
    }

    /**
     * the condition to remove a {@link PeriodicJob} by some of its fields like {@link PeriodicJob#id} or others.
     */
    public interface JobCondition<T extends PeriodicJob> {
        boolean matches(T job);
    }

    /**
     * One pass over every job per tick of the Ticker.
     */
    class JobRunner implements Runnable {
        List<PeriodicJob> jobs;

        public JobRunner(List<PeriodicJob> jobs) {
            this.jobs = jobs;
        }

        @Override
        public void run() {
            // The whole pass holds the list lock, including guard and executor calls. addJob,
            // removeJob and removeWhere on other threads block until the pass ends.
            synchronized (jobs) {
                for (final Iterator<PeriodicJob> iterator = jobs.iterator(); iterator.hasNext(); ) {
                    final PeriodicJob job = iterator.next();
                    // The guard runs for every job on every tick. Its result is unboxed only for
                    // jobs that are not Firing.
                    Boolean shouldTrigger = job.guard.shouldTrigger();
                    if (job.state != PeriodicJob.State.Firing && shouldTrigger) { // not firing and allowed to trigger
                        long now = System.currentTimeMillis();
                        // addJob and a successful repeating fire both set the two stamps together,
                        // which keeps stale true.
                        final boolean stale = job.lastFire <= job.lastInvalidate;
                        // Example: interval 1000 and lastInvalidate 5000. A tick at 6000 is
                        // charged, a tick at 5999 is not.
                        final boolean charged = now - job.lastInvalidate >= job.intervalMillis;
                        if (stale && (charged || job.immediately)) { // should fire
                            // Marked before fire() so later ticks do not start the job again while
                            // its callback is still pending.
                            job.state = PeriodicJob.State.Firing;
                            final boolean[] fireReturned = {false};
                            job.executor.fire(job, new PeriodicJob.JobCallback() {
                                @Override
                                public void onResult(PeriodicJob job, Boolean aBoolean) {
                                    synchronized (jobs) {
                                        if (aBoolean) {
                                            job.immediately = false;
                                            // now is the start time of this pass, not the callback
                                            // time. So the next interval counts from when this tick
                                            // began.
                                            job.lastFire = now;
                                            if (job.autoRepeat) {
                                                job.lastInvalidate = now;
                                            } else if (fireReturned[0]) {
                                                // The pass that fired this job has moved on, so
                                                // remove it from the list directly.
                                                jobs.remove(job);
                                            } else {
                                                // Still inside fire() of this pass, so remove
                                                // through the loop's iterator.
                                                iterator.remove();
                                            }
                                        }
                                        // A false result leaves the stamps and immediately unchanged.
                                        // The job is still charged and fires again on the next allowed
                                        // tick.
                                        job.state = PeriodicJob.State.Idle;
                                    }
                                }
                            });
                            fireReturned[0] = true;
                        } else { // not fire
                            // Logs only when the interval has passed but the job still did not
                            // fire.
                            if (charged && job.jobLogInfo != null && job.jobLogInfo.shouldPrint) {
                                StreamLog.logFormat(logTag, "!!no callback job = %s, stale = %s, charged = %s", job, stale, charged);
                            }
                        }
                    } else { // the job is not run
                        if (job.jobLogInfo != null && job.jobLogInfo.shouldPrint) {
                            StreamLog.log(logTag, "state  =" + job.state + ", shouldTrigger = " + shouldTrigger);
                        }
                    }
                }
            }
        }
    }
}
