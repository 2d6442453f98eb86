/*
 * Sends counts and return codes to the HiidoSDK statistics API under one fixed code. Each report
 * is tagged with a path built from the app name, the report key and the current run-code state.
 */
package com.yy.udbauth.monitor;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.atg;
import com.yy.udbauth.Global;

public class HiidoManager {

    private static HiidoManager mIns = new HiidoManager();

    private atg mStatisAPI;

    private final static int SCODE = 50404;

    private HiidoManager(){

    }

    public static HiidoManager getInstance(){
        return mIns;
    }

    public void initHiido(Context ctx, String appKey,
                          String wellKnownKey, long sdkAppId) {
    }


    /**
     * For app name demo, key login and the default state this gives demo/login/RunCode_On, so
     * reports are split by run-code state.
     */
    private String getUri(final String key) {
        String uri = Global.getAppName()+"/"+key+"/" + ABTestManager.getInstance().getState();
        return uri;
    }

    public void reportCount(final String key, final int value) {
        HiidoSDK.hsn().huy(SCODE,getUri(key),key,value);
    }

    public void reportReturnCode(final String key, final long returnCode, final String extra) {
        HiidoSDK.hsn().huw(SCODE, getUri(key), returnCode, extra);
    }
}
