/*
 * Loads a bitmap from a URI on a worker thread and posts it to the BitmapCallback through
 * ShareImageUtil's main handler. http(s) URIs are decoded at full size from the network. Other
 * URIs are read through the content resolver twice, once for bounds and once downscaled by a
 * power-of-two sample size. Each path that returns normally posts one callback, with null when the
 * image can't be read.
 */
package tv.athena.share.impl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import java.net.URL

import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv

internal class ImageLoadRunnable(
    private val uri: Uri,
    private val listener: BitmapCallback,
    private val thumbSize: Int
) : Runnable {
    override fun run() {
        if (uri.scheme == "https" || uri.scheme == "http") {
            val inputStream = ShareImageUtil.openHttpStream(URL(uri.toString()))
            var bitmap: Bitmap? = null
            if (inputStream != null) {
                bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                LogFacade.info(ShareImageUtil.getLogTag(), "get bitmap success from "+ uri.toString())
                ShareImageUtil.getMainHandler().post {
                    listener.onBitmapLoaded(bitmap)
                }
            } else {
                ShareImageUtil.getMainHandler().post {
                    listener.onBitmapLoaded(null)
                }
            }
        } else {
            // This stream serves only the bounds pass, because inJustDecodeBounds fills
            // outWidth/outHeight without allocating pixels; it is closed and a fresh one opened
            // for the real decode.
            val inputStream = AppEnv.getAppContext().contentResolver.openInputStream(uri)

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.inDither = true
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()

            // A -1 dimension means the header couldn't be decoded, so null is delivered and no
            // second pass runs.
            if (options.outWidth == -1 || options.outHeight == -1) {
                ShareImageUtil.getMainHandler().post {
                    listener.onBitmapLoaded(null)
                }
                return
            }

            val originMax =
                (if (options.outHeight > options.outWidth) options.outHeight else options.outWidth)

            // thumbSize:加载图片的大小
            // originMax:图的原始大小
            // 原始图片 > 加载大小?
            //         yes:原始图片/加载图片 = inSampleSize
            //         no :inSampleSize = 1
            var sampleSize = 1.0
            if (originMax > thumbSize) {
                // Integer division, so thumbSize must be non-zero; e.g. originMax 1000 and
                // thumbSize 150 give 6, which calcSampleSize rounds down to 4, yielding a longest
                // side of 250.
                sampleSize = (originMax / thumbSize).toDouble()
            }

            val options1 = BitmapFactory.Options()

            // inSampleSize>1表示缩放图片
            options1.inSampleSize = ShareImageUtil.calcSampleSize(sampleSize)
            // 开启了抖动
            options1.inDither = true
            options1.inPreferredConfig = Bitmap.Config.ARGB_8888

            val inputStream1 = AppEnv.getAppContext().contentResolver.openInputStream(uri)
            val bitmap = BitmapFactory.decodeStream(inputStream1, null, options1)
            inputStream1.close()
            ShareImageUtil.getMainHandler().post {
                listener.onBitmapLoaded(bitmap)
            }
        }
    }
}
