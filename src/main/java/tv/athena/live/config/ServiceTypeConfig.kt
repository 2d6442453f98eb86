package tv.athena.live.config

import tv.athena.live.common.BaseConfig
import tv.athena.live.common.ConfigConsumer
import tv.athena.live.request.env.ServiceTypeResolver

/**
 * The room module's config: how to resolve the service type (the app id that room broadcasts are
 * registered under).
 */
class ServiceTypeConfig : BaseConfig() {
    private var serviceTypeResolver: ServiceTypeResolver? = null

    fun getServiceTypeResolver(): ServiceTypeResolver? = serviceTypeResolver

    fun setServiceTypeResolver(resolver: ServiceTypeResolver?) {
        serviceTypeResolver = resolver
    }

    override fun getConsumerImplCls(): Class<out ConfigConsumer<out BaseConfig>> = RoomConfigConsumer::class.java

    override fun toString(): String = "ServiceTypeConfig(serviceTypeResolver=$serviceTypeResolver)"
}
