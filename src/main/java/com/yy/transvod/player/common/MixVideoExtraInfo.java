package com.yy.transvod.player.common;

/**
 * One tile of a mixed video stream from its SEI data. Crop is in the source video, layout in the
 * canvas (canvasW x canvasH).
 */
public class MixVideoExtraInfo {
    public String uid;
    public int width;
    public int height;
    public int cropX;
    public int cropY;
    public int cropW;
    public int cropH;
    public int layoutX;
    public int layoutY;
    public int layoutW;
    public int layoutH;
    public int canvasW;
    public int canvasH;
    public int zOrder;
    public float alpha;
    public int content;
}
