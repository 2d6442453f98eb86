/*
 * Contract for a playback engine that MediaPlayManager drives: it creates and tears down a render
 * view, starts and stops a stream, toggles audio and video, applies scale and z-order, and takes
 * screenshots. MediaPlayManager calls release last and then drops the engine.
 */
package tv.athena.live.streamaudience.audience.play;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executor;

import tv.athena.live.streamaudience.audience.play.screenshot.ScreenShotCallback;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.VideoScale;

/**
 * 播放核心引擎
 */
public interface PlayerEngine {

    View createView(Context context);
    void destroyView();
    /**
     * MediaPlayManager passes its switchByUser flag as fastPlay.
     */
    void startPlay(StreamInfo streamInfo, boolean fastPlay);
    void setFastAccess(boolean fastAccess);
    void setVideoEnabled(boolean videoEnabled);
    void setAudioEnabled(boolean audioEnabled);
    void setVideoAudioEnabled(boolean enabled);
    void stopPlay(boolean delayStopAudio);
    void clearDelayedAudio();
    void release();

    void setZOrderMediaOverlay2(boolean zOrderMediaOverlay);
    void setZOrderTop(boolean zOrderTop);
    void setScale(VideoScale videoScale);

    /**
     * @param shotCallback 截图后的回调
     * @param callbackExecutor 回调的执行环境
     *                         1、null，同步调用，直接在请求截图的线程进行回调；
     *                         2、不为null，指定线程池进行回调
     */
    void getScreenShot(ScreenShotCallback shotCallback, Executor callbackExecutor);

}
