/*
 * Extends the link-mic API with register and unregister pairs for raw old-protocol invite and
 * update unicasts. Their callbacks are typed only as MessageNano.
 */
package tv.athena.live.api

import com.google.protobuf.nano.MessageNano
import tv.athena.live.request.callback.ResponseCallback

/**
 * The link-mic unicasts of the old channel protocol, which the component converts itself.
 */
interface ILinkMicInternalComponentApi : ILinkMicComponentApi {

    /**
     * As in ILinkMicComponentApi, the returned key is nullable, while the unregister method takes
     * a non-null String.
     */
    fun registerTransChannelLinkMicInviteUnicast(callback: ResponseCallback<MessageNano>): String?

    fun unregisterTransChannelLinkMicInviteUnicast(key: String)

    fun registerInnerChannelLinkMicInviteUnicast(callback: ResponseCallback<MessageNano>): String?

    fun unregisterInnerChannelLinkMicInviteUnicast(key: String)

    fun registerTranChannelLinkMicUpdateUnicast(callback: ResponseCallback<MessageNano>): String?

    fun unregisterTranChannelLinkMicUpdateUnicast(key: String)
}
