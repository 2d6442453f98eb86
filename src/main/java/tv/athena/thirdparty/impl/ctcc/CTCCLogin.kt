package tv.athena.thirdparty.impl.ctcc

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * China Telecom one-tap login. No China Telecom one-tap SDK is part of the app, so a login fails through the listener.
 */
class CTCCLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
