package tv.athena.share.impl.twitter

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to Twitter through its Android share intent (no Twitter SDK is part of the app).
 */
class TwitterShare(product: ShareProduct) : PackageShareHandler(product, "com.twitter.android")
