/*
 * Feeds group-info changes and channel-leave events into a RadioPlayer built from the component's
 * live instance. Construction registers the object as a join-channel listener. Adding groups hands
 * them to the player and then starts playback, while removing groups only drops them. Leaving the
 * channel releases the player. detachJoinListener undoes the registration made in init.
 */
package tv.athena.live.component.player.radioplayer

import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.streamaudience.audience.RadioPlayer
import tv.athena.live.streamaudience.model.GroupInfo
import tv.athena.live.utils.AthLiveLog

private const val TAG = "RadioPlayerManager"

class RadioGroupListener(private val componentApi: YYViewerComponentApiImpl) : JoinChannelListener {
    private var radioManager = RadioPlayer(componentApi.getYLKLive2())

    init {
        // If the channel component API is null, nothing is registered and onLeave is never
        // delivered to this object.
        componentApi.getLiveKitChannelComponentApi()?.addJoinChannelListener(this)
    }

    fun onAddGroupInfo(groupInfos: Set<GroupInfo>) {
        AthLiveLog.info(TAG,
                "onAddGroupInfo called with: groupInfos = $groupInfos")
        radioManager.addGroupInfo(groupInfos)
        radioManager.play()
    }

    fun onRemoveGroupInfo(groupInfos: Set<GroupInfo>) {
        AthLiveLog.info(TAG,
                "onRemoveGroupInfo called with: groupInfos = $groupInfos")
        radioManager.removeGroupInfo(groupInfos);
    }

    override fun onLeave() {
        super.onLeave()
        // Releasing does not unregister this listener; only detachJoinListener does that.
        radioManager.release()
    }

    fun detachJoinListener() {
        componentApi.getLiveKitChannelComponentApi()?.removeJoinChannelListener(this)
    }

}
