/*
 * Suspending contract that fetches a plugin's file, or null when none is obtained.
 */
package com.yy.android.smallx.download

import com.yy.android.smallx.config.data.PluginInfo
import java.io.File

interface IPluginDownloader {
    suspend fun download(info: PluginInfo): File?
}
