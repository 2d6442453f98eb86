package tv.athena.thirdparty.impl.instagram

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * Instagram login. No Instagram SDK is part of the app, so a login fails through the listener.
 */
class InstagramLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
