/*
 * Holds player options read from an integer-keyed map, where key 0 sets mode, 1 sets enabled and 2
 * sets type. Keys absent from the map leave the defaults of 0, false and 0.
 */
package tv.athena.live.player.bean

class PlayerOptionsInfo {
    var mode: Int = 0
    var type: Int = 0

    var enabled: Boolean = false
    companion object {
        private const val KEY_MODE = 0
        private const val KEY_ENABLED = 1
        private const val KEY_TYPE = 2
    }
    constructor()
    constructor(info: Map<Int, Int>) {
        if (info.containsKey(KEY_MODE)) {
            mode = info[KEY_MODE]!!
        }
        if (info.containsKey(KEY_TYPE)) {
            type = info[KEY_TYPE]!!
        }
        if (info.containsKey(KEY_ENABLED)) {
            // a missing value counts as enabled
            val value = info[KEY_ENABLED]
            // Any nonzero value, such as 2, enables the option, while 0 disables it.
            enabled = value == null || value != 0
        }
    }
}
