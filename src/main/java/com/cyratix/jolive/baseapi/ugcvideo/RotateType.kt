/*
 * The rotation choices passed to VideoPlayer.setRotation, declared in ascending order of angle.
 */
package com.cyratix.jolive.baseapi.ugcvideo

/**
 * 视频旋转角度 0 ，90 ，180 ，270
 */

enum class RotateType {
    Rotate0,
    Rotate90,
    Rotate180,
    Rotate270
};
