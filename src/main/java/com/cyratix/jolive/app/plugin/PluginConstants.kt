/*
 * Holds the log tag used by the plugin HTTP client's log calls.
 */
package com.cyratix.jolive.app.plugin

object PluginConstants {
    const val TAG = "JoLiveSmall"
}
