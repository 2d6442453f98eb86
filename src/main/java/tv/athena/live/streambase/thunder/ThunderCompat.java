/*
 * Builds JSON parameter strings for the Thunder engine. The boolean and id builders splice values
 * into fixed templates with String.format. The config builders fill small model classes and
 * serialize them with one shared Gson instance. makeCustomStreamJson turns up to three optional
 * stream names into a typed list, and makeVideoPublishConfigJson wraps one publisher config in a
 * single-element array under its key.
 */
package tv.athena.live.streambase.thunder;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thunder的兼容参数管理类
 */
public class ThunderCompat {
    private static final String TAG = "ThunderCompat";
    /**
     * One Gson shared by every serializing builder; Gson instances may be reused across threads.
     */
    private static Gson sGson = new Gson();

    public static String makeSidJson(String sid, String subsid) {
        // Both values are inserted verbatim without quotes: "12" and "34" give {"setSid":12,
        // "setSubsid":34}, so a non-numeric value must arrive already quoted to stay valid JSON.
        return String.format("{\"setSid\":%s, \"setSubsid\":%s}", sid, subsid);
    }

    public static class VideoPublisherConfig {
        private int publishMode;

        public int getPublishMode() {
            return publishMode;
        }

        public void setPublishMode(int publishMode) {
            this.publishMode = publishMode;
        }

        /**
         * Left null unless set; default Gson then omits the key from the output.
         */
        private List<PublisherStreamConfig> streamConfigs;

        public List<PublisherStreamConfig> getStreamConfigs() {
            return streamConfigs;
        }

        public void setStreamConfigs(List<PublisherStreamConfig> streamConfigs) {
            this.streamConfigs = streamConfigs;
        }


        public static class PublisherStreamConfig {
            private int type;
            private int mode;
            private int width;
            private int height;
            private int fps;
            /**
             * Has a setter but no getter; Gson reads fields directly, so it is still serialized.
             */
            private int codeRate;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getFps() {
                return fps;
            }

            public void setFps(int fps) {
                this.fps = fps;
            }

            public void setCodeRate(int codeRate) {
                this.codeRate = codeRate;
            }
        }
    }

    public static String makeVideoPublishConfigJson(VideoPublisherConfig config) {
        // Raw Map, so Gson serializes by runtime contents: the result has the form
        // {"VideoPublisherConfig":[{"publishMode":...,"streamConfigs":[...]}]}.
        Map data = new HashMap<String, List<VideoPublisherConfig>>();

        List<VideoPublisherConfig> list = new ArrayList<VideoPublisherConfig>();
        list.add(config);

        data.put("VideoPublisherConfig", list);
        return sGson.toJson(data);
    }

    public static class StreamData {
        /**
         * Names match the fields, so renaming a field keeps the JSON keys.
         */
        @SerializedName("streamType")
        public int streamType;
        @SerializedName("streamName")
        public String streamName;

        public StreamData(int streamType, String streamName) {
            this.streamType = streamType;
            this.streamName = streamName;
        }

        @Override
        public String toString() {
            return "StreamData{" +
                    "streamType=" + streamType +
                    ", streamName='" + streamName + '\'' +
                    '}';
        }
    }

    public static class CustomStreamConfig {
        /**
         * The whole list is emitted under the key CustomStreamName.
         */
        @SerializedName("CustomStreamName")
        public List<StreamData> streams;

        /**
         * Null names are skipped, and the order is always group, video, audio; with only video and
         * audio set, the list holds type 2 then type 1.
         */
        public CustomStreamConfig(String groupStreamName, String videoStreamName, String audioStreamName) {
            streams = new ArrayList<>(3);
            if (groupStreamName != null) {
                streams.add(createGroupData(groupStreamName));
            }
            if (videoStreamName != null) {
                streams.add(createVideoData(videoStreamName));
            }
            if (audioStreamName != null) {
                streams.add(createAudioData(audioStreamName));
            }
        }
    }

    public static String makeCustomStreamJson(String groupStreamName, String videoStreamName, String audioStreamName) {
        CustomStreamConfig customStreamConfig = new CustomStreamConfig(groupStreamName, videoStreamName, audioStreamName);
        // With all three names null, the output is {"CustomStreamName":[]}.
        return sGson.toJson(customStreamConfig);
    }

    public static String makeJoinWithSubscribeJson(boolean value) {
        // %b prints lowercase true or false, which are valid JSON literals.
        return String.format("{\"JoinWithSubscribeGroup\":%b}", value);
    }

    public static String makeSubscribeGroupInThunderJson(boolean value) {
        return String.format("{\"SubscribeGroupInThunder\":%b}", value);
    }

    public static String makePublishAudioToGroupJson(boolean value) {
        return String.format("{\"PublishAudioToGroup\":%b}", value);
    }

    public static String makeCustomPublishAppid(String appid) {
        // The appid is spliced in unquoted, like makeSidJson, so its form decides whether the JSON
        // is valid.
        return String.format("{\"CustomPublishAppid\":%s}", appid);
    }

    /**
     * Type codes used in the stream list: group 0, audio 1, video 2.
     */
    private static StreamData createGroupData(String streamName) {
        return new StreamData(0, streamName);
    }

    private static StreamData createAudioData(String streamName) {
        return new StreamData(1, streamName);
    }

    private static StreamData createVideoData(String streamName) {
        return new StreamData(2, streamName);
    }

    public static String makeYYFlagJson() {
        // A fixed literal with no inputs.
        return "{\"YYFlag\":1}";
    }

}
