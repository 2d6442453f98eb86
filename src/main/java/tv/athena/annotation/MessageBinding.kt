package tv.athena.annotation

/**
 * Marks a subscriber method as a message bus handler. MessageBus looks these methods up at run
 * time when an observer registers, so the annotation is kept at runtime.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class MessageBinding
