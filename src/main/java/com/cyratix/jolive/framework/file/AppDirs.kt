/*
 * Works out and creates the folders where log files live, under a cache root picked once per
 * process. getUniqueDir joins a root from buildCacheDir with a folder name and makes sure the
 * folder exists. The shared "logs" base is resolved lazily through it, and the klog and sdklog
 * folders are created beneath that base on each request. listSdkLogFiles and getSdkLogPath build
 * on the sdklog folder, and every creation attempt is logged under logTag.
 */
package com.cyratix.jolive.framework.file

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.app.ActivityCompat
import com.cyratix.jolive.baseapi.AppInjector
import tv.athena.klog.api.LogFacade
import java.io.File

object AppDirs {

    private const val logTag = "LogP"

    /**
     * Read when the object is first initialised, so AppInjector must already hold the application
     * before any AppDirs member is touched.
     */
    private val application: Application = AppInjector.application
    /**
     * Fixed text, not read from the application; it is only used as the folder name under the
     * external storage root.
     */
    private var packageName: String = "com.cyratix.jolive"

    /**
     * Resolved on first use and then kept, so the root chosen by permission and storage state at
     * that moment stays fixed for the whole process, even if permission is granted later.
     */
    private val baseLogDirPath by lazy {
        getUniqueDir(false, "logs").absolutePath
    }

    fun getKlogDir(): String {
        return ensureSubDir("klog")
    }

    fun getSdkLogDir(): String = ensureSubDir("sdklog")

    /**
     * walk() goes through the whole tree top-down, so files in nested subfolders are included;
     * directories, including sdklog itself, are filtered out, and an empty or missing folder gives
     * an empty list.
     */
    fun listSdkLogFiles(): List<File> {
        val sdkLogDir = getSdkLogDir()
        val sdkDirFile = File(sdkLogDir)
        val fileList = ArrayList<File>()
        val fileWalk = sdkDirFile.walk()
        fileWalk.forEach {
            if (it.isFile) {
                fileList.add(it)
            }
        }
        return fileList
    }

    /**
     * Only the sdklog folder is created here; the named file itself is neither created nor
     * checked.
     */
    fun getSdkLogPath(filename: String): String {
        return getSdkLogDir() + File.separator + filename
    }

    fun getUniqueDir(
        internalOnly: Boolean,
        uniqueDirName: String,
    ): File {
        val cacheDir = buildCacheDir(internalOnly, uniqueDirName)
        ensureDirExists(cacheDir)
        return cacheDir
    }

    private fun getBaseLogDir(): String {
        return baseLogDirPath
    }

    /**
     * For subDir "klog" this yields "<base>/klog", where base already ends in "logs", and creates
     * that folder if needed.
     */
    private fun ensureSubDir(subDir: String): String {
        val baseLogDirPath = getBaseLogDir()
        val targetDir = baseLogDirPath + File.separator + subDir
        ensureDirExists(File(targetDir))
        return targetDir
    }

    /**
     * Returns false only when the folder was missing and mkdirs failed; an existing path counts as
     * success and is logged as ok.
     */
    private fun ensureDirExists(dir: File): Boolean {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                LogFacade.error(logTag, "Can't create dir: ${dir.absolutePath}")
                return false
            }
        }
        LogFacade.info(logTag, "ensure dir: ${dir.absoluteFile} is ok")
        return true
    }

    private fun hasStoragePermission(): Boolean {
        val hasPermission = ActivityCompat.checkSelfPermission(
            application,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
        LogFacade.info(logTag, "hasStoragePermission: hasPermission=$hasPermission")
        return hasPermission
    }

    /**
     * Chooses the root and appends s. Example: internalOnly false, permission granted and
     * non-removable storage give "<external root>/com.cyratix.jolive/s". Removable storage, a
     * denied permission or internalOnly true each give "<app cacheDir>/s". isExternalCacheDisabled
     * always returns false, so the removable check alone decides between the two in the permitted
     * branch.
     */
    private fun buildCacheDir(
        internalOnly: Boolean,
        s: String,
    ): File {
        val context = application
        // 仅限内部或没有存储权限时使用应用缓存目录
        val cachePath =
            if (internalOnly || !hasStoragePermission()) {
                context.cacheDir.path
            } else {
                val file = if (!isExternalCacheDisabled() && isExternalStorageRemovable()) {
                    context.cacheDir
                } else {
                    getExternalCacheDir(context)
                }
                file.path
            }
        return File(cachePath + File.separator + s)
    }

    private fun getExternalCacheDir(context: Context): File {
        // Built from the public storage root plus packageName; the context argument is not used.
        val cachePath = Environment.getExternalStorageDirectory().path + File.separator + packageName
        return File(cachePath)
    }

    private fun isExternalStorageRemovable(): Boolean {
        return Environment.isExternalStorageRemovable()
    }

    private fun isExternalCacheDisabled(): Boolean {
        return false
    }
}
