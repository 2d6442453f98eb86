package tv.athena.live.streamaudience.utils

/**
 * Visits the listeners of a player. Visitor takes its element contravariantly, so one untyped
 * Action (Kotlin players) serves every listener kind, while Java players pass a typed
 * ListenerAction.
 */
object CollectionUtil {

    interface Visitor<in T> {
        fun invoke(item: T)
    }

    interface ListenerAction<T> : Visitor<T>

    interface Action : Visitor<Any?> {
        fun perform(any: Any?)

        override fun invoke(item: Any?) = perform(item)
    }

    /** Calls the visitor once for each element, in the collection's order. */
    @JvmStatic
    fun <T> forEach(collection: Collection<T>?, visitor: Visitor<T>?) {
        if (collection == null || visitor == null) return
        for (item in collection) {
            visitor.invoke(item)
        }
    }
}
