package com.yy.platform.baseservice.utils;

import java.util.Objects;

/** Stand-in for the YY service channel SDK (not served by any registry): a numeric broadcast group. */
public final class UserGroupType {
    public final long mUserGroupType;
    public final long mUserGroupId;

    public UserGroupType(long userGroupType, long userGroupId) {
        mUserGroupType = userGroupType;
        mUserGroupId = userGroupId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserGroupType && ((UserGroupType) o).mUserGroupType == mUserGroupType
                && ((UserGroupType) o).mUserGroupId == mUserGroupId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUserGroupType, mUserGroupId);
    }
}
