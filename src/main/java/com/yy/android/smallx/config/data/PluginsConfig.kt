package com.yy.android.smallx.config.data

/**
 * 插件列表配置
 *
 * 参见 [PluginInfo]
 *
 * @param pluginInfos 插件列表
 */
data class PluginsConfig(
    val pluginInfos: List<PluginInfo>
)
