package tv.athena.share.impl.messenger

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to Messenger through its Android share intent (no Messenger SDK is part of the app).
 */
class MessengerShare(product: ShareProduct) : PackageShareHandler(product, "com.facebook.orca")
