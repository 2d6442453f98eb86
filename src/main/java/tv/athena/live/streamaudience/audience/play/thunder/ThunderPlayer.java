/*
 * Plays one remote stream from the shared Thunder engine into an Android view and controls its
 * audio, video, z-order, scale and screenshots. createView asks the engine's player factory for a
 * view, registers a global layout listener and gives the view an id from a static counter.
 * startPlay stores the stream's ThunderInfo, subscribes to it unless it is in the channel already
 * joined, and binds the view through linkCanvas. linkCanvas runs at most once per bound view: from
 * startPlay or from the layout listener, whichever comes first once both view and info exist.
 * destroyView and release undo that binding; release also drops the engine and unregisters from
 * ThunderManager.
 */
package tv.athena.live.streamaudience.audience.play.thunder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.bratevik.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import tv.athena.live.streamaudience.audience.play.PlayerEngine;
import tv.athena.live.streamaudience.audience.play.screenshot.ScreenShotCallback;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.ThunderInfo;
import tv.athena.live.streamaudience.model.VideoScale;
import tv.athena.live.streamaudience.utils.VideoScaleUtils;
import tv.athena.live.streambase.hiidoreport.ThunderFunction;
import tv.athena.live.streambase.hiidoreport.ThunderReportUtil;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.thunder.ThunderEventListener;
import tv.athena.live.streambase.thunder.ThunderManager;
import tv.athena.live.thunderapi.IAthThunderEngineApi;
import tv.athena.live.thunderapi.entity.MultiVideoViewLayout;
import tv.athena.live.thunderapi.entity.ThunderVideoCanvas;
import tv.athena.live.thunderapi.entity.VideoPosition;
import tv.athena.live.thunderapi.factory.ViewType;

public class ThunderPlayer extends ThunderEventListener implements PlayerEngine {
    /**
     * Tri-state used by the audio and video state fields: UNKNOWN means no explicit choice since
     * the last stopPlay, so startPlay may turn the track on; DISABLED means it was explicitly
     * turned off and startPlay keeps it off.
     */
    private static final int UNKNOWN = -1;
    private static final int DISABLED = 0;
    private static final int ENABLED = 1;

    @Nullable//可能为null
    private IAthThunderEngineApi engine;

    private boolean zOrderTop;
    private boolean zOrderMediaOverlay;

    private int videoState = UNKNOWN;
    private int audioState = UNKNOWN;
    private ThunderInfo thunderInfo;

    @Nullable
    private View thunderPlayerView;
    /**
     * Set once linkCanvas has bound the view to the engine; cleared by destroyView and release so
     * the next layout pass or startPlay binds again.
     */
    private boolean hasSetVideoView = false;
    private VideoScale videoScale = VideoScale.ClipToBounds;
    private int width = 0;
    private int height = 0;
    /**
     * Static, so ids are unique across all player instances: the first created view gets 0, the
     * next 1, and so on.
     */
    private static int nextViewId = 0;//id自增,用于setMultiVideoViewLayout
    /**
     * Static map from each created view to its id; entries are removed in destroyView or release
     * so the engine layout for that id can be cleared.
     */
    private static Map<View, Integer> viewIds = new HashMap<>(4);

    private static String TAG = "all==pl==td==ThunderMediaPlayerImpl ";

    /**
     * Takes the engine shared by ThunderManager, which may be null, and registers for its events
     * until release.
     */
    public ThunderPlayer() {
        engine = ThunderManager.getInstance().getEngine();
        ThunderManager.getInstance().addEventListener(this);
    }

    /**
     * Layout passes can fire many times; after the first successful bind, linkCanvas returns early
     * because hasSetVideoView is true.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Logger.info(getTag(), "onGlobalLayout update");
            linkCanvas();
        }
    };

    /**
     * Needs stream info, engine and view all present and no earlier binding; any missing piece
     * makes it return and wait for the next layout pass or startPlay.
     */
    private void linkCanvas() {
        if (null == thunderInfo) {
            Logger.error(getTag(), "linkCanvas: null mThunderInfo");
            return;
        }
        if (null == engine) {
            Logger.error(getTag(), "linkCanvas: null mEngine");
            return;
        }
        if (hasSetVideoView) {
            Logger.error(getTag(), "linkCanvas: mHasSetVideoView true");
            return;
        }
        if (null == thunderPlayerView) {
            Logger.error(getTag(), "linkCanvas: null mThunderPlayerView");
            return;
        }
        // A single position at index 0 at the origin; the same object is passed as both the
        // position list entry and the background argument.
        VideoPosition bg = new VideoPosition();
        bg.index = 0;
        bg.x = 0;
        bg.y = 0;
        bg.width = -2;
        bg.height = -2;
        ArrayList<VideoPosition> positionList = new ArrayList<>();
        positionList.add(bg);
        final Integer viewId = viewIds.get(thunderPlayerView);
        // A view not found in the id map falls back to id 0.
        MultiVideoViewLayout param = new MultiVideoViewLayout(viewId == null ? 0 : viewId,
                thunderPlayerView, null, positionList, bg);
        engine.setRemotePlayType(1);
        final int code = engine.setMultiVideoViewLayout(param);
        String uid = String.valueOf(thunderInfo.uid);
        int mode = VideoScaleUtils.toScaleMode(videoScale);
        // The canvas binds the view to the remote user's uid with the current scale mode.
        ThunderVideoCanvas canvas = new ThunderVideoCanvas(thunderPlayerView, mode, uid, 0);
        engine.setRemoteVideoCanvas(canvas);

        // The z-order and scale setters are re-run after binding because calls made before a view
        // or info existed only stored the value; now they reach the surface view and canvas.
        setZOrderTop(zOrderTop);
        setZOrderMediaOverlay2(zOrderMediaOverlay);
        setScale(videoScale);
        hasSetVideoView = true;
        checkViewVisible(thunderPlayerView);
        Logger.info(getTag(), "linkCanvas uid: " + uid
                + " , mWidth " + width + " , mHeight " + height
                + " , code " + code + " , param " + param
                + " , mThunderPlayerView " + thunderPlayerView
                + " , viewId " + viewId);
    }

    /**
     * Walks up the parent chain recursively, logging visibility and window attachment of each
     * ancestor, and stops at a view with no parent or a parent that is not a View.
     */
    private void checkViewVisible(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }

        Boolean visible = view.getVisibility() == View.VISIBLE;
        Boolean viewAttach = false;
        // isAttachedToWindow exists only from KitKat on; older systems log false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewAttach = view.isAttachedToWindow();
        }
        Logger.info(getTag(), "checkViewVisible [ view = " + view + "  visible =  " + visible + "  viewAttach = " + viewAttach);

        if (view.getParent() instanceof View) {
            checkViewVisible((View) view.getParent());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // region thunder

    @Override
    public void startPlay(@Nullable StreamInfo streamInfo, boolean flvFastAccess) {
        // Only type 0 streams carrying ThunderInfo are handled; anything else is logged and
        // ignored.
        if (null == streamInfo) {
            Logger.error(getTag(), "startPlay: null streamInfo");
            return;
        }
        if (streamInfo.type != 0) {
            Logger.errorFormat(getTag(), "startPlay: ignore type:%s", streamInfo.type);
            return;
        }
        ThunderInfo thunderInfo = streamInfo.getThunderInfo();
        if (null == thunderInfo) {
            Logger.error(getTag(), "startPlay: null thunderInfo");
            return;
        }
        // Info is stored before the engine check, so setters and linkCanvas can use it later even
        // when the engine is absent now.
        this.thunderInfo = thunderInfo;
        if (null == engine) {
            Logger.info(getTag(), "startPlay: null engine");
            return;
        }
        // A stream in the channel ThunderManager has already joined is not subscribed separately;
        // stopPlay skips the matching removeSubscribe with the same test.
        if (!isSameChannelStream()) {
            int result = engine.addSubscribe(thunderInfo.thunderRoom, thunderInfo.uid);
            Logger.infoFormat(getTag(), "startPlay: addSubscribe result: %d, thunderInfo: %s", result, thunderInfo);
        }
        Logger.infoFormat(getTag(), "startPlay: mHasSetVideoView:%b, mWidth:%s, mHeight:%s ,thunderInfo:%s, streamInfo:%s",
                hasSetVideoView, width, height, thunderInfo, streamInfo);

        if (!hasSetVideoView) {
            linkCanvas();
        }

        // A track is enabled when the stream has it and it was not explicitly disabled: after
        // setAudioEnabled(false) the state is DISABLED, so audio stays off here; after stopPlay it
        // is UNKNOWN again, so audio comes back on.
        setAudioEnabled(streamInfo.audio != null && audioState != DISABLED);
        setVideoEnabled(streamInfo.video != null && videoState != DISABLED);
    }

    @Override
    public void stopPlay(boolean delayAudio) {
        Logger.infoFormat(getTag(), "stopPlay: delayStopAudio:%b", delayAudio);
        // Unsubscribes only what startPlay subscribed, using the same same-channel test.
        if (null != engine && null != thunderInfo && !isSameChannelStream()) {
            int removeResult = engine.removeSubscribe(thunderInfo.thunderRoom, thunderInfo.uid);
            Logger.infoFormat(getTag(), "stopPlay: removeSubscribe result: %d, thunderInfo: %s", removeResult, thunderInfo);
        }
        setAudioEnabled(false);
        setVideoEnabled(false);
        // Resetting to UNKNOWN drops any explicit disable, so the next startPlay enables every
        // track the stream has.
        audioState = UNKNOWN;
        videoState = UNKNOWN;
    }

    @Override
    public void setVideoEnabled(boolean enable) {
        Logger.infoFormat(getTag(), "enableVideo: %d to %b", videoState, enable);

        // The choice is recorded before the null checks, so it survives until startPlay applies it
        // even when nothing can be sent to the engine yet.
        videoState = enable ? ENABLED : DISABLED;
        ThunderInfo info = thunderInfo;
        if (null == info) {
            Logger.error(getTag(), "enableVideo: null thunderInfo");
            return;
        }
        IAthThunderEngineApi currentEngine = engine;
        if (null == currentEngine) {
            Logger.info(getTag(), "enableVideo: null engine");
            return;
        }
        boolean sameChannel = isSameChannelStream();
        // The engine takes a stop flag, the inverse of enable: enable true sends stop false.
        int result2 = currentEngine.stopRemoteVideoStream(info.uid, !enable);
        if (enable) {
            ThunderReportUtil.INSTANCE.recordCallThunderFunction(new ThunderFunction.RemoteVideoStopByFalse(info.uid));
        } else {
            ThunderReportUtil.INSTANCE.recordCallThunderFunction(new ThunderFunction.RemoteVideoStopByTrue(info.uid));
        }
        Logger.infoFormat(getTag(), "enableVideo: sameChannel:%b, result2:%d, thunderInfo: %s", sameChannel, result2, info);
    }

    @Override
    public void setAudioEnabled(boolean enable) {
        Logger.infoFormat(getTag(), "enableAudio: %d to %b", audioState, enable);

        // Stored before the null checks for the same reason as in setVideoEnabled.
        audioState = enable ? ENABLED : DISABLED;
        ThunderInfo info = thunderInfo;
        if (null == info) {
            Logger.error(getTag(), "enableAudio: null thunderInfo");
            return;
        }
        IAthThunderEngineApi currentEngine = engine;
        if (null == currentEngine) {
            Logger.info(getTag(), "enableAudio: null engine");
            return;
        }
        boolean sameChannel = isSameChannelStream();
        // Stop flag is the inverse of enable, as for video.
        int result2 = currentEngine.stopRemoteAudioStream(info.uid, !enable);
        Logger.infoFormat(getTag(), "enableAudio: sameChannel:%b, result2:%d, thunderInfo: %s", sameChannel, result2, info);
    }

    @Override
    public void setVideoAudioEnabled(boolean enable) {
        Logger.infoFormat(getTag(), "setVideoAudioEnabled: %b", enable);
        setVideoEnabled(enable);
        setAudioEnabled(enable);
    }

    @Override
    public void clearDelayedAudio() {
        Logger.info(getTag(), "clearDelayedAudio: ");
    }

    @Override
    public View createView(@Nullable Context context) {
        // Returns the existing view instead of creating another, so repeated calls keep one view
        // and one id per player.
        if (null != thunderPlayerView) {
            Logger.infoFormat(getTag(), "createVideoView: reuse mThunderPlayerView:%s", thunderPlayerView);
            return thunderPlayerView;
        }
        if (null == context) {
            Logger.error(getTag(), "createVideoView: null context getVideoView fail");
            return null;
        }
        IAthThunderEngineApi currentEngine = engine;
        if (null == currentEngine) {
            Logger.error(getTag(), "createVideoView: null mEngine getVideoView fail");
            return null;
        }
        View currentView = (View) currentEngine.getPlayerFactoryManager().createView(context, ViewType.WATCH);
        thunderPlayerView = currentView;
        if (null != thunderPlayerView) {
            // Binding waits for a layout pass; the listener calls linkCanvas once the view has
            // been laid out.
            thunderPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            viewIds.put(thunderPlayerView, nextViewId);
            Logger.infoFormat(getTag(), "createVideoView and addOnGlobalLayoutListener viewId:%d, mThunderPlayerView:%s",
                    nextViewId, thunderPlayerView);
            ++nextViewId;
        } else {
            Logger.error(getTag(), "createVideoView: null mThunderPlayerView");
        }
        return thunderPlayerView;
    }

    @Override
    public void destroyView() {
        // Fields are read into locals first; the teardown below runs only when the view was bound
        // and info and engine are both present.
        boolean hasSet = hasSetVideoView;
        View currentView = thunderPlayerView;
        ThunderInfo currentInfo = thunderInfo;
        IAthThunderEngineApi currentEngine = engine;

        if (hasSet && null != currentInfo && null != currentEngine) {
            if (null == currentView) {
                Logger.error(getTag(), "destroyVideoView: null mThunderPlayerView why");
            } else {
                currentView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                final String uid = String.valueOf(currentInfo.uid);
                int mode = VideoScaleUtils.toScaleMode(videoScale);

                //释放layout
                final Integer viewId = viewIds.remove(thunderPlayerView);
                if (viewId != null) {
                    MultiVideoViewLayout multiVideoViewLayout = new MultiVideoViewLayout(viewId, null, null, null, null);
                    currentEngine.setMultiVideoViewLayout(multiVideoViewLayout);
                }

                //释放canvas
                ThunderVideoCanvas canvas = new ThunderVideoCanvas(null, mode, uid, 0);
                currentEngine.setRemoteVideoCanvas(canvas);
                currentEngine.stopRemoteVideoStream(currentInfo.uid, true);

                width = 0;
                height = 0;

                Logger.infoFormat(getTag(), "destroyVideoView: viewId:%s, mThunderPlayerView:%s", viewId, thunderPlayerView);
                currentEngine.getPlayerFactoryManager().releaseView(ViewType.WATCH, thunderPlayerView);
                thunderPlayerView = null;
            }
            // Cleared even when the view was null, so a later view can be bound again.
            hasSetVideoView = false;
        } else {
            Logger.infoFormat(getTag(), "destroyVideoView: mHasSetVideoView:%b, mThunderInfo:%s, mEngine%s:", hasSet, currentInfo, currentEngine);
        }
    }

    @Override
    public void release() {
        Logger.info(getTag(), "destroy: ");
        // destroyView runs while the engine is still set; when the view was never bound it leaves
        // the listener and id in place, so they are removed here instead.
        destroyView();
        if (null != thunderPlayerView) {
            thunderPlayerView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            viewIds.remove(thunderPlayerView);
        }
        // Must run before the engine is nulled so removeSubscribe can still reach it.
        stopPlay(false);
        engine = null;
        thunderPlayerView = null;
        hasSetVideoView = false;
        audioState = UNKNOWN;
        videoState = UNKNOWN;
        zOrderTop = false;
        zOrderMediaOverlay = false;
        videoScale = VideoScale.ClipToBounds;
        thunderInfo = null;
        ThunderManager.getInstance().removeEventListener(this);
    }

    // endregion
    //////////////////////////////////////////////////////////////////////////////////////////////
    // region SurfaceView
    @Override
    public void setZOrderMediaOverlay2(boolean isMediaOverlay) {
        Logger.infoFormat(getTag(), "setZOrderMediaOverlay: %b to %b", zOrderMediaOverlay, isMediaOverlay);
        // Stored first so linkCanvas can apply it once a surface view exists.
        zOrderMediaOverlay = isMediaOverlay;
        final SurfaceView surfaceView = getPlaySurfaceView();
        if (null != surfaceView) {
            Logger.infoFormat(getTag(), "setZOrderMediaOverlay: playSurfaceView: %s", surfaceView);
            surfaceView.setZOrderMediaOverlay(zOrderMediaOverlay);
        } else {
            Logger.info(getTag(), "setZOrderMediaOverlay: no surface view");
        }
    }

    @Override
    public void setFastAccess(boolean flvFastAccess) {
    }

    /**
     * Stores the value and applies it to the surface view when one exists; linkCanvas reapplies it
     * after binding.
     */
    @Override
    public void setZOrderTop(boolean isOnTop) {
        Logger.infoFormat(getTag(), "setZOrderTop: %b to %b", zOrderTop, isOnTop);
        zOrderTop = isOnTop;
        final SurfaceView surfaceView = getPlaySurfaceView();
        if (null != surfaceView) {
            Logger.infoFormat(getTag(), "setZOrderTop: playSurfaceView: %s", surfaceView);
            surfaceView.setZOrderOnTop(zOrderTop);
        } else {
            Logger.info(getTag(), "setZOrderTop: no surface view");
        }
    }

    // endregion
    //////////////////////////////////////////////////////////////////////////////////////////////
    // region scale
    @Override
    public void setScale(VideoScale scale) {
        // MIN_VALUE stays in the log when no engine call was made because engine or info was
        // missing.
        int result = Integer.MIN_VALUE;
        final VideoScale lastScale = videoScale;
        // Stored even without an engine, so linkCanvas uses it to build the canvas and reapply the
        // scale later.
        videoScale = scale;

        final IAthThunderEngineApi currentEngine = engine;
        ThunderInfo currentThunderInfo = thunderInfo;
        if (null != currentEngine && null != currentThunderInfo) {
            result = currentEngine.setRemoteCanvasScaleMode(currentThunderInfo.uid, VideoScaleUtils.toScaleMode(scale));
        }

        Logger.infoFormat(getTag(), "setScale: %s to %s, result:%d, mThunderInfo:%s", lastScale, scale, result, currentThunderInfo);
    }
    // endregion

    @Override
    public void getScreenShot(final ScreenShotCallback callback, @Nullable Executor executor) {
        // With an executor the capture runs on it; without one it runs on the caller's thread
        // before this returns.
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    getVideoScreenShotInner(callback);
                }
            });
        } else {
            getVideoScreenShotInner(callback);
        }
    }

    /**
     * Always invokes the callback exactly once, passing null when there is no engine or no stream
     * info, and otherwise whatever the engine's capture returns.
     */
    private void getVideoScreenShotInner(ScreenShotCallback callback) {
        IAthThunderEngineApi currentEngine = engine;
        if (null == currentEngine) {
            Logger.error(getTag(), "getVideoScreenShotInner: null engine");
            callback.onScreenShot(null);
            return;
        }

        Bitmap bitmap = null;
        ThunderInfo info = thunderInfo;
        if (null != info) {
            bitmap = currentEngine.captureRemoteScreenShot(info.uid);
        } else {
            Logger.error(getTag(), "getVideoScreenShotInner: null info");
        }
        callback.onScreenShot(bitmap);
    }

    /**
     * Asks the engine's factory for the surface view belonging to the current view; null when
     * engine or view is missing, in which case z-order changes are only stored.
     */
    @Nullable
    private SurfaceView getPlaySurfaceView() {
        final IAthThunderEngineApi currentEngine = engine;
        if (null == currentEngine) {
            return null;
        }
        final View currentView = thunderPlayerView;
        if (null == currentView) {
            return null;
        }

        final SurfaceView view = currentEngine.getPlayerFactoryManager().createSurfaceView(ViewType.WATCH, currentView);
        return view;
    }

    /**
     * True only when ThunderManager's current channel id equals the stream's room; either value
     * being null gives false, so subscribe and unsubscribe go ahead.
     */
    private boolean isSameChannelStream() {
        final String currentRoomId = ThunderManager.getInstance().getChannelId();
        final ThunderInfo currentThunderInfo = thunderInfo;
        if (null == currentRoomId || null == currentThunderInfo) {
            Logger.infoFormat(getTag(), "sameChannelStream: null currentRoomId:%s, thunderInfo:%s", currentRoomId, currentThunderInfo);
            return false;
        }

        return StringUtils.isEqual(currentThunderInfo.thunderRoom, currentRoomId);
    }

    /**
     * Appends the instance hash code so log lines from several players can be told apart; falls
     * back to the bare tag if that throws.
     */
    private String getTag() {
        try {
            return TAG + hashCode();
        } catch (Throwable e) {
            Logger.errorWithThrowable(TAG, "getTag: exception:", e);
            return TAG;
        }
    }
}
