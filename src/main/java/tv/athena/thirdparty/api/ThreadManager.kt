/*
 * Runs work on the main thread, on a lazily built shared pool, or on fresh threads. Null runnables
 * are ignored everywhere.
 */
package tv.athena.thirdparty.api

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadManager {

    private var CORE = 1
    private var NUM = 2
    private var mManinHandler: Handler = Handler(Looper.getMainLooper())


    @Volatile
    internal var NETWORK_EXECUTOR: Executor? = null

    private fun initNetworkExecutor(): Executor? {
        // The queue is unbounded, so the pool keeps CORE threads and queued tasks run one at a
        // time.
        return ThreadPoolExecutor(CORE, NUM,
                0L, TimeUnit.SECONDS,
                LinkedBlockingQueue())
    }

    fun executeOnMainThread(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        mManinHandler.postAtFrontOfQueue(runnable)
    }

    @Synchronized
    fun executeOnNetWorkThread(runnable: Runnable?) {
        if (runnable == null) {
            return
        }

        try {
            if (NETWORK_EXECUTOR == null) {
                NETWORK_EXECUTOR = initNetworkExecutor()
            }
            // Creation and execute share the object's lock, so concurrent first calls build one
            // pool; a rejected task is only logged.
            NETWORK_EXECUTOR!!.execute(runnable)
        } catch (e: RejectedExecutionException) {
            e.printStackTrace()
        }
    }

    fun executeOnSubThread(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        val thread = Thread(runnable)
        thread.start()
    }

    fun executeOnSubThread(runnable: Runnable?, l: Long) {
        if (runnable == null) {
            return
        }
        // The delay runs on the main looper, then ThreadStarter starts a new thread, so the work
        // never runs on the main thread.
        mManinHandler.postDelayed(ThreadStarter(runnable), l)
    }
}
