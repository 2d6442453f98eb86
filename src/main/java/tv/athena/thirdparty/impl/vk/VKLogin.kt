package tv.athena.thirdparty.impl.vk

import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.impl.AbsentSdkLogin

/**
 * VK login. No VK SDK is part of the app, so a login fails through the listener.
 */
class VKLogin(product: ThirdPartyProduct) : AbsentSdkLogin(product)
