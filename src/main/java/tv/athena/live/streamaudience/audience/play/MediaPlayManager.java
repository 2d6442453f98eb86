/*
 * Wraps one PlayerEngine, chosen at construction, and forwards playback, view and display settings
 * to it while keeping its own copy of the audio, video, fast-access and view settings. Callers
 * subscribe with a StreamInfo and unsubscribe later; the stored streamInfo is what lets
 * unSubscribe reach the engine, so a stop without a prior subscribe does nothing. createMediaView
 * wraps the engine's view in a FrameLayout that is built once and reused until destroyMediaView
 * drops it. After destroy the engine and view config are null, so every forwarding method does
 * nothing and the object cannot be reused.
 */
package tv.athena.live.streamaudience.audience.play;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.Executor;

import tv.athena.live.streamaudience.audience.play.cdn.CdnMediaPlayerImpl;
import tv.athena.live.streamaudience.audience.play.screenshot.ScreenShotCallback;
import tv.athena.live.streamaudience.audience.play.thunder.ThunderPlayer;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streambase.log.Logger;

/**
 * 播放管理：创建播放器，转发订阅、视图和显示配置
 */
public class MediaPlayManager {

    private static final String TAG = "all==pl==mp==MediaPlayManager";

    /**
     * Null only after destroy; each method checks it before forwarding.
     */
    private PlayerEngine mediaPlayer;
    private StreamInfo streamInfo;
    private ViewGroup mVideoViewContainer;
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    /**
     * fastAccess keeps its last value through destroy, unlike the two enabled flags, which destroy
     * resets to true.
     */
    private boolean fastAccess = true;

    /**
     * Owned copy of the display settings; setPlayerViewConfig copies values into it rather than
     * replacing it, and destroy sets it to null.
     */
    private PlayerViewConfig playerViewConfig;

    /**
     * @param playerHost playerHost
     * @param isMix true：使用CDN播放器，false：使用Thunder播放器
     */
    public MediaPlayManager(PlayerHost playerHost, boolean isMix) {
        Logger.infoFormat(getTag(), "MediaPlayManager: construct isMix:%b", isMix);

        playerViewConfig = new PlayerViewConfig();
        if (isMix) {
            mediaPlayer = new CdnMediaPlayerImpl(playerHost);
        } else {
            mediaPlayer = new ThunderPlayer();
        }
        // The engine starts from the manager's defaults, all true, so the setters below only need
        // to send changes.
        mediaPlayer.setFastAccess(fastAccess);
        mediaPlayer.setAudioEnabled(audioEnabled);
        mediaPlayer.setVideoEnabled(videoEnabled);
    }

    /**
     * 设置是否快速接入，默认开启
     */
    public void setFastAccess(boolean fastAccess) {
        Logger.infoFormat(getTag(), "setFastAccess: %b", fastAccess);
        this.fastAccess = fastAccess;
        if (mediaPlayer != null) {
            mediaPlayer.setFastAccess(fastAccess);
        }
    }

    /**
     * 设置视频流是否有效
     */
    public void setVideoEnabled(boolean enable) {
        Logger.infoFormat(getTag(), "setVideoEnabled: %b", enable);
        videoEnabled = enable;
        if (mediaPlayer != null) {
            mediaPlayer.setVideoEnabled(videoEnabled);
        }
    }

    /**
     * 设置音频流是否有效
     */
    public void setAudioEnabled(boolean enable) {
        Logger.infoFormat(getTag(), "setAudioEnabled: %b", enable);
        audioEnabled = enable;
        if (mediaPlayer != null) {
            mediaPlayer.setAudioEnabled(audioEnabled);
        }
    }

    /**
     * 设置音视频流是否有效
     */
    public void setVideoAudioEnabled(boolean enable) {
        Logger.infoFormat(getTag(), "setVideoAudioEnabled: %b", enable);
        videoEnabled = enable;
        audioEnabled = enable;
        if (mediaPlayer != null) {
            // One combined engine call rather than separate video and audio calls; both cached
            // flags still get the same value.
            mediaPlayer.setVideoAudioEnabled(enable);
        }
    }

    /**
     * destroy后，MediaPlayManager对象不能复用
     */
    public void destroy() {
        Logger.info(getTag(), "destroy: ");
        // Clearing streamInfo makes a later unSubscribe return early instead of calling the
        // released engine.
        streamInfo = null;
        playerViewConfig = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mVideoViewContainer != null) {
            // Views are removed but the container reference is kept, so getMediaView still returns
            // the now-empty FrameLayout after destroy.
            mVideoViewContainer.removeAllViews();
        }

        videoEnabled = true;
        audioEnabled = true;
    }

    /**
     * @param switchByUser
     *                    true：用户主动
     *                    false：非用户主动
     */
    public void subscribe(StreamInfo streamInfo, boolean switchByUser) {
        Logger.infoFormat(getTag(), "subscribe: switchByUser:%b, streamInfo:%s", switchByUser, streamInfo);
        // View settings reach the engine before startPlay, so playback begins with the current
        // scale and z-order.
        applyPlayerViewConfig();

        if (mediaPlayer != null) {
            // switchByUser is passed as the engine's fastPlay argument.
            mediaPlayer.startPlay(streamInfo, switchByUser);
        }
        // Stored even when the engine is gone, which is what lets unSubscribe proceed.
        this.streamInfo = streamInfo;
    }

    /**
     * 等同于 unSubscribe(true)
     */
    public void unSubscribe() {
        unSubscribe(true);
    }

    public void unSubscribe(boolean delayStopAudio) {
        Logger.infoFormat(getTag(), "unSubscribe: cur delayStopAudio:%b, streamInfo:%s", delayStopAudio, streamInfo);
        // Without a prior subscribe there is nothing to stop, and a second unSubscribe in a row is
        // also a no-op.
        if (streamInfo == null) {
            return;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stopPlay(delayStopAudio);
        }

        streamInfo = null;
    }

    public void clearDelayedAudio() {
        if (mediaPlayer != null) {
            Logger.info(getTag(), "clearDelayedAudio: ");
            mediaPlayer.clearDelayedAudio();
        }
    }

    public View createMediaView(Context context) {
        // The container is built once; later calls return the same FrameLayout even with another
        // Context, and the result is null if the engine was released before any view was made.
        if (mVideoViewContainer == null && mediaPlayer != null) {
            mVideoViewContainer = new FrameLayout(context);
            View videoView = mediaPlayer.createView(context);
            if (videoView != null) {
                mVideoViewContainer.removeAllViews();
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the video view fills the container
                // in both directions.
                mVideoViewContainer.addView(videoView, -1, -1);
            }
        }
        Logger.infoFormat(getTag(), "createMediaView: mVideoViewContainer:%s", mVideoViewContainer);

        return mVideoViewContainer;
    }

    public void destroyMediaView() {
        Logger.infoFormat(getTag(), "destroyMediaView: mVideoViewContainer:%s", mVideoViewContainer);
        if (mediaPlayer != null) {
            mediaPlayer.destroyView();
        }

        if (mVideoViewContainer != null) {
            mVideoViewContainer.removeAllViews();
            // Nulling the reference lets the next createMediaView build a fresh container and
            // engine view.
            mVideoViewContainer = null;
        }
    }

    public View getMediaView() {
        return mVideoViewContainer;
    }

    public void setPlayerViewConfig(PlayerViewConfig playerViewConfig) {
        Logger.infoFormat(getTag(), "setPlayerViewConfig: config:%s to %s", this.playerViewConfig, playerViewConfig);
        // After destroy the owned config is null and the call is ignored; the argument must be
        // non-null because its fields are read directly.
        if (this.playerViewConfig != null) {
            // Values are copied one by one; a null scale is ignored by setScale, so the previous
            // scale stays.
            this.playerViewConfig.setScale(playerViewConfig.scale)
                    .setZOrderTop(playerViewConfig.zOrderTop)
                    .setZOrderMediaOverlay(playerViewConfig.zOrderMediaOverlay);
            applyPlayerViewConfig();
        }
    }

    public void getScreenShot(ScreenShotCallback callback, Executor executor) {
        if (mediaPlayer != null) {
            mediaPlayer.getScreenShot(callback, executor);
        } else {
            Logger.warn(getTag(), "getScreenShot: null mMediaPlayer");
            // With no engine the callback still fires with null, following the PlayerEngine
            // contract: on the executor if one is given, otherwise at once on the calling thread.
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScreenShot(null);
                    }
                });
            } else {
                callback.onScreenShot(null);
            }
        }
    }

    private void applyPlayerViewConfig() {
        // Does nothing before a config exists or after destroy; the overlay flag goes through
        // setZOrderMediaOverlay2.
        if (mediaPlayer != null && playerViewConfig != null) {
            Logger.infoFormat(getTag(), "setPlayerViewConfigToPlayer: %s", playerViewConfig);
            mediaPlayer.setScale(playerViewConfig.scale);
            mediaPlayer.setZOrderTop(playerViewConfig.zOrderTop);
            mediaPlayer.setZOrderMediaOverlay2(playerViewConfig.zOrderMediaOverlay);
        }
    }

    private String getTag() {
        try {
            // Appending hashCode gives each manager a distinct log tag, so lines from two live
            // instances can be told apart.
            return TAG + hashCode();
        } catch (Throwable e) {
            Logger.error(TAG, "getTag: exception:", e);
            return TAG;
        }
    }

}
