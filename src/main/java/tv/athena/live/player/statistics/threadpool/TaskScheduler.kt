/*
 * Delay-based scheduling contract with plain, prioritized and primary-with-fallback forms plus
 * immediate execute; ThreadPoolManager passes delay 0 to run at once.
 */
package tv.athena.live.player.statistics.threadpool

interface TaskScheduler {
    fun schedule(runnable: Runnable?, delay: Long)
    fun scheduleWithPriority(runnable: Runnable?, delay: Long, priority: Int)
    fun scheduleWithFallback(primaryRunnable: Runnable?, fallbackRunnable: Runnable?, delay: Long)
    fun scheduleWithFallbackPriority(primaryRunnable: Runnable?, fallbackRunnable: Runnable?, delay: Long, priority: Int)
    fun execute(runnable: Runnable?)
}
