package com.yy.videoplayer.decoder;

/*
 * Stand-in for the video player library's constants (com.yy.videoplayer), which no registry
 * serves.
 */
public class VideoConstant {
    public enum ViewType {
        SurfaceView,
        TextureView
    }
}
