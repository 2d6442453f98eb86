package tv.athena.live.config

import tv.athena.live.common.ConfigConsumer
import tv.athena.live.streambase.LiveEngine

/**
 * Initialises the live engine with the channel module's parameters (the engine ignores a second
 * init).
 */
class ChannelConfigConsumer : ConfigConsumer<ChannelConfig> {
    private var config: ChannelConfig? = null

    override fun getConsumeConfig(): ChannelConfig = config ?: ChannelConfig()

    override fun onInit(configs: ChannelConfig) {
        config = configs
        configs.getInitParams()?.let { LiveEngine.getInstance().init(it) }
    }

    override fun expectServerConfigurationKeys(): List<String> = emptyList()

    override fun onConfigFromServer(configs: Map<String, String>) {
    }
}
