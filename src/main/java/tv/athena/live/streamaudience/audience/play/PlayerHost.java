/*
 * Gives a player access to the live infos, the current gear index and gear info, the YLKLive
 * instance and the stream line repository; MediaPlayManager hands it to the CDN engine only.
 */
package tv.athena.live.streamaudience.audience.play;

import java.util.Set;

import tv.athena.live.streamaudience.audience.streamline.StreamLineRepo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.VideoGearInfo;
import tv.athena.live.streambase.YLKLive;

public interface PlayerHost {

    /**
     * 获取所有的LiveInfo
     */
    Set<LiveInfo> getLiveInfos();

    int getGearIndex();

    void setGearIndex(int gearIndex);

    void setGearInfo(VideoGearInfo videoGearInfo);

    YLKLive getYlkLive();

    StreamLineRepo getStreamHelper();
}
