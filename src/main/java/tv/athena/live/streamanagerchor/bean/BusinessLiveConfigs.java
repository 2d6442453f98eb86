package tv.athena.live.streamanagerchor.bean;

import java.util.List;
import java.util.Map;

/**
 * The anchor's live configs per business (live type name), and the names of the live types.
 */
public class BusinessLiveConfigs {
    public final Map<String, List<LiveConfig>> configs;
    public final Map<Integer, String> liveTypeMap;

    public BusinessLiveConfigs(Map<String, List<LiveConfig>> configs, Map<Integer, String> liveTypeMap) {
        this.configs = configs;
        this.liveTypeMap = liveTypeMap;
    }

    @Override
    public String toString() {
        return "BusinessLiveConfigs{configs=" + configs + ", liveTypeMap=" + liveTypeMap + "}";
    }
}
