package tv.athena.live.api;

import tv.athena.live.api.audio.IAudioApi;
import tv.athena.live.api.eventhandler.IAudienceEventHandler;
import tv.athena.live.api.liveinfo.ILiveInfoApi;
import tv.athena.live.api.liveinfo.LiveInfoChangeEventHandler;
import tv.athena.live.api.liveinfo.LiveInfoListHolder;
import tv.athena.live.api.player.IViewerMultiPlayerApi;
import tv.athena.live.api.player.IViewerPlayerApi;
import tv.athena.live.api.playstatus.IVideoPlayStatusEventHandler;
import tv.athena.live.api.video.IVideoApi;
import tv.athena.live.api.video.quality.IVideoQualityLineEventHandler;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.streamaudience.audience.AnchorCdnUrlManager;

/**
 * The viewer hub of a live room: players, the lives in the channel and their changes, audio
 * (speaking uids), audience events and the anchor's CDN URL. Written in Java so that Kotlin
 * callers read its getters as properties (room.audioApi, .liveInfoApi).
 */
public interface IYYViewerComponentApi extends IComponentApi {

    IViewerPlayerApi createViewerPlayer();

    IViewerMultiPlayerApi createViewerMultiPlayer();

    IVideoPlayStatusEventHandler getVideoPlayStatusEventHandler();

    IVideoQualityLineEventHandler getVideoQualityLineEventHandler();

    LiveInfoChangeEventHandler getLiveInfoChangeEventHandler();

    LiveInfoListHolder getLiveInfoListHolder();

    ILiveInfoApi getLiveInfoApi();

    IVideoApi getVideoApi();

    IAudioApi getAudioApi();

    void addAudienceEventHandler(IAudienceEventHandler handler);

    void removeAudienceEventHandler(IAudienceEventHandler handler);

    AnchorCdnUrlManager getAnchorCdnUrlManager();
}
