package com.cyratix.jolive.baseapi.update

/**
 * an updater that detect and prepare all data for [UpdateDialog]
 */
interface UpdateChecker {
    /**
     * Suspending, so call it from a coroutine; the result is one UpdateStatus case.
     */
    suspend fun check(): UpdateStatus
}
