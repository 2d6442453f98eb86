package com.yy.hiidostatis.api;

/**
 * Stand-in for the Hiido statistics SDK (not served by any registry): the app's supplier of the current
 * user id (cju), which the SDK asks when it reports.
 */
public interface asz {
    long cju();
}
