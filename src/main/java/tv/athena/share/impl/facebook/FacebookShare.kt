package tv.athena.share.impl.facebook

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to Facebook through its Android share intent (no Facebook SDK is part of the app).
 */
class FacebookShare(product: ShareProduct) : PackageShareHandler(product, "com.facebook.katana")
