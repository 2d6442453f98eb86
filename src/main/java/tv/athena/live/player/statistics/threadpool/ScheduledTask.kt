/*
 * Base for tasks run by TaskTimer: a Runnable with a state code, period and next run time, read
 * and written under its own lock so the timer and cancel() can share them across threads.
 */
package tv.athena.live.player.statistics.threadpool

/**
 * 任务调度
 *
 *
 */
abstract class ScheduledTask : Runnable {
    companion object {
        const val STATE_IDLE = 0
        const val STATE_SCHEDULED = 1
        const val STATE_RUNNING = 2
        const val STATE_CANCELLED = 3
    }

    var state = STATE_IDLE
    var period = 0L
    var nextRunTime = 0L
    val lock = Any()

    /**
     * 取消
     */
    fun cancel(): Boolean {
        synchronized(lock) {
            // Returns true only if the task was in STATE_SCHEDULED; it is marked cancelled either
            // way.
            val wasScheduled = state == STATE_SCHEDULED
            state = STATE_CANCELLED
            return wasScheduled
        }
    }

    fun getNextRunTimeSynchronized() : Long {
        synchronized(lock) {
            return nextRunTime
        }
    }
}
