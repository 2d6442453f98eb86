/*
 * Bundles the video and audio stream identifiers of one live push with the group that ties them
 * together, plus an optional ThunderMeta. Video, audio and group are fixed at construction.
 * thunderMeta stays assignable and is null when the three-argument constructor is used.
 */
package tv.athena.live.streamanagerchor.bean;

public class LiveMeta {
    public final VideoMeta video;
    public final AudioMeta audio;
    /**
     * 此次流分组, 逻辑上同一(流)的视频和音频需要用相同的group
     */
    public final String group;

    /**
     * 媒体Meta
     */
    public ThunderMeta thunderMeta;

    /**
     * Leaves thunderMeta null; a caller can assign it later because the field is not final.
     */
    public LiveMeta(VideoMeta video, AudioMeta audio, String group) {
        this.video = video;
        this.audio = audio;
        this.group = group;
    }

    public LiveMeta(VideoMeta video, AudioMeta audio, String group, ThunderMeta thunderMeta) {
        this.video = video;
        this.audio = audio;
        this.group = group;
        this.thunderMeta = thunderMeta;
    }

    @Override
    public String toString() {
        return "LiveMeta{" +
                ", video=" + video +
                ", audio=" + audio +
                ", group='" + group +
                ", thunderMeta= " + thunderMeta + " } ";
    }

    /**
     * 视频流标识
     */
    public static class VideoMeta {
        /**
         * Not final, unlike the AudioMeta fields, so the video name can be replaced after
         * construction.
         */
        public String name;

        public VideoMeta(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "VideoMeta{ name='" + name + "'}";
        }
    }

    /**
     * 音频流标识
     */
    public static class AudioMeta {
        /**
         * 此次流的唯一标识
         */
        public final String name;
        /**
         * 此次流分组, 逻辑上同一(流)的视频和音频需要用相同的group
         */
        public final String group;

        /**
         * The group is stored as given and nothing compares it with the enclosing LiveMeta group,
         * so callers must keep the two equal themselves.
         */
        public AudioMeta(String name, String group) {
            this.name = name;
            this.group = group;
        }

        @Override
        public String toString() {
            return "AudioMeta{" +
                    "name='" + name + '\'' +
                    ", group='" + group + '\'' +
                    '}';
        }
    }

}
