package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public class ThunderBoltImage {
    public String url;
    public int x;
    public int y;
    public int width;
    public int height;
}
