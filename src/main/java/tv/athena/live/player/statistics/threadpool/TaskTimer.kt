/*
 * Runs ScheduledTask objects once or repeatedly by wrapping each in a PeriodicRunnable and queuing
 * it through the ThreadPoolManager singleton's scheduleAfter. scheduleInternal stamps nextRunTime
 * and period under the task's lock before queuing. A periodic wrapper re-queues itself after each
 * run, so runs are spaced one period from the end of the previous run, not from a fixed clock.
 * Timer cancel() stops every chain this timer made; a task's STATE_CANCELLED stops only that task.
 */
package tv.athena.live.player.statistics.threadpool

import java.util.Date
import tv.athena.live.player.statistics.util.StatisticsLogger

/**
 * 定时器
 *
 */
class TaskTimer() {
    /**
     * Runs the task under its lock and reschedules itself while the period is positive.
     */
    inner class PeriodicRunnable(private val task: ScheduledTask, private val period: Long) : Runnable {
        override fun run() {
            // Checked before locking, so a cancelled timer ends the chain at its next tick without
            // re-queuing.
            if (cancelled) return
            try {
                synchronized(task.lock) {
                    // Returning here also exits run(), so a cancelled task is never rescheduled.
                    if (task.state == ScheduledTask.STATE_CANCELLED) {
                        return
                    }
                    task.nextRunTime = System.currentTimeMillis() + period
                    task.run()
                    // Restamped after the run so nextRunTime reflects when the next run will
                    // actually be queued, e.g. a 200 ms run with period 1000 moves it 200 ms
                    // later.
                    task.nextRunTime = System.currentTimeMillis() + period
                }
            } catch (e: Throwable) {
                StatisticsLogger.error(tag, "run", e)
            }
            // Period 0 (schedule, scheduleAt) runs once; an exception from the task is logged
            // above and does not stop rescheduling.
            if (period > 0) {
                ThreadPoolManager.getOrCreate()?.scheduleAfter(this, period)
            }
        }
    }

    @Volatile
    private var cancelled = false

    @Throws(IllegalArgumentException::class)
    fun schedule(task: ScheduledTask, delay: Long) {
        if (delay < 0) throw IllegalArgumentException("Negative delay.")
        scheduleInternal(task, delay, 0)
    }

    fun scheduleAt(task: ScheduledTask, time: Date) {
        // A time already past gives a negative delay, clamped to 0 so the task runs at once.
        var delay = time.getTime() - System.currentTimeMillis()
        if (delay < 0) delay = 0
        scheduleInternal(task, delay, 0)
    }

    fun checkPeriodic(task: ScheduledTask, delay: Long, period: Long) {
        if (delay < 0) throw IllegalArgumentException("Negative delay.")
        if (period <= 0) throw IllegalArgumentException("Non-positive period.")
    }

    fun scheduleAtFixedRate(task: ScheduledTask, firstTime: Date, period: Long) {
        if (period <= 0) throw IllegalArgumentException("Non-positive period.")
        var delay = firstTime.getTime() - System.currentTimeMillis()
        if (delay < 0) delay = 0
        scheduleInternal(task, delay, period)
    }

    fun cancel() {
        cancelled = true
    }

    private fun scheduleInternal(task: ScheduledTask, delay: Long, period: Long) {
        val r = PeriodicRunnable(task, period)
        synchronized(task.lock) {
            task.nextRunTime = System.currentTimeMillis() + delay
            task.period = period
        }
        ThreadPoolManager.getOrCreate()?.scheduleAfter(r, delay)
    }

    companion object {
        private val tag = TaskTimer::class.java.simpleName
    }
}
