/*
 * Base class for a CDN player's event listener. Every callback is open with an empty body, so a
 * subclass overrides only the events it cares about and the rest are dropped. Each callback passes
 * the PlayerHandle that raised it, so one listener can tell several players apart.
 */
package tv.athena.live.player

import tv.athena.live.player.bean.MixVideoFrameInfo
import tv.athena.live.player.bean.MixVideoLayout2
import tv.athena.live.player.bean.PlayerOptionsInfo
import tv.athena.live.player.bean.ProxyAudioVolumeInfo
import tv.athena.live.player.bean.ProxyBlitzMixVideoInfo

/**
 * A CDN player's events, each empty until overridden.
 */
abstract class EventCallback {
    /**
     * Every reference parameter here is nullable, so overrides must handle null players, arrays
     * and lists.
     */
    open fun onMixVideoFrameInfo(player: PlayerHandle?, width: Int, height: Int, scaleType: Int, infos: ArrayList<MixVideoFrameInfo>) {}
    open fun onMixVideoLayout(player: PlayerHandle?, width: Int, height: Int, scaleType: Int, infos: ArrayList<MixVideoLayout2>) {}
    open fun onFrameData(player: PlayerHandle?, data: ByteArray?, pts: Long, dts: Long, size: Long) {}
    open fun onSeiData(player: PlayerHandle?, data: ByteArray?) {}
    open fun onAudioFrame(player: PlayerHandle?, data: ByteArray?, size: Int, pts: Long, sampleRate: Int, channels: Int) {}
    open fun onMediaInfo(player: PlayerHandle?, key: String?, value: String?) {}
    open fun onPlayerPrepared(player: PlayerHandle?, width: Int, height: Int) {}
    open fun onPlayerOptions(player: PlayerHandle?, options: PlayerOptionsInfo?) {}
    open fun onPlayStatus(player: PlayerHandle?, status: Int, extra: Int) {}
    open fun onPlayerError(player: PlayerHandle?, what: Int, extra: Int, url: String?) {}
    /**
     * The ArrayList<out ...> type lets a caller pass a list of any ProxyAudioVolumeInfo subtype,
     * and makes the list read-only to the override.
     */
    open fun onAudioVolume(player: PlayerHandle?, list: ArrayList<out ProxyAudioVolumeInfo>?, renderUid: Int) {}
    open fun onLiveStreamSei(player: PlayerHandle?, dataList: MutableList<ByteArray>?) {}
    open fun onBlitzMixVideo(player: PlayerHandle?, list: ArrayList<ProxyBlitzMixVideoInfo>?) {}
    open fun onPlayerNetRequestStatus(player: PlayerHandle?, status: Int) {}
    open fun onVideoPlay(player: PlayerHandle?, width: Int, height: Int, delay: Int) {}
    open fun onVideoSizeChanged(player: PlayerHandle?, width: Int, height: Int) {}
    open fun onVideoPlayDelay(player: PlayerHandle?, delay: Int) {}
    /**
     * type takes the DecodeTypes values: 0 software, 1 hardware, 2 unknown, 3 hybrid.
     */
    open fun onPlayDecodeType(player: PlayerHandle?, type: Int) {}
    open fun onPlayTime(player: PlayerHandle?, time: Int) {}
    open fun onFps(player: PlayerHandle?, fps: Int) {}
    open fun onVideoPlayState(player: PlayerHandle?, playing: Boolean) {}
}
