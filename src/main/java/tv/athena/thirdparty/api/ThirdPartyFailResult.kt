/*
 * Wraps a failure category, a raw code and a description, and folds the first two into one
 * resultCode. The category's type picks a block of 100000, and the raw code is mapped to an offset
 * within it, so callers can compare resultCode with the prefixed constants in Code.
 */
package tv.athena.thirdparty.api

/**
 * sdk错误码，结合ThirdPartyProduct:
 * resultCode = failType.type * 100000 + sdk错误码
 * 对于平台错误码类别：
 *  1 表示 ThirdPartyProduct 下的SDK错误
 *  2 平台架构错误
 *  3 本地错误
 */
class ThirdPartyFailResult(val failType: FailType, private val code: Int, val description: String) {

    /**
     * Example: THIRDPARTY_SDK with code 20 gives 100000 * 1 + 20 = 100020, which equals
     * Code.SDK_ERROR.
     */
    val resultCode: Int
        get() = sdkCode + sdkPre

    private val fix = 100000
    private val nagative = 10000
    private val sdkCode: Int
        get() {
            // Negative codes become nagative minus the code, so -5 maps to 10005. Code 1 maps to
            // 0, and any other code keeps only its remainder modulo fix, so 250003 becomes 50003.
            return if (code < 0) {
                nagative - code
            } else {
                when (code) {
                    1 -> Code.SUCCESS
                    else -> code % fix
                }
            }
        }

    /**
     * UNKNOWN has type -1, so its prefix is -100000 and resultCode can be negative; SUCCESS has
     * type 0 and adds no prefix.
     */
    private val sdkPre: Int
        get() = fix * failType.type

    /**
     * The SDK_ and ARCH_ constants already include their category prefix and match resultCode
     * values; the SDK_MOBILE_ group carries no prefix.
     */
    object Code {
        const val SUCCESS = 0

        const val SDK_PARSE_ERROR = 100001
        const val SDK_INTERRUPTED_ERROR = 100002
        const val SDK_CANCELED_ERROR = 100003
        const val SDK_ERROR = 100020
        const val SDK_FACEBOOK_ERROR = 100060

        const val ARCH_UNINSTALL = 200001
        const val ARCH_LOW_VERSION = 200002
        const val ARCH_ERROR = 200003
        const val ARCH_API_ERROR = 200004

        //MobileLogin
        const val SDK_MOBILE_SUCCESS = 13000    //授权成功
        const val SDK_MOBILE_KEY = 13101            //AppID或秘钥错误
        const val SDK_MOBILE_PACKAGE = 13102    //包名与应用签名不匹配
        const val SDK_MOBILE_IP = 13111 //ip受限
        const val SDK_MOBILE_KEY_FAIL = 13119   //获取秘钥信息失败
        const val SDK_MOBILE_SMS = 13108    //短信网关错误
        const val SDK_MOBILE_SMS_TIMEOUT = 13109    //短信发送超时
        const val SDK_MOBILE_LIMIT = 13911  //此号码已达当日发送验证码的最大次数
        const val SDK_MOBILE_NUMBER = 13125 //请求的号码不属于当前运营商
        const val SDK_MOBILE_OTHER = 13211  //有状态码不在sdk回调范围内

        const val SDK_MOBILE_NETWORK = 12102    //服务器建立连接错误
        const val SDK_MOBILE_TIMEOUT = 12507    //运营商请求超时
        const val SDK_MOBILE_DATA_ERROR = 20021     //数据处理错误
        const val SDK_MOBILE_NO_NETWORK = 20022   //无法检测到网络环境

        const val SDK_MOBILE_REQ_TIMEOUT = 20023 //网络请求超时
        const val SDK_MOBILE_RESOURCE = 20040    //没有SIM卡或无法进行运营商识别
        const val SDK_MOBILE_EOF = 20050   //一键登录关闭
        const val SDK_MOBILE_CANCEL = 20020 //使用其他登录方式
        const val SDK_MOBILE_AUTH_FAIL = 20048    //授权页面拉起失败   20048
        const val SDK_MOBILE_NETWORK_MOBILE = 20027    //非中国移动
        const val SDK_MOBILE_PARAM = 20026    //参数错误
        const val SDK_MOBILE_CHANGE_ACCOUNT = 20060
        const val SDK_MOBILE_MM = 15002 //移动接口验签错误
        const val SDK_MOBILE_TM = 15003 //电信接口验签错误
        const val SDK_MOBILE_UM = 15001 //联通接口验签错误
        const val SDK_MOBILE_LIMIT_TODAY = 15021  //请求受限
        const val SDK_MOBILE_STATE = 20005  //非一键登录状态
    }

    override fun toString(): String {
        return "ThirdPartyFailResult(failType=$failType, ResultCode=$resultCode, description='$description')"
    }

    enum class FailType(val type: Int) {
        UNKNOWN(-1),
        SUCCESS(0),
        THIRDPARTY_SDK(1),
        THIRDPARTY_ARCH(2),
        THIRDPARTY_LOCAL(3)
    }
}
