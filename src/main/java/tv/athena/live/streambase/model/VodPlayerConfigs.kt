package tv.athena.live.streambase.model

/**
 * @Description
 *     Classes for parameters used to configure the VOD player
 */
class VodPlayerConfigs constructor(
    /** Whether to use the Quic network library */
    val isQuic: Boolean,
    /** player env */
    val playerEnv: PlayerEnv,
    /** pre-request ip list */
    val preIpList: List<String>
) {

    class PlayerEnv(val isTest: Boolean, val liveMinJitterBuffer: Int) {
        companion object {
            /**
             * Default environment: not a test environment, with a live minimum jitter buffer of
             * 60.
             */
            fun createDefault(): PlayerEnv {
                return PlayerEnv(
                    false,
                    60
                )
            }
        }

        /**
         * Returns a new map on each call. For the default environment it holds "test" = "false"
         * and "live_min_jitter_buffer" = "60".
         */
        fun toMap(): HashMap<String, String> {
            return hashMapOf<String, String>().apply {
                put("test", isTest.toString())
                put("live_min_jitter_buffer", liveMinJitterBuffer.toString())
            }
        }

        override fun toString(): String {
            return "PlayerEnv(test=$isTest, liveMinJitterBuffer=$liveMinJitterBuffer)"
        }
    }

    companion object {
        /**
         * Create a default configuration object
         */
        fun createDefault(): VodPlayerConfigs {
            // Quic is off, the default PlayerEnv is used, and the pre-request IP list is empty.
            return VodPlayerConfigs(
                false,
                PlayerEnv.createDefault(),
                emptyList()
            )
        }
    }

    override fun toString(): String {
        return "VodPayerConfigs(isQuic=$isQuic, preIpList=$preIpList, playerEnv=$playerEnv)"
    }
}
