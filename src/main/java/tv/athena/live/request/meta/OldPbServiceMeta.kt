package tv.athena.live.request.meta

/**
 * A request of the old svc protocol: on the interface the serviceType (and defaults), on a method
 * its maxType and minType (the adapter's serviceNumber and jobNumber). 0 means unset.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class OldPbServiceMeta(
    val serviceType: Int = 0,
    val maxType: Int = 0,
    val minType: Int = 0
)
