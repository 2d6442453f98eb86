/*
 * Maps each Class to a lazy factory, so an instance is built on its first getService and reused
 * after that.
 */
package com.cyratix.jolive.baseapi

import java.util.concurrent.ConcurrentHashMap

object ServiceLocator {
    private val services = ConcurrentHashMap<Class<*>, Lazy<*>>()

    fun <T : Any> registerService(iService: Class<T>, create: () -> T) {
        services[iService] = lazy(create)
    }
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getService(iService: Class<T>): T {
        // An unregistered class makes the !! throw NullPointerException.
        return services[iService]!!.value as T
    }
}
