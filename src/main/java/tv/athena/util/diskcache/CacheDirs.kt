/*
 * Builds a File for a cache entry name under either the app's internal cache or external storage.
 * getCacheFile picks the base from the caller's flag and the external storage state;
 * getExternalCacheDirectory then chooses by API level and write permission. Only the path is
 * formed; nothing is created on disk.
 */
package tv.athena.util.diskcache

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

import java.io.File

/**
 * 在 CacheDir 与 ExternalCacheDir 之间选择缓存目录
 */
object CacheDirs {

    /**
     * 获得 UniqueName 的文件
     *
     * @param context
     * @param uniqueName 唯一的地址：如 MD5
     *
     * @return 返回缓存目录下的文件
     */
    @JvmStatic
    fun getUniqueCacheFile(context: Context, uniqueName: String): File {
        return getCacheFile(context, false, uniqueName)
    }

    /**
     *
     * @param context
     * @param useInternalCache 是否直接使用内部缓存目录
     * @param uniqueName 唯一的地址：如 MD5
     *
     * @return 返回缓存目录下的文件
     */
    @JvmStatic
    fun getCacheFile(context: Context, useInternalCache: Boolean, uniqueName: String): File {
        val cachePath: String
        if (useInternalCache) {
            cachePath = context.cacheDir.path
        } else if (isStorageAvailable() || !isExternalStorageRemovable()) {
            cachePath = getExternalCacheDirectory(context).path
        } else {
            cachePath = context.cacheDir.path
        }

        return File(cachePath + File.separator + uniqueName)
    }

    /**
     * 外存是否可移除，低版本默认为可移除
     */
    private fun isExternalStorageRemovable(): Boolean {
        // Below API 9 storage counts as removable, so the choice above depends on the mounted
        // state alone.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Environment.isExternalStorageRemovable()
        } else {
            true
        }
    }

    /**
     * Android P 以上使用 ExternalCacheDir，否则有写权限时使用外存根目录
     */
    private fun getExternalCacheDirectory(context: Context): File {
        val dir: File
        // The test is strictly greater than P, so on P itself the permission check below still
        // applies. With write permission, files go to the storage root rather than an app folder.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            dir = context.externalCacheDir
        } else {
            if (hasWritePermission(context)) dir = File(Environment.getExternalStorageDirectory().path) else dir = context.externalCacheDir
        }
        return dir
    }


    /**
     * 判断外存是否可用
     */
    private fun isStorageAvailable(): Boolean {
        return isExternalStorageMounted()
    }

    /**
     * 判断外存是否已挂载
     */
    private fun isExternalStorageMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    private const val PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"

    private fun hasWritePermission(context: Context): Boolean {
        return context.checkCallingOrSelfPermission(PERMISSION_WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }


}
