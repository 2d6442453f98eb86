/*
 * Adds delayed, submit and post entry points, an availability check and a secondary scheduler to
 * TaskScheduler.
 */
package tv.athena.live.player.statistics.threadpool

interface ManagedScheduler : TaskScheduler {
    fun scheduleDelayed(runnable: Runnable?, delay: Long)
    fun submit(runnable: Runnable?)
    fun post(runnable: Runnable?)
    fun isAvailable(): Boolean
    fun getSecondaryScheduler(): SecondaryScheduler
}
