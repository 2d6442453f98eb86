package tv.athena.live.player;

import tv.athena.live.player.bean.AthLivePlayerStatistics;
import tv.athena.live.player.bean.PlayerStatisticsInfo;

/**
 * The player statistics service, an Axis service: keeps one record per player id, fills it from
 * the player's session and reports the engine's first-access and periodic statistics for it.
 */
public interface IAthLivePlayerStatisticsService {
    void init();

    void addATHLivePlayerStatistics(int playerId, AthLivePlayerStatistics playerStatistics);

    AthLivePlayerStatistics getATHLivePlayerStatistics(int playerId);

    void setPlayerStatisticsInfo(int playerId, PlayerStatisticsInfo playerStatisticsInfo);

    void setSceneId(int playerId, long sceneId);

    void setPlayerUrl(int playerId, String url);

    void setIsSupportQuic(int playerId, boolean isSupportQuic);

    void setGslbTime(int playerId, int gslbTime);

    void addAnchorUid(int playerId, String uid);

    void doLiveingFirstAccess(int playerId, int errorCode, String text);

    void leave(int playerId);
}
