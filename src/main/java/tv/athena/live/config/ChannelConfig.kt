/*
 * Holds the parameters the live engine is initialised with, and names ChannelConfigConsumer as the
 * class that consumes this config.
 */
package tv.athena.live.config

import tv.athena.live.common.BaseConfig
import tv.athena.live.common.ConfigConsumer
import tv.athena.live.streambase.model.InitParams2

/**
 * The channel module's config: the parameters the live engine is initialised with.
 */
class ChannelConfig : BaseConfig() {
    /**
     * Null until set; ChannelConfigConsumer then skips the engine init entirely.
     */
    private var initParams: InitParams2? = null

    fun getInitParams(): InitParams2? = initParams

    fun setInitParams(params: InitParams2?) {
        initParams = params
    }

    override fun getConsumerImplCls(): Class<out ConfigConsumer<out BaseConfig>> = ChannelConfigConsumer::class.java

    override fun toString(): String = "ChannelConfig(initParams=$initParams)"
}
