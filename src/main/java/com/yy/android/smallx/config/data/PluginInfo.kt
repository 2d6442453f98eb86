/*
 * Describes one plugin's settings and converts them to and from JSON, with the same key names in
 * both directions. The JSON key "md5" fills and stores the sha1 field, and booleans travel as 1 or
 * 0. apkFile builds its path the first time it is read, through the application held by
 * InjectsProviderHolder, which must already be set by then.
 */
package com.yy.android.smallx.config.data

import android.content.Context
import com.yy.android.smallx.injects.InjectsProviderHolder
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * 插件配置
 *
 * 对插件相关配置项的抽象封装
 *
 * @param id 插件唯一标志
 * @param version 插件版本
 * @param url 下载地址
 * @param sha1 校验码
 * @param packageName 插件入口包名
 * @param loadMode 插件加载模式
 * @param comType 插件分类
 * @param enable 插件是否启用
 * @param loadPriority 插件加载顺序
 * @param force 是否强制安装
 * @param downloadMode 插件下载走哪一套安装流程
 */
data class PluginInfo(
    val id: String,
    val version: String,
    val url: String,
    val sha1: String,
    val packageName: String,
    val loadMode: Int,
    val comType: Int,
    val enable: Boolean,
    val loadPriority: Int,
    val force: Boolean,
    val downloadMode: Int
) {

    // 已安装插件的 apk 路径：<plugins>/<id>/<version>/lib<包名，点换成下划线>.apk
    val apkFile: File by lazy {
        val pluginSaveDir = getPluginDir("plugins", id, version)
        // Regex("\\.") matches only literal dots, so package "com.a.b" gives "libcom_a_b.apk".
        val name = "lib" + Regex("\\.").replace(packageName, "_") + ".apk"
        File("$pluginSaveDir${File.separator}$name")
    }

}

/**
 * For example, root "plugins", id "p1" and version "2.0" give "<root dir>/p1/2.0".
 */
internal fun getPluginDir(root: String, id: String, version: String): String =
    "${getPluginsRootDir(root)}${File.separator}$id${File.separator}$version"

/**
 * Context.getDir creates the directory if it is missing and returns its File.
 */
private fun getPluginsRootDir(name: String) =
    InjectsProviderHolder.application.getDir(name, Context.MODE_PRIVATE).absolutePath

/**
 * Missing keys become "" or 0, so enable and force are true only for a stored value of exactly 1.
 */
fun JSONObject.toPluginInfo() =
    PluginInfo(
        id = optString("id"),
        version = optString("version"),
        packageName = optString("packageName"),
        loadMode = optInt("loadMode"),
        url = optString("url"),
        sha1 = optString("md5"),
        loadPriority = optInt("loadPriority"),
        comType = optInt("comType"),
        enable = optInt("enable") == 1,
        force = optInt("force") == 1,
        downloadMode = optInt("downloadMode")
    )

@Throws(JSONException::class)
fun PluginInfo.toJSONObject(): JSONObject = JSONObject().apply {
    put("id", id)
    put("version", version)
    put("packageName", packageName)
    put("loadMode", loadMode)
    put("url", url)
    put("md5", sha1)
    put("loadPriority", loadPriority)
    put("comType", comType)
    // Writes 1 or 0 so that toPluginInfo, which tests for == 1, reads the same flag back.
    put("enable", enable.toInt())
    put("force", force.toInt())
    put("downloadMode", downloadMode)
}

private fun Boolean.toInt() = if (this) 1 else 0
