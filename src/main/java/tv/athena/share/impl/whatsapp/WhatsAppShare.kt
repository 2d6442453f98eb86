package tv.athena.share.impl.whatsapp

import tv.athena.share.api.ShareProduct
import tv.athena.share.impl.PackageShareHandler

/**
 * Share to WhatsApp through its Android share intent (no WhatsApp SDK is part of the app).
 */
class WhatsAppShare(product: ShareProduct) : PackageShareHandler(product, "com.whatsapp")
