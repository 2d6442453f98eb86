package tv.athena.core.axis

/**
 * AxisCenter, provides a `getService` and `releaseService` method to get or release service.
 */
class AxisCenter {
    companion object {
        /**
         * get a [serviceInterface] Athena service object.
         *
         * @param serviceInterface the interface class for the service.
         *
         * @return the service instance, null may be returned if the target service not found.
         */
        fun <T> getService(serviceInterface: Class<T>): T? {
            // The first call creates and caches the service. Later calls return the cached
            // instance until releaseService.
            return ServiceRegistry.getOrCreateService(serviceInterface)
        }

        /**
         * release a [serviceInterface] Athena service object.
         *
         * @param serviceInterface the interface class for the service.
         */
        fun <T> releaseService(serviceInterface: Class<T>) {
            // Removing the cached instance means the next getService builds a fresh one.
            return ServiceRegistry.releaseService(serviceInterface)
        }
    }
}
