/*
 * Runs a heartbeat defined by a subclass on a repeating timer. Each instance owns a
 * PeriodicTrigger built on a TimerPulse named by getTag(). start() registers one PeriodicJob at
 * getIntervalMillis(); its guard always allows firing and its executor calls performHeartbeat().
 * stop() halts the trigger and drops the job.
 */
package tv.athena.live.heartbeat

import tv.athena.live.api.log.LiveLog
import tv.athena.live.streambase.trigger.PeriodicJob
import tv.athena.live.streambase.trigger.PeriodicTrigger
import tv.athena.live.streambase.trigger.TimerPulse

abstract class BaseHeartbeat : HeartbeatController {
    abstract fun getTag(): String

    abstract fun getIntervalMillis(): Long

    private var heartbeatJob: PeriodicJob? = null

    private val jobManager: PeriodicTrigger

    /**
     * getTag() runs here during construction, before subclass properties exist, so an override
     * must not depend on them.
     */
    init {
        val pulse: TimerPulse = TimerPulse(getTag())
        jobManager = PeriodicTrigger(pulse)
    }


    override fun start() {
        // Removing any existing job first stops repeated start() calls from stacking jobs.
        heartbeatJob?.let {
            jobManager.removeJob(it)
            heartbeatJob = null
        }
        if (heartbeatJob == null) {
            heartbeatJob = PeriodicJob(getIntervalMillis(), true, object : PeriodicJob.JobGuard {
                override fun shouldTrigger(): Boolean {
                    return true
                }
            }, object : PeriodicJob.JobExecutor {
                override fun fire(job: PeriodicJob, callback: PeriodicJob.JobCallback) {
                    performHeartbeat()
                    // Reports success as soon as performHeartbeat returns, whatever happens to the
                    // requests it sends.
                    callback.onResult(job, true)
                }
            })
            LiveLog.i(getTag(), "performHeartbeats addJob trigger:$heartbeatJob")
            jobManager.addJob(heartbeatJob)
            jobManager.start()
        }
    }

    override fun stop() {
        LiveLog.i(getTag(), "stopHeartBeat remove:$heartbeatJob")
        heartbeatJob?.let {
            jobManager.stop()
            jobManager.removeJob(it)
            heartbeatJob = null
        }
    }

    protected abstract fun performHeartbeat()


}
