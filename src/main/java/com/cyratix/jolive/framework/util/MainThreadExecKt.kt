/*
 * Helpers that run work on the main thread, and helpers that run a block while logging or
 * swallowing any Throwable. Both thread helpers compare the main looper with the caller's looper.
 * When they match, the task is called directly, so main-thread callers never go through
 * TaskBuilder.mainDispatcher. All three block wrappers catch every Throwable, log it and return
 * null. A null result therefore cannot tell a failure apart from a block that itself returned
 * null.
 */
package com.cyratix.jolive.framework.util

import android.os.Looper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import tv.athena.klog.api.LogFacade
import tv.athena.util.taskexecutor.TaskBuilder

/**
 * Runs inline on the main looper; otherwise launches on the main dispatcher and returns without waiting.
 */
fun runOnMainThread(task:() -> Unit){
    if (Looper.getMainLooper() == Looper.myLooper()) {
        task()
    } else {
        GlobalScope.launch(TaskBuilder.mainDispatcher) {
            task()
        }
    }
}

/**
 * Off the main thread, blocks the caller until task finishes on the main dispatcher.
 */
fun runBlockingOnMain(task:() -> Unit){
    if (Looper.getMainLooper() == Looper.myLooper()) {
       task()
    } else {
        runBlocking(TaskBuilder.mainDispatcher) {
            task()
        }
    }
}

inline fun <R> executeWithLog(funcName:String,block:() -> R?):R?{
    val result = try {
        block()
    } catch (t:Throwable) {
        LogFacade.error("Execute" ,"$funcName failed" ,t)
        // This return exits the inline function itself, so the success log below is skipped on
        // failure.
        return null
    }
    LogFacade.info("Execute" ,"$funcName success: $result")
    return result
}

inline fun  <T,R> executeWithLogAndArg(param: T, funcName:String, block:(T) -> R?):R?{
    val result = try {
        block(param)
    } catch (t:Throwable) {
        LogFacade.error("Execute" ,"$funcName failed" ,t)
        return null
    }
    LogFacade.info("Execute" ,"$funcName success: $result")
    return result
}

inline fun <T> runSafely(task:() -> T?):T?{
    return try {
        task()
    } catch (t:Throwable) {
        LogFacade.error("safeRun" ,"run failed" ,t)
        null
    }
}
