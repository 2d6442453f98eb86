package tv.athena.live.streamaudience.model;

import java.io.Serializable;

/**
 * One playable stream of a live: its video (may be null for audio only), its audio and the kind
 * of stream it was built from (0 anchor side, 2 viewer side).
 */
public class StreamInfo implements Serializable, Cloneable {
    public final VideoInfo video;
    public final AudioInfo audio;
    public final int type;
    /** A line with a URL chosen for this stream ahead of its play; the CDN player takes it once. */
    public StreamLineInfo.Line lineHasUrl;

    public StreamInfo(VideoInfo video, AudioInfo audio, int type) {
        this.video = video;
        this.audio = audio;
        this.type = type;
    }

    /** The Thunder room and uid to play this stream from: the video's, else the audio's. */
    public ThunderInfo getThunderInfo() {
        if (video != null && video.thunderInfo != null) return video.thunderInfo;
        return audio != null ? audio.thunderInfo : null;
    }

    /** Shallow copy: the video and audio are shared with the original. */
    @Override
    public StreamInfo clone() {
        StreamInfo copy = new StreamInfo(video, audio, type);
        copy.lineHasUrl = lineHasUrl;
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StreamInfo that = (StreamInfo) o;
        if (video != null ? !video.equals(that.video) : that.video != null) return false;
        return audio != null ? audio.equals(that.audio) : that.audio == null;
    }

    @Override
    public int hashCode() {
        int result = video != null ? video.hashCode() : 0;
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "StreamInfo{video=" + video + ", audio=" + audio + ", type=" + type + '}';
    }
}
