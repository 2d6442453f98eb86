package tv.athena.util

/**
 * Null-safe checks on collections, maps and strings.
 */
object CollectionUtil {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isEmpty(map: Map<*, *>?): Boolean = map == null || map.isEmpty()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun size(collection: Collection<*>?): Int = collection?.size ?: 0

    @JvmStatic
    fun isEqual(a: Any?, b: Any?): Boolean = a == b

    /**
     * A new map with every entry of [first], plus the entries of [second] whose keys [first]
     * lacks: [first] wins where both hold a key.
     */
    @JvmStatic
    fun <K, V> merge(first: Map<K, V>?, second: Map<K, V>?): Map<K, V> {
        val result = LinkedHashMap<K, V>()
        second?.let { result.putAll(it) }
        first?.let { result.putAll(it) }
        return result
    }
}
