/*
 * Describes one user's live entry: uid, mic number, source, mix flag and a list of StreamInfo. The
 * constructor filters the list so that when streams with and without video are mixed, only the
 * video streams remain. It then derives the multi-source flag from those streams. The query
 * methods all read streamInfoList: hasVideo, hasAudio and getBuzInfo look only at the first
 * stream, getVideoSet and getAudioSet collect distinct infos, and streamsForCurrentProperties keys
 * filtered streams by video gear. getVideoQuality sorts those gears by seq. equals and hashCode
 * ignore the stream list and micNo.
 */
package tv.athena.live.streamaudience.model;

import com.bratevik.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

import tv.athena.live.streamaudience.utils.LiveInfoParser;
import tv.athena.live.streambase.log.Logger;

public class LiveInfo implements Serializable {

    private static final String TAG = "LiveInfo";

    public final boolean isMix;//0单路,1混音

    public final int source;
    /**
     * 是否多源混音
     */
    private final boolean isMS;
    /**
     * StreamInfo 集合
     */
    public CopyOnWriteArrayList<StreamInfo> streamInfoList;
    /**
     * video:uid, audio:uid
     */
    public final long uid;

    /**
     * Public and mutable, and not part of equals, so changing it does not affect hash-based
     * lookups.
     */
    public int micNo;

    /**
     * Starts as the decimal form of uid, e.g. 123 gives "123". It takes part in equals and
     * hashCode, so calling setSubUid on an instance stored in a HashSet or as a HashMap key
     * changes its hash.
     */
    private String subUid = "";  //存放Thunder Uid

    public LiveInfo(long uid, int micNo, int source, List<StreamInfo> streamInfos, boolean isMix) {
        this.uid = uid;
        this.subUid = String.valueOf(uid);
        // A null list becomes an empty one. Assigning streamInfoList directly later skips this
        // filter and does not update isMS.
        this.streamInfoList = streamInfos != null ? filterStreamInfo(streamInfos) : new CopyOnWriteArrayList<StreamInfo>();
        this.isMix = isMix;
        this.micNo = micNo;
        this.source = source;
        // Must come after streamInfoList is set, because isMultiSource reads it. The flag is
        // computed once here, while isMultiSource() recomputes it from the current list.
        this.isMS = isMultiSource();
    }

    public void setSubUid(String subUid) {
        Logger.info(TAG, "setThunderUid: uid:%d, thunderUid:%s", uid, subUid);
        this.subUid = subUid;
    }

    public String getSubUid() {
        return subUid;
    }

    /**
     * Returns null when the parser throws a JSONException; other exceptions are not caught.
     */
    public static LiveInfo generateByJson(String liveParam) {
        LiveInfo liveInfo = null;
        try {
            liveInfo = LiveInfoParser.parse(liveParam);
        } catch (JSONException e) {
            Logger.warn(TAG, "generateByJson failed:" + e);
        }
        return liveInfo;
    }

    //同时存在有视频和无视频的流时，只保留有视频的流
    private CopyOnWriteArrayList<StreamInfo> filterStreamInfo(List<StreamInfo> streamInfoList) {
        // An empty list is returned as a copy.
        if (CollectionUtils.isEmpty(streamInfoList)) {
            return new CopyOnWriteArrayList<>(streamInfoList);
        } else {
            List<StreamInfo> withVideoStreamInfo = new ArrayList<>();
            List<StreamInfo> withOutVideoStreamInfo = new ArrayList<>();
            for (StreamInfo streamInfo : streamInfoList) {
                if (streamInfo.video != null) {
                    withVideoStreamInfo.add(streamInfo);
                } else {
                    withOutVideoStreamInfo.add(streamInfo);
                }
            }
            // Filters only when both groups are nonempty, e.g. [A with video, B without, C with]
            // gives [A, C]. An all-video or all-non-video list is copied unchanged.
            if (CollectionUtils.isEmpty(withVideoStreamInfo) || CollectionUtils.isEmpty(withOutVideoStreamInfo)) {
                return new CopyOnWriteArrayList<>(streamInfoList);
            } else {
                return new CopyOnWriteArrayList<>(withVideoStreamInfo);
            }

        }

    }

    public Map<Integer, Long> getMic2Uid() {
        // hasVideo checks only the first stream.
        if (!hasVideo()) {
            return Collections.emptyMap();
        }
        Map<Integer, Long> mic2UidMap = new HashMap<>();
        if (isMix) {
            // In mix mode only the first stream's layout is read, and each param adds mic to uid,
            // with a repeated mic keeping the last uid. With no layout or params the map is empty,
            // and micNo is not used.
            StreamInfo streamInfo = CollectionUtils.getFirst(streamInfoList);
            if (streamInfo.video.mixLayout != null && streamInfo.video.mixLayout.params != null) {
                for (MixVideoLayout.Params p : streamInfo.video.mixLayout.params) {
                    mic2UidMap.put(p.mic, p.uid);
                }
            }
        } else {
            // Without mixing, the map has one entry, e.g. micNo 2 and uid 100 give {2=100}.
            mic2UidMap.put(micNo, uid);
        }
        return mic2UidMap;
    }

    public boolean isMultiSource() {
        // A video info takes precedence, then an audio info; with neither, the result is false.
        VideoInfo v = CollectionUtils.getFirst(getVideoSet());
        AudioInfo a = CollectionUtils.getFirst(getAudioSet());
        return v != null ? v.isMultSource : (a != null ? a.isMultSource : false);
    }

    /**
     * 获取直播间可播放的清晰度列表
     */
    public List<VideoGearInfo> getVideoQuality() {
        // Gears are already distinct because they come from map keys.
        return sortQualities(streamsForCurrentProperties().keySet());
    }

    /**
     * 从码流中，过滤出可播放列表
     */
    public Map<VideoGearInfo, StreamInfo> streamsForCurrentProperties() {
         Logger.debug(TAG, "streamsForCurrentProperties() called");
        // Streams without video or without a gear are skipped below. Streams whose gears are equal
        // as map keys collapse, and the later one wins.
        List<StreamInfo> filterStreams = new StreamFilters.StreamFilter(true).filter(streamInfoList);
        Map<VideoGearInfo, StreamInfo> map = new HashMap<>();
        for (StreamInfo stream : filterStreams) {
            if (stream.video != null) {
                if (stream.video.videoGearInfo != null) {
                    map.put(stream.video.videoGearInfo, stream);
                }
            }
        }
        Logger.debug(TAG, "streamsForCurrentProperties() End " + map);
        return map;
    }

    /**
     * Applies the same filter but keeps the streams as a list, with no keying by gear.
     */
    public List<StreamInfo> filteredStreams() {
        return new StreamFilters.StreamFilter(true).filter(streamInfoList);
    }

    /**
     * 获取业务透传字段
     *
     * @return BuzInfo
     */
    public BuzInfo getBuzInfo() {
        // Returns a new BuzInfo(-1, -1) when there are no streams or the first has no video.
        // Otherwise it returns the first video's own instance, not a copy.
        if (CollectionUtils.isEmpty(streamInfoList) || CollectionUtils.getFirst(streamInfoList).video == null) {
            return new BuzInfo(-1, -1);
        }
        return CollectionUtils.getFirst(streamInfoList).video.buzInfo;
    }

    public Set<VideoInfo> getVideoSet() {
        Set<VideoInfo> videoInfoSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(streamInfoList)) {
            for (StreamInfo streamInfo : streamInfoList) {
                if (streamInfo.video == null) {
                    continue;
                }
                videoInfoSet.add(streamInfo.video);
            }
        }
        return videoInfoSet;
    }

    public Set<AudioInfo> getAudioSet() {
        // AudioInfo equality uses appId and streamName, so streams that share both count once
        // here.
        Set<AudioInfo> audioInfoSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(streamInfoList)) {
            for (StreamInfo streamInfo : streamInfoList) {
                if (streamInfo.audio == null) {
                    continue;
                }
                audioInfoSet.add(streamInfo.audio);
            }
        }
        return audioInfoSet;
    }

    public boolean hasVideo() {
        if (CollectionUtils.isEmpty(streamInfoList)) {
            return false;
        }
        // The null check below also covers a null first element.
        StreamInfo streamInfo = CollectionUtils.getFirst(streamInfoList);
        return streamInfo != null && streamInfo.video != null;
    }

    public boolean hasAudio() {
        if (CollectionUtils.isEmpty(streamInfoList)) {
            return false;
        }
        StreamInfo streamInfo = CollectionUtils.getFirst(streamInfoList);
        return streamInfo != null && streamInfo.audio != null;
    }

    /**
     * Sort quality set
     */
    private List<VideoGearInfo> sortQualities(Set<VideoGearInfo> qualitySet) {
        List<VideoGearInfo> newList = new ArrayList<>();
        newList.addAll(qualitySet);

        // Sorts a copy, leaving the caller's set untouched.
        Collections.sort(newList, new Comparator<VideoGearInfo>() {
            @Override
            public int compare(VideoGearInfo t1, VideoGearInfo t2) {
                return compareSeq(t1, t2);
            }

            public int compareSeq(VideoGearInfo l1, VideoGearInfo l2) {
                // Ascending by seq, e.g. seqs 3, 1, 2 give 1, 2, 3. Equal seqs return 1, never 0.
                if (l1.seq >= l2.seq) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return newList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveInfo liveInfo = (LiveInfo) o;

        // Compares uid, isMix, source, isMS and subUid; streamInfoList and micNo are ignored.
        if (uid != liveInfo.uid) return false;
        if (isMix != liveInfo.isMix) return false;
        if (source != liveInfo.source) return false;
        if (isMS != liveInfo.isMS) return false;
        return subUid != null ? subUid.equals(liveInfo.subUid) : liveInfo.subUid == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + (subUid != null ? subUid.hashCode() : 0);
        result = 31 * result + (isMix ? 1 : 0);
        result = 31 * result + source;
        result = 31 * result + (isMS ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LiveInfo{" +
                "uid=" + uid +
                ", subUid='" + subUid + '\'' +
                ", isMix=" + isMix +
                ", source=" + source +
                ", isMS=" + isMS +
                ", streamInfoList=" + streamInfoList +
                ", micNo=" + micNo +
                '}';
    }
}
