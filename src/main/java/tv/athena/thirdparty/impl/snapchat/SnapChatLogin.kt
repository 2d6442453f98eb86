package tv.athena.thirdparty.impl.snapchat

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * Snapchat login. No Snapchat SDK is part of the app, so a login fails through the listener.
 */
class SnapChatLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
