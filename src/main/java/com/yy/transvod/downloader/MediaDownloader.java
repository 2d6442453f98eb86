/*
 * Downloads each requested URL once into a file under mCacheDir, with mCalls mapping every
 * in-flight URL to its OkHttp call. startDownloadMedia registers and enqueues a call under the
 * mCalls lock. The callback runs on another thread, writes the body to a .part file, renames it
 * into place, and then calls finish to unregister the call. stopDownloadMedia removes and cancels
 * the call, so that call's later callback finds nothing of its own to remove.
 */
package com.yy.transvod.downloader;

import com.yy.transvod.player.DataSource;
import com.yy.transvod.player.cronet.CronetInitializer;
import com.yy.transvod.player.log.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches media ahead of playing into the cache directory, one file per URL (named by the URL's
 * MD5). A download that is stopped or fails leaves no file behind.
 */
public class MediaDownloader {

    private final MediaDownloaderOptions mOptions;
    /**
     * Guarded by its own monitor, because both the caller's thread and the HTTP callback threads
     * read and change it.
     */
    private final Map<String, Call> mCalls = new HashMap<>();

    public MediaDownloader(MediaDownloaderOptions options) {
        mOptions = options;
        CronetInitializer.initial(options.mApplicationContext);
    }

    public void startDownloadMedia(DataSource source) {
        final String url = source.getUrl();
        final File target = cacheFile(url);
        synchronized (mCalls) {
            // An in-flight call or an existing file for the same URL makes this a no-op; since the
            // target only appears through a complete rename, its presence means a full download.
            if (mCalls.containsKey(url) || target.exists()) {
                return;
            }
            Call call = CronetInitializer.getClient().newCall(new Request.Builder().url(url).build());
            mCalls.put(url, call);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TLog.error(MediaDownloader.this, "download failed " + url + ": " + e);
                    finish(url, call);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body goes into a sibling .part file first, so nothing partial ever sits
                    // under the target name.
                    File part = new File(target.getPath() + ".part");
                    try (Response r = response) {
                        if (!r.isSuccessful()) {
                            throw new IOException("HTTP " + r.code());
                        }
                        target.getParentFile().mkdirs();
                        try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // renameTo returns false rather than throwing, so the failure is turned
                        // into an IOException to reach the cleanup in the catch.
                        if (!part.renameTo(target)) {
                            throw new IOException("cannot move " + part);
                        }
                        TLog.info(MediaDownloader.this, "downloaded " + url);
                    } catch (IOException e) {
                        part.delete();
                        TLog.error(MediaDownloader.this, "download failed " + url + ": " + e);
                    }
                    finish(url, call);
                }
            });
        }
    }

    public void stopDownloadMedia(DataSource source) {
        synchronized (mCalls) {
            Call call = mCalls.remove(source.getUrl());
            if (call != null) {
                call.cancel();
            }
        }
    }

    private void finish(String url, Call call) {
        synchronized (mCalls) {
            // Removes the entry only if the map still holds this same call. After a stop and a new
            // start for the URL, the old call's late callback must not drop the new call's entry.
            if (mCalls.get(url) == call) {
                mCalls.remove(url);
            }
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x pads the positive BigInteger of the 16-byte MD5 to 32 hex digits, so a digest
            // that starts with a zero byte still gives a 32-character name.
            return new File(mOptions.mCacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
