/*
 * Scans the platform's regular codec list for a decoder that is not an encoder and supports the
 * MIME type, compared case-insensitively, and counts it only if it is hardware-backed.
 */
package com.yy.transvod.player.common;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Whether the device has a hardware decoder for a video type.
 */
public class CodecCheckHelper {

    public static boolean isSupportH264HwDecode() {
        return hasHardwareDecoder("video/avc");
    }

    public static boolean isSupportH265HwDecode() {
        return hasHardwareDecoder("video/hevc");
    }

    private static boolean hasHardwareDecoder(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType) && isHardware(info)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isHardware(MediaCodecInfo info) {
        // From API 29 the platform flag decides; on earlier versions a decoder counts as hardware
        // unless its name starts with omx.google. or c2.android.
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName().toLowerCase();
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
    }
}
