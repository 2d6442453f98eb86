/*
 * Joins and leaves the media channel, with join outcomes going to JoinChannelListener. The client
 * role can be set with or without a RoleChangeCallback.
 */
package tv.athena.live.api

import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.entity.ChannelInfo
import tv.athena.live.api.entity.ClientRole
import tv.athena.live.api.entity.JoinChannelParam
import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.streambase.YLKLive

/**
 * The media channel (YLKLive): join, leave and the user's client role.
 */
interface ILiveKitChannelComponentApi : IComponentApi {
    fun join(param: JoinChannelParam)

    fun leave()

    fun addJoinChannelListener(listener: JoinChannelListener)

    fun removeJoinChannelListener(listener: JoinChannelListener)

    fun setClientRole(clientRole: ClientRole, callback: YLKLive.RoleChangeCallback?)

    /**
     * Overload with no callback, for when the result of the role change is not needed.
     */
    fun setClientRole(clientRole: ClientRole)

    fun getClientRole(): ClientRole

    /**
     * Nullable, unlike getClientRole, whose Kotlin type is non-null.
     */
    fun getChannelInfo(): ChannelInfo?

    fun getYLKLive(): YLKLive
}
