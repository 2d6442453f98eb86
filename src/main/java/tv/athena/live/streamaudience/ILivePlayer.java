/*
 * Defines a live player as seen by callers: it reports whether it is active, can be reset, and
 * pushes events to four listener kinds. Each kind has its own add and remove pair, and the method
 * names do not follow the listener names: the rate methods take StreamStateListener, the state
 * methods take PlayerEventListener, the info methods take PlayerListener and the media methods
 * take StreamRetryListener. The rate and state pairs return an int while the info and media pairs
 * return nothing; what the int means is left to the implementation.
 */
package tv.athena.live.streamaudience;

import java.util.List;

import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos;
import tv.athena.live.streamaudience.audience.streamline.PlayFailInfo;
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.VideoGearInfo;
import tv.athena.live.streamaudience.model.PlayerEvent;

public interface ILivePlayer {

    /**
     * 播放状态
     */
    enum PlayState {
        /**
         * Declaration order fixes each constant's ordinal, so reordering changes the ordinal()
         * values seen by any code that stores them.
         */
        Stopped,
        Connecting,
        Playing,
        PlayFail,
    }

    /** 播放请求类型 */
    enum PlayOption {
        /** 播放音视频 */
        ALL,
        /**
         * Audio and Video each request a single track, unlike ALL above.
         */
        Audio,
        Video
    }

    /**
     * 播放流程事件回调
     */
    interface PlayerEventListener {

        /** 查询流信息成功，返回可播放流信息 */
        void onStreamPrepared(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);

        /** 请求播放指定流有结果 */
        void onStreamStarted(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);

        /** 最终播放流已停止 */
        void onStreamStopped(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);

        /** 实际播放流变化 */
        void onStreamSelected(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo, PlayFailInfo msg);

        /** 收到清晰度信息 */
        void onGearsUpdated(ILivePlayer player, LiveInfo liveInfo, int uri, int ssid, VideoGearInfo previousGear, List<YLKLineInfo> lineInfoList);

        /** player库内部状态变更消息 */
        void onPlayerReset();

        /**
         * Gets the player as mLivePlayer and the CDN play line info, with no LiveInfo, unlike most
         * callbacks in this interface.
         */
        void onPlayStateEvent(ILivePlayer mLivePlayer, PlayerInfos.CdnPlayLineInfo info);
    }

    /**
     * player 库状态回调
     */
    interface StreamStateListener {

        /**
         * Receives SEI data parsed from the live stream together with the player and its LiveInfo.
         */
        void onStreamStateEvent(ILivePlayer player, LiveInfo liveInfo, PlayerInfos.LiveStreamSeiData analyze);
        /**
         * Receives viewer statistics for the player, without any LiveInfo.
         */
        void onPlayerEvent(ILivePlayer player, PlayerInfos.VideoViewerStatInfo info);
    }

    /**
     * 播放流程回调
     */
    interface PlayerListener {
        /**
         * Gets the video size info at the first frame.
         */
        void onFirstFrame(ILivePlayer player, LiveInfo liveInfo, PlayerInfos.VideoSizeInfo info);


        /** 播放画面大小变化 */
        void onVideoSizeChanged2(ILivePlayer player, LiveInfo liveInfo, PlayerInfos.VideoDecoderInfo video);

        /** 播放状态发生变化 */
        void onStateChanged(ILivePlayer player, LiveInfo liveInfo, PlayerInfos.FirstFrameSeeInfo info);

        /** 广播时间戳信息 */
        void onTimeSync(long localTimestamp, int rumaTimestamp);

        /** 直播流信息更新 */
        void onLiveInfoUpdate(ILivePlayer player, LiveInfo liveInfo, PlayerEvent.VideoCodeRateChanged signal);

        /** Buffer信息更新 */
        void onBufferState(ILivePlayer player, LiveInfo liveInfo, PlayerInfos.BitRateInfo buffer);

        /** 发生错误 */
        void onError(ILivePlayer player, LiveInfo liveInfo, PlayerInfos.FpsInfo error);

        /** 推流线路信息变化 */
        void onLineChanged(ILivePlayer player, LiveInfo liveInfo, PlayerEvent.LineChanged info);

        /**
         * Reports a stream switch through a PlayerEvent.StreamSwitched payload.
         */
        void onStreamSwitch(ILivePlayer player, LiveInfo liveInfo, PlayerEvent.StreamSwitched info);

        /**
         * Passes only a boolean outcome for the start of playback.
         */
        void onPlayStart(ILivePlayer player, LiveInfo liveInfo, boolean success);


    }

    /** 流重试监听 */
    interface StreamRetryListener {

        /**
         * Called with the stream being retried for the given LiveInfo.
         */
        void onStreamRetry(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);
    }

    boolean isActive();

    void reset();

    int addRateListener(StreamStateListener l);

    int removeRateListener(StreamStateListener l);

    int addStateListener(PlayerEventListener l);

    int removeStateListener(PlayerEventListener l);

    void addInfoListener(PlayerListener l);

    void removeInfoListener(PlayerListener l);

    void addMediaListener(StreamRetryListener l);

    void removeMediaListener(StreamRetryListener l);
}
