/*
 * An immutable description of one media source; the getters return the constructor arguments
 * unchanged.
 */
package com.yy.transvod.player;

/**
 * What a player plays. The source type is 1 for a file, 2 for a URL, 3 for an asset and 4 for
 * anything else; quicRetryTimeout is 0 when QUIC is not used.
 */
public class DataSource {
    private final String mUrl;
    private final int mQuicRetryTimeout;
    private final int mSourceType;
    private final int mCachePolicy;
    private final boolean mIsLive;
    private final boolean mFastAccess;

    /**
     * Neither live nor fast access.
     */
    public DataSource(String url, int quicRetryTimeout, int sourceType, int cachePolicy) {
        this(url, quicRetryTimeout, sourceType, cachePolicy, false, false);
    }

    /**
     * Fast access defaults to false.
     */
    public DataSource(String url, int quicRetryTimeout, int sourceType, int cachePolicy, boolean isLive) {
        this(url, quicRetryTimeout, sourceType, cachePolicy, isLive, false);
    }

    /**
     * Stores the arguments as given, with no check on sourceType, cachePolicy or the timeout.
     */
    public DataSource(String url, int quicRetryTimeout, int sourceType, int cachePolicy, boolean isLive,
            boolean fastAccess) {
        mUrl = url;
        mQuicRetryTimeout = quicRetryTimeout;
        mSourceType = sourceType;
        mCachePolicy = cachePolicy;
        mIsLive = isLive;
        mFastAccess = fastAccess;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getQuicRetryTimeout() {
        return mQuicRetryTimeout;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public int getCachePolicy() {
        return mCachePolicy;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public boolean isFastAccess() {
        return mFastAccess;
    }
}
