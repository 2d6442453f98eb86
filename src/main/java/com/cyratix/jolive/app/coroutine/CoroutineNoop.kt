/*
 * Holds a suspend function that completes immediately without doing anything.
 */
package com.cyratix.jolive.app.coroutine

class CoroutineNoop {

    /**
     * 不做任何事的挂起函数，直接返回 Unit。
     */
    suspend fun suspendUnit() {
    }
}
