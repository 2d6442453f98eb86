package com.bratevik.base;

/**
 * What the native signalling core calls back: tokens, app state, the LBS/config cache and the
 * frames it receives.
 */
public interface SdkCallback {
    byte[] getItnaToken(byte[] key, int timestamp);

    int getAppState();

    void refreshAppState();

    void saveLbsIp(int appId, byte[] ipArray);

    byte[] getLbsIp(int appId);

    void saveDynDefLbs(byte[] defLbsIp);

    byte[] getDynDefLbs();

    void saveClientConfig(byte[] configSeq);

    byte[] getClientConfig();

    void onProtoData(int subsid, int cmd, byte[] data);
}
