/*
 * Decodes images from URIs, saves bitmaps to a share folder on external storage, resolves content
 * URIs to files and reads Android resources by name. Decoding runs either on the caller's thread
 * through runBlocking or, via loadBitmapAsync, on a lazily created pool that answers on the main
 * handler. Non-network images are downscaled by a power-of-two sample size. Content URIs without a
 * readable file path are copied into the app cache, and resources are looked up in the package
 * that owns the app icon.
 */
package tv.athena.share.impl

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv
import tv.athena.util.diskcache.CacheDirs

internal object ShareImageUtil {
    private var threadPool: Executor? = null
    private var logTag = "ShareCommonUtil"

    private const val imageTag = "AthenaShareImage"
    /**
     * Built once from external storage and AppEnv.dirName when the object initializes; saveBitmap
     * creates it and the subfolder below it.
     */
    private val rootDir: String = Environment.getExternalStorageDirectory().path + "/" + AppEnv.dirName + "/"
    private val shareDir: String = rootDir + "YYAthenaShare/"

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Synchronized so that concurrent first calls create a single pool. With an unbounded queue,
     * ThreadPoolExecutor never grows past its 2 core threads, so extra loads wait in line.
     */
    @Synchronized
    fun getThreadPool(): Executor {
        if (threadPool == null) {
            threadPool = ThreadPoolExecutor(2, 3, 0, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>())
        }
        return threadPool!!
    }

    fun getLogTag(): String {
        return logTag
    }

    fun getMainHandler() = mainHandler

    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean {
        // Scans the installed-package list for an exact name match; an empty list gives false.
        val packageInfoList = AppEnv.getAppContext().packageManager.getInstalledPackages(0)
        packageInfoList?.let {
            for (packageInfo in packageInfoList) {
                if (packageInfo.packageName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    fun toLocalUris(uris: List<Uri>, thumbSize: Int): List<Uri> {
        val localList = ArrayList<Uri>()

        for (uri in uris) {
            var file: File? = null
            if (uri.scheme == "file") {
                file = File(uri.path)
            } else {
                try {
                    file = fetchFileByUri(uri, thumbSize, uri.toString().hashCode().toString())
                } catch (e: Exception) {
                    LogFacade.error(logTag!!, "fetchFileByUri fail", e)
                }
            }
            if (file != null) {
                localList.add(Uri.fromFile(file))
            }
        }
        return localList
    }

    /**
     * runBlocking holds the calling thread until the decode and save finish; file URIs skip
     * decoding and are returned as-is, whether or not the file exists.
     */
    fun fetchFileByUri(uri: Uri, thumbSize: Int, fileName: String): File? {
        if (uri.scheme == "file") {
            return File(uri.path)
        }
        return runBlocking {
            fileFetchCoroutine(uri, thumbSize, fileName)
        }
    }

    fun fetchBitmapByUri(uri: Uri, thumbSize: Int): Bitmap? {
        return runBlocking {
            bitmapFetchCoroutine(uri, thumbSize)
        }
    }


    fun loadBitmapAsync(uri: Uri, thumbSize: Int, listener: BitmapCallback) {
        val runnable = ImageLoadRunnable(uri, listener, thumbSize)
        getThreadPool().execute(runnable)
    }

    // 返回压缩后的图片
    fun createThumbnail(bitmap: Bitmap, thumbSize: Int): Bitmap {
        val bmpWidth = bitmap.width
        val bmpHeight = bitmap.height

        var dstWidth = thumbSize
        var dstHeight = thumbSize
        // The longest side becomes thumbSize and the other keeps the aspect ratio: 800x600 with
        // thumbSize 150 gives 150x112 after integer division.
        if (bmpWidth > bmpHeight) {
            dstHeight = bmpHeight * thumbSize / bmpWidth
        } else {
            dstWidth = bmpWidth * thumbSize / bmpHeight
        }

        val thumbBmp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true)
        // The source is recycled here, so callers must not touch it after this call. A source
        // already at the thumbnail size is returned as the thumbnail itself and is kept.
        if (thumbBmp !== bitmap) bitmap.recycle()
        // PNG bytes are produced only so their length can be logged; the array is then discarded.
        val thumbData = ShareImageUtil.bitmapToPngBytes(thumbBmp, false)
        LogFacade.info(logTag!!, "this.thumbData.length " + thumbBmp.byteCount + " , size " + thumbData.size)
        return thumbBmp
    }

    /**
     * Network URIs are decoded at full size in one pass. Other URIs need two passes because the
     * bounds pass consumes the stream: bounds first, then a fresh stream decoded with a
     * power-of-two inSampleSize so the longest side ends near thumbSize.
     */
    fun decodeBitmapFromUri(uri: Uri, thumbSize: Int): Bitmap? {
        val bitmap: Bitmap? = null
        var inputStream: InputStream?
        if (uri.scheme == "https" || uri.scheme == "http") {
            inputStream = ShareImageUtil.openHttpStream(URL(uri.toString()))
            inputStream?.use {
                // The labelled return leaves the whole method with the decoded bitmap, and use
                // closes the stream first.
                return@decodeBitmapFromUri BitmapFactory.decodeStream(inputStream)
            }
        } else {
            inputStream = AppEnv.getAppContext().contentResolver.openInputStream(uri)

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()

            if (options.outWidth == -1 || options.outHeight == -1) return null

            val originMax =
                (if (options.outHeight > options.outWidth) options.outHeight else options.outWidth)

            // thumbSize:加载图片的大小
            // originMax:图的原始大小
            // 原始图片 > 加载大小?
            //         yes:原始图片/加载图片 = inSampleSize
            //         no :inSampleSize = 1
            var sampleSize = 1.0
            if (originMax > thumbSize) {
                // e.g. 3000 over thumbSize 400 is 7 after integer division; calcSampleSize turns
                // that into 4, so the decode is 750 on its longest side.
                sampleSize = (originMax / thumbSize).toDouble()
            }

            val options1 = BitmapFactory.Options()

            // inSampleSize>1表示缩放图片
            options1.inSampleSize = ShareImageUtil.calcSampleSize(sampleSize)
            // 开启了抖动
            options1.inDither = true
            options1.inPreferredConfig = Bitmap.Config.ARGB_8888

            inputStream = AppEnv.getAppContext().contentResolver.openInputStream(uri)
            val mBitmap = BitmapFactory.decodeStream(inputStream, null, options1)
            inputStream.close()
            return mBitmap
        }
        return bitmap
    }


    fun openHttpStream(url: URL): InputStream? {
        val conn = url.openConnection() as HttpURLConnection
        // Only the connect timeout is set, to 5000 ms; the read timeout keeps its default.
        conn.connectTimeout = 5000
        conn.requestMethod = "GET"

        val inputStream = conn.inputStream
        // The stream is handed back only with a 200 status; the caller owns it and must close it.
        return if (conn.responseCode == HttpURLConnection.HTTP_OK) inputStream else null
    }

    /**
     * Rounds r down to a power of two, as inSampleSize expects: 6.0 gives 4 and 8.9 gives 8, while
     * anything below 1 gives 0 from highestOneBit, which is replaced by 1.
     */
    fun calcSampleSize(r: Double): Int {
        val n = Integer.highestOneBit(Math.floor(r).toInt())
        return if (n == 0) 1 else n
    }

    /**
     * Quality 100 is passed, but PNG is lossless. With isRecycle the bitmap is recycled after
     * compressing, so callers must not use it afterwards.
     */
    fun bitmapToPngBytes(bmp: Bitmap, isRecycle: Boolean): ByteArray {
        val os = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os)
        if (isRecycle) {
            bmp.recycle()
        }
        val out = os.toByteArray()
        try {
            os.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return out
    }

    /**
     * Only content and file schemes are handled; a null URI or any other scheme yields null.
     */
    fun uriToFile(contentUri: Uri?): File? {
        var file: File? = null
        contentUri ?: return file
        when (contentUri.scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                file = getFileFromContentUri(contentUri, AppEnv.getAppContext())
            }
            ContentResolver.SCHEME_FILE -> {
                file = File(contentUri.path!!)
            }
        }
        return file
    }
    /**
     * Prefers the MediaStore DATA path when it names an existing non-empty file. Otherwise the
     * content is copied into the cache, named by DISPLAY_NAME or by the current time in
     * milliseconds plus .jpg. A null cursor gives null.
     */
    private fun getFileFromContentUri(contentUri: Uri?, context: Context): File? {
        if (contentUri == null) {
            return null
        }
        var file: File? = null
        var cursor: Cursor? = null
        var filePath: String? = null
        val filePathColumn =
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)
        cursor = context.contentResolver.query(contentUri, filePathColumn, null, null, null)
        if ((cursor) != null) {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            if (columnIndex > -1) {
                filePath = cursor.getString(columnIndex)
            }
            val displayNameColumnName = cursor.getColumnIndex(filePathColumn[1])
            val displayName =
                if ((displayNameColumnName > -1)) cursor.getString(displayNameColumnName) else ""
            cursor.close()
            if (!filePath.isNullOrEmpty()) {
                file = File(filePath)
            }
            if (!((file != null &&
                        file.exists() &&
                        file.length() > 0 &&
                        filePath != null) && !filePath.isBlank())
            ) {
                val fileName =
                    if (displayName.isNotBlank()) displayName else "${System.currentTimeMillis()}.jpg"
                filePath = copyUriToCache(context, contentUri, fileName)
            }
            if (filePath != null) {
                file = File(filePath)
            }

        }
        return file
    }

    /**
     * Only URIs with an authority are copied; any exception during open or copy yields null, and
     * an opened stream is closed in finally.
     */
    fun copyUriToCache(context: Context, uri: Uri, fileName: String): String? {
        if (uri.authority != null) {
            var inputStream: InputStream? = null
            try {
                inputStream = context.contentResolver.openInputStream(uri)
                val file = saveStreamToFile(context, inputStream, fileName)
                file ?: throw NullPointerException()
                return file.path
            } catch (e: Exception) {
            } finally {
                inputStream?.let {
                    try {
                        it.close()
                    } catch (e: Exception) {
                    }
                }
            }
        }
        return null
    }

    private fun saveStreamToFile(
        context: Context,
        inputStream: InputStream?,
        fileName: String
    ): File? {
        if (inputStream != null) {
            val buffer = ByteArray(8 * 1024)
            // File(fileName).name drops any directory parts, and the canonical-parent check
            // rejects a destination whose real location differs from the directory it claims, such
            // as one reached through a symlink.
            val destFile = CacheDirs.getUniqueCacheFile(context, File(fileName).name)
            if (destFile.canonicalFile.parentFile != destFile.absoluteFile.parentFile?.canonicalFile) {
                return null
            }
            if (destFile.exists()) {
                destFile.delete()
            }
            var bytesRead = 0
            val bufferedOutputStream = FileOutputStream(destFile)
            while (true) {
                bytesRead = inputStream.read(buffer)
                if (bytesRead == -1) {
                    break
                }
                bufferedOutputStream.write(buffer, 0, bytesRead)
            }
            bufferedOutputStream.flush()
            try {
                bufferedOutputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return destFile
        }
        return null
    }


    /**
     * Writes the bitmap as PNG to shareDir plus uri plus .jpg and returns the file, or null when
     * storage isn't writable or writing throws. An existing file of that name is deleted first;
     * otherwise rootDir and then shareDir are created one level at a time, since mkdir doesn't
     * make parents.
     */
    fun saveBitmap(bitmap: Bitmap, uri: String): File? {
        LogFacade.info(logTag, "saveToLocal bitmap")
        if (!canWriteToExternalStorage()) {
            return null
        }

        val file = File(shareDir + uri + ".jpg")
        try {
            if (file.exists()) {
                file.delete()
            } else {
                val dir = File(rootDir)
                if (!dir.exists()) {
                    dir.mkdir()
                }

                val shareDir = File(shareDir)
                if (!shareDir.exists()) {
                    shareDir.mkdir()
                }
            }
        } catch (e: Exception) {
            LogFacade.error(logTag, "create image dir fail", e)
        }

        var out: FileOutputStream? = null
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            LogFacade.info(logTag!!, "saveToLocal bitmap begin")
            out = FileOutputStream(file)
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush()
                out.close()
            }
        } catch (e: Exception) {
            LogFacade.error(logTag!!, "save image fail: $uri", e)
            return null
        } finally {
            try {
                out?.close()
            } catch (e: Exception) {
                LogFacade.info(logTag, "close File error!")
            }

        }
        return file
    }

    @JvmStatic
    fun getResourcePackageName2(context: Context): String {
        // Resources are looked up in the package that owns the app icon, which can differ from
        // packageName; without an icon (id 0) packageName is used.
        val iconId = context.applicationContext.applicationInfo.icon
        return if (iconId > 0) {
            context.resources.getResourcePackageName(iconId)
        } else {
            context.packageName
        }
    }

    @JvmStatic
    fun getResourceId(context: Context, key: String, resourceType: String): Int {
        return context.resources.getIdentifier(key, resourceType, getResourcePackageName2(context))
    }

    @JvmStatic
    fun getBooleanResource(context: Context, key: String, default: Boolean): Boolean {
        val resources = context.resources ?: return default

        // A bool resource wins; otherwise a string resource is parsed, giving true only for "true"
        // in any case; if neither exists the default is returned.
        var id = getResourceId(context, key, "bool")
        if (id > 0) {
            return resources.getBoolean(id)
        }

        id = getResourceId(context, key, "string")
        return if (id > 0) {
            context.getString(id).toBoolean()
        } else default

    }

    @JvmStatic
    fun getStringResource(context: Context, key: String, defaultValue: String): String {
        val resources = context.resources ?: return defaultValue

        val id = getResourceId(context, key, "string")

        return if (id > 0) {
            resources.getString(id)
        } else defaultValue

    }

    /**
     * True only when external storage is mounted and the write permission is granted; if reading
     * the state throws, the empty string never matches and the result is false.
     */
    private fun canWriteToExternalStorage(): Boolean {
        var mediaMounted = ""
        try {
            mediaMounted = Environment.getExternalStorageState()
        } catch (e: Exception) {
            LogFacade.error(logTag!!, "getExternalStorageState error.", e)
        }

        return (Environment.MEDIA_MOUNTED == mediaMounted) && hasWriteStoragePermission()
    }

    private fun hasWriteStoragePermission(): Boolean {
        return AppEnv.getAppContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }
}
