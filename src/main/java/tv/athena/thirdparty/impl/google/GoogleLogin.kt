package tv.athena.thirdparty.impl.google

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * Google login. No Google SDK is part of the app, so a login fails through the listener.
 */
class GoogleLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
