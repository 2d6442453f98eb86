package com.yy.transvod.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.TextureView;

import com.yy.transvod.player.cronet.CronetInitializer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for transvod's native media engine (JNI player core with its decoders and renderer,
 * library not available). It opens the source (a file path or file:// URI, an asset for source
 * type 3, http(s) through CronetInitializer's client), reads the MP4 header for duration, video
 * size and rotation, and then walks the play through the messages VodPlayer turns into listener
 * calls: loading, ready, first frame, playing with a position that advances on the main looper's
 * clock, paused, seek, loop end, play end, stopped; a source it cannot open or read gives error
 * 5010. It decodes and draws nothing. Like native code, it reads the Java data source by member
 * name (getUrl, getSourceType).
 */
public class MediaPlaySession {

    public interface OnMediaSessionMessageListener {
        void onMediaSessionMessage(Message msg);
    }

    /** Error codes sent with 5010: the source could not be opened, or holds no playable MP4. */
    public static final int ERROR_OPEN_FAILED = 1;
    public static final int ERROR_UNSUPPORTED = 2;

    private static final int MSG_STATE = 5000, MSG_LOADING = 5001, MSG_DURATION = 5002,
            MSG_POSITION = 5003, MSG_CACHE = 5004, MSG_TOTAL_SIZE = 5005, MSG_STATISTICS = 5009,
            MSG_ERROR = 5010, MSG_RESOLUTION = 5015, MSG_LOOP_END = 5017, MSG_FIRST_FRAME = 5102,
            MSG_VIDEO_PAUSED = 5201, MSG_VIDEO_RESUMED = 5202;
    private static final int STATE_STOPPED = 1, STATE_READY = 2, STATE_LOADING = 3,
            STATE_PLAYING = 4, STATE_PAUSED = 5, STATE_END = 6;
    private static final long TICK_MS = 200;
    private static final long STATISTICS_INTERVAL_MS = 10000;

    private static final AtomicInteger sNextUid = new AtomicInteger(1);
    private static final ExecutorService sOpener = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "transvod-open");
        t.setDaemon(true);
        return t;
    });

    private static final class Media {
        long size;
        long timescale;
        long duration;
        int width;
        int height;
        int rotation;
    }

    private final int mUid = sNextUid.getAndIncrement();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private Object mView;
    private volatile OnMediaSessionMessageListener mListener;

    // Touched on the main looper only.
    private Object mSource;
    private Media mMedia;
    private int mGeneration;
    private int mState = STATE_STOPPED;
    private long mBasePosition;
    private long mResumedAt;
    private long mStartedAt;
    private long mLastStatisticsAt;
    private int mLoops = 1;
    private int mLoopsLeft;
    private long mSeekTime = -1;
    private int mStallType;
    private boolean mVideoPaused;
    private boolean mAudioPaused;
    private boolean mExtrasInfoEnabled;
    private boolean mSpecialMp4WithAlpha;
    private int mVolume = 100;
    private int mDisplayMode;
    private int mRotateMode;
    private int mOrientationMode;

    private final Runnable mTick = this::tick;

    /** The options only choose decoders and the cache, which the stand-in does not have. */
    public MediaPlaySession(Object options) {
    }

    public void setOnMediaSessionMessageListener(OnMediaSessionMessageListener listener) {
        mListener = listener;
    }

    public void setup(Context context, Object view) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mView = view;
    }

    public int getUid() {
        return mUid;
    }

    public void setDataSource(Object dataSource) {
        mHandler.post(() -> {
            halt(false);
            mSource = dataSource;
        });
    }

    public int start() {
        mHandler.post(() -> {
            if (mState == STATE_PAUSED) {
                resumeInternal();
            } else if (mState != STATE_PLAYING && mState != STATE_LOADING && mSource != null) {
                open(mSource);
            }
        });
        return 0;
    }

    public void pause() {
        mHandler.post(() -> {
            if (mState == STATE_PLAYING) {
                mBasePosition = position();
                mHandler.removeCallbacks(mTick);
                setState(STATE_PAUSED);
            }
        });
    }

    public void resume() {
        mHandler.post(() -> {
            if (mState == STATE_PAUSED) {
                resumeInternal();
            }
        });
    }

    public void seekTo(long ms) {
        mHandler.post(() -> {
            if (mMedia == null || (mState != STATE_PLAYING && mState != STATE_PAUSED && mState != STATE_READY)) {
                return;
            }
            mSeekTime = Math.max(0, Math.min(ms, durationMs()));
            mBasePosition = mSeekTime;
            mResumedAt = SystemClock.uptimeMillis();
            send(MSG_POSITION, (int) mBasePosition, 0, null);
        });
    }

    public void stop() {
        mHandler.post(() -> halt(true));
    }

    public void release() {
        mHandler.post(() -> {
            halt(false);
            mSource = null;
            mListener = null;
        });
    }

    public void setNumberOfLoops(int count) {
        mHandler.post(() -> mLoops = count);
    }

    public void resetSeekTime() {
        mHandler.post(() -> mSeekTime = -1);
    }

    public void setStallType(int type) {
        mStallType = type;
    }

    public void pausePlayWithAudio() {
        mAudioPaused = true;
    }

    public void resumePlayWithAudio() {
        mAudioPaused = false;
    }

    public void pausePlayWithVideo() {
        mHandler.post(() -> {
            if (!mVideoPaused) {
                mVideoPaused = true;
                send(MSG_VIDEO_PAUSED, 0, 0, null);
            }
        });
    }

    public void resumePlayWithVideo() {
        mHandler.post(() -> {
            if (mVideoPaused) {
                mVideoPaused = false;
                send(MSG_VIDEO_RESUMED, 0, 0, null);
            }
        });
    }

    public void setVideoExtrasInfoEnable(boolean enable) {
        mExtrasInfoEnabled = enable;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    public void setIsSpecialMp4WithAlpha(boolean special) {
        mSpecialMp4WithAlpha = special;
    }

    public void setRotateMode(int mode) {
        mRotateMode = mode;
    }

    public void setOrientationMode(int mode) {
        mOrientationMode = mode;
    }

    /**
     * Nothing is rendered, so the frame is whatever the TextureView holds (null before it has a
     * surface). The callback is VodPlayer's VodPlayerScreenShotCallback, called by name.
     */
    public void screenShot(Executor executor, Object callback) {
        Bitmap frame = mView instanceof TextureView ? ((TextureView) mView).getBitmap() : null;
        executor.execute(() -> {
            try {
                callback.getClass().getMethod("onScreenShot", Bitmap.class).invoke(callback, frame);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a screenshot callback: " + callback, e);
            }
        });
    }

    private void open(Object source) {
        final int generation = ++mGeneration;
        final String url = (String) member(source, "getUrl");
        final int sourceType = (Integer) member(source, "getSourceType");
        mStartedAt = SystemClock.uptimeMillis();
        setState(STATE_LOADING);
        send(MSG_LOADING, 0, 0, null);
        sOpener.execute(() -> {
            Media media = null;
            int error = 0;
            try {
                media = read(url, sourceType);
            } catch (UnsupportedOperationException e) {
                error = ERROR_UNSUPPORTED;
            } catch (IOException | RuntimeException e) {
                error = ERROR_OPEN_FAILED;
            }
            final Media result = media;
            final int code = error;
            mHandler.post(() -> {
                if (generation != mGeneration) {
                    return;
                }
                if (result == null) {
                    mState = STATE_STOPPED;
                    send(MSG_ERROR, code, 0, url);
                } else {
                    onOpened(result);
                }
            });
        });
    }

    private void onOpened(Media media) {
        mMedia = media;
        long duration = durationMs();
        send(MSG_TOTAL_SIZE, (int) media.size, 0, null);
        send(MSG_DURATION, (int) duration, 0, null);
        if (media.width > 0) {
            send(MSG_RESOLUTION, media.width, media.height, null);
        }
        // The whole resource was read while opening, so all of it is cached.
        send(MSG_CACHE, (int) duration, 0, null);
        send(MSG_LOADING, 100, 0, null);
        setState(STATE_READY);
        if (media.width > 0) {
            send(MSG_FIRST_FRAME, media.width, media.height, (long) media.rotation);
        }
        long openMs = SystemClock.uptimeMillis() - mStartedAt;
        statistics(1, "open=" + openMs + "&size=" + media.size + "&duration=" + duration);
        mLoopsLeft = mLoops;
        mBasePosition = 0;
        resumeInternal();
    }

    private void resumeInternal() {
        mResumedAt = SystemClock.uptimeMillis();
        mLastStatisticsAt = mResumedAt;
        setState(STATE_PLAYING);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void tick() {
        if (mState != STATE_PLAYING) {
            return;
        }
        long duration = durationMs();
        long position = position();
        long now = SystemClock.uptimeMillis();
        if (now - mLastStatisticsAt >= STATISTICS_INTERVAL_MS) {
            mLastStatisticsAt = now;
            statistics(2, "position=" + Math.min(position, duration) + "&duration=" + duration);
        }
        if (position < duration) {
            send(MSG_POSITION, (int) position, 0, null);
            mHandler.postDelayed(mTick, TICK_MS);
            return;
        }
        send(MSG_POSITION, (int) duration, 0, null);
        // A count below 0 loops for ever; 0 and 1 both play once.
        if (mLoops < 0 || --mLoopsLeft > 0) {
            send(MSG_LOOP_END, 0, 0, null);
            mBasePosition = 0;
            mResumedAt = now;
            mHandler.postDelayed(mTick, TICK_MS);
        } else {
            setState(STATE_END);
        }
    }

    /** Ends the current play; with notify the listener is told the player stopped. */
    private void halt(boolean notify) {
        mGeneration++;
        mHandler.removeCallbacks(mTick);
        mMedia = null;
        mBasePosition = 0;
        boolean wasStopped = mState == STATE_STOPPED;
        mState = STATE_STOPPED;
        if (notify && !wasStopped) {
            send(MSG_STATE, STATE_STOPPED, 0, null);
        }
    }

    private long position() {
        long position = mBasePosition;
        if (mState == STATE_PLAYING) {
            position += SystemClock.uptimeMillis() - mResumedAt;
        }
        return Math.min(position, durationMs());
    }

    private long durationMs() {
        Media media = mMedia;
        return media == null || media.timescale == 0 ? 0 : media.duration * 1000 / media.timescale;
    }

    private void setState(int state) {
        mState = state;
        send(MSG_STATE, state, state == STATE_LOADING ? mStallType : 0, null);
    }

    private void statistics(int type, String text) {
        send(MSG_STATISTICS, type, 0, text);
        TransVodManager.getInstance().reportStatistics(mUid, type, text);
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        OnMediaSessionMessageListener listener = mListener;
        if (listener != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            listener.onMediaSessionMessage(msg);
        }
    }

    private static Object member(Object target, String name) {
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("data source without " + name, e);
        }
    }

    private Media read(String url, int sourceType) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no url");
        }
        InputStream in;
        Response response = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (TransVodManager.getInstance().getNetType() == TransVodManager.NET_DISCONNECT) {
                throw new IOException("network disconnected");
            }
            CronetInitializer.initial(mContext);
            response = CronetInitializer.getClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            in = response.body().byteStream();
        } else if (sourceType == 3) {
            in = mContext.getAssets().open(url);
        } else {
            in = new FileInputStream(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
        }
        try (DataInputStream data = new DataInputStream(in)) {
            return readMp4(data);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** Walks the top-level ISO BMFF boxes; moov gives duration and the first video track's size. */
    private static Media readMp4(DataInputStream in) throws IOException {
        Media media = new Media();
        boolean moov = false;
        while (true) {
            long size;
            try {
                size = in.readInt() & 0xffffffffL;
            } catch (EOFException end) {
                break;
            }
            int type = readBoxInt(in);
            long header = 8;
            media.size += 8;
            if (size == 1) {
                size = ((long) readBoxInt(in) << 32) | (readBoxInt(in) & 0xffffffffL);
                header = 16;
                media.size += 8;
            }
            if (size != 0 && size < header) {
                throw new UnsupportedOperationException("bad box size");
            }
            if (type == box("moov") && size != 0 && size - header < (16 << 20)) {
                byte[] payload = new byte[(int) (size - header)];
                if (drain(in, payload) < payload.length) {
                    throw new UnsupportedOperationException("truncated box");
                }
                media.size += payload.length;
                readMoov(ByteBuffer.wrap(payload), media);
                moov = true;
            } else if (size == 0) {
                media.size += drain(in, null, Long.MAX_VALUE);
            } else {
                long skipped = drain(in, null, size - header);
                media.size += skipped;
                if (skipped < size - header) {
                    throw new UnsupportedOperationException("truncated box");
                }
            }
        }
        if (!moov || media.timescale == 0) {
            throw new UnsupportedOperationException("no movie header");
        }
        return media;
    }

    private static void readMoov(ByteBuffer buf, Media media) {
        while (buf.remaining() >= 8) {
            int start = buf.position();
            int size = buf.getInt();
            int type = buf.getInt();
            if (size < 8 || size > buf.remaining() + 8) {
                throw new UnsupportedOperationException("bad box in moov");
            }
            int end = start + size;
            if (type == box("mvhd")) {
                int version = buf.get();
                buf.position(buf.position() + 3 + (version == 1 ? 16 : 8));
                media.timescale = buf.getInt() & 0xffffffffL;
                media.duration = version == 1 ? buf.getLong() : buf.getInt() & 0xffffffffL;
            } else if (type == box("trak")) {
                ByteBuffer trak = buf.slice();
                trak.limit(size - 8);
                readMoov(trak, media);
            } else if (type == box("tkhd") && media.width == 0) {
                int version = buf.get();
                // flags, times, track id, reserved, duration, reserved, layer, group, volume, reserved
                buf.position(buf.position() + 3 + (version == 1 ? 32 : 20) + 16);
                int a = buf.getInt();
                int b = buf.getInt();
                buf.position(buf.position() + 28);
                media.width = buf.getInt() >> 16;
                media.height = buf.getInt() >> 16;
                media.rotation = a == 0 && b == 0x10000 ? 90 : a == -0x10000 && b == 0 ? 180
                        : a == 0 && b == -0x10000 ? 270 : 0;
            }
            buf.position(end);
        }
    }

    /** A box's field; the stream ending inside a box means the data is no complete MP4. */
    private static int readBoxInt(DataInputStream in) throws IOException {
        try {
            return in.readInt();
        } catch (EOFException e) {
            throw new UnsupportedOperationException("truncated box");
        }
    }

    private static long drain(InputStream in, byte[] payload) throws IOException {
        return drain(in, payload, payload.length);
    }

    /** Reads up to count bytes, into payload when given; returns how many there were. */
    private static long drain(InputStream in, byte[] payload, long count) throws IOException {
        byte[] scratch = payload != null ? payload : new byte[8192];
        long total = 0;
        while (total < count) {
            int off = payload != null ? (int) total : 0;
            int n = in.read(scratch, off, (int) Math.min(scratch.length - off, count - total));
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static int box(String type) {
        return (type.charAt(0) << 24) | (type.charAt(1) << 16) | (type.charAt(2) << 8) | type.charAt(3);
    }
}
