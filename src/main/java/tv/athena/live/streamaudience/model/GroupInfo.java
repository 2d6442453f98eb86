/*
 * Holds a group's appId, name, type and ThunderInfo. equals and hashCode use only appId and name,
 * so groups that differ only in type or ThunderInfo compare equal. clone makes a shallow field
 * copy through Object.clone.
 */
package tv.athena.live.streamaudience.model;

import java.io.Serializable;

/**
 * @description 用于分享直播增加的一个对象
 */
public class GroupInfo implements Serializable, Cloneable {
    public final String appId;
    public final String name;
    public final int type;
    public final ThunderInfo thunderInfo;

    /**
     * The groupName and groupType arguments are stored in the fields name and type.
     */
    public GroupInfo(String appId, String groupName, int groupType, ThunderInfo thunderInfo) {
        this.appId = appId;
        this.name = groupName;
        this.type = groupType;
        this.thunderInfo = thunderInfo;
    }

    @Override
    public GroupInfo clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so Object.clone copies the fields and does not throw;
        // thunderInfo stays shared between the two objects.
        return (GroupInfo) super.clone();
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "appId='" + appId + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", thunderInfo=" + thunderInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupInfo groupInfo = (GroupInfo) o;

        // Null-safe on both fields, in the same way as AudioInfo.
        if (appId != null ? !appId.equals(groupInfo.appId) : groupInfo.appId != null)
            return false;
        return name != null ? name.equals(groupInfo.name) : groupInfo.name == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
