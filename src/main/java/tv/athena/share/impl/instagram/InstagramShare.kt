package tv.athena.share.impl.instagram

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to Instagram through its Android share intent (no Instagram SDK is part of the app).
 */
class InstagramShare(product: ShareProduct) : PackageShareHandler(product, "com.instagram.android")
