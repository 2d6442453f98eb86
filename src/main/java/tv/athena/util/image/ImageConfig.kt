/*
 * Describes how an image should be decoded. An ImagePrecision gives a target pixel size, worked
 * out as screen size times a factor, and an ImageTransparency picks the Bitmap.Config.
 * ImagePrecision computes each size the first time it is read and then caches it. The width/height
 * constructor presets the sizes instead. The companion hands out eight shared configs, one for
 * each preset precision and transparency pair, each created on its first request.
 */
package tv.athena.util.image

import android.graphics.Bitmap
import tv.athena.util.AppEnv
import tv.athena.util.ScreenUtil
import tv.athena.util.log.LogFacade

@Deprecated("old stuff")
class ImageConfig {
    /**
     * precisionFactor is a fraction of the screen size, e.g. 0.5f on a 1080-pixel-wide screen
     * gives a scaledWidth of 540.
     */
    class ImagePrecision(private val precisionFactor: Float) {

        /**
         * Presets both sizes with factor 0.1f, which is used only for a size given as 0 or less,
         * e.g. ImagePrecision(0, 200) takes its width from the screen at one tenth.
         */
        constructor(
            width: Int,
            height: Int
        ) : this(0.1f) {
            cachedScaledWidth = width
            cachedScaledHeight = height
        }

        /**
         * 0 means not yet computed; any positive value is returned as is, while a result that
         * truncates to 0 is computed again on the next read.
         */
        private var cachedScaledWidth = 0
        private var cachedScaledHeight = 0

        val scaledWidth: Int
            get() {
                if (cachedScaledWidth > 0) return cachedScaledWidth
                try {
                    // toInt truncates toward zero, so the fractional pixel is dropped.
                    cachedScaledWidth = (ScreenUtil.getScreenWidth(AppEnv.getAppContext()) * precisionFactor).toInt()
                    LogFacade.infoFormat("ImageConfig", "Screen width %d$cachedScaledWidth")
                } catch (e: Exception) {
                    // Any failure, such as the screen or context lookup throwing, caches 300, so
                    // the screen is never asked again for this instance.
                    cachedScaledWidth = 300
                    LogFacade.infoFormat("ImageConfig", "Screen width error, use default")
                }
                return cachedScaledWidth
            }

        @Suppress("unused")
        val scaledHeight: Int
            get() {
                if (cachedScaledHeight > 0) return cachedScaledHeight
                try {
                    // The raw screen height is stored and logged first, then scaled in place on
                    // the next step.
                    cachedScaledHeight = ScreenUtil.getScreenHeight(AppEnv.getAppContext())
                    LogFacade.infoFormat("ImageConfig", "Screen height %d$cachedScaledHeight")
                    cachedScaledHeight = (cachedScaledHeight * precisionFactor).toInt()
                } catch (e: Exception) {
                    cachedScaledHeight = 300
                    LogFacade.infoFormat("ImageConfig", "Screen height error, use default")
                }
                return cachedScaledHeight
            }

        /**
         * Shared presets, so every config built from one of them shares its cached sizes across
         * the process.
         */
        companion object PrecisionCompanion {

            val PRECISION_FULL = ImagePrecision(1.0f)
            val PRECISION_HALF = ImagePrecision(0.5f)
            val PRECISION_DEFAULT = ImagePrecision(0.3f)
            val PRECISION_TENTH = ImagePrecision(0.1f)
        }
    }

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha channel, while ARGB_8888 stores 4 bytes per
     * pixel with alpha.
     */
    class ImageTransparency(val bitmapConfig: Bitmap.Config) {
        companion object TransparencyCompanion {
            val TRANSPARENCY_OPAQUE = ImageTransparency(Bitmap.Config.RGB_565)
            val TRANSPARENCY_ALPHA = ImageTransparency(Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * The width/height constructor replaces only the precision, so configs built that way stay
     * opaque.
     */
    var imagePrecision: ImagePrecision = ImagePrecision.PRECISION_DEFAULT
        private set
    var imageTransparency: ImageTransparency = ImageTransparency.TRANSPARENCY_OPAQUE
        private set

    constructor(width: Int, height: Int) {
        imagePrecision = ImagePrecision(width, height)
    }

    constructor(imagePrecision: ImagePrecision, imageTransparency: ImageTransparency) {
        this.imagePrecision = imagePrecision
        this.imageTransparency = imageTransparency
    }

    companion object ConfigCompanion {

        /**
         * Each field stays null until its obtain method first runs and afterwards holds the same
         * instance for every caller.
         */
        private var defaultRgbConfig: ImageConfig? = null
        private var halfRgbConfig: ImageConfig? = null
        private var tenthRgbConfig: ImageConfig? = null
        private var fullRgbConfig: ImageConfig? = null

        private var defaultArgbConfig: ImageConfig? = null
        private var halfArgbConfig: ImageConfig? = null
        private var tenthArgbConfig: ImageConfig? = null
        private var fullArgbConfig: ImageConfig? = null

        @Synchronized
        fun obtainDefaultRgbConfig(): ImageConfig {
            if (defaultRgbConfig == null) {
                defaultRgbConfig = ImageConfig(ImagePrecision.PRECISION_DEFAULT, ImageTransparency.TRANSPARENCY_OPAQUE)
            }
            return defaultRgbConfig!!
        }

        @Synchronized
        fun obtainHalfRgbConfig(): ImageConfig {
            if (halfRgbConfig == null) {
                halfRgbConfig = ImageConfig(ImagePrecision.PRECISION_HALF, ImageTransparency.TRANSPARENCY_OPAQUE)
            }
            return halfRgbConfig!!
        }

        @Synchronized
        fun obtainTenthRgbConfig(): ImageConfig {
            if (tenthRgbConfig == null) {
                tenthRgbConfig = ImageConfig(ImagePrecision.PRECISION_TENTH, ImageTransparency.TRANSPARENCY_OPAQUE)
            }
            return tenthRgbConfig!!
        }

        @Synchronized
        fun obtainFullRgbConfig(): ImageConfig {
            if (fullRgbConfig == null) {
                fullRgbConfig = ImageConfig(ImagePrecision.PRECISION_FULL, ImageTransparency.TRANSPARENCY_OPAQUE)
            }
            return fullRgbConfig!!
        }

        @Synchronized
        fun obtainDefaultArgbConfig(): ImageConfig {
            if (defaultArgbConfig == null) {
                defaultArgbConfig = ImageConfig(ImagePrecision.PRECISION_DEFAULT, ImageTransparency.TRANSPARENCY_ALPHA)
            }
            return defaultArgbConfig!!
        }

        @Synchronized
        fun obtainHalfArgbConfig(): ImageConfig {
            if (halfArgbConfig == null) {
                halfArgbConfig = ImageConfig(ImagePrecision.PRECISION_HALF, ImageTransparency.TRANSPARENCY_ALPHA)
            }
            return halfArgbConfig!!
        }

        @Synchronized
        fun obtainTenthArgbConfig(): ImageConfig {
            if (tenthArgbConfig == null) {
                tenthArgbConfig = ImageConfig(ImagePrecision.PRECISION_TENTH, ImageTransparency.TRANSPARENCY_ALPHA)
            }
            return tenthArgbConfig!!
        }

        @Synchronized
        fun obtainFullArgbConfig(): ImageConfig {
            if (fullArgbConfig == null) {
                fullArgbConfig = ImageConfig(ImagePrecision.PRECISION_FULL, ImageTransparency.TRANSPARENCY_ALPHA)
            }
            return fullArgbConfig!!
        }
    }
}
