package com.yy.android.smallx.config.data

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The config as JSON: {"plugins": [plug-in, ...]}, each plug-in as in [toPluginInfo].
 */
@Throws(JSONException::class)
fun PluginsConfig.toJSONObject(): JSONObject =
    JSONObject().put("plugins", JSONArray().apply { pluginInfos.forEach { put(it.toJSONObject()) } })

/**
 * Null when the text is no config.
 */
fun String.toPluginsConfig(): PluginsConfig? = try {
    val plugins = JSONObject(this).getJSONArray("plugins")
    PluginsConfig((0 until plugins.length()).map { plugins.getJSONObject(it).toPluginInfo() })
} catch (e: JSONException) {
    null
}
