/*
 * Creates on-demand VodPlayer instances, each wrapped in a VodPlayerProxy and wired to its own
 * VodPlayerEventHandler, and keeps them by caller uuid so they can be released later. One shared
 * instance is built lazily under a lock. createMediaPlayer reads the shared DecodeCapabilityProbe
 * in PlayerHolder, which the engine sets during initialize, to pick hardware or software decoding.
 * It then registers the proxy in the players map, and releasePlayer later takes it out again.
 * Every read or write of that map synchronizes on the map itself.
 */
package tv.athena.live.player.vodplayer

import android.content.Context
import android.text.TextUtils
import com.yy.transvod.player.PlayerOptions
import com.yy.transvod.player.VodPlayer
import tv.athena.live.player.PlayerHandle
import tv.athena.live.player.vodplayer.utils.Logger
import tv.athena.live.player.vodplayer.utils.PlayerHolder

/**
 * 类说明：点播MediaPlayer工厂方法，负责创建点播的MediaPlayer对象
 */
class AthLiveMediaPlayerFactory private constructor() {

  companion object {
    private const val FACTORY_TAG = "AthLiveMediaPlayerFactory"
    val instance: AthLiveMediaPlayerFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AthLiveMediaPlayerFactory() }

    const val TIMEOUT_MS = 3000L
    const val DEFAULT_CACHE_DIRECTORY = "/sdcard/yy_video/"
  }

  /**
   * Keyed by the uuid passed to createMediaPlayer. Creating again with the same uuid overwrites
   * the entry, so releasePlayer then finds only the newest proxy.
   */
  private val players = mutableMapOf<String, VodPlayerProxy>()

  fun createMediaPlayer(context: Context?, cacheDirectory: String?, uuid: String): PlayerHandle { // 创建 player实例
    Logger.info(FACTORY_TAG, "getAthLiveMediaPlayer cacheDirectory =$cacheDirectory ,uuid =$uuid")

    val eventHandler = VodPlayerEventHandler()
    val playerOptions: PlayerOptions = PlayerOptions()
    // A null or empty argument falls back to the default. For example, "" becomes
    // "/sdcard/yy_video/".
    playerOptions.cacheDirectory = if (TextUtils.isEmpty(cacheDirectory)) DEFAULT_CACHE_DIRECTORY else cacheDirectory
    // With no DecodeCapabilityProbe set, H.264 uses hardware decode and H.265 does not. The codec fields
    // take 1 for hardware and 0 otherwise.
    val is264Hw: Boolean = PlayerHolder.player?.isH264Supported() ?: true
    val is265Hw: Boolean = PlayerHolder.player?.isH265Supported() ?: false
    playerOptions.avcCodec = if (is264Hw) 1 else 0
    playerOptions.hevcCodec = if (is265Hw) 1 else 0
    Logger.info(FACTORY_TAG, "getAthLiveMediaPlayer is264Hw:$is264Hw, is265Hw:$is265Hw")
    playerOptions.audioCodec = 0
    playerOptions.videoSeekMode = 1
    playerOptions.usingSurfaceView = true
    val player = VodPlayer(context, playerOptions)
    // The handler and the proxy are linked both ways. The handler gets the raw player first and
    // the proxy later as its view, and the proxy receives the handler only after it is registered.
    eventHandler.bindPlayer(player)
    val vodPlayerProxy = VodPlayerProxy(player)
    eventHandler.setPlayerView(vodPlayerProxy)
    synchronized(players) { players[uuid] = vodPlayerProxy }
    vodPlayerProxy.setEventHandler(eventHandler)
    return vodPlayerProxy
  }

  inner class ReleasePlayerRunnable(private val uuid: String) : Runnable {
    override fun run() {
      Logger.info(FACTORY_TAG, "releasePlayerRunnable run ")
    }
  }

  fun releasePlayer(uuid: String) {
    Logger.info(FACTORY_TAG, "releasePlayer uuid =$uuid")
    // The entry is removed under the lock, and release runs outside it. An unknown or already
    // released uuid gives null, so the call does nothing.
    val player = synchronized(players) { players.remove(uuid) }
    player?.releasePlayer()
  }
}
