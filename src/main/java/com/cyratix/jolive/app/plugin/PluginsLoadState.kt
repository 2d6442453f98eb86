package com.cyratix.jolive.app.plugin

/**
 * Where the start of the plug-ins stands.
 */
enum class PluginsLoadState {
    NOT_STARTED_YET,
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAILURE
}
