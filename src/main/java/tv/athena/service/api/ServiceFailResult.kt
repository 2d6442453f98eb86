/*
 * Keeps the raw results that the SDK, server and arch layers report for a request and folds them
 * into one resultCode. Each layer adds a code part and a prefix part. The code part is the raw
 * value modulo fix, or nagative minus the value when it is negative. The prefix part is the
 * FailType value times fix. The server parts are zero whenever sdkResult is 0.
 */
package tv.athena.service.api

/**
 * description and requestId are only stored. archResult is read only by toString and by the arch
 * parts of resultCode.
 */
class ServiceFailResult(
    /**
     * 响应的错误码
     */
    val sdkResult: Int,
    val svrResult: Int,
    private val archResult: Int,

    val description: String,

    val requestId: Int) {

    /**
     * SDK values start at 110000, server and bind values at 200000, and the arch value at 800000,
     * so value % fix leaves the digits below the prefix.
     */
    object Code {
        // 成功
        const val SUCCESS = 0

        // 没有连上
        const val SDK_NO_CONNECTED = 110001

        // 需要bind
        const val SDK_NEED_BIND = 110002

        // 回包超时
        const val SDK_TIMEOUT = 110003

        // 发送消息超时
        const val SDK_TIMEOUT_SEND = 110004

        // uid==0
        const val SDK_BIND_UID_0 = 110005

        // token empty
        const val SDK_BIND_TOKEN_NIL = 110006

        // 未知错误
        const val SDK_UNKNOW = 110255

        // 业务后台返回成功
        const val SVR_SUCCESS = 200200

        // bad request
        const val SVR_BADREQUEST = 200400

        // 未授权
        const val SVR_UNAUTHORIZED = 200401

        // payment required
        const val SVR_PAYMENTREQUIRED = 200402

        // forbidden
        const val SVR_FAIL = 200403

        // 没有找到对应funcName
        const val SVR_NOTFOUND = 200404

        // 回复超时
        const val SVR_TIMEOUT = 200408

        /**
         * //以下为auth后台主动返回错误码
         */
        //bind成功
        val BIND_SUCCESS = 200200

        //提示客户端等服务端进行otp生成重试
        val BIND_NOTREADY_TORETRY = 200300

        //otp校验失败
        val BIND_OTP_FAIL = 200403

        //otp校验超时
        val BIND_OTP_TIMEOUT = 200408

        //auth负载过高
        val BIND_LOAD_FULL = 200406

        //多点登录
        val BIND_RESOURCE_CONFLICT = 200409

        // 内部服务器错误
        const val SVR_INTERNALSERVERERROR = 200500

        // bad gateway
        const val SVR_BADGATEWAY = 200502

        // service not available
        const val SVR_SERVICEUNAVAILABLE = 200503

        // gateway timeout
        const val SVR_GATEWAYTIMEOUT = 200504

        /**
         * //以下为arch返回错误码
         */
        // 结果解析失败
        val ARCH_PARSE_ERROR = 800001
    }

    /**
     * Divisor that strips a prefix from a raw code, and multiplier that builds a prefix from a
     * FailType; for example 200404 % fix = 404.
     */
    private val fix = 100000
    /**
     * A negative result is subtracted from this base, so -3 becomes 10003.
     */
    private val nagative = 10000


    /**
     * 失败类型
     */
    enum class FailType(val type: Int) {

        UNKNOWN(-1),

        SUCCESS(0),
        /**
         * sdk 内部
         */
        SERVICE_SDK(1),

        /**
         * 服务端返回的错误
         */
        SERVICE_SERVER(2),

        /**
         * Arch中返回的错误
         */
        SERVICE_ARCH(8);
    }

    /**
     * Example: sdkResult 1, svrResult 200404 and archResult 0 give 0 + 0 + 404 + 200000 + 0 + 0 =
     * 200404. sdkResult 110003 with svrResult 0 gives 10003 + 100000 + 0 + 200000 = 310003.
     */
    val resultCode: Int
        get() = (sdkCode + sdkPre + svrCode + svrPre + archCode + archPre)

    val sdkCode: Int
        get() = when {
            sdkResult < 0 -> {
                nagative - sdkResult
            }
            // An sdkResult of 1 adds nothing here or in sdkPre, the same as 0.
            sdkResult == 1 -> {
                0
            }
            else -> sdkResult % fix
        }

    private val sdkPre: Int
        get() = if (sdkResult == 0 || sdkResult == 1) {
            0
        } else FailType.SERVICE_SDK.type * fix

    /**
     * Server parts count only when sdkResult is non-zero and svrResult is zero or above; a
     * negative svrResult adds nothing.
     */
    val svrCode: Int
        get() = when {
            sdkResult == 0 -> {
                0
            }
            svrResult >= 0 -> {
                svrResult % fix
            }
            else -> 0
        }

    private val svrPre: Int
        get() = when {
            sdkResult == 0 -> {
                0
            }
            svrResult >= 0 -> {
                FailType.SERVICE_SERVER.type * fix
            }
            else -> 0
        }

    /**
     * Same rule as sdkCode, but without the special case for 1.
     */
    private val archCode: Int
        get() = when (archResult) {
            in Int.MIN_VALUE until 0 -> {
                nagative - archResult
            }
            else -> archResult % fix
        }

    /**
     * Any non-zero archResult, including a negative one, adds 800000.
     */
    private val archPre: Int
        get() = when (archResult) {
            0 -> {
                0
            }
            else -> fix * FailType.SERVICE_ARCH.type
        }

    /**
     * Prints the raw layer results next to the combined resultCode.
     */
    override fun toString(): String {
        return "ServiceFailResult(sdkResult[sdkResCode]=$sdkResult, svrResult[srvResCode]=$svrResult, archResult=$archResult, getResultCode='$resultCode', description='$description')"
    }


}
