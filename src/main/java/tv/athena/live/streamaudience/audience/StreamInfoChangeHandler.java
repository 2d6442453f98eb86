/*
 * Turns the stream list of one LiveInfo into video change callbacks. Each send method returns
 * silently when the LiveInfo is null or its stream list is empty. Two of them find the stream
 * whose video name matches and report either its size and encode or its gear and code rate. The
 * third collects the code rate of each gear from streamsForCurrentProperties and reports the whole
 * map. The LiveInfo and listener are fixed at construction, and a null listener or an unmatched
 * name is logged as an error instead of reported.
 */
package tv.athena.live.streamaudience.audience;

import com.bratevik.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.VideoGearInfo;
import tv.athena.live.streamaudience.model.VideoInfo;
import tv.athena.live.streambase.log.Logger;

class StreamInfoChangeHandler {

    /**
     * Receives the code rate for each gear, a single code-rate change, and an encode size change.
     */
    interface VideoChangeListener {
        void onVideoCodeRateList(LiveInfo liveInfo, Map<VideoGearInfo, Integer> gearCodeRateMap);

        void onVideoCodeRateChange(LiveInfo liveInfo, VideoGearInfo videoGear, Integer codeRate);

        void onVideoEncodeSizeChange(LiveInfo liveInfo, int videoWidth, int videoHeight, int encode);
    }

    private LiveInfo liveInfo;
    private VideoChangeListener listener;

    public StreamInfoChangeHandler(LiveInfo liveInfo, VideoChangeListener listener) {
        this.liveInfo = liveInfo;
        this.listener = listener;
    }

    public void sendVideoEncodeSizeChange(String streamName) {
        // No log is written on this early return, unlike the unmatched case below.
        if (liveInfo == null || CollectionUtils.isEmpty(liveInfo.streamInfoList)) {
            return;
        }
        VideoInfo videoInfo = null;
        for (StreamInfo streamInfo : liveInfo.streamInfoList) {
            // The first stream whose video carries streamName wins, and later ones with the same
            // name are ignored.
            if (streamInfo.video != null && streamInfo.video.streamName.equals(streamName)) {
                videoInfo = streamInfo.video;
                break;
            }
        }
        Logger.info("StreamInfoChangeHandler", "StreamInfoChangeHandler sendVideoEncodeSizeChange: videoInfo=" + videoInfo);
        if (videoInfo != null && listener != null) {
            listener.onVideoEncodeSizeChange(liveInfo, videoInfo.width, videoInfo.height, videoInfo.encode);
        } else {
            Logger.error("StreamInfoChangeHandler", "StreamInfoChangeHandler sendVideoEncodeSizeChange videoCodeRateListener / videoInfo is nil!");
        }
    }

    public void sendVideoCodeRateList() {
        if (liveInfo == null || CollectionUtils.isEmpty(liveInfo.streamInfoList)) {
            return;
        }
        Map<VideoGearInfo, Integer> videoCodeRateMap = new HashMap<>();

        // Gears come from streamsForCurrentProperties rather than the raw list, so only the
        // streams that method returns are reported.
        Map<VideoGearInfo, StreamInfo> videoGearInfoStreamInfoMap = liveInfo.streamsForCurrentProperties();
        for (Map.Entry<VideoGearInfo, StreamInfo> videoGearInfoStreamInfoEntry : videoGearInfoStreamInfoMap.entrySet()) {
            VideoGearInfo videoGearInfo = videoGearInfoStreamInfoEntry.getKey();
            StreamInfo streamInfo = videoGearInfoStreamInfoEntry.getValue();
            // Streams without video are left out, so the map can have fewer entries than gears;
            // for example, gear 1 at rate 600 plus gear 2 with no video gives {gear 1 = 600}.
            if (streamInfo.video != null) {
                videoCodeRateMap.put(videoGearInfo, streamInfo.video.codeRate);
            }
        }

        Logger.info("StreamInfoChangeHandler", "StreamInfoChangeHandler sendVideoCodeRateList:" + videoCodeRateMap);

        if (listener != null) {
            // The listener is called even when the map ended up empty.
            listener.onVideoCodeRateList(liveInfo, videoCodeRateMap);
        } else {
            Logger.error("StreamInfoChangeHandler", "StreamInfoChangeHandler sendVideoCodeRateList videoCodeRateListener is nil!");
        }
    }

    public void sendVideoCodeRateChange(String streamName) {
        if (liveInfo == null || CollectionUtils.isEmpty(liveInfo.streamInfoList)) {
            return;
        }
        VideoInfo videoInfo = null;
        for (StreamInfo streamInfo : liveInfo.streamInfoList) {
            if (streamInfo.video != null && streamInfo.video.streamName.equals(streamName)) {
                videoInfo = streamInfo.video;
                break;
            }
        }
        Logger.info("StreamInfoChangeHandler", "StreamInfoChangeHandler sendVideoCodeRateChange: videoInfo=" + videoInfo);
        if (videoInfo != null && listener != null) {
            // Reports the matched stream's own gear together with its rate.
            listener.onVideoCodeRateChange(liveInfo, videoInfo.videoGearInfo, videoInfo.codeRate);
        } else {
            Logger.error("StreamInfoChangeHandler", "StreamInfoChangeHandler sendVideoCodeRateChange videoCodeRateListener / videoInfo is nil!");
        }
    }


}
