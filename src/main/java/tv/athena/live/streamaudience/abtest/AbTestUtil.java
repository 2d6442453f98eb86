/*
 * Builds the A/B-test map handed on to other code: a copy of the business A/B-test entries with
 * two fixed keys added, 5000 for the IP stack name and 5001 for the IPv6 test value.
 */
package tv.athena.live.streamaudience.abtest;

import java.util.HashMap;
import java.util.Map;

import tv.athena.live.streambase.abtest.BusinessAbTest;
import tv.athena.live.streambase.abtest.YLKAbTest;
import tv.athena.live.streambase.config.ipv6.Ipv6Manager;
import tv.athena.live.streambase.log.Logger;

public class AbTestUtil {
    private static final String TAG = "AbTestUtil";

    public static Map<Integer, String> getAbTestExtendMap() {
        // Copying means the two put calls below never change the map held by BusinessAbTest, and
        // any entry already under 5000 or 5001 is overwritten.
        Map<Integer, String> extendMap = new HashMap<>(BusinessAbTest.getInstance().getAbTestMap());
        extendMap.put(5000, Ipv6Manager.getInstance().getIpStackName());
        extendMap.put(5001, getIpV6AbTestValue());
        Logger.infoFormat(TAG, "getAbTestExtendMap called: %s", extendMap);
        return extendMap;
    }

    private static String getIpV6AbTestValue() {
        Integer intValue = YLKAbTest.INSTANCE.getAbTestValue(YLKAbTest.IPV6);
        // A missing test value becomes the string -1, so key 5001 never maps to null.
        String strValue = intValue != null ? intValue + "" : "-1";
        Logger.infoFormat(TAG, "getIpV6AbTestValue called, intValue: %d, strValue: %s", intValue, strValue);
        return strValue;
    }
}
