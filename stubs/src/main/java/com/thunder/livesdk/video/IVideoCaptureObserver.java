package com.thunder.livesdk.video;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public interface IVideoCaptureObserver {
    void onCaptureVideoFrame(int width, int height, byte[] data, int type, int index);
}
