/*
 * A mutable holder for one frame of microphone PCM, filled through its setters.
 */
package tv.athena.live.streamanagerchor.bean;

/**
 * One frame of captured microphone PCM, handed to the MicEventHandler.
 */
public class AudioMicCaptureDataInfo {
    /**
     * The array is kept by reference, so later writes to it by the caller show up here.
     */
    private byte[] data;
    /**
     * Set separately from data, so it may differ from data.length.
     */
    private int dataSize;
    private int sampleRate;
    private int channel;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
