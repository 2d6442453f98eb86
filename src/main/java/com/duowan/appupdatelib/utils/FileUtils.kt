/*
 * Finds and prepares the cache folder where update APKs are stored, creates and cleans files
 * there, and checks downloaded files against an expected MD5. getCacheDir uses external storage
 * only when it is mounted, the write permission is held, and either updateStorageState has marked
 * it available or it is not removable; otherwise it uses the app's internal cache. ensureUpdateDir
 * builds on getCacheDir and creates the subfolder, and the download, creation and cleanup helpers
 * all go through it with UpdateManager's application context. The extAvailable flag is shared
 * state, so calling updateStorageState before getCacheDir can change the chosen location.
 */
package com.duowan.appupdatelib.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.log.LogFacade
import java.io.File
import java.io.IOException

object FileUtils {
    const val TAG = "FileUtils"

    /**
     * 获取sd卡下要下载apk文件
     */
    fun getDownloadApk(cacheDir: String, pApkFileName: String?): File {
        LogFacade.info(TAG, "getDownloadApk fileName:" + pApkFileName)
        // Null or empty names fall back to default.apk, so File always gets a child name.
        var fileName = if (TextUtils.isEmpty(pApkFileName)) "default.apk" else pApkFileName
        val updateDir = ensureUpdateDir(UpdateManager.getAppContext(), cacheDir)
        return File(updateDir, fileName)
    }

    /**
     * 尝试得到更新文件所存放的目录（优先得到sd卡），可能为null
     */
    private fun ensureUpdateDir(context: Context?, uniqueName: String?): File? {
        // Stays null if getCacheDir throws, for instance when a !! on a null context or name
        // fails; the catch logs the error and null is returned.
        var mUpdateDir: File? = null
        try {
            // 获取路径优先使用SD卡上的文件夹，SD卡不存在则使用内部存储
            mUpdateDir = getCacheDir(context!!, uniqueName!!)
            if (!mUpdateDir.exists()) {
                // 尝试创建更新文件夹
                if (!mUpdateDir.mkdirs()) {
                    LogFacade.error(TAG, "Can't create update dir " + mUpdateDir.absolutePath)
                    // When mkdirs fails the path is still returned, so callers can receive a File
                    // whose folder does not exist.
                    return mUpdateDir
                }
            }
            LogFacade.info(TAG, "ensureUpdateDir mUpdateDir : " + mUpdateDir.absolutePath)
        } catch (e: Exception) {
            LogFacade.errorWithThrowable(TAG, "Set update dir error", e)
        }
        return mUpdateDir
    }

    /**
     * 获取缓存目录下的指定子目录，外部存储可用且有写权限时优先使用外部存储
     *
     * @param context
     * @param uniqueName
     * @return cacheDir
     */
    fun getCacheDir(context: Context, uniqueName: String): File {
        LogFacade.info(TAG, "extAvailable = $extAvailable,extWriteable = $extWriteable")
        var cachePath: String? = null
        // Example: mounted, permission granted, extAvailable false, non-removable storage gives
        // the external root; the same case on removable storage gives the internal cache.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            && hasWritePermission(context)
            && (extAvailable || !isExternalStorageRemovable)
        ) {
            cachePath = getExternalCacheDir().path
        } else {
            cachePath = context.cacheDir.path
        }
        LogFacade.info(TAG, "getCacheDir:$cachePath")
        // The subfolder is joined by string concatenation, e.g. cache path P and uniqueName "upd"
        // give P/upd.
        return File(cachePath + File.separator + uniqueName)
    }

    /**
     * 获取外部存储目录
     */
    private fun getExternalCacheDir(): File {
        // This is the external storage root itself, not an app-specific folder, so the update
        // folder sits directly under it.
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val path = externalStorageDirectory.path
        return File(path)
    }

    /**
     * 外部设备是否可卸载
     *
     * @return true if removable, or false otherwise.
     */
    private val isExternalStorageRemovable: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Environment.isExternalStorageRemovable()
        } else true

    /**
     * Check whether the write permission is granted.
     *
     * @param context The context.
     * @return true or false.
     */
    private fun hasWritePermission(context: Context): Boolean {
        // Only checks whether the permission is granted; it never asks the user for it.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 外部存储是否可用(根据SD卡更新设置结果所得)
     */
    var extAvailable = false

    /**
     * 外部存储是否是可写的(根据SD卡更新设置结果所得)
     */
    var extWriteable = false

    /**
     * SD卡刷新设置
     */
    @Synchronized
    fun updateStorageState() {
        val state = Environment.getExternalStorageState()
        if (state != null) {
            // The switch matches on the string's hash first and then checks equality, so a
            // different string with the same hash falls through to the reset below.
            when (state.hashCode()) {
                1242932856 ->
                    if (state == Environment.MEDIA_MOUNTED) {
                        extWriteable = true
                        extAvailable = extWriteable;
                        return
                    }
                1299749220 ->
                    if (state == Environment.MEDIA_MOUNTED_READ_ONLY) {
                        // Read-only media counts as available but not writable.
                        extAvailable = true
                        extWriteable = false;
                        return
                    }
            }
        }
        // Any other state, including null, clears both flags.
        extWriteable = false
        extAvailable = extWriteable;
    }

    /**
     * 校验MD5
     */
    fun isValidFileMd5(validMd5: String, file: File?): Boolean {
        // A missing file returns false without sending a report, unlike a hash mismatch.
        if (file == null || !file.exists()) {
            LogFacade.info(TAG, "file=$file not exists")
            return false
        }
        var md5 = ""
        try {
            md5 = Md5Utils.md5OfFile(file)
        } catch (e: IOException) {
            LogFacade.info(TAG, "GetFileMD5String error " + e.message)
            // A read error also returns false without sending a mismatch report.
            return false
        }
        // Digests that differ only in letter case count as equal.
        val isVerify = validMd5.equals(md5, ignoreCase = true)
        LogFacade.info(TAG, "UpdateService.isValidUpdateFile, update = $file, md5 same = $isVerify")
        if (!isVerify) {
            LogFacade.info(
                TAG,
                "UpdateService.isValidUpdateFile, file = " + file.path + ", length = " + file.length()
                        + ", validMd5 = " + validMd5 + ", file md5 = " + md5
            )
            ResultReport.reportDownloadError(ResultReport.ERROR_CODE_MD5_MISMATCH)
        }
        return isVerify
    }

    /**
     * 校验文件
     */
    fun isValidUpdateFile(updateEntity: UpdateEntity, file: File?): Boolean {
        // Same steps as isValidFileMd5, but the expected hash is the entity's MD5.
        if (file == null || !file.exists()) {
            LogFacade.info(TAG, "apkFile=$file not exists")
            return false
        }
        var md5 = ""
        try {
            md5 = Md5Utils.md5OfFile(file)
        } catch (e: IOException) {
            LogFacade.info(TAG, "GetFileMD5String error " + e.message)
            return false
        }
        val isVerify = updateEntity.getMd5().equals(md5, ignoreCase = true)
        LogFacade.info(TAG, "UpdateService.isValidUpdateFile, update = $file, md5 same = $isVerify")
        if (!isVerify) {
            LogFacade.info(
                TAG,
                "UpdateService.isValidUpdateFile, file = " + file.path + ", length = " + file.length()
                        + ", info.md5 = " + updateEntity.getMd5() + ", file md5 = " + md5
            )
            ResultReport.reportDownloadError(ResultReport.ERROR_CODE_MD5_MISMATCH)
        }
        return isVerify
    }

    /**
     * 创建SD卡上的文件
     *
     * @param path eg: "com.duowan.xx/aaa.apk"
     */
    @Throws(Exception::class)
    fun createUpdateFile(path: String): File? {
        // Example: "dir/aaa.apk" gives parent "dir" and name "aaa.apk"; "aaa.apk" with no
        // separator gives parent "defaultDir" and the whole string as the name.
        var parentDir = getParentDir(path)

        if (parentDir == null) {
            parentDir = "defaultDir"
        }
        var filename = getFileName(path)
        if (filename == null) {
            filename = "update.apk"
        }
        return createFileOnSD(parentDir, filename)

    }

    /**
     * 获取下载ApkFile的父目录(保存于缓存目录下的次级目录)
     *
     * @param filePath 文件路径
     */
    fun getParentDir(filePath: String): String? {
        if (TextUtils.isEmpty(filePath)) return null
        var parentDir: String? = null
        // Only the first separator counts, so "a/b/c.apk" gives "a".
        val index = filePath.indexOf(File.separatorChar)
        if (index != -1) {
            parentDir = filePath.substring(0, index)
        }
        return parentDir
    }

    /**
     * 获取ApkFile的文件名
     *
     * @param dir 文件路径
     */
    fun getFileName(dir: String?): String? {
        // Cuts after the first separator; with none, indexOf returns -1, the start index becomes 0
        // and the whole string comes back.
        return dir?.substring(dir.indexOf(File.separator) + 1)
    }

    /**
     * 确保更新目录存在，并创建指定文件
     */
    @Throws(Exception::class)
    fun createFileOnSD(dir: String, name: String): File? {
        // The returned folder is not kept; this call only makes sure the folder exists.
        ensureUpdateDir(UpdateManager.getAppContext(), dir)
        val path = dir + File.separator + name
        val newFile = File(path)
        // An existing file is reused as it is; createNewFile can throw IOException, which reaches
        // the caller as @Throws declares.
        val result = if (newFile.exists() || newFile.createNewFile()) newFile else null
        LogFacade.info(TAG, "createFileOnSD: success")
        return result
    }

    /**
     * 清除指定目录里面的文件
     *
     * @param cacheDir
     */
    fun clearCacheDir(cacheDir: String) {
        // ensureUpdateDir creates the folder if it is missing, so this can create a folder and
        // then find it empty.
        val fileDir = ensureUpdateDir(UpdateManager.getAppContext(), cacheDir)
        if (fileDir != null && fileDir.exists()) {
            if (fileDir.isDirectory) {
                val files = fileDir.listFiles()
                for (subFile in files) {
                    // Removes only direct children; File.delete fails on a non-empty subfolder,
                    // which is left in place.
                    subFile.delete()
                }
            }
        }
    }

    fun deleteFilteredFiles(cacheDir: String, filters: List<String>) {
        Log.i("deleteFile", cacheDir)
        val fileDir = ensureUpdateDir(UpdateManager.getAppContext(), cacheDir)
        if (fileDir != null && fileDir.exists()) {
            if (fileDir.isDirectory) {
                val files = fileDir.listFiles()
                for (file in files) {
                    Log.d("deleteFile", file.getName())
                    // A file is deleted if its name contains any filter string; when several
                    // filters match, the later delete calls just return false.
                    if (filters != null) {
                        for (name in filters) {
                            if (file.getName().contains(name)) {
                                Log.d("deleteFile", file.getName() + " contains " + name)
                                file.delete()
                            }
                        }
                    } else {
                        file.delete()
                    }
                }
            }
        }
    }
}
