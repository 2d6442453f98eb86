/*
 * Controls local camera capture and preview on the Thunder engine through PublisherCameraApi,
 * keeping some state of its own beside the engine's. videoView creates the preview view on first
 * use. startPreview binds that view to a canvas keyed by the current uid, enables capture, starts
 * preview and marks the camera Opened. stopPreview marks it Closed and resets orientation to
 * Portrait. Camera switching is refused while Closed. Mirror, torch, facing and orientation are
 * cached in fields, and orientation changes go to the Publisher as well as the engine. Most other
 * methods forward directly to the engine.
 */
package tv.athena.live.streamanagerchor;

import android.graphics.Bitmap;
import android.view.View;

import tv.athena.live.streamanagerchor.bean.PreviewParams;
import tv.athena.live.streamanagerchor.bean.VideoOrientation;
import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.thunderapi.IAthThunderEngineApi;
import tv.athena.live.thunderapi.callback.VideoCaptureCallback;
import tv.athena.live.thunderapi.callback.GpuProcessCallback;
import tv.athena.live.thunderapi.entity.ThunderVideoCanvas;
import tv.athena.live.thunderapi.entity.AthThunderBoltImage;
import tv.athena.live.thunderapi.factory.ViewType;

public class YLKCamera implements PublisherCameraApi {

    private static final String TAG = "YLKCamera";

    private enum State {
        Closed,
        Opened
    }

    /**
     * Local record of the requested facing. isFrontCamera does not read it and asks the engine
     * instead.
     */
    private CameraStatus cameraFacing = CameraStatus.FRONT;

    private enum CameraStatus {
        FRONT,
        REAR;
    }

    /**
     * Opened only between startPreview and stopPreview. It gates camera switching and backs
     * isPreviewing.
     */
    private State state = State.Closed;
    private Publisher publisher;
    private IAthThunderEngineApi engineApi;
    private View previewView;
    /**
     * These cached flags answer isUseMirror and isCameraTorchOn without asking the engine. Only
     * setCameraTorchOn changes torchOn; setCameraFlashMode calls the same engine method but leaves
     * the field unchanged.
     */
    private Boolean useMirror = false;
    private Boolean torchOn = false;
    private YLKLive ylkLive;

    private VideoOrientation videoOrientation = VideoOrientation.Portrait;

    public YLKCamera(IAthThunderEngineApi thunderEngineApi, YLKLive YLKLive, Publisher publisher) {
        this.engineApi = thunderEngineApi;
        this.publisher = publisher;
        this.ylkLive = YLKLive;
    }

    @Override
    public View videoView() {
        // The view is created once from the SDK context and then reused. startPreview and both
        // z-order setters depend on this field being filled.
        if (previewView == null) {
            previewView = (View) engineApi.getPlayerFactoryManager().createView(SdkContext.getInstance().getContext(),
                    ViewType.PREVIEW);
        }
        return previewView;
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
        if (previewView != null) {
            // The preview view is wrapped again through the factory on every call. If videoView
            // has not run yet, the engine is not touched and only a warning is logged.
            engineApi.getPlayerFactoryManager().createSurfaceView(ViewType.PREVIEW, previewView)
                    .setZOrderOnTop(onTop);
            AnchorLog.warn(TAG, "setZOrderOnTop() preview " + onTop);
        } else {
            AnchorLog.warn(TAG, "setZOrderOnTop() preview nil");
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (previewView != null) {
            engineApi.getPlayerFactoryManager().createSurfaceView(ViewType.PREVIEW, previewView)
                    .setZOrderMediaOverlay(isMediaOverlay);
            AnchorLog.warn(TAG, "setZOrderMediaOverlay() preview " + isMediaOverlay);
        } else {
            AnchorLog.warn(TAG, "setZOrderMediaOverlay() preview nil");
        }
    }

    @Override
    public boolean startPreview(PreviewParams params) {
        AnchorLog.info(TAG, "startPreview PreviewParams:" + params);
        int renderMode = params.getRenderMode();
        params.getVideoMirrorMode();

        int enableRet;
        int settingRet;
        int previewRet;
        // The canvas pairs the preview view with the uid as a string; for example, uid 123 becomes
        // "123".
        ThunderVideoCanvas videoCanvas = new ThunderVideoCanvas(previewView, renderMode, String.valueOf(ylkLive.getUid()));
        enableRet = engineApi.enableLocalVideoCapture(true);
        settingRet = engineApi.setLocalVideoCanvas(videoCanvas);
        previewRet = engineApi.startVideoPreview();
        // State becomes Opened whatever the three calls returned. The result below is true only
        // when all three return 0.
        state = State.Opened;

        AnchorLog.info(TAG, "startPreview  enableResult " + enableRet + " localVideoCanvasResult " + settingRet + " previewStatus " + previewRet);
        return enableRet == 0 && settingRet == 0 && previewRet == 0;
    }

    @Override
    public void stopPreview() {
        AnchorLog.info(TAG, "stopPreview");
        state = State.Closed;
        // Resetting orientation here also tells the publisher about Portrait before the engine
        // stops preview.
        setVideoCaptureOrientation(VideoOrientation.Portrait);
        engineApi.stopVideoPreview();
    }

    @Override
    public void switchFrontCamera(boolean bFrontCamera) {
        // Until startPreview has run, the switch is skipped and only a warning is logged.
        if (state == State.Closed) {
            AnchorLog.warn(TAG, "没有执行Camera.startCapturing 就进行了摄像头切换？请复查代码是否有时序问题");
            return;
        }
        AnchorLog.info(TAG, "switchFrontCamera bFront = " + bFrontCamera);
        engineApi.switchFrontCamera(bFrontCamera);
        this.cameraFacing = bFrontCamera ? CameraStatus.FRONT : CameraStatus.REAR;
    }

    @Override
    public void switchCamera() {
        if (state == State.Closed) {
            AnchorLog.info("YLK","没有执行Camera.startCapturing 就进行了摄像头切换？请复查代码是否有时序问题");
            return;
        }

        // cameraFacing starts at FRONT and is updated by every switchFrontCamera call that runs, so
        // the next toggle goes by this field, not the engine.
        if (this.cameraFacing == CameraStatus.FRONT) {
            switchFrontCamera(false);
            this.cameraFacing = CameraStatus.REAR;
        } else {
            switchFrontCamera(true);
            this.cameraFacing = CameraStatus.FRONT;
        }
    }

    @Override
    public VideoOrientation getCameraFacing() {
        int ret = engineApi.getVideoCaptureOrientation();
        // The engine reports 1 for landscape. Any other value, such as 0, counts as Portrait,
        // which matches the mapping in setVideoCaptureOrientation.
        return ret == 1 ? VideoOrientation.Landscape : VideoOrientation.Portrait;
    }

    @Override
    public boolean isFrontCamera() {
        return engineApi.isFrontCamera();
    }

    @Override
    public boolean isCameraOpen() {
        return engineApi.isCameraOpen();
    }

    @Override
    public void setCameraFlashMode(boolean flashMode) {
        engineApi.setCameraTorchOn(flashMode);
    }

    @Override
    public Bitmap takeScreenShot() {
        return engineApi.captureLocalScreenShot();
    }

    @Override
    public void enableMirror(boolean isMirror) {
        AnchorLog.info(TAG, "enableMirror " + isMirror);
        // The engine gets mode 1 when mirroring is on and 2 when it is off. The flag is also kept
        // locally for isUseMirror.
        if (isMirror) {
            useMirror = true;

            engineApi.setLocalVideoMirrorMode(1);

        } else {
            useMirror = false;
            engineApi.setLocalVideoMirrorMode(2);
        }
    }

    @Override
    public boolean isUseMirror() {
        return useMirror;
    }

    @Override
    public float getMaxZoom() {
        return engineApi.getCameraMaxZoomFactor();
    }

    @Override
    public boolean isZoomSupport() {
        return engineApi.isCameraZoomSupported();
    }

    @Override
    public float setZoom(float zoomFactor) {
        return engineApi.setCameraZoomFactor(zoomFactor);
    }


    @Override
    public int setBackgroundPublishBitmap(Bitmap bitmap) {
        return engineApi.setCaptureReplaceImage(bitmap);
    }

    @Override
    public int setVideoCaptureOrientation(VideoOrientation mOrientation) {
        this.videoOrientation = mOrientation;
        // Landscape maps to 1 and Portrait to 0. A Landscape call therefore reaches the publisher
        // first and then sends 1 to the engine, whose code is returned.
        int orientation = mOrientation == VideoOrientation.Landscape ? 1 : 0;
        publisher.changeVideoCaptureOrientation(this.videoOrientation);
        AnchorLog.info(TAG, "setVideoCaptureOrientation " + videoOrientation);
        return engineApi.setVideoCaptureOrientation(orientation);
    }

    @Override
    public VideoOrientation getVideoOrientation() {
        return videoOrientation;
    }

    @Override
    public void registerVideoCaptureTextureObserver(GpuProcessCallback h) {
        engineApi.registerVideoCaptureTextureObserver(h);
    }

    @Override
    public void registerVideoCaptureFrameObserver(VideoCaptureCallback h) {
        engineApi.registerVideoCaptureFrameObserver(h);
    }

    @Override
    public boolean isPreviewing() {
        return state == State.Opened;
    }

    @Override
    public boolean isCameraFocusSupported() {
        return engineApi.isCameraFocusSupported();
    }

    @Override
    public void setCameraFocusPositionInPreview(float xScale, float yScale) {
        engineApi.setCameraFocusPositionInPreview(xScale, yScale);
    }

    @Override
    public void setVideoWaterMark(AthThunderBoltImage thunderBoltImage) {
        engineApi.setVideoWatermark(thunderBoltImage);
    }

    @Override
    public int setCameraTorchOn(boolean torchOn) {
        AnchorLog.info(TAG, "setCameraTorchOn " + torchOn);
        // The value is cached before the engine call, so isCameraTorchOn reports the requested
        // state whatever the engine returns.
        this.torchOn = torchOn;
        return engineApi.setCameraTorchOn(torchOn);
    }

    @Override
    public boolean isCameraTorchOn() {
        return this.torchOn;
    }

}
