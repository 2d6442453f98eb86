package com.yy.transvod.player;

/**
 * Settings a VodPlayer is created with. Codec fields take 1 for hardware decode and 0 for
 * software.
 */
public class PlayerOptions {
    /** Render into a SurfaceView when true, else into a TextureView. */
    public boolean usingSurfaceView = false;
    public int avcCodec = 0;
    public int hevcCodec = 0;
    public int audioCodec = 0;
    public int videoSeekMode = 0;
    public String cacheDirectory = null;
}
