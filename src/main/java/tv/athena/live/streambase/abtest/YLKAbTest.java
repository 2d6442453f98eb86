/*
 * Enum whose INSTANCE constant serves as a singleton holding integer A/B values keyed by the IPV6
 * and SIGNAL_IPV6 constants. LiveEngine reads SIGNAL_IPV6 when starting the protocol SDK.
 */
package tv.athena.live.streambase.abtest;

import java.util.HashMap;
import java.util.Map;

import tv.athena.live.streambase.log.Logger;

public enum  YLKAbTest {
    /**
     * 单例模式
     * */
    INSTANCE,
    IPV6,
    SIGNAL_IPV6;
    private static final String TAG = "YLKAbTest";
    /**
     * 收敛各个配置项到abTest上
     * */
    private Map<YLKAbTest,Integer> mAbTestIntegerMap = new HashMap<>();

    public void setAbTest(YLKAbTest abTest, int value ){
        mAbTestIntegerMap.put(abTest,value);
        Logger.info(TAG,"setAbTest called with: abTest = [" + abTest + "], value = [" + value + "], map: "+mAbTestIntegerMap);

    }

    public Integer getAbTestValue(YLKAbTest abTest){
        // Returns null when the key was never set.
        Integer value = mAbTestIntegerMap.get(abTest);
        Logger.infof(TAG,"getAbTestValue, value: %s, map: %s",value,mAbTestIntegerMap);
        return value;
    }

    /**
     * Both trans setters only log their argument; nothing is stored.
     */
    public void setTransStrAbTest(Map<Integer,String> intStrConfig){
        Logger.info(TAG,"setTransStrAbTest called with: intStrConfig = " + intStrConfig);
    }

    public void setTransIntAbTest(Map<Integer,Integer> intIntConfig){
        Logger.info(TAG,"setTransIntAbTest called with: intIntConfig = " + intIntConfig);
    }
}
