package tv.athena.thirdparty.impl.facebook

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * Facebook login. No Facebook SDK is part of the app, so a login fails through the listener.
 */
class FacebookLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
