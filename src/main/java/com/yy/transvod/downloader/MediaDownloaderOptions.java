package com.yy.transvod.downloader;

import android.content.Context;

/** Where a MediaDownloader keeps what it fetches. */
public class MediaDownloaderOptions {
    public Context mApplicationContext;
    public String mCacheDir;
}
