/*
 * Lets AxisCenter build the player statistics service when it is asked for.
 */
package tv.athena.live.player

import tv.athena.core.axis.ServiceBinder
import tv.athena.live.player.vodplayer.VodAthLivePlayerStatisticsServiceImpl

/**
 * Binds [IAthLivePlayerStatisticsService] to [VodAthLivePlayerStatisticsServiceImpl] for AxisCenter.
 */
class `IAthLivePlayerStatisticsService$$AxisBinder` : ServiceBinder {
    /**
     * clazz is ignored; each call returns a fresh VodAthLivePlayerStatisticsServiceImpl, so any
     * sharing of one instance is left to the caller.
     */
    override fun createService(clazz: Class<*>): Any? = VodAthLivePlayerStatisticsServiceImpl()
}
