/*
 * Lets an api ITokenProvider act as the channel's token provider by converting the token for each
 * uid with toByteArray.
 */
package tv.athena.service.impl

import com.yy.platform.baseservice.IChannelListener
import tv.athena.service.api.ITokenProvider

internal class TokenProviderAdapter(val provider: ITokenProvider) : IChannelListener.ITokenProvider {
    override fun getToken(uid: Long): ByteArray {
        return provider.getToken(uid).toByteArray()
    }
}
