package tv.athena.thirdparty.impl.line

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * LINE login. No LINE SDK is part of the app, so a login fails through the listener.
 */
class LineLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
