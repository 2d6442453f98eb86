package tv.athena.share.impl.vk

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to VK through its Android share intent (no VK SDK is part of the app).
 */
class VKShare(product: ShareProduct) : PackageShareHandler(product, "com.vkontakte.android")
