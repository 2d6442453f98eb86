package tv.athena.thirdparty.impl.twitter

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * Twitter login. No Twitter SDK is part of the app, so a login fails through the listener.
 */
class TwitterLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
