package tv.athena.thirdparty.impl.weibo

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * Weibo login. No Weibo SDK is part of the app, so a login fails through the listener.
 */
class WeiBoLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
