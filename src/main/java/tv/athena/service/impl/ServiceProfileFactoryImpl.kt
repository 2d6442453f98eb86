/*
 * Supplies the channel's profiles: a new LogProfileImpl for each request and, only when a server
 * address was given, a fixed IP and port.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.profile.ChannelProfile
import com.yy.platform.baseservice.profile.LogProfile
import com.yy.platform.baseservice.profile.ServiceProfileFactory
import tv.athena.service.impl.log.LogProfileImpl

class ServiceProfileFactoryImpl(
        private val serverIp: String,
        private val port: Int
) : ServiceProfileFactory {
    override fun logProfile(): LogProfile {
        return createLogProfile()
    }

    fun createLogProfile() = LogProfileImpl()

    override fun channelProfile(): ChannelProfile? {
        // An empty serverIp yields null, and port is then ignored; otherwise port is passed
        // through unchecked.
        if (serverIp.isNotEmpty()) {
            return object : ChannelProfile {
                override fun ipAddress() = serverIp

                override fun ipPort() = port
            }
        }
        return null
    }
}
