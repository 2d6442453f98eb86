package tv.athena.thirdparty.impl.twitch

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * Twitch login. No Twitch SDK is part of the app, so a login fails through the listener.
 */
class TwitchLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
