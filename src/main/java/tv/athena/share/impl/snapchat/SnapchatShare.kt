package tv.athena.share.impl.snapchat

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to Snapchat through its Android share intent (no Snapchat SDK is part of the app).
 */
class SnapchatShare(product: ShareProduct) : PackageShareHandler(product, "com.snapchat.android")
