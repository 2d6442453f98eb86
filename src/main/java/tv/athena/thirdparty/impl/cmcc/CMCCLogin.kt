package tv.athena.thirdparty.impl.cmcc

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * China Mobile one-tap login. No China Mobile one-tap SDK is part of the app, so a login fails through the listener.
 */
class CMCCLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
