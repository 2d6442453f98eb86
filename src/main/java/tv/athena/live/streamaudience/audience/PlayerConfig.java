/*
 * Holds a player's line number, quality gear and video source. The values are set through the
 * nested PlayerConfigBuilder, whose build copies its three fields into a new PlayerConfig. A
 * builder left untouched yields line -1, source -1 and DEFAULT_GEAR. The built config stays
 * mutable through its setters.
 */
package tv.athena.live.streamaudience.audience;

import tv.athena.live.streamaudience.model.VideoGearInfo;

class PlayerConfig {
    private int lineNum;
    private VideoGearInfo quality;
    private int videoSource;

    /**
     * Every builder created without setQuality refers to this same object, so any change to it
     * shows in all such configs.
     */
    static VideoGearInfo DEFAULT_GEAR = new VideoGearInfo(1, "标清", 100, 600);

    /**
     * Reads the builder's private fields directly, which Java allows because the builder is nested
     * in this class.
     */
    public PlayerConfig(PlayerConfigBuilder playerConfigBuilder) {
        this.lineNum = playerConfigBuilder.lineNum;
        this.quality = playerConfigBuilder.quality;
        this.videoSource = playerConfigBuilder.videoSource;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public VideoGearInfo getQuality() {
        return quality;
    }

    public void setQuality(VideoGearInfo quality) {
        this.quality = quality;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }

    @Override
    public String toString() {
        return "PlayerConfig{" +
            "lineNum=" + lineNum +
            ", quality=" + quality +
            ", videoSource=" + videoSource +
            '}';
    }

    static class PlayerConfigBuilder {
        private int lineNum;
        private VideoGearInfo quality;
        private int videoSource;

        public PlayerConfigBuilder() {
            // These defaults stay until a setter is called. Setters return the builder so calls
            // chain; for example, new PlayerConfigBuilder().setLineNum(2).build() keeps quality
            // DEFAULT_GEAR and source -1.
            lineNum = -1;
            quality = DEFAULT_GEAR;
            videoSource = -1;
        }

        public int getLineNum() {
            return lineNum;
        }

        public PlayerConfigBuilder setLineNum(int lineNum) {
            this.lineNum = lineNum;
            return this;
        }

        public VideoGearInfo getQuality() {
            return quality;
        }

        public PlayerConfigBuilder setQuality(VideoGearInfo quality) {
            this.quality = quality;
            return this;
        }

        public int getVideoSource() {
            return videoSource;
        }

        public PlayerConfigBuilder setVideoSource(int videoSource) {
            this.videoSource = videoSource;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }

    }
}
