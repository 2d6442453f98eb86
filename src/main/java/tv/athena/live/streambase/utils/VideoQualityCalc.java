/*
 * Maps a stream bitrate onto a VideoQuality tier by counting how many ascending thresholds the
 * bitrate exceeds. It can also pick, from a list of candidates, the tier closest to a preferred
 * one. The thresholds come from SdkContext's media config when one exists; otherwise the built-in
 * arrays here are used, and the video type decides which of the two arrays applies.
 */
package tv.athena.live.streambase.utils;

import com.bratevik.utils.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.VideoQuality;
import tv.athena.live.streambase.model.VodPlayerConfigs;
import tv.athena.live.streambase.model.MediaConfigs;

public class VideoQualityCalc {

    private static final String tag = "VideoQualityCalc";

     /**
      * Ascending bitrate bounds; each bound that a bitrate exceeds raises the tier index by one.
      */
     private static final Integer[] defaultThresholds = new Integer[]{800, 1800, 3999};
     private static final Integer[] fallbackThresholds = new Integer[]{700, 1500, 3000};

    /**
     * 创建默认的清晰度档位表
     */
     public static MediaConfigs createDefaultConfig() {
        // Arrays.asList returns fixed-size list views backed by the static arrays, not copies.
        return new MediaConfigs(Arrays.asList(defaultThresholds), Arrays.asList(fallbackThresholds), 0, 1);
    }

    public static VodPlayerConfigs getQualityInfo() {
        return VodPlayerConfigs.Companion.createDefault();
    }

    /**
     * 根据bitrate码率计算出视频的清晰度具体档位
     *
     * @param videoType 220 和 221 使用另一组档位
     */
    public static VideoQuality evaluateQuality(int bitRate, int videoType) {
        int realBitRate = bitRate;
        boolean isFallbackType = (videoType == 220 || videoType == 221);
        Integer[] thresholds = selectThresholds(isFallbackType);

        // When selectThresholds gives nothing usable according to CollectionUtils.isEmpty, the
        // built-in array of the same kind is used instead.
        if (CollectionUtils.isEmpty(thresholds)) thresholds = isFallbackType ? fallbackThresholds : defaultThresholds;
        Logger.debug(tag, "eval thresholds:" + Arrays.toString(thresholds));

        int index = 0;
        VideoQuality[] values = VideoQuality.values();

        // Stops at the first threshold that is not exceeded, so the thresholds must be ascending.
        // With 800/1800/3999, a bitrate of 2000 exceeds 800 and 1800 and gives index 2; a bitrate
        // equal to 800 stays at index 0.
        for (int i = 0; i < thresholds.length; i++) {
            if (realBitRate > thresholds[i]) ++index;
            else break;
        }

        // Clamps to the highest tier when the thresholds outnumber the VideoQuality values minus
        // one.
        if (index >= values.length) return values[values.length - 1];
        return values[index];
    }

    /**
     * Returns null when SdkContext has no media config, which lets evaluateQuality fall back to
     * the built-in arrays.
     */
    private static Integer[] selectThresholds(boolean isFallbackType) {
        MediaConfigs videoQualityConfig = SdkContext.getInstance().getMediaConfig();
        if (videoQualityConfig != null) {
             return isFallbackType ? videoQualityConfig.getFallbackThresholds() : videoQualityConfig.getDefaultThresholds();
        } else {
            return null;
        }
    }

    /**
     * 在候选清晰度列表中找到尽量相同的
     */
    public static VideoQuality findBestMatch(List<VideoQuality> candis, VideoQuality prefer) {
        Logger.debug(tag, "findBestMatch candidates:" + candis + ",prefer:" + prefer);

        // Sorts the caller's list in place by enum ordinal, so the list that was passed in is
        // reordered.
        Collections.sort(candis, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareQualities((VideoQuality) o1, (VideoQuality) o2);
            }

            public int compareQualities(VideoQuality q1, VideoQuality q2) {
                return q1.ordinal() - q2.ordinal();
            }
        });

        // Scans from the highest tier downward for the first candidate at or below prefer. For
        // example, candidates with ordinals 0, 2 and 4 and a prefer ordinal of 3 yield the
        // candidate with ordinal 2.
        int i = candis.size() - 1;
        for (; i >= 0; --i) {
            if (prefer.ordinal() >= candis.get(i).ordinal()) {
                break;
            }
        }

        // every candidate is above the preferred quality: take the lowest
        if (i < 0) {
            // An empty candidate list also reaches this branch, and get(0) then throws
            // IndexOutOfBoundsException.
            return candis.get(0);
        } else {
            return candis.get(i);
        }
    }
}
