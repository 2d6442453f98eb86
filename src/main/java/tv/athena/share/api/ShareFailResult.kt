/*
 * Describes why a share failed and folds its type and raw code into one result code. getResultCode
 * adds the type prefix sdkPre, fix times the type number, to the normalized sdkCode, so the type
 * fills the hundred-thousands place.
 */
package tv.athena.share.api

import kotlin.jvm.JvmStatic

class ShareFailResult {

    /**
     * Codes are already in combined form: the leading digit is the FailType number noted beside
     * each, and the rest is the code within that type.
     */
    object Code {
        //=====success code==========
        const val SUCCESS = 0

        //===== 当前用户未安装该分享平台app=========== SHARE_ARCH = 3
        const val ARCH_PACKAGE_NOT_FOUND = 300001
        //======Android 系统错误======= SHARE_ARCH = 3
        const val ARCH_SYSTEM_ERROR = 300002
        //======分享图片为空======= SHARE_ARCH = 3
        const val ARCH_IMAGE_EMPTY = 300003
        //======不支持的图片类型======= SHARE_ARCH = 3
        const val ARCH_UNSUPPORTED_TYPE = 300004
        //=== 当前用户取消分享 ==
        const val ARCH_CANCEL = 300005
        //==未知错误===
        const val ARCH_UNKNOWN = 300012
        //=======失败：权限错误=== NATIVE_SDK = 1
        const val SDK_ERROR = 100001
        //=======失败：参数错误 shareWeibo==AUTH_ARCH = 2
        const val AUTH_ERROR = 200001
        //参数出错 SHARE_ARCH = 3
        const val PARAM_ERROR = 300006
    }

    private val failType: FailType
    private val fix = 100000
    private val nagative = 10000
    val description: String
    private val code: Int

    constructor(failType: FailType, code: Int, description: String) {
        this.failType = failType
        this.code = code
        this.description = description
    }


    /**
     * Example: SHARE_ARCH with code 300001 gives 1 plus 300000, so 300001; NATIVE_SDK with code -5
     * gives 10005 plus 100000, so 110005.
     */
    fun getResultCode(): Int {
        return this.sdkCode + this.sdkPre
    }


    private val sdkCode: Int
        private get() {
            var sdkCode = code
            // Negative codes are subtracted from nagative, so -5 becomes 10005; codes of fix or
            // more keep only their remainder, so a combined code is not prefixed twice.
            if (code < 0) {
                sdkCode = nagative - code
            } else if (code >= fix) {
                sdkCode = code % fix
            }
            return sdkCode
        }

    enum class FailType(val type: Int) {
        //未知错误类型
        UNKNOWN(-1),

        //原生SDK错误，参考FB shareException的参数
        NATIVE_SDK(1),

        //分享错误
        AUTH_ARCH(2),

        //分享架构错误
        SHARE_ARCH(3)
    }

    private val sdkPre: Int
        get() {
            return this.fix * failType.type
        }

    companion object {
        @JvmStatic
        fun convertType(type: Int): FailType {
            return when (type) {
                1 -> {
                    FailType.NATIVE_SDK
                }
                2 -> {
                    FailType.AUTH_ARCH
                }
                3 -> {
                    FailType.SHARE_ARCH
                }
                else -> {
                    FailType.UNKNOWN
                }
            }
        }

    }
}
