package tv.athena.live.api.playstatus

import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos

/**
 * @Description: 处理一些杂项事件
 */
interface IMiscEventHandler {
    /**
     * 线路调度信息
     * @param player          播放器
     * @param cdnPlayLineInfo 线路信息
     */
    fun onCdnPlayerLineDebugInfo(player: ILivePlayer?, cdnPlayLineInfo: PlayerInfos.CdnPlayLineInfo?)

}
