package tv.athena.share.impl.weibo

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to Weibo through its Android share intent (no Weibo SDK is part of the app).
 */
class WeiBoShare(product: ShareProduct) : PackageShareHandler(product, "com.sina.weibo")
