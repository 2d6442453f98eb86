/*
 * Base for config types: each one carries a shared CommonConfig and, through getConsumerImplCls,
 * names the ConfigConsumer class that handles it. toString shows only commonConfig.
 */
package tv.athena.live.common

abstract class BaseConfig {
    /**
     * common config
     */
    private var commonConfig: CommonConfig? = null

    fun getCommonConfig(): CommonConfig? {
        return commonConfig
    }

    fun setCommonConfig(commonConfig: CommonConfig?) {
        this.commonConfig = commonConfig
    }

    override fun toString(): String {
        return "BaseConfig(commonConfig=$commonConfig)"
    }

    abstract fun getConsumerImplCls(): Class<out ConfigConsumer<out BaseConfig>>
}
