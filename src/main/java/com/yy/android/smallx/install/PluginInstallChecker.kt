/*
 * Installs one plugin's files into a private directory per id and version, and checks whether such
 * an install is present. install wipes and recreates the directory, copies the apk, extracts the
 * native libraries and finally writes an empty AndroidManifest.xml. The steps short-circuit, so
 * one failure stops the rest, and any exception becomes false. isInstalled counts the directory as
 * installed only when both that placeholder and the renamed apk are listed in it. Because the
 * placeholder is written last, its presence marks a run that got through every step.
 */
package com.yy.android.smallx.install

import android.content.Context
import com.yy.android.smallx.config.data.PluginInfo
import com.yy.android.smallx.injects.InjectsProviderHolder
import com.yy.small.pluginmanager.log.PluginLog
import com.yy.small.pluginmanager.util.FileUtils
import java.io.File
import java.io.IOException

class PluginInstallChecker(private val pluginInfo: PluginInfo) {

    companion object {
        private const val TAG = "PluginInstaller"
    }

    private val app
        get() = InjectsProviderHolder.application

    /**
     * Context.getDir creates the directory if it is missing.
     */
    private fun getPluginDirPath(): String {
        return app.getDir(getPluginDirName(), Context.MODE_PRIVATE).absolutePath
    }

    private fun getPluginDirName(): String {
        return "plugins"
    }

    /** getPluginDirPath + 插件 id + 版本号 */
    private fun getPluginPath(): String {
        // For id p and version 1.0 this gives <plugins dir>/p/1.0, so each version gets its own
        // directory.
        return "${getPluginDirPath()}${File.separator}${pluginInfo.id}${File.separator}${pluginInfo.version}"
    }

    fun install(srcFile: File): Boolean {
        return installTo(
            srcFile,
            getPluginPath(),
            pluginInfo
        )
    }

    private fun installTo(
        srcFile: File,
        dest: String,
        pluginInfo: PluginInfo
    ): Boolean {
        PluginLog.info(TAG, "install plugin, dest path: %s", dest)
        return try {
            // Any earlier content for this version is removed first, so a reinstall never mixes
            // old and new files.
            val destDir = File(dest).also { it.prepareDestDir()}
            // Order matters: the placeholder is only created after the apk and libraries have
            // succeeded.
            installApk(srcFile, destDir, pluginInfo)
                    && installSo(srcFile, dest)
                    && createManifestPlaceholder(srcFile, dest)
        } catch (e: Exception) {
            PluginLog.errorWithThrowable(TAG, "install plugin error", e)
            false
        }
    }

    /** 拷贝安装包 apk */
    private fun installApk(
        srcFile: File,
        destDir: File,
        pluginInfo: PluginInfo
    ): Boolean {
        // The apk is stored under the name built from the package name, which is the name
        // isInstalled looks for.
        val destFile = File(destDir, getApkName(pluginInfo))
        val startTime = System.currentTimeMillis()
        val funcResult =  FileUtils.copyFileFromUri(
            app,
            srcFile,
            destFile
        )
        if(!funcResult) {
            PluginLog.error(
                TAG,
                "install plugin failed by installing plugin apk, src: %s, dest: %s",
                srcFile.path,
                destFile
            )
            return false
        }
        val takeTime = System.currentTimeMillis() - startTime
        PluginLog.info(TAG, "installPluginApk: %s take time: %d", srcFile.path, takeTime)
        return true
    }


    private fun getApkName(pluginInfo: PluginInfo): String {
        return pluginInfo.packageName.toApkName()
    }

    /**
     * Every dot becomes an underscore, so com.a.b gives libcom_a_b.apk.
     */
    private fun String.toApkName(): String {
        return "lib" + Regex("\\.").replace(this, "_") + ".apk"
    }

    private fun File.prepareDestDir() {
        if (this.exists()) {
            FileUtils.deleteRecursive(this)
        }
        // A failed mkdirs is only logged here and does not stop installTo.
        if (!this.exists() && !this.mkdirs()) {
            PluginLog.error(TAG, "make plugin dir failed, path: %s", this.absolutePath)
        }
    }

    /**
     * 安装 so
     */
    private fun installSo(srcFile: File, dest: String): Boolean {
        return copySo(srcFile, dest)
    }

    /**
     * 拷贝 so
     */
    private fun copySo(srcFile: File, dest: String): Boolean {
        // Hands srcFile, "lib" and the version directory to FileUtils.extractZipTopDir; a false
        // result fails the whole install.
        return if (!FileUtils.extractZipTopDir(srcFile, "lib", dest)) {
            PluginLog.error(
                TAG,
                "install plugin failed by installing plugin so, src: %s, dest: %s",
                srcFile.path,
                dest
            )
            false
        } else {
            true
        }
    }

    /**
     *  AndroidManifest.xml 占位文件
     */
    private fun createManifestPlaceholder(srcFile: File, dest: String): Boolean {
        File(dest, "AndroidManifest.xml").also {
            if (it.exists()) {
                // An existing placeholder is deleted first so that createNewFile makes a fresh
                // empty file.
                it.delete()
            }
            try {
                it.createNewFile()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
                return false
            }
        }
        return true
    }



    /**
     * 检测本地的插件文件是否存在
     */
    fun isInstalled(): Boolean {
        PluginLog.info(TAG, "checkPluginFileExist, id: %s, version: %s", pluginInfo.id, pluginInfo.version)
        getPluginPath().also { pluginPath ->
            File(pluginPath).also { dir ->
                if (dir.exists() && dir.isDirectory) {
                    // list() returns null on an I/O error, which counts as not installed.
                    val subFileNameList = dir.list()
                        ?: run {
                            PluginLog.info(TAG, "subFileNameList is null")
                            return false
                        }
                    // The placeholder is checked first because install writes it last.
                    if (!subFileNameList.toList().contains("AndroidManifest.xml")) {
                        PluginLog.info(TAG, "checkPluginFileExist  AndroidManifest.xml not exist!")
                        for (item in subFileNameList) {
                            PluginLog.info(TAG, "sub file: %s", item)
                        }
                        return false
                    }

                    getApkName(pluginInfo).also { apkName ->
                        if (!subFileNameList.toList().contains(apkName)) {
                            PluginLog.info(TAG, "checkPluginFileExist $apkName not exist!")
                            for (item in subFileNameList) {
                                PluginLog.info(TAG, "sub file: %s", item)
                            }
                            return false
                        }
                        val pluginFile = File(dir, apkName)
                        PluginLog.info(
                            TAG,
                            "pluginFile's name is %s, exist result is %b and path is %s",
                            apkName,
                            pluginFile.exists(),
                            pluginFile.absolutePath
                        )
                        // Checks existence again rather than returning true, so a file removed
                        // after listing still gives false.
                        return pluginFile.exists()
                    }
                } else {
                    PluginLog.info(TAG, "checkPluginFileExist  dir not exist!")
                    return false
                }
            }
        }
    }

}
