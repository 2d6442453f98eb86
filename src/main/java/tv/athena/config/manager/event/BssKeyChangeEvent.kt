/*
 * Bus event naming a config group code and its changed keys; matchesKey holds only when the code
 * matches and the key is listed.
 */
package tv.athena.config.manager.event

import android.text.TextUtils
import tv.athena.core.bus.BusEvent

class BssKeyChangeEvent(bssCode: String, keys: List<String>) : BusEvent {
    var bssCode: String
    var keys: List<String>

    fun matchesKey(changeBssCode: String, key: String): Boolean {
        return TextUtils.equals(changeBssCode, this.bssCode) && keys.contains(key)
    }

    init {
        this.bssCode = bssCode
        this.keys = keys
    }
}
