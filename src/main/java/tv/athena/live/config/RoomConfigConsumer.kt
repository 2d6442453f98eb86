package tv.athena.live.config

import tv.athena.live.common.ConfigConsumer

/**
 * Keeps the room module's config for the room components; it needs no server keys.
 */
class RoomConfigConsumer : ConfigConsumer<ServiceTypeConfig> {
    private var config: ServiceTypeConfig? = null

    fun getConfig(): ServiceTypeConfig? = config

    override fun getConsumeConfig(): ServiceTypeConfig = config ?: ServiceTypeConfig()

    override fun onInit(configs: ServiceTypeConfig) {
        config = configs
    }

    override fun expectServerConfigurationKeys(): List<String> = emptyList()

    override fun onConfigFromServer(configs: Map<String, String>) {
    }
}
