package com.yy.audioengine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the audio engine's PCM-to-AAC helper (the native audio engine is not served by any
 * registry). It encodes 16-bit PCM with the platform's AAC-LC encoder and returns ADTS frames, or
 * null when the encoder fails.
 */
public final class AudioUtils {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private AudioUtils() {
    }

    public static byte[] transPCM2AAC(byte[] pcm, int sampleRate, int channels) {
        MediaCodec codec = null;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int offset = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(in);
                        int size = Math.min(buffer.remaining(), pcm.length - offset);
                        buffer.put(pcm, offset, size);
                        offset += size;
                        inputDone = offset >= pcm.length;
                        codec.queueInputBuffer(in, 0, size, 0, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        byte[] frame = new byte[info.size];
                        codec.getOutputBuffer(outIndex).get(frame);
                        out.write(adtsHeader(frame.length + 7, sampleRate, channels));
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return out.toByteArray();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (codec != null) {
                codec.release();
            }
        }
    }

    private static byte[] adtsHeader(int length, int sampleRate, int channels) {
        int freq = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) freq = i;
        }
        int profile = 2;
        return new byte[]{
                (byte) 0xFF, (byte) 0xF1,
                (byte) (((profile - 1) << 6) + (freq << 2) + (channels >> 2)),
                (byte) (((channels & 3) << 6) + (length >> 11)),
                (byte) ((length & 0x7FF) >> 3),
                (byte) (((length & 7) << 5) + 0x1F),
                (byte) 0xFC};
    }
}
