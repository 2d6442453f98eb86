package tv.athena.live.request.meta

/**
 * A request of the Athena protocol, addressed by service name; the method name is the function.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NewPbServiceMeta(val serviceName: String = "")
