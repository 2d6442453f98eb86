package tv.athena.share.impl.reddit

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to Reddit through its Android share intent (no Reddit SDK is part of the app).
 */
class RedditShare(product: ShareProduct) : PackageShareHandler(product, "com.reddit.frontpage")
