/*
 * Lazily creates one instance per service interface and caches it. The instance comes from a
 * binder class found by reflection under the interface's canonical name plus a $$AxisBinder
 * suffix. Cached lookups take no lock, while creation is serialized per interface class. Lifecycle
 * services are initialized before they are cached, and any exception is logged and yields null.
 * Release removes the entry and calls destroy, so the next lookup builds a fresh instance.
 */
package tv.athena.core.axis

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * The internal service registry working class, which creates instances of axis services using clazz.canonicalName + $$AxisBinder
 */
class ServiceRegistry {
    companion object {
        private const val TAG = "AxisCenter"
        // key: axis service interface class , value : service instance
        private val services = ConcurrentHashMap<Class<*>, Any?>()

        /**
         * Create and return the service binder.
         */
        fun <T> getOrCreateService(clazz: Class<T>): T? {
            var service = services[clazz]
            if (service == null) {
                // Double-checked: another thread may have created the service while this one
                // waited on the class monitor, so the map is read again.
                synchronized(clazz) {
                    try {
                        service = services[clazz]
                        if (service == null) {
                            service =
                                Class.forName(clazz.canonicalName + "\$\$AxisBinder").newInstance()?.let {
                                    if (it is ServiceBinder) {
                                        return@let it.createService(clazz)
                                    }
                                    return@let null
                                }
                            (service as? ServiceLifecycle)?.initialize()
                            services[clazz] = service
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "newInstance Axis Service fail, $e")
                        return null
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return service as? T
        }

        /**
         * Release a service.
         */
        fun <T> releaseService(clazz: Class<T>) {
            // 如果release时service是一个空指针
            // 会直接将service从map中移除
            // 下次取得时候可以重新生成
            val service = services.remove(clazz)
            if (service is ServiceLifecycle) {
                service.destroy()
            }
        }
    }
}
