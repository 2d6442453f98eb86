package com.yy.transvod.player.common;

/** One speaker's volume from a mixed stream's DSE data. */
public class MixAudioExtraInfo {
    public String uid;
    public int volume;
}
