/*
 * Decides whether H.264 and H.265 streams may use hardware decoding by combining the player
 * engine's reported capability, looked up through AxisCenter, with the decode-mode values in the
 * SDK media config. The cached getters compute each answer once and keep it until a setter
 * replaces it; passing null to a setter makes the next get recompute. The isH264Supported and
 * isH265Supported checks skip the cache and recompute on every call, and engineCheckEnabled can
 * bypass the engine check.
 */
package tv.athena.live.streamaudience.audience.decode

import tv.athena.core.axis.AxisCenter
import tv.athena.live.player.IAthLivePlayerEngine
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.log.Logger

object DecodeManager {
    val tag = "DecodeManager"

    /**
     * When false, isH264Supported returns true outright and isH265Supported looks only at the
     * configured H.265 mode.
     */
    var engineCheckEnabled = true

    var isForceSoftDecode = false

    private var cachedH264Support: Boolean? = null

    private var cachedH265Support: Boolean? = null

    fun getH264Support(): Boolean? {
        if (cachedH264Support == null) {
            cachedH264Support = checkH264HwDecode()
            Logger.info(tag, "first get 264 field: $cachedH264Support")
        }

        return cachedH264Support ?: cachedH264Support
    }

    fun setH264Support(h264Support: Boolean?) {
        Logger.info(tag, "set 264 field: $h264Support")
        cachedH264Support = h264Support
    }

    fun getH265Support(): Boolean? {
        if (cachedH265Support == null) {
            cachedH265Support = checkH265HwDecode()
            Logger.info(tag, "first get 265 field: $cachedH265Support")
        }

        return cachedH265Support ?: cachedH265Support
    }

    fun setH265Support(h265Support: Boolean?) {
        Logger.info(tag, "set 265 field: $h265Support")
        cachedH265Support = h265Support
    }

    /**
     * 引擎能力和YLK配置综合判断
     *
     * @return true: 判断支持
     */
    fun isH264Supported(): Boolean {
        return if (engineCheckEnabled) {
            checkH264HwDecode()
        } else {
            true
        }
    }

    /**
     * 引擎能力和YLK配置综合判断
     *
     * @return true: 判断支持
     */
    val isH265Supported: Boolean
        get() {
            return if (engineCheckEnabled) {
                checkH265HwDecode()
            } else {
                SdkContext.getInstance().mediaConfig.h265HwDecodeMode == 2
            }
        }

    /**
     * YLK是否下发硬解配置（且未强制软解）
     *
     * @return true: YLK已下发硬解配置
     */
    fun hasHwDecodeConfig(): Boolean {
        // Any positive H.265 mode counts as configured, e.g. mode 1 gives true here while
        // checkH265HwDecode needs exactly 2; forcing soft decode makes this false regardless.
        return if (!isForceSoftDecode && SdkContext.getInstance().mediaConfig.h265HwDecodeMode > 0) {
            true
        } else {
            false
        }
    }

    /**
     * 引擎能力和YLK配置综合判断
     *
     * @return true : 判定支持硬解
     */
    private fun checkH264HwDecode(): Boolean {
        val manager = AxisCenter.getService(IAthLivePlayerEngine::class.java)
        // A missing engine service yields null, and null != false holds, so with no engine the
        // result rests on h264HwDecodeMode being 1 alone.
        return if (manager?.isSupportH264HwDecode != false
            && SdkContext.getInstance().mediaConfig.h264HwDecodeMode == 1
        ) {
            true
        } else {
            false
        }
    }

    /**
     * 引擎能力和YLK配置综合判断
     *
     * @return true : 判定支持硬解
     */
    private fun checkH265HwDecode(): Boolean {
        val manager = AxisCenter.getService(IAthLivePlayerEngine::class.java)
        return if (manager?.isSupportH265HwDecode != false
            && SdkContext.getInstance().mediaConfig.h265HwDecodeMode == 2
        ) {
            true
        } else {
            false
        }
    }
}
