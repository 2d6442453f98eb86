package com.thunder.livesdk;

import android.content.Context;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public class ThunderEngineConfig {
    public Context context;
    public String appId;
    public long sceneId;
    public int areaType;
    public int serverDomain;
    public ThunderEventHandler handler;
}
