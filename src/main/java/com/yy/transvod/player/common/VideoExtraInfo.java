package com.yy.transvod.player.common;

/** One anchor's SEI payload from a video stream. */
public class VideoExtraInfo {
    public String mUid;
    public byte[] mStrExtraInfo;
}
