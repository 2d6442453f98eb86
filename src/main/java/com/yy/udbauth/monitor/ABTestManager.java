/*
 * Keeps a single, eagerly created run-code state for the whole process and copies each change into
 * the native layer through AuthJNI. The stored value is also read when report paths are built.
 */
package com.yy.udbauth.monitor;

import com.yy.udbauth.AuthJNI;

public class ABTestManager {

    private static ABTestManager mIns = new ABTestManager();
    private String mState = KEY_RUNCODE_B;

    public final static String KEY_RUNCODE_B = "RunCode_On";//默认开启保护
    public final static String KEY_RUNCODE_A = "RunCode_Off";//关闭保护

    private ABTestManager() {
        setRunCodeState(KEY_RUNCODE_B);
    }

    public static ABTestManager getInstance(){
        return mIns;
    }

    public void init(String appId, String appKey, long uid) {
    }

    public void loadABTest(){
        setRunCodeState(KEY_RUNCODE_B);
    }

    public void setRunCodeState(String state) {
        mState = state;
        // Only an exact match of the on value enables the native switch; the off value or any
        // other string disables it.
        if (mState.equals(KEY_RUNCODE_B)) {
            AuthJNI.setAntiSectionEnable(true);
        } else {
            AuthJNI.setAntiSectionEnable(false);
        }
    }

    public String getState() {
        return mState;
    }
}
