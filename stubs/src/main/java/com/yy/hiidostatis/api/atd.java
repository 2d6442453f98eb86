package com.yy.hiidostatis.api;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): the reporter's options, under the
 * SDK's own short names: igq app key, igs app id, igu source ("from"), igw version.
 */
public class atd {
    public String appKey;
    public String appId;
    public String from;
    public String version;

    public void igq(String appKey) {
        this.appKey = appKey;
    }

    public void igs(String appId) {
        this.appId = appId;
    }

    public void igu(String from) {
        this.from = from;
    }

    public void igw(String version) {
        this.version = version;
    }
}
