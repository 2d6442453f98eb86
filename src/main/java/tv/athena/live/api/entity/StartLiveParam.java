/*
 * Adds a title and a cover URL to the shared live inputs. Both are plain strings that stay null
 * until set.
 */
package tv.athena.live.api.entity;

/**
 * An anchor's own live: its title and cover.
 */
public class StartLiveParam extends AbsLiveParam {
    private String liveTitle;
    /**
     * Holds only a URL string, not image data.
     */
    private String uploadedCoverUrl;

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getUploadedCoverUrl() {
        return uploadedCoverUrl;
    }

    public void setUploadedCoverUrl(String uploadedCoverUrl) {
        this.uploadedCoverUrl = uploadedCoverUrl;
    }
}
