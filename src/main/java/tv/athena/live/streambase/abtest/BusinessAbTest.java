/*
 * Keeps a process-wide map of A/B test strings keyed by integer, with helpers for the
 * video-quality entry stored under the VideoQuality enum ordinal.
 */
package tv.athena.live.streambase.abtest;

import com.bratevik.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import tv.athena.live.streambase.log.Logger;

/**
 * A/B Test Key管理类
 */
public class BusinessAbTest {

    private static final String TAG = "BusinessAbTest";

    public enum AbTestKey {
        VideoQuality
    }

    /**
     * VideoQuality uses its ordinal, 0, so setAbTest(0, v) and setVideoQuality(v) write the same
     * entry.
     */
    private Map<Integer, String> abTestMap = new HashMap<>();

    private static class AbTestHolder {
        private static final BusinessAbTest instance = new BusinessAbTest();
    }

    private BusinessAbTest() {
    }

    public static BusinessAbTest getInstance() {
        return AbTestHolder.instance;
    }

    public void setAbTest(Integer key, String value) {
        Logger.info(TAG, "setAbtest abtestKey : " + key + "," + value);
        abTestMap.put(key, value);
    }

    public String getVideoQuality() {
        String videoQuality = abTestMap.get(AbTestKey.VideoQuality.ordinal());
        // A missing value and an empty value both come back as an empty string, never null.
        if (CollectionUtils.isEmpty(videoQuality)) {
            return "";
        } else {
            return videoQuality;
        }
    }

    public void setVideoQuality(String value) {
        abTestMap.put(AbTestKey.VideoQuality.ordinal(), value);
    }

    public Map<Integer, String> getAbTestMap() {
        // Returns the live map, so changes made by callers affect later lookups.
        return abTestMap;
    }
}
