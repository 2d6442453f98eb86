package tv.athena.config.manager.data

import java.io.Serializable

/**
 * The config of one bss as the config server answers it (JSON) and as the cache keeps it
 * (serialized): the key-value configs with their version.
 */
class ConfigResponse(
    var result: Int = 0,
    var configs: MutableMap<String, String> = HashMap(),
    var deletes: List<String>? = null,
    var extendInfo: Map<String, String>? = null,
    var bssCode: String = "",
    var bssMode: String = "",
    var bssVersion: Long = 0
) : Serializable {

    /**
     * A copy with its own configs map, so the copy keeps the values it had when [other] changes.
     */
    constructor(other: ConfigResponse) : this(
        other.result, HashMap(other.configs), other.deletes, other.extendInfo,
        other.bssCode, other.bssMode, other.bssVersion
    )
}
