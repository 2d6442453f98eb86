/*
 * Shared single-thread executor for background tasks.
 */
package com.duowan.appupdatelib.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ExecutorHolder{

    companion object {
        /**
         * One thread and a queue of 10: with one task running and 10 queued, the next execute call
         * is rejected by the default abort policy.
         */
        var executor = ThreadPoolExecutor(
            1, 1, 5L, TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>(10))
        fun execute2(r:Runnable){
            executor.execute(r)
        }
    }
}
