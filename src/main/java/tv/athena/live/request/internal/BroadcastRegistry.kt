/*
 * Keeps broadcast listeners in a concurrent map under generated string keys, so a caller can later
 * remove one by key.
 */
package tv.athena.live.request.internal

import tv.athena.live.streambase.services.Service
import java.util.concurrent.ConcurrentHashMap

/**
 * 描述:保存各个业务方的回调
 *
 */
internal object BroadcastRegistry {

    private val broadcasts = ConcurrentHashMap<String, Service.BroadcastListener>()

    fun register(broadcast: Service.BroadcastListener): String {
        val key = buildKey(broadcast)
        broadcasts[key] = broadcast
        return key
    }

    /**
     * The key joins type, max, min and identity hash, e.g. "5:2:3:12345", so a listener matching
     * all four replaces the earlier entry.
     */
    private fun buildKey(broadcast: Service.BroadcastListener) =
        "${broadcast.type}:${broadcast.max}:${broadcast.min}:${broadcast.hashCode()}"

    fun remove(key: String): Service.BroadcastListener? = broadcasts.remove(key)
}
