package tv.athena.live.player;

import android.view.View;

import java.util.concurrent.Executor;

import tv.athena.live.player.bean.PlayerStatisticsInfo;

/**
 * One CDN player: plays a stream URL into its video view and reports through its EventCallback.
 */
public interface PlayerHandle {
    View createVideoView(int viewType);

    void startPlay(String url, boolean isHttps, boolean fastAccess);

    void stopPlay();

    void setPlayerListener(EventCallback listener);

    void setVideoEnable(boolean enable);

    void setAudioEnable(boolean enable);

    void enableVideoAndAudio();

    void disableVideoAndAudio();

    /** Scale mode: 0 fill, 1 aspect fit, 2 clip to bounds. */
    void setVideoScale(int scale);

    void getScreenShot(PlayerScreenShotCallback callback, Executor executor);

    int getStreamId();

    void updateStatisticParams(int streamId, PlayerStatisticsInfo info, String url, boolean isHttps);
}
