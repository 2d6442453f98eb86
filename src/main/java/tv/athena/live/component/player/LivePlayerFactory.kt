/*
 * Creates, caches and tears down AudienceLivePlayer instances, one per PlayerKey derived from a
 * LiveInfo. A new player is added to the shared ViewerPlayerListHolder and wired to the
 * component's player listeners, and may be paired with an IViewerPlayerApi in a second map. The
 * constructor subscribes to channel join events and live info changes: leaving the channel drops
 * every player, and removing live infos releases any player left with none. unregisterListeners is
 * the counterpart of that subscription.
 */
package tv.athena.live.component.player

import com.bratevik.utils.CollectionUtils
import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.entity.ChannelInfo
import tv.athena.live.api.liveinfo.listener.LiveInfoChangeListener
import tv.athena.live.api.player.IViewerPlayerApi
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.component.player.multi.MultiPlayerStore
import tv.athena.live.component.player.playerkey.MultiSourcePlayerKey
import tv.athena.live.component.player.playerkey.PlayerKey
import tv.athena.live.component.player.playerkey.SinglePlayerKey
import tv.athena.live.streamaudience.audience.AudienceLivePlayer
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streambase.model.Channel
import tv.athena.live.utils.AthLiveLog

private const val logTag = "LivePlayerFactory"

internal class LivePlayerFactory(private val viewerComponentApi: YYViewerComponentApiImpl) {

  /**
   * Lookups rebuild the key from a LiveInfo, so a player is found again only when createPlayerKey
   * yields an equal key.
   */
  private val livePlayers = hashMapOf<PlayerKey, AudienceLivePlayer>()
  private val livePlayerApis = hashMapOf<AudienceLivePlayer, IViewerPlayerApi>()

  /**
   * Only leaving matters: it drops all players and API mappings; the other callbacks are empty.
   */
  private val joinChannelListener = object : JoinChannelListener {
    override fun willJoin(channelInfo: Channel?) {
    }

    override fun onJoinSuccess(channel: Channel?) {
    }

    override fun onJoinFailed(error: Int, msg: String?) {
    }

    override fun onLeave() {
      releaseLivePlayers2()
    }
  }

  private val liveInfoChangeListener = object : LiveInfoChangeListener {
    override fun onRemoveLiveInfos(liveInfos: List<LiveInfo>) {
      removeLiveInfos(liveInfos)
    }

    override fun onUpdateLiveInfos(fromLiveInfos: List<LiveInfo>, toLiveInfos: List<LiveInfo>) {
    }

    override fun onAddLiveInfos(liveInfos: List<LiveInfo>) {
    }
  }

  init {
    // When the channel component is absent, no join listener is added, so leaving never clears the
    // players.
    viewerComponentApi.getLiveKitChannelComponentApi()?.addJoinChannelListener(joinChannelListener)
    viewerComponentApi.liveInfoChangeEventHandler.addLiveInfoChangeListener(liveInfoChangeListener)
  }

  fun getLivePlayer(liveInfo: LiveInfo): AudienceLivePlayer? {
    return findLivePlayer(createPlayerKey(liveInfo))
  }

  fun getOrCreateLivePlayer(liveInfo: LiveInfo): AudienceLivePlayer {
    AthLiveLog.info(logTag, "getOrCreateLivePlayer start")
    val playerKey = createPlayerKey(liveInfo)

    val licPlayer = livePlayers[playerKey]
    return if (licPlayer == null) {
      createLivePlayer(liveInfo, playerKey).also {
        AthLiveLog.infoFormat(logTag, "getOrCreateLivePlayer end, create new live player: %s, liveInfo: %s", it, liveInfo)
      }
    } else {
      AthLiveLog.infoFormat(
        logTag,
        "getOrCreateLivePlayer end, return cached live player: %s, liveInfo: %s",
        licPlayer,
        liveInfo
      )
      licPlayer
    }
  }

  /**
   * Reuses the player for this info if cached, and replaces any API bound earlier to that player.
   */
  fun bindLivePlayer(liveInfo: LiveInfo, playerApi: IViewerPlayerApi): AudienceLivePlayer {
    val player = createLivePlayer(liveInfo, createPlayerKey(liveInfo))
    livePlayerApis[player] = playerApi
    return player
  }

  fun hasPlayerApi(livePlayer: AudienceLivePlayer): Boolean {
    return livePlayerApis[livePlayer] != null
  }

  /**
   * Synchronized so the existence check and insertion act as one step; an existing player is
   * returned as is, without adding this liveInfo or re-registering listeners.
   */
  @Synchronized
  private fun createLivePlayer(liveInfo: LiveInfo, playerKey: PlayerKey): AudienceLivePlayer {
    val existPlayer = findLivePlayer(playerKey)
    if (existPlayer != null) {
      AthLiveLog.infoFormat(logTag, "createLivePlayer, player exist: %s", existPlayer)
      return existPlayer
    }
    val livePlayer = AudienceLivePlayer(
      hashSetOf(liveInfo),
      viewerComponentApi.getYLKLive2()
    ).also {
      getPlayerListHolder().addLivePlayer(it)
      it.addStateListener(viewerComponentApi.getPlayerEventHandler())
      it.addInfoListener(viewerComponentApi.getPlayerEventDispatcher())
      it.addRateListener(viewerComponentApi.getPlayerEventListener())
      it.addMediaListener(viewerComponentApi.getPlayerStateHandler())
    }
    livePlayers[playerKey] = livePlayer
    AthLiveLog.infoFormat(
      logTag,
      "createLivePlayer called, player map size: %s, player: %s, liveInfo = [$liveInfo]",
      livePlayers.size,
      livePlayer
    )
    return livePlayer
  }

  private fun findLivePlayer(playerKey: PlayerKey): AudienceLivePlayer? {
    return livePlayers[playerKey]
  }

  private fun createPlayerKey(liveInfo: LiveInfo): PlayerKey {
    // Multi-source infos key on the info, mix flag and mic number; others on the info plus the
    // current channel info, which is null without a channel component.
    return if (liveInfo.isMultiSource) {
      MultiSourcePlayerKey(liveInfo, liveInfo.isMix, liveInfo.micNo, liveInfo.isMix)
    } else {
      SinglePlayerKey(
        liveInfo,
        currentChannelInfo()
      )
    }
  }

  /**
   * Each removed info is taken out of its player; a player is stopped, reset and forgotten only
   * once its set is empty. Example: a player holding A and B survives removal of A and is released
   * when B is removed.
   */
  private fun removeLiveInfos(liveInfoList: List<LiveInfo>) {
    for (liveInfo in liveInfoList) {
      // 清除本地的liveInfo的Player
      val playerKey = createPlayerKey(liveInfo)
      livePlayers[playerKey]?.let { licPlayer ->
        AthLiveLog.info(logTag, "onRemoveLiveInfos, found live player to remove")
        licPlayer.removeLiveInfoSet(hashSetOf(liveInfo))
        if (CollectionUtils.isEmpty(licPlayer.copyLiveInfoSet())) {
          AthLiveLog.info(logTag, "onRemoveLiveInfos, player has no live info, stop, release and remove from local")
          licPlayer.stopPlay()
          licPlayer.reset()
          removeLivePlayer(playerKey, licPlayer)
        } else {
          AthLiveLog.info(logTag, "onRemoveLiveInfos, player has live info left, just remove live info from player")
        }
      }
    }
    AthLiveLog.infoFormat(logTag, "removeLivePlayer called with: playerMapSize: %d", CollectionUtils.size(livePlayers))
  }

  private fun removeLivePlayer(playerKey: PlayerKey, licPlayer: AudienceLivePlayer?) {
    livePlayers.remove(playerKey)
    getPlayerListHolder().removeLivePlayer(licPlayer)
    if (licPlayer != null) {
      livePlayerApis.remove(licPlayer)
    }
  }

  /**
   * Players are reset through the list holder, which holds every player createLivePlayer made; the
   * multi-player store is released too.
   */
  private fun releaseLivePlayers2() {
    AthLiveLog.info(logTag, "releaseLivePlayers() called")
    livePlayers.clear()
    livePlayerApis.clear()
    getPlayerListHolder().clearPlayers()
    getMultiPlayerHolder().releasePlayers()
  }

  private fun getPlayerListHolder(): ViewerPlayerListHolder {
    return viewerComponentApi.getPlayerStore()
  }

  private fun getMultiPlayerHolder(): MultiPlayerStore {
    return viewerComponentApi.getMultiPlayerStore()
  }

  fun unregisterListeners() {
    viewerComponentApi.getLiveKitChannelComponentApi()?.removeJoinChannelListener(joinChannelListener)
    viewerComponentApi.liveInfoChangeEventHandler.removeLiveInfoChangeListener(liveInfoChangeListener)
  }

  private fun currentChannelInfo(): ChannelInfo? {
    return viewerComponentApi.getLiveKitChannelComponentApi()?.getChannelInfo()
  }
}
