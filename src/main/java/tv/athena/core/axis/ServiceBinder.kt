package tv.athena.core.axis

/**
 * Athena service binder class, the apt tool will generated an implemention instance of the ServiceBinder.
 *
 * For example, the apt will generate the $$AxisBinder class for the interface [ISvc]
 *
 * @interface [ISvc] {...}
 *
 * @impl [Svc] : ISvc {
 *
 * }
 *
 * generate class [ISvc\$\$AxisBinder] : ServiceBinder {
 *
 * public Object createService(@NotNull Class<?> iface) {
 *
 * return new Svc();
 *
 * }
 *
 * }
 */
interface ServiceBinder {
    /**
     * Provide a method to create [clazz] Axis Service
     */
    fun createService(clazz: Class<*>): Any?
}
