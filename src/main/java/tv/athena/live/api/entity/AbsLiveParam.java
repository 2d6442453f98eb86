/*
 * Carries the inputs that every kind of live start shares, as mutable fields set one at a time
 * before use. Subclasses add the fields their kind needs. uid is a boxed Long, so it reads null
 * until set, while liveBzType reads 0.
 */
package tv.athena.live.api.entity;

import com.yy.lpfm2.clientproto.nano.Lpfm2ClientBaseCommon;

/**
 * What starting a live takes: the anchor, the business live type, the channel template, the
 * channel and the request's common fields.
 */
public abstract class AbsLiveParam {
    private Long uid;
    private int liveBzType;
    private String templateId;
    /**
     * Holds the ids as strings, as ChannelNum keeps them, along with the media type.
     */
    private ChannelNum channelInfo;
    private Lpfm2ClientBaseCommon.BaseReq baseReq;
    private String bzExtend;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public int getLiveBzType() {
        return liveBzType;
    }

    public void setLiveBzType(int liveBzType) {
        this.liveBzType = liveBzType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public ChannelNum getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelNum channelInfo) {
        this.channelInfo = channelInfo;
    }

    public Lpfm2ClientBaseCommon.BaseReq getBaseReq() {
        return baseReq;
    }

    public void setBaseReq(Lpfm2ClientBaseCommon.BaseReq baseReq) {
        this.baseReq = baseReq;
    }

    public String getBzExtend() {
        return bzExtend;
    }

    public void setBzExtend(String bzExtend) {
        this.bzExtend = bzExtend;
    }

    @Override
    public String toString() {
        // getClass() gives the runtime subclass, so a StartLiveParam prints as
        // "StartLiveParam(uid=...)". baseReq and any subclass fields, such as the title, are not
        // printed.
        return getClass().getSimpleName() + "(uid=" + uid + ", liveBzType=" + liveBzType + ", templateId=" + templateId
                + ", channelInfo=" + channelInfo + ", bzExtend=" + bzExtend + ")";
    }
}
