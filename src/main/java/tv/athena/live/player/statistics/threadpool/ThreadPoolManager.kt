/*
 * Process-wide singleton routing primary, secondary and delayed work to an injected
 * ManagedScheduler or to its own executors. The path is fixed at construction from
 * ThreadPoolHolder.managedScheduler: without one it builds a five-thread pool, a single-thread
 * executor and a minimum-priority scheduled pool; with one it uses that scheduler and its
 * secondary scheduler, building a single-thread executor only if no secondary is returned. A
 * managed call that throws sends the runnable to a lazily created one-thread fallback scheduler.
 * Shutdown touches only executors this class created.
 */
package tv.athena.live.player.statistics.threadpool

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import tv.athena.live.player.statistics.util.StatisticsLogger

/**
 * <p>
 * 线程池
 * <p>
 */
class ThreadPoolManager private constructor() {

    private var fixedPool: ExecutorService? = null

    private var singlePool: ExecutorService? = null

    //主要用于定时处理
    private var scheduledPool: ScheduledExecutorService? = null

    /**
     * Read once in init; every method branches on it to pick managed or local execution.
     */
    private var managedScheduler: ManagedScheduler? = null

    private var secondaryScheduler: SecondaryScheduler? = null

    val timer = TaskTimer()

    @Volatile
    private var lazyScheduler: ScheduledExecutorService? = null

    private val fallbackScheduler: ScheduledExecutorService
        /**
         * 初始化一个延迟加载的线程池
         */
        get() {
            // Double-checked creation: the volatile read skips locking once the fallback exists,
            // and the recheck under the lock keeps two threads from each creating a pool.
            val current = lazyScheduler
            if (current != null) {
                return current
            }
            synchronized(this) {
                return lazyScheduler ?: Executors.newScheduledThreadPool(1).also { lazyScheduler = it }
            }
        }


    init {
        managedScheduler = ThreadPoolHolder.managedScheduler
        // Without an injected scheduler all three local pools are built; the scheduled pool's
        // thread factory gives each thread minimum priority.
        if (managedScheduler == null) {
            /**
             * 固定5个线程的线程池
             */
            fixedPool = Executors.newFixedThreadPool(5)
            /**
             * 一个顺序执行的单例线程
             */
            singlePool = Executors.newSingleThreadExecutor()
            /**
             * 用于执行定制的线程池
             */
            scheduledPool = Executors.newScheduledThreadPool(1) { target -> val th = Thread(target); th.priority = Thread.MIN_PRIORITY; th }
        } else {
            secondaryScheduler = managedScheduler!!.getSecondaryScheduler()
            // Secondary work then runs on a local single-thread executor, in submission order.
            if (secondaryScheduler == null) {
                singlePool = Executors.newSingleThreadExecutor()
            }
        }
    }

    companion object {
        private val tag = ThreadPoolManager::class.java.simpleName

        @Volatile
        private var instance: ThreadPoolManager? = null

        private fun assignInstance(instance: ThreadPoolManager?) {
            ThreadPoolManager.instance = instance
        }

        fun getOrCreate(): ThreadPoolManager? {
            // Double-checked on the class monitor with a volatile field, so only one instance is
            // created even under concurrent first calls.
            if (instance == null) {
                synchronized(ThreadPoolManager::class.java) {
                    if (instance == null) {
                        assignInstance(ThreadPoolManager())
                    }
                }
            }
            return instance
        }
    }

    /**
     * 将Runable放到主线程池执行
     */
    fun executeOnPrimary(runnable: Runnable) {
        if (managedScheduler != null) {
            try {
                // Delay 0 asks the managed scheduler to run now; if it throws, the fallback
                // scheduler runs the task instead.
                managedScheduler!!.schedule(runnable, 0)
            } catch (ex: Throwable) {
                val service = fallbackScheduler
                service.execute(runnable)
            }
        } else {
            // Reached only when nothing was injected, which is exactly when fixedPool was created.
            fixedPool!!.execute(runnable)
        }
    }

    /**
     * 将Runable放到副线程池执行
     */
    fun executeOnSecondary(runnable: Runnable) {
        if (secondaryScheduler != null) {
            try {
                secondaryScheduler!!.schedule(runnable, 0)
            } catch (ex: Throwable) {
                val service = fallbackScheduler
                service.execute(runnable)
            }
        } else {
            // singlePool is non-null here because init creates it whenever secondaryScheduler is
            // null.
            singlePool!!.execute(runnable)
        }
    }

    /**
     * 将Callable放到主线程池执行
     */
    fun <T> submitToPrimary(callable: Callable<T>?): Future<T>? {
        // The FutureTask is both the Runnable queued and the Future returned, so get() yields the
        // callable's result or exception; a null callable makes the constructor throw
        // NullPointerException.
        val futureTask = FutureTask(callable)
        executeOnPrimary(futureTask)
        return futureTask
    }

    /**
     * 将Callable放到副线程池执行
     */
    fun <T> submitToSecondary(callable: Callable<T>?): Future<T>? {
        val futureTask = FutureTask(callable)
        executeOnSecondary(futureTask)
        return futureTask
    }

    /**
     * 立即关闭
     */
    fun shutdownNow() {
        // Stops running tasks at once; lazyScheduler is cleared so a later fallback use builds a
        // new one, but the other pools stay shut.
        if (fixedPool != null) {
            fixedPool!!.shutdownNow()
        }
        if (singlePool != null) {
            singlePool!!.shutdownNow()
        }
        if (scheduledPool != null) {
            scheduledPool!!.shutdownNow()
        }
        if (lazyScheduler != null) {
            lazyScheduler!!.shutdownNow()
            lazyScheduler = null
        }
    }

    /**
     * 延迟关闭
     */
    fun shutdown() {
        // Lets queued tasks finish while refusing new ones; managed schedulers are left alone.
        if (fixedPool != null) {
            fixedPool!!.shutdown()
        }
        if (singlePool != null) {
            singlePool!!.shutdown()
        }
        if (scheduledPool != null) {
            scheduledPool!!.shutdown()
        }
        if (lazyScheduler != null) {
            lazyScheduler!!.shutdown()
            lazyScheduler = null
        }
    }

    /**
     * 通过定时器执行
     *
     * @param delay 毫秒
     */
    fun scheduleAfter(run: Runnable, delay: Long) {
        // The outer catch logs failures such as a RejectedExecutionException from a shut-down
        // pool, so callers like TaskTimer never see an exception and the task is dropped.
        try {
            if (managedScheduler != null) {
                try {
                    managedScheduler!!.schedule(run, delay)
                } catch (ex: Throwable) {
                    val service = fallbackScheduler
                    // The fallback reads the delay as milliseconds, e.g. 1500 means one and a half
                    // seconds.
                    service.schedule(run, delay, TimeUnit.MILLISECONDS)
                }
            } else {
                // scheduledPool exists whenever managedScheduler is null, since both are set in
                // init.
                scheduledPool!!.schedule(run, delay, TimeUnit.MILLISECONDS)
            }
        } catch (ex: Throwable) {
            StatisticsLogger.error(tag, "execute", ex)
        }
    }


}
