package com.yy.platform.baseservice.utils;

/** Stand-in for the YY service channel SDK (not served by any registry): a named broadcast group. */
public final class UserGroupTypeString {
    public final String mUserGroup;

    public UserGroupTypeString(String userGroup) {
        mUserGroup = userGroup;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserGroupTypeString && ((UserGroupTypeString) o).mUserGroup.equals(mUserGroup);
    }

    @Override
    public int hashCode() {
        return mUserGroup.hashCode();
    }
}
