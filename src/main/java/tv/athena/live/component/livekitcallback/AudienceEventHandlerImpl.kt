/*
 * Receives live-player callbacks and routes each one of three ways: most are logged and passed to
 * every registered IAudienceEventHandler, live info additions, changes and removals go to
 * LiveInfoEntranceImpl, and group info additions and removals go to the radio player API. Handlers
 * sit in a set filled through addAudienceEventHandler and removeAudienceEventHandler, so a handler
 * only sees callbacks that arrive after it is added. Audio render volume is the one callback that
 * goes both to the component's audio API and to the handlers.
 */
package tv.athena.live.component.livekitcallback

import tv.athena.live.api.eventhandler.IAudienceEventHandler
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.component.liveinfo.LiveInfoEntranceImpl
import tv.athena.live.streamaudience.audience.LivePlayerListener
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos
import tv.athena.live.streamaudience.model.BuzInfo
import tv.athena.live.streamaudience.model.BuzInfoKey
import tv.athena.live.streamaudience.model.GroupInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.TransConfig
import tv.athena.live.utils.AthLiveLog

private const val logTag = "AudienceEventHandlerImpl"

class AudienceEventHandlerImpl(
  private val liveInfoEntranceImpl: LiveInfoEntranceImpl,
  private val componentApi: YYViewerComponentApiImpl
) : LivePlayerListener {

  /**
   * Insertion-ordered set: handlers are called in the order they were added, and adding an equal
   * handler twice leaves a single entry.
   */
  private val audienceEventHandlers = LinkedHashSet<IAudienceEventHandler>()

  /**
   * The map is passed on unchanged, null included; with no handlers registered this only logs.
   */
  override fun onBuzInfoUpdate(buzInfoMap: Map<BuzInfoKey, BuzInfo>?) {
    AthLiveLog.info(logTag, "onUpdateBuzInfoMap called with: buzInfoMap = $buzInfoMap")
    audienceEventHandlers.forEach {
      it.onUpdateBuzInfoMap(buzInfoMap)
    }
  }

  override fun onSubscribeRateUpdate(metaData: Map<Long, Map<Short, Long>>?) {
    AthLiveLog.info(logTag, "onUpdateMetaData called with: metaData = $metaData")
    audienceEventHandlers.forEach {
      it.onUpdateMetaData(metaData)
    }
  }

  /**
   * Live info sets are not sent to handlers; the entrance gets the set as given, null included.
   */
  override fun onLiveInfoAdded(liveInfoSet: Set<LiveInfo>?) {
    AthLiveLog.infoFormat(logTag, "lic=========didAddLiveInfoSet=========, %s ", liveInfoSet)
    liveInfoEntranceImpl.addLiveInfos(liveInfoSet)
  }

  /**
   * The sets reach updateLiveInfos in from-then-to order, while the log prints toSet first.
   */
  override fun onLiveInfoChanged(
    fromSet: Set<LiveInfo>?,
    toSet: Set<LiveInfo>?
  ) {
    AthLiveLog.info(
      logTag,
      "lic=========didUpdateLiveInfoSet=========: toSet = [$toSet], ===fromSet = [$fromSet]"
    )
    liveInfoEntranceImpl.updateLiveInfos(fromSet, toSet)
  }

  override fun onLiveInfoRemoved(liveInfoSet: Set<LiveInfo>?) {
    AthLiveLog.infoFormat(logTag, "lic=========didRemoveLiveInfoSet=========, %s", liveInfoSet)
    liveInfoEntranceImpl.removeLiveInfos(liveInfoSet)
  }

  override fun onPlayerStateMessage(channelAudioStateInfo: PlayerInfos.ChannelAudioStateInfo?) {
    AthLiveLog.info(logTag, "onChannelAudioStateNotify called with: info = $channelAudioStateInfo")
    audienceEventHandlers.forEach {
      it.onChannelAudioStateNotify(channelAudioStateInfo)
    }
  }

  /**
   * A player reset is reported to handlers as the no-live-info notification; nothing is cleared
   * here.
   */
  override fun onPlayerReset() {
    AthLiveLog.info(logTag, "lic==onNoLiveInfoNotify called")
    audienceEventHandlers.forEach {
      it.onNoLiveInfoNotify()
    }
  }

  override fun onPlayerErrorMessage(flvHttpStatusInfo: PlayerInfos.FlvHttpStatusInfo?) {
    AthLiveLog.info(logTag, "onFlvHttpStatusNotify called with: flvHttpStatusInfo = $flvHttpStatusInfo")
    audienceEventHandlers.forEach {
      it.onFlvHttpStatusNotify(flvHttpStatusInfo)
    }
  }

  /**
   * Stream group updates are only logged; no handler or other component is notified.
   */
  override fun onStreamGroupUpdate(transConfigs: Set<TransConfig>?) {
    AthLiveLog.info(logTag, "onTransConfigNotify called with: transConfigs = $transConfigs")
  }

  override fun onPlayerVideoMessage(switchModeInfo: PlayerInfos.SwitchModeInfo?) {
    AthLiveLog.info(logTag, "shouldSwitchSystem called with: switchModeInfo = $switchModeInfo")
    audienceEventHandlers.forEach {
      it.shouldSwitchSystem(switchModeInfo)
    }
  }

  /**
   * The payload is video-view loss info and goes to onVideoViewerLossNotifyInfo, whatever the
   * override name suggests.
   */
  override fun onPlayerAudioMessage(videoViewLossNotifyInfo: PlayerInfos.VideoViewLossNotifyInfo?) {
    AthLiveLog.info(logTag, "onVideoViewerLossNotifyInfo called with: videoViewLossNotifyInfo = $videoViewLossNotifyInfo")
    audienceEventHandlers.forEach {
      it.onVideoViewerLossNotifyInfo(videoViewLossNotifyInfo)
    }
  }

  override fun onPlayerInfoMessage(audioStreamStatusInfo: PlayerInfos.LiveAudioStreamStatusInfo?) {
    AthLiveLog.info(logTag, "onAudioStreamStatusInfo called with: info = $audioStreamStatusInfo")
    audienceEventHandlers.forEach {
      it.onAudioStreamStatusInfo(audioStreamStatusInfo)
    }
  }

  /**
   * Group info sets go to the radio player API fetched from componentApi on each call, not to the
   * handlers.
   */
  override fun onGroupInfoAdded(freshSet: MutableSet<GroupInfo>) {
    AthLiveLog.info(logTag, "didAddGroupInfoSet called with: freshSet = $freshSet")
    componentApi.getRadioPlayerApi().onAddGroupInfo(freshSet)
  }

  override fun onGroupInfoRemoved(staleSet: MutableSet<GroupInfo>) {
    AthLiveLog.info(logTag, "didRemoveGroupInfoSet called with: staleSet = $staleSet")
    componentApi.getRadioPlayerApi().onRemoveGroupInfo(staleSet)
  }

  override fun onPlayerRateMessage(netLinkInfo: PlayerInfos.VideoLinkInfo?) {
    AthLiveLog.info(logTag, "onNetLinkInfoNotify called with: netLinkInfo = $netLinkInfo")
    audienceEventHandlers.forEach {
      it.onNetLinkInfoNotify(netLinkInfo)
    }
  }

  override fun onPlayerAccessMessage(audioRenderVolumeInfo: PlayerInfos.AudioRenderVolumeInfo?) {
    AthLiveLog.info(logTag, "onAudioRenderVolume called with: audioRenderVolumeInfo = $audioRenderVolumeInfo")
    // The audio API processes the volume info before any handler sees it.
    componentApi.getAudioApiImpl().handleSpeakerVolumeInfo(audioRenderVolumeInfo)
    audienceEventHandlers.forEach {
      it.onAudioRenderVolume(audioRenderVolumeInfo)
    }
  }

  fun addAudienceEventHandler(handler: IAudienceEventHandler) {
    AthLiveLog.info(
      logTag,
      "addAudienceEventHandler called with: handler = $handler"
    )
    audienceEventHandlers.add(handler)
  }

  fun removeAudienceEventHandler(handler: IAudienceEventHandler) {
    AthLiveLog.info(
      logTag,
      "removeAudienceEventHandler called with: handler = $handler"
    )
    // Removing a handler that is not in the set only logs.
    audienceEventHandlers.remove(handler)
  }
}
