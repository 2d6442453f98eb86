package tv.athena.service.api

/**
 * 外部接入的app可以在这里实现获取token的业务，并返回给sdk
 */
interface ITokenProvider {
    /**
     * 由业务方实现，返回指定uid的token
     *
     * @return token数据
     */
    fun getToken(uid: Long): String
}
