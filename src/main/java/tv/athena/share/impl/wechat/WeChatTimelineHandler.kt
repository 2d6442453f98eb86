/*
 * Sends content through the inherited WeChat share flow, with getScene switched to the WeChat
 * timeline instead of a chat session.
 */
package tv.athena.share.impl.wechat

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import tv.athena.share.api.ShareProduct

class WeChatTimelineHandler(product: ShareProduct) : WeChatShareHandler(product) {

    private val shareProduct: ShareProduct = product

    override fun getScene(): Int {
        return SendMessageToWX.Req.WXSceneTimeline
    }

    override fun getProduct(): ShareProduct {
        return shareProduct
    }
}
