/*
 * Lets AxisCenter build the CDN player engine service when it is asked for.
 */
package tv.athena.live.player

import tv.athena.core.axis.ServiceBinder
import tv.athena.live.player.vodplayer.VodPlayerEngineImpl

/**
 * Binds [IAthLivePlayerEngine] to [VodPlayerEngineImpl] for AxisCenter.
 */
class `IAthLivePlayerEngine$$AxisBinder` : ServiceBinder {
    /**
     * clazz is ignored; each call builds a new VodPlayerEngineImpl.
     */
    override fun createService(clazz: Class<*>): Any? = VodPlayerEngineImpl()
}
