/*
 * Installs this plugin from srcFile into its versioned directory, returning false on failure.
 */
package com.yy.android.smallx.install

import com.yy.android.smallx.config.data.PluginInfo
import java.io.File

fun PluginInfo.ensureInstallFrom(srcFile: File): Boolean {
    return PluginInstallChecker(this).install(srcFile)
}
