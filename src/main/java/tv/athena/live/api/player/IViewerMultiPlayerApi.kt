package tv.athena.live.api.player

import android.graphics.Bitmap
import android.util.Pair
import android.view.ViewGroup
import tv.athena.live.api.entity.VideoLocation
import tv.athena.live.api.player.callback.UpdateVideoSeatCallback

/**
 * Plays several streams in one container over a background bitmap. Seats are reached by position
 * or by uid, so both stop variants exist. getVideoScreenShot(position) and getVideoScreenshot()
 * differ only in letter case: the first captures one seat, the second all. batchUpdateSeat takes
 * android.util.Pair, not kotlin.Pair.
 */
interface IViewerMultiPlayerApi {
    /**
     * 初始化视频多路流功能
     *
     * @param container 视频显示容器
     * @param videoLocations 视频流uid集合
     * @param selfLocation  主播自己，仅会加入进入多人流，自己的屏幕尺寸
     * @param bitmap 底图
     */
    fun initVideoView(container: ViewGroup, videoLocations: Array<VideoLocation>, selfLocation: VideoLocation?, bitmap: Bitmap?)

    /**
     * 修改多人流位置尺寸
     */
    fun batchUpdateSeat(seats: List<Pair<Long, Int>>)

    /**
     * 利用uid play视频流
     */
    fun playVideo(position: Int, uid: Long)

    /**
     * 按位置停止视频播放
     */
    fun stopVideoByPosition(position: Int)

    /**
     * 按uid停止视频播放
     */
    fun stopVideoByUid(uid: Long)

    /**
     * 停止所有视频播放
     */
    fun stopAll()


    /**
     * 更新底图
     */
    fun updateBackground(bitmap: Bitmap)


    /**
     * 截取底图上指定位置SurfaceView的视频画面
     */
    fun getVideoScreenShot(position: Int): Bitmap?


    /**
     * 截取底图上所有SurfaceView的视频画面
     */
    fun getVideoScreenshot(): Bitmap?

    /**
     * 释放资源
     */
    fun release()

    /**
     * 是否开启视频接收
     */
    fun setVideoEnable(enable: Boolean)

    /**
     * @param callback: 修改多人流位置尺寸回调
     */
    fun setUpdateSeatCallback(callback: UpdateVideoSeatCallback?)

    /**
     * 设置Surface 视频 mediaOverlay 层级
     */
    fun setZOrderMediaOverlay(enable: Boolean)

    /**
     * 设置Surface 视频 OnTop层级
     */
    fun setZOrderOnTop(enable: Boolean)


    /**
     * 临时调试远端播放器类型
     */
    fun tempDebugForRemotePlayerType()
}
