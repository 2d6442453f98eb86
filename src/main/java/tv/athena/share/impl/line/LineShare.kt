package tv.athena.share.impl.line

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to LINE through its Android share intent (no LINE SDK is part of the app).
 */
class LineShare(product: ShareProduct) : PackageShareHandler(product, "jp.naver.line.android")
