/*
 * Declares camera and preview control for a publisher: preview start and stop, front and back
 * switching, focus, zoom, mirror, flash, torch and watermark. It also covers capture orientation,
 * the preview z-order, screenshots and observers for captured frames and textures. Read-only
 * properties report camera state next to the calls that change it.
 */
package tv.athena.live.streamanagerchor.api

import android.graphics.Bitmap
import android.view.View
import tv.athena.live.streamanagerchor.bean.PreviewParams
import tv.athena.live.streamanagerchor.bean.VideoOrientation
import tv.athena.live.thunderapi.callback.GpuProcessCallback
import tv.athena.live.thunderapi.callback.VideoCaptureCallback
import tv.athena.live.thunderapi.entity.AthThunderBoltImage

interface IYLKCameraApi {
    val isCameraOpen: Boolean
    val isPreviewing: Boolean
    val isFrontCamera: Boolean
    /**
     * Facing is reported through the same VideoOrientation type as orientation.
     */
    val videoOrientation: VideoOrientation
    val cameraFacing: VideoOrientation

    /**
     * 开始预览
     */
    fun startPreview(params: PreviewParams): Boolean

    /**
     * 停止预览
     */
    fun stopPreview()

    /**
     * 设置主要摄像 true - 使用前置摄像头 false - 使用后置摄像头
     * @param isFront    true表示使用前置
     */
    fun switchFrontCamera(isFront: Boolean)


    /**
     * 设置相机对焦位置
     * @param x    点位的x
     * @param y    点位的y
     */
    fun setCameraFocusPositionInPreview(x: Float, y: Float)

    /**
     * 设置预览画面是否置顶
     * @param onTop    true表示置顶
     */
    fun setZOrderOnTop(onTop: Boolean)

    /**
     * 设置预览画面图层z轴顺序
     * @param isMediaOverLay  true表示置于媒体覆盖层
     */
    fun setZOrderMediaOverlay(isMediaOverLay: Boolean)

    /**
     * 设置前后置摄像头
     */
    fun switchCamera()

    /**
     * 是否支持相机缩放
     */
    fun isZoomSupport(): Boolean

    fun setZoom(zoom: Float): Float
    fun getMaxZoom(): Float
    fun isCameraFocusSupported(): Boolean
    val isUseMirror: Boolean
    fun enableMirror(enable: Boolean)
    /**
     * The result is a nullable Bitmap, so callers must check it for null.
     */
    fun takeScreenShot(): Bitmap?

    fun registerVideoCaptureFrameObserver(observer: VideoCaptureCallback)
    fun registerVideoCaptureTextureObserver(observer: GpuProcessCallback)

    /**
     * 设置相机闪光灯
     * @param isLightOn  true表示开启
     */
    fun setCameraFlashMode(isLightOn: Boolean)

    /**
     * 设置相机水印
     * @param picWarterMark  相机水印
     */
    fun setVideoWaterMark(picWarterMark: AthThunderBoltImage)

    /**
     * Accepts a null Bitmap and returns an Int status.
     */
    fun setBackgroundPublishBitmap(backgroundBitmap: Bitmap?): Int
    fun videoView(): View?
    fun isCameraTorchOn(): Boolean
    /**
     * Returns an Int status, while setCameraFlashMode returns nothing.
     */
    fun setCameraTorchOn(enable: Boolean): Int

    /**
     * 设置 Camera Orientation 的接口
     */
    fun setVideoCaptureOrientation(newOrientation: VideoOrientation): Int
}
