package com.thunder.livesdk;

import android.graphics.Bitmap;

import com.thunder.livesdk.video.ThunderMultiVideoViewCoordinate;

import java.util.ArrayList;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public class ThunderMultiVideoViewParam {
    public int mViewId;
    public Object mView;
    public Bitmap mBgBitmap;
    public ThunderMultiVideoViewCoordinate mBgViewPosition;
    public ArrayList<ThunderMultiVideoViewCoordinate> mVideoViewPositions;
}
