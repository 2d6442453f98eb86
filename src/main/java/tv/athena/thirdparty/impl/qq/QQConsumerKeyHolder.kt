package tv.athena.thirdparty.impl.qq

/**
 * Fallback QQ consumer key, used when the consumer key resource is not configured.
 */
object QQConsumerKeyHolder{
    /**
     * Empty until assigned; QQLogin reads it only when the consumer key string resource resolves
     * to an empty string.
     */
    var consumerKey: String = ""
}
