/*
 * Wraps a MediaPlaySession behind a public playback API and turns the session's numeric messages
 * into typed listener callbacks. Control calls such as start, pause, seekTo, stop and the setters
 * are passed to the session while it exists, and they do nothing once release has cleared it. Each
 * session message is converted in mOnMediaSessionMessageListener into a fresh MsgParamsEventArgs.
 * That step also updates cached values such as duration, position and video size, then posts the
 * args to a main-looper Handler whose switch calls the matching listener. Extra-info messages 53
 * to 57 skip the handler and run on a caller-supplied executor, and all listeners are held only
 * through weak references.
 */
package com.yy.transvod.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.yy.transvod.player.common.CodecCheckHelper;
import com.yy.transvod.player.common.NetRequestStatusInfo;
import com.yy.transvod.player.core.MediaPlaySession;
import com.yy.transvod.player.cronet.CronetInitializer;
import com.yy.transvod.player.log.TLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * After release every forwarding method returns without effect and start returns -1, so a released
 * instance cannot be used for playback again.
 */
public class VodPlayer {

    /**
     * Values for setDisplayMode, matching the 0/1/2 codes listed in its Javadoc.
     */
    public static final int VIDEO_DISPLAY_MODE_EXTEND = 0;
    public static final int VIDEO_DISPLAY_MODE_SCALE = 1;
    public static final int VIDEO_DISPLAY_MODE_CROP = 2;

    /**
     * Values for setRotateMode, one step per quarter turn, matching its Javadoc codes 0 to 3.
     */
    public static final int VIDEO_ROTATE_MODE_0 = 0;
    public static final int VIDEO_ROTATE_MODE_90 = 1;
    public static final int VIDEO_ROTATE_MODE_180 = 2;
    public static final int VIDEO_ROTATE_MODE_270 = 3;

    /**
     * Carries one session message from the listener to the main-thread handler. type selects the
     * handler branch, param1 and param2 hold numeric payloads widened from the message's int args,
     * param3 holds a String payload and paramObj any other object. A new instance is built per
     * message, so handler code never sees a later message's values.
     */
    private class MsgParamsEventArgs {
        public int type = 0;
        public long param1 = 0;
        public long param2 = 0;
        public String param3 = null;
        public Object paramObj = null;
        public Bundle bundle = null;
    }

    /**
     * The only what value posted to mHandler; handleMessage ignores any other.
     */
    private static final int MSG_CALLBACK_MAIN_LOOPER = 1;

    /**
     * Starts as the identity hash so the first log line in doInit has a value, then doInit
     * replaces it with the session's uid after setup.
     */
    private int mPlayerUID = this.hashCode();

    /**
     * Private so every instance is built through doInit and has a view, a session and a handler.
     */
    private VodPlayer() {
    }

    /**
     * Stores the options before doInit so the hardware-decode queries can read them later, and
     * logs the wall-clock milliseconds spent creating the player.
     */
    public VodPlayer(Context context, PlayerOptions options) {
        long startCreateTime = System.currentTimeMillis();

        mPlayerOptions = options; // 保存引用，后面单独接口里面查询硬解信息
        doInit(context, options);

        long endCreateTime = System.currentTimeMillis();
        TLog.info(this, "[transvod] create VodPlayer cost: " + (endCreateTime - startCreateTime) + " sdkversion: " + VodPlayer.getVersion());
    }

    private void doInit(Context context, PlayerOptions options) {
        TLog.info(this, String.format(Locale.getDefault(), "VodPlayer create(%d)", mPlayerUID));
        CronetInitializer.initial(context);
        // 是否使用SurfaceView播放渲染
        if (options.usingSurfaceView) {
            // The chosen view is handed to the session's setup and returned as a plain Object by
            // getPlayerView, so callers must cast to whichever class options.usingSurfaceView
            // selected.
            mPlayerView = new SurfaceView(context);
        } else {
            mPlayerView = new TextureView(context);
        }
        mMediaPlaySession = new MediaPlaySession(options);
        // The listener is attached before setup. mHandler is still null at this point, so the
        // listener drops any message that arrives before the Handler is assigned below instead of
        // posting it.
        mMediaPlaySession.setOnMediaSessionMessageListener(mOnMediaSessionMessageListener);
        mMediaPlaySession.setup(context, mPlayerView);

        // From here on, log lines and getPlayerUID report the session's uid instead of the hash
        // code.
        mPlayerUID = mMediaPlaySession.getUid();

        // Bound to the main looper, so every listener callback except the extra-info ones runs on
        // the main thread, whichever thread the session reports from.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CALLBACK_MAIN_LOOPER) {
                    MsgParamsEventArgs args = (MsgParamsEventArgs) msg.obj;
                    // Cases 1 to 6 are the state codes set by innerPlayerStateChange. The other
                    // cases are the session's raw what values, which the session listener passes
                    // through as the type.
                    switch (args.type) {
                    case 1: // stopped
                        TLog.info(this, String.format(Locale.getDefault(), "player state stopped(%d)", mPlayerUID));
                        // mPlayerEngineState records the last state applied on the main thread
                        // before the state listener is told.
                        mPlayerEngineState.set(1);
                        OnPlayerStateUpdateListener pStateUpdateListener6 = mOnPlayerStateUpdateListener.get();
                        if (pStateUpdateListener6 != null) {
                            pStateUpdateListener6.onPlayerStateUpdate(VodPlayer.this, 1, 0);
                        }
                        break;
                    case 2: // ready
                        TLog.info(this, String.format(Locale.getDefault(), "player state ready(%d)", mPlayerUID));
                        mPlayerEngineState.set(2);
                        OnPlayerStateUpdateListener pStateUpdateListener = mOnPlayerStateUpdateListener.get();
                        if (pStateUpdateListener != null) {
                            pStateUpdateListener.onPlayerStateUpdate(VodPlayer.this, 2, 0);
                        }
                        break;
                    case 3: // loading
                        TLog.info(this, String.format(Locale.getDefault(), "player state loading(%d)", mPlayerUID));
                        mPlayerEngineState.set(3);
                        OnPlayerStateUpdateListener pStateUpdateListener2 = mOnPlayerStateUpdateListener.get();
                        if (pStateUpdateListener2 != null) {
                            pStateUpdateListener2.onPlayerStateUpdate(VodPlayer.this, 3, 0);
                        }
                        break;
                    case 4: // playing
                        TLog.info(this, String.format(Locale.getDefault(), "player state playing(%d)", mPlayerUID));
                        mPlayerEngineState.set(4);
                        OnPlayerStateUpdateListener pStateUpdateListener3 = mOnPlayerStateUpdateListener.get();
                        if (pStateUpdateListener3 != null) {
                            pStateUpdateListener3.onPlayerStateUpdate(VodPlayer.this, 4, 0);
                        }
                        break;
                    case 5: // paused
                        TLog.info(this, String.format(Locale.getDefault(), "player state paused(%d)", mPlayerUID));
                        mPlayerEngineState.set(5);
                        OnPlayerStateUpdateListener pStateUpdateListener4 = mOnPlayerStateUpdateListener.get();
                        if (pStateUpdateListener4 != null) {
                            pStateUpdateListener4.onPlayerStateUpdate(VodPlayer.this, 5, 0);
                        }
                        break;
                    case 6: // play end
                        TLog.info(this, String.format(Locale.getDefault(), "player play end(%d)", mPlayerUID));
                        // The completion listener runs before mPlayerEngineState becomes 6 and
                        // before the state listener hears of the end.
                        OnPlayerPlayCompletionListener playCompleteListener = mOnPlayerPlayCompletionListener.get();
                        if (playCompleteListener != null) {
                            playCompleteListener.onPlayerPlayCompletion(VodPlayer.this);
                        }
                        mPlayerEngineState.set(6);
                        OnPlayerStateUpdateListener pStateUpdateListener5 = mOnPlayerStateUpdateListener.get();
                        if (pStateUpdateListener5 != null) {
                            pStateUpdateListener5.onPlayerStateUpdate(VodPlayer.this, 6, 0);
                        }
                        break;
                    // Unlike the other state cases, invalid leaves mPlayerEngineState unchanged.
                    case 7: // invalid
                        TLog.info(this, String.format(Locale.getDefault(), "player state invalid(%d)", mPlayerUID));
                        OnPlayerStateUpdateListener pStateUpdateListener7 = mOnPlayerStateUpdateListener.get();
                        if (pStateUpdateListener7 != null) {
                            pStateUpdateListener7
                            .onPlayerStateUpdate(VodPlayer.this, 7, 0);
                        }
                        break;
                    case 5001: // loading progress
                        TLog.debug(this, String.format(Locale.getDefault(), "player loading (%d)", args.param1));
                        OnPlayerLoadingUpdateListener pLoadingUpdateListener = mOnPlayerLoadingUpdateListener.get();
                        if (pLoadingUpdateListener != null) {
                            // param1 came from an int message arg, so narrowing it back to int
                            // loses nothing.
                            pLoadingUpdateListener.onLoadingUpdate(VodPlayer.this, (int) args.param1);
                        }
                        break;
                    case 5002: // duration
                        TLog.info(this, String.format(Locale.getDefault(), "player resource duration:%d  (%d)", args.param1, mPlayerUID));
                        OnPlayerInfoListener vInfoListener0 = mOnPlayerInfoListener.get();
                        if (vInfoListener0 != null) {
                            // The second argument of onPlayerInfo tags the value. It is 3 for
                            // duration here, and the cases below use 2 for total size, 0 for
                            // download speed and 1 for stall count.
                            vInfoListener0.onPlayerInfo(VodPlayer.this, 3, args.param1);
                        }
                        break;
                    case 5003: // play position
                        OnPlayerPlayPositionUpdateListener pPosUpdateListener = mOnPlayerPlayPositionUpdateListener.get();
                        // param1 is 0 when the position message arrived while the cached duration
                        // was still 0, because the session listener then leaves it unset.
                        if (pPosUpdateListener != null) {
                            pPosUpdateListener.onPlayerPlayPositionUpdate(VodPlayer.this, args.param1);
                        }
                        break;
                    case 5004: // cache position
                        TLog.info(this, String.format(Locale.getDefault(), "player cache (%d)", args.param1));
                        OnPlayerCachePositionUpdateListener pCachePositionUpdateListener = mOnPlayerCachePositionUpdateListener
                        .get();
                        if (pCachePositionUpdateListener != null) {
                            // As with position, param1 is 0 if the cache message came before a
                            // positive duration was known.
                            pCachePositionUpdateListener.onPlayerCachePositionUpdate(VodPlayer.this, args.param1);
                        }
                        break;
                    case 5005: // total size
                        TLog.info(
                                this,
                                String.format(Locale.getDefault(), "player resource total size: (%d)", args.param1,
                                        mPlayerUID));
                        OnPlayerInfoListener vInfoListener1 = mOnPlayerInfoListener.get();
                        if (vInfoListener1 != null) {
                            vInfoListener1.onPlayerInfo(VodPlayer.this, 2,
                                    args.param1);
                        }
                        break;
                    case 5013: // download speed
                        TLog.info(this, String.format(Locale.getDefault(), "player download speed(%d)", args.param1));
                        OnPlayerInfoListener vInfoListener5 = mOnPlayerInfoListener.get();
                        if (vInfoListener5 != null) {
                            vInfoListener5.onPlayerInfo(VodPlayer.this, 0,
                                    args.param1);
                        }
                        break;
                    case 5014: // stall times
                        TLog.info(this, String.format(Locale.getDefault(), "player caton times: %d  (%d)", args.param1,
                                mPlayerUID));
                        OnPlayerInfoListener vInfoListener6 = mOnPlayerInfoListener.get();
                        if (vInfoListener6 != null) {
                            vInfoListener6.onPlayerInfo(VodPlayer.this, 1,
                                    args.param1);
                        }
                        break;
                    case 5015: // resolution
                        TLog.info(
                                this,
                                String.format(Locale.getDefault(), "player resolution  w: %d  h: %d (%d)", args.param1,
                                        args.param2, mPlayerUID));
                        OnPlayerInfoListener vInfoListener3 = mOnPlayerInfoListener.get();
                        if (vInfoListener3 != null) {
                            vInfoListener3.onPlayerVideoSizeUpdate(VodPlayer.this, (int) args.param1,
                                    (int) args.param2);
                        }
                        break;
                    case 5017: // one loop finished
                        TLog.info(this, String.format(Locale.getDefault(), "player one loop end(%d)", mPlayerUID));
                        OnPlayerPlayCompletionListener playCompleteListener2 = mOnPlayerPlayCompletionListener.get();
                        if (playCompleteListener2 != null) {
                            playCompleteListener2.onPlayerPlayCompletionOneLoop(VodPlayer.this);
                        }
                        break;
                    case 5018: // cache written to disk
                        OnPlayerCachePositionUpdateListener cachePositionUpdateListener = mOnPlayerCachePositionUpdateListener
                        .get();
                        if (cachePositionUpdateListener != null) {
                            // The session listener has no branch for this code. The text arrives
                            // through the generic step that copies a String msg.obj into param3.
                            cachePositionUpdateListener.onPlayerCacheWriteToDiskCompleted(VodPlayer.this, args.param3);
                        }
                        break;
                    case 5019: // net request status
                        OnPlayerNetRequestStatusListener vStatusListener = mOnPlayerNetRequestStatusListener.get();
                        if (vStatusListener != null) {
                            // paramObj is the session's msg.obj. Any other object type would throw
                            // ClassCastException here on the main thread.
                            vStatusListener.onPlayerNetRequestStatus(VodPlayer.this, (int) args.param1,
                                    (NetRequestStatusInfo) args.paramObj);
                        }
                        break;
                    case 5009: // statistics
                        OnPlayerStatisticsListener vStatisticListener = mOnPlayerStatisListener.get();
                        if (vStatisticListener != null) {
                            // param1 and param3 are set only when msg.obj was a String, so
                            // otherwise the listener receives 0 and null.
                            vStatisticListener.onPlayerStatistics(VodPlayer.this, (int) args.param1, args.param3);
                        }
                        break;
                    case 5010: // error
                        Log.i("transvod", "player error code " + args.param1);
                        TLog.error(this, String.format(Locale.getDefault(), "player error code : %d", args.param1));
                        OnPlayerErrorListener playerErrorListener = mOnPlayerErrorListener.get();
                        if (playerErrorListener != null) {
                            // The String argument is the session's msg.obj and the code is arg1.
                            // The trailing 0 is a fixed value.
                            playerErrorListener.onPlayerError(VodPlayer.this, (String) args.paramObj, (int) args.param1, 0);
                        }
                        break;
                    case 5102: // first frame shown
                        TLog.info(
                                this,
                                String.format(Locale.getDefault(), "player first frame show(%d)",
                                        ((Long) args.paramObj).intValue()));
                        OnPlayerFirstVideoFrameShowListener firstShowListener = mOnPlayerFirstVideoFrameShowListener
                        .get();
                        if (firstShowListener != null) {
                            firstShowListener.onPlayerFirstVideoFrameShow(VodPlayer.this, (int) args.param1,
                                    (int) args.param2, ((Long) args.paramObj).intValue());
                        }
                        break;
                    case 5200: // egl setup failed
                        Log.i("transvod", "play egl setup fail");
                        TLog.error(this, String.format(Locale.getDefault(), "egl setup failed"));
                        OnPlayerErrorListener playerEGLErrorListener = mOnPlayerErrorListener.get();
                        if (playerEGLErrorListener != null) {
                            // Code 5200 reaches here through the session listener's default
                            // branch, which keeps what as the type. The URL reported is the one
                            // last stored by setDataSource, or null if none was stored.
                            playerEGLErrorListener.onPlayerError(VodPlayer.this, mCurUrl, 5200,
                                    0);
                        }
                        break;
                    case 5201: // video play paused
                        OnPlayerVideoPlayStatChangedListener listener = mOnPlayerVideoPlayStatChangedListener.get();
                        if (listener != null) {
                            // 5201 and 5202 share one callback and are told apart by the boolean:
                            // true for paused, false for resumed.
                            listener.onPlayerVideoPlayPaused(true);
                        }
                        break;
                    case 5202: // video play resumed
                        OnPlayerVideoPlayStatChangedListener lisenter1 = mOnPlayerVideoPlayStatChangedListener.get();
                        if (lisenter1 != null) {
                            lisenter1.onPlayerVideoPlayPaused(false);
                        }
                        break;
                    case 6000:
                        OnPlayerQualityMonitorListener listener_recv_dy = mOnPlayerQualityMonitorListener.get();
                        if (listener_recv_dy != null) {
                            // The 6000-series quality values come from arg1, plus arg2 for 6003,
                            // 6005 and 6006, as copied in the session listener.
                            listener_recv_dy.onPlayerReceiveToRenderDelay(VodPlayer.this,(int) args.param1);
                        }
                        break;
                    case 6001:
                        OnPlayerQualityMonitorListener listener_render = mOnPlayerQualityMonitorListener.get();
                        if (listener_render != null) {
                            listener_render.onPlayerRenderFramerate(VodPlayer.this, (int) args.param1);
                        }
                        break;
                    case 6002:
                        OnPlayerQualityMonitorListener listener_decode_type = mOnPlayerQualityMonitorListener.get();
                        if (listener_decode_type != null) {
                            listener_decode_type.onPlayerDecodeType(VodPlayer.this, (int) args.param1);
                        }
                        break;
                    case 6003:
                        OnPlayerQualityMonitorListener listener_output_size = mOnPlayerQualityMonitorListener.get();
                        if (listener_output_size != null) {
                            // Here the size is logged only when a listener is present; the else
                            // branch logs the missing listener instead.
                            TLog.info(this, String.format(Locale.getDefault(), "decoder output size %d * %d", (int) args.param1, (int) args.param2));
                            listener_output_size.onPlayerDecodeOuputSize(VodPlayer.this, (int) args.param1,(int) args.param2);
                        } else {
                            TLog.info(this, "OnPlayerQualityMonitorListener is null");
                        }
                        break;
                    case 6004:
                        OnPlayerQualityMonitorListener listener_bit_rate = mOnPlayerQualityMonitorListener.get();
                        if (listener_bit_rate != null) {
                            listener_bit_rate.onPlayerDecodeBitrate(VodPlayer.this, (int) args.param1);
                        }
                        break;
                    case 6005:
                        OnPlayerQualityMonitorListener listener_video_stalls = mOnPlayerQualityMonitorListener.get();
                        if (listener_video_stalls != null) {
                            // A param1 of exactly 1 becomes true and any other value becomes
                            // false; param2 is passed as the count.
                            listener_video_stalls.onPlayerVideoStalls(VodPlayer.this, (int) args.param1 == 1, (int) args.param2);
                        }
                        break;
                    case 6006:
                        OnPlayerQualityMonitorListener listener_audio_stalls = mOnPlayerQualityMonitorListener.get();
                        if (listener_audio_stalls != null) {
                            listener_audio_stalls.onPlayerAudioStalls(VodPlayer.this,  (int) args.param1 == 1,(int) args.param2);
                        }
                        break;
                    // Types with no case are dropped without a callback.
                    default:
                        break;
                    }
                }
            }
        };
    }

    /**
     * Maps the state number from arg1 onto args.type so the handler's cases 1 to 6 fire. Any other
     * state leaves type at 5000, which no handler case matches, so nothing is reported. param2
     * already holds arg2 when this runs.
     */
    private void innerPlayerStateChange(int playerState, VodPlayer.MsgParamsEventArgs args) {
        TLog.info(this, String.format("mPlayerUID = %d, MET_CALLBACK_PLAYER_STATE_CHANGE state = %d", mPlayerUID,
                playerState));
        switch (playerState) {
        case 1:
            args.type = 1;
            break;
        case 2:
            args.type = 2;
            break;
        case 3:
            args.type = 3;
            // set player stall type
            if (mMediaPlaySession != null) {
                // For loading, arg2 is forwarded to the session as the stall type before the state
                // is posted.
                mMediaPlaySession.setStallType((int) args.param2);
            }
            break;
        case 4:
            args.type = 4;
            break;
        case 5:
            args.type = 5;
            break;
        case 6:
            args.type = 6;
            // The position and duration at play end are saved before the cache is cleared. For
            // example, position 59800 and duration 60000 go out as 59800/60000, and
            // getCurrentPosition then returns 0.
            args.param1 = mCurrentPosition.get();
            args.param2 = mDuration.get();
            mCurrentPosition.set(0);
            mCacheTime.set(0);
            break;
        default:
            break;
        }
    }

    /**
     * Both the URL and the source are stored only while the session exists, so after release
     * neither is kept. dataSource must be non-null because getUrl is called on it.
     */
    public void setDataSource(DataSource dataSource) {
        if (mMediaPlaySession != null) {
            mCurUrl = dataSource.getUrl();
            mMediaPlaySession.setDataSource(dataSource);
        }
    }

    /**
     * Returns -1 when release has already cleared the session, otherwise whatever the session's
     * start returns.
     */
    public int start() {
        TLog.info(this, mPlayerUID + " VodPlay.start enter. ");
        Log.i("transvod", mPlayerUID + " VodPlay.start enter. ");
        int result = -1;
        if (mMediaPlaySession != null) {
            result = mMediaPlaySession.start();
        }
        return result;
    }

    public void pause() {
        Log.i("transvod", mPlayerUID + " VodPlay.pause. ");
        TLog.info(this, mPlayerUID + " VodPlay.pause enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.pause();
        }
    }

    public void resume() {
        Log.i("transvod", mPlayerUID + " VodPlay.resume. ");
        TLog.info(this, mPlayerUID + " VodPlay.resumeenter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.resume();
        }
    }

    /**
     * Clamps the target into [0, duration] before forwarding. With duration 60000, 70000 becomes
     * 60000 and -5 becomes 0. While duration is still 0, before the duration message or after
     * stop, every target becomes 0.
     */
    public void seekTo(long seek2time) {
        TLog.info(this, mPlayerUID + " VodPlay.seekTo enter.  seekToTime: " + seek2time);
        if (seek2time > mDuration.get()) {
            seek2time = mDuration.get();
        }

        if (seek2time < 0) {
            seek2time = 0;
        }

        if (mMediaPlaySession != null) {
            mMediaPlaySession.seekTo(seek2time);
        }

    }

    public void stop() {
        Log.i("transvod", mPlayerUID + "VodPlay stop.");
        TLog.info(this, mPlayerUID + " VodPlay.stop enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.stop();
        }
        // The cached values are reset after the session stops. Getters then return 0 and seekTo
        // clamps to 0 until new duration, position and size messages arrive.
        mTotalSize.set(0);
        mCacheTime.set(0);
        mDuration.set(0);
        mCurrentPosition.set(0);
        mVideoWidth.set(0);
        mVideoHeight.set(0);
    }

    public void release() {
        Log.i("transvod", mPlayerUID + "VodPlay release.");
        TLog.info(this, mPlayerUID + "VodPlay release enter.");
        if (mMediaPlaySession != null) {
            // Dropping the session reference turns every forwarding method into a no-op from here
            // on.
            mMediaPlaySession.release();
            mMediaPlaySession = null;
        }
        // Locks the same monitor as the posting code in the session listener. Once mHandler is
        // null no later message can be posted, and removeCallbacksAndMessages(null) discards those
        // already queued but not yet handled.
        synchronized (this) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        }
    }

    public void setNumberOfLoops(int count) {
        TLog.info(this, mPlayerUID + "VodPlay enter.  setNumberOfLoops: " + count);
        if (mMediaPlaySession != null) {
            // Passed unchanged. The session reports each finished loop as 5017, which resets the
            // cached position and cache time.
            mMediaPlaySession.setNumberOfLoops(count);
        }
    }

    public void pausePlayWithAudio() {
        TLog.info(this, mPlayerUID + "VodPlay.pausePlayWithAudio enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.pausePlayWithAudio();
        }
    }

    public void resumePlayWithAudio() {
        TLog.info(this, mPlayerUID + "VodPlay.resumePlayWithAudio enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.resumePlayWithAudio();
        }
    }

    public void pausePlayWithVideo() {
        TLog.info(this, mPlayerUID + "VodPlay.pausePlayWithVideo enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.pausePlayWithVideo();
        }
    }

    public void resumePlayWithVideo() {
        TLog.info(this, mPlayerUID + "VodPlay.resumePlayWithVideo enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.resumePlayWithVideo();
        }
    }

    public void setVideoExtrasInfoEnable(boolean enable) {
        if (mMediaPlaySession != null) {
            mMediaPlaySession.setVideoExtrasInfoEnable(enable);
        }
    }

    public void setOnPlayerLoadingUpdateListener(OnPlayerLoadingUpdateListener listener) {
        // Each setter replaces the previous listener with a new weak reference, and passing null
        // clears the slot. A listener referenced only here may be garbage-collected, after which
        // its callbacks are skipped without error.
        mOnPlayerLoadingUpdateListener = new WeakReference<OnPlayerLoadingUpdateListener>(listener);
    }

    public void setOnPlayerPlayPositionUpdateListener(OnPlayerPlayPositionUpdateListener listener) {
        mOnPlayerPlayPositionUpdateListener = new WeakReference<OnPlayerPlayPositionUpdateListener>(listener);
    }

    public void setOnPlayerFirstVideoFrameShowListener(OnPlayerFirstVideoFrameShowListener listener) {
        mOnPlayerFirstVideoFrameShowListener = new WeakReference<OnPlayerFirstVideoFrameShowListener>(listener);
    }

    public void setOnPlayerCachePositionUpdateListener(OnPlayerCachePositionUpdateListener listener) {
        mOnPlayerCachePositionUpdateListener = new WeakReference<OnPlayerCachePositionUpdateListener>(listener);
    }

    public void setOnPlayerStateUpdateListener(OnPlayerStateUpdateListener listener) {
        mOnPlayerStateUpdateListener = new WeakReference<OnPlayerStateUpdateListener>(listener);
    }

    public void setOnPlayerInfoListener(OnPlayerInfoListener listener) {
        mOnPlayerInfoListener = new WeakReference<OnPlayerInfoListener>(listener);
    }

    public void setOnPlayerStatisticsListener(OnPlayerStatisticsListener listener) {
        mOnPlayerStatisListener = new WeakReference<OnPlayerStatisticsListener>(listener);
    }

    public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
        mOnPlayerErrorListener = new WeakReference<OnPlayerErrorListener>(listener);
    }

    public void setOnPlayerPlayCompletionListener(OnPlayerPlayCompletionListener listener) {
        mOnPlayerPlayCompletionListener = new WeakReference<OnPlayerPlayCompletionListener>(listener);
    }

    /**
     * set sei callback executor, so that sei callback can be execute in the
     * executor.
     *
     * @param executor
     * @param listener
     */
    public void setOnPlayerAVExtraInfoListener(Executor executor, OnPlayerAVExtraInfoListener listener) {
        // Extra-info messages 53 to 57 are discarded while mSeiExecutor is null. Once an executor
        // is set, they reach the listener only if it is still reachable when the task runs.
        mOnPlayerAVExtraInfoListener = new WeakReference<OnPlayerAVExtraInfoListener>(listener);
        mSeiExecutor = executor;
    }

    public void setOnPlayerNetRequestStatusListener(OnPlayerNetRequestStatusListener listener) {
        mOnPlayerNetRequestStatusListener = new WeakReference<OnPlayerNetRequestStatusListener>(listener);
    }

    public void setOnPlayerQualityMonitorListener(OnPlayerQualityMonitorListener listener) {
        mOnPlayerQualityMonitorListener = new WeakReference<OnPlayerQualityMonitorListener>(listener);
    }

    public void setOnPlayerVideoPlayStatChangedListener(OnPlayerVideoPlayStatChangedListener listener) {
        mOnPlayerVideoPlayStatChangedListener = new WeakReference<OnPlayerVideoPlayStatChangedListener>(listener);
    }

    /**
     * set play volume
     *
     * @param volume
     */
    public void setVolume(int volume) {
        TLog.info(this, mPlayerUID + "volume:" + volume + " enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.setVolume(volume);
        }
    }

    /**
     * set play display mode
     *
     * @param displayMode
     *            0:extend 1:scale 2:crop
     */
    public void setDisplayMode(int displayMode) {
        TLog.info(this, mPlayerUID + "displayMode: " + displayMode + " enter.");
        if (mMediaPlaySession != null) {
            // The value is passed unchanged, so callers should use the VIDEO_DISPLAY_MODE_
            // constants.
            mMediaPlaySession.setDisplayMode(displayMode);
        }
    }

    /**
     * set IsSpecialMp4WithAlpha mode
     *
     * @param isSpecialMp4WithAlpha
     */
    public void setIsSpecialMp4WithAlpha(boolean isSpecialMp4WithAlpha) {
        TLog.info(this, mPlayerUID + "isSpecialMp4WithAlpha: " + isSpecialMp4WithAlpha + " enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.setIsSpecialMp4WithAlpha(isSpecialMp4WithAlpha);
        }
    }

    /**
     * set rotate mode
     *
     * @param rotateMode
     *            0:no rotate 1:90 2:180 3:270
     */
    public void setRotateMode(int rotateMode) {
        TLog.info(this, mPlayerUID + "rotateMode: " + rotateMode + " enter.");
        if (mMediaPlaySession != null) {
            // The value is passed unchanged, so callers should use the VIDEO_ROTATE_MODE_
            // constants.
            mMediaPlaySession.setRotateMode(rotateMode);
        }
    }

    /**
     * set orientate mode
     *
     * @param orientateMode
     */
    public void setOrientateMode(int orientateMode) {
        TLog.info(this, mPlayerUID + "orientateMode: " + orientateMode + " enter.");
        if (mMediaPlaySession != null) {
            mMediaPlaySession.setOrientationMode(orientateMode);
        }
    }

    public static String getVersion() {
        // A constant string that is also appended to the creation log in the constructor.
        String version = "10.12.247.52.jolive";
        return version;
    }

    public Object getPlayerView() {
        TLog.info(this, mPlayerUID + "VodPlay.getPlayerView enter.");
        // Returns the SurfaceView or TextureView created in doInit.
        return mPlayerView;
    }

    public long getCurrentPosition() {
        TLog.info(this, mPlayerUID + "VodPlay.getCurrentPosition enter.");
        // Cached from the last position message. It changes only while duration is above 0 and is
        // reset to 0 by stop, play end and loop end.
        return mCurrentPosition.get();
    }

    public int getPlayerUID() {
        TLog.info(this, mPlayerUID + "VodPlay.getPlayerUID enter.");
        // After construction this is the session's uid, the same number used in log lines.
        return mPlayerUID;
    }

    public long getDuration() {
        TLog.info(this, mPlayerUID + "VodPlay.getDuration enter.");
        // Cached from the 5002 message; it is 0 until that message arrives and again after stop.
        return mDuration.get();
    }

    public int getVideoWidth() {
        // Width and height come from the last 5015 message that changed them, and both are 0 after
        // stop.
        return mVideoWidth.get();
    }

    public int getVideoHeight() {
        return mVideoHeight.get();
    }

    public boolean isH264HwDecodeEnabled() {
        // Reports the option value given at construction, not a device check such as
        // isSupportH264HwDecode.
        return mPlayerOptions.avcCodec == 1;
    }

    public boolean isH265HwDecodeEnabled() {
        // Same as isH264HwDecodeEnabled but reads the hevcCodec option.
        return mPlayerOptions.hevcCodec == 1;
    }

    /**
     * get video screenshot.
     *
     * @param executor
     * @param callback
     */
    public void screenShot(Executor executor, VodPlayerScreenShotCallback callback) {
        if (mMediaPlaySession != null) {
            // Once release has cleared the session, this returns without passing on the request,
            // so the callback is never called.
            mMediaPlaySession.screenShot(executor, callback);
        }
    }

    /**
     * Is support h264 hw decode
     *
     * @return
     */
    public static boolean isSupportH264HwDecode() {
        // Static capability check delegated to CodecCheckHelper; it needs no player instance.
        return CodecCheckHelper.isSupportH264HwDecode();
    }

    /**
     * Is support h265 hw decode
     *
     * @return
     */
    public static boolean isSupportH265HwDecode() {
        return CodecCheckHelper.isSupportH265HwDecode();
    }


    public interface VodPlayerScreenShotCallback {
        public void onScreenShot(Bitmap bitmap);
    }

    @Override
    protected void finalize() throws Throwable {
        // Adds no cleanup of its own, so the session and handler are freed only through release.
        super.finalize();
    }

    /**
     * Cached playback values written in the session listener and read by the getters and seekTo.
     * AtomicInteger lets those reads happen without locking. They are int-sized because they come
     * straight from Message.arg1 and arg2.
     */
    private AtomicInteger mDuration = new AtomicInteger(0);
    private AtomicInteger mCacheTime = new AtomicInteger(0);
    private AtomicInteger mTotalSize = new AtomicInteger(0);
    private AtomicInteger mVideoWidth = new AtomicInteger(0);
    private AtomicInteger mVideoHeight = new AtomicInteger(0);
    private AtomicInteger mCurrentPosition = new AtomicInteger(0);
    /**
     * Last state number applied by the main-thread handler, one of 1 to 6.
     */
    private AtomicInteger mPlayerEngineState = new AtomicInteger(0);

    /**
     * Created in doInit and set to null in release. Posting and clearing both happen under the
     * VodPlayer monitor.
     */
    private Handler mHandler = null;
    private Object mPlayerView = null;

    /**
     * Null after release, and every forwarding method checks it first.
     */
    private MediaPlaySession mMediaPlaySession = null;

    /**
     * Every listener slot starts as an empty weak reference, so handler code can call get()
     * without checking the reference itself for null.
     */
    private WeakReference<OnPlayerInfoListener> mOnPlayerInfoListener = new WeakReference<OnPlayerInfoListener>(null);
    private WeakReference<OnPlayerErrorListener> mOnPlayerErrorListener = new WeakReference<OnPlayerErrorListener>(null);
    private WeakReference<OnPlayerStatisticsListener> mOnPlayerStatisListener = new WeakReference<OnPlayerStatisticsListener>(
            null);
    private WeakReference<OnPlayerStateUpdateListener> mOnPlayerStateUpdateListener = new WeakReference<OnPlayerStateUpdateListener>(
            null);
    private WeakReference<OnPlayerPlayCompletionListener> mOnPlayerPlayCompletionListener = new WeakReference<OnPlayerPlayCompletionListener>(
            null);
    private WeakReference<OnPlayerLoadingUpdateListener> mOnPlayerLoadingUpdateListener = new WeakReference<OnPlayerLoadingUpdateListener>(
            null);
    private WeakReference<OnPlayerPlayPositionUpdateListener> mOnPlayerPlayPositionUpdateListener = new WeakReference<OnPlayerPlayPositionUpdateListener>(
            null);
    private WeakReference<OnPlayerFirstVideoFrameShowListener> mOnPlayerFirstVideoFrameShowListener = new WeakReference<OnPlayerFirstVideoFrameShowListener>(
            null);
    private WeakReference<OnPlayerCachePositionUpdateListener> mOnPlayerCachePositionUpdateListener = new WeakReference<OnPlayerCachePositionUpdateListener>(
            null);
    private WeakReference<OnPlayerAVExtraInfoListener> mOnPlayerAVExtraInfoListener = new WeakReference<OnPlayerAVExtraInfoListener>(
            null);
    private WeakReference<OnPlayerNetRequestStatusListener> mOnPlayerNetRequestStatusListener = new WeakReference<OnPlayerNetRequestStatusListener>(
            null);

    private WeakReference<OnPlayerQualityMonitorListener> mOnPlayerQualityMonitorListener = new WeakReference<OnPlayerQualityMonitorListener>(
            null);

    private WeakReference<OnPlayerVideoPlayStatChangedListener> mOnPlayerVideoPlayStatChangedListener = new WeakReference<OnPlayerVideoPlayStatChangedListener>(
            null);

    /**
     * Last URL stored by setDataSource, reported with the 5200 EGL failure.
     */
    private String mCurUrl = null;
    private PlayerOptions mPlayerOptions = null;

    /**
     * Executor for extra-info callbacks. While it is null, the session listener drops those
     * messages.
     */
    private Executor mSeiExecutor = null;

    /**
     * 播放器消息接收回调接口
     */
    private MediaPlaySession.OnMediaSessionMessageListener mOnMediaSessionMessageListener = new MediaPlaySession.OnMediaSessionMessageListener() {
        @Override
        public void onMediaSessionMessage(Message msg) {
            // 转换成播放器对外的通知、上报
            MsgParamsEventArgs args = new VodPlayer.MsgParamsEventArgs();
            // A String payload is kept in param3 for every message type, which is how a code with
            // no branch below, such as 5018, still delivers its text.
            if (msg.obj instanceof String) {
                args.param3 = (String) msg.obj;
            }
            // type starts as the raw what value, and only the state-change path rewrites it.
            args.type = msg.what;
            // Cleared only when a resolution message repeats the cached size, so such a message
            // reaches no listener.
            boolean callback_to_main = true;
            switch (msg.what) {
            case 5009: // statistics
                if (msg.obj instanceof String) {
                    args.param1 = msg.arg1;
                    args.param3 = (String) msg.obj;
                }
                break;
            case 5010: // error
            case 5102: // first frame shown
            case 5013: // download speed
                // These three codes forward arg1, arg2 and obj unchanged, and the handler
                // interprets them per code.
                args.param1 = msg.arg1;
                args.param2 = msg.arg2;
                args.paramObj = msg.obj;
                break;
            case 5017: // one loop finished
                if (mMediaPlaySession != null) {
                    // The session's seek time is reset first. The position and duration at the
                    // loop's end then go out in param1 and param2, and the cached position and
                    // cache time restart from 0.
                    mMediaPlaySession.resetSeekTime();
                }

                args.param1 = mCurrentPosition.get();
                args.param2 = mDuration.get();
                mCurrentPosition.set(0);
                mCacheTime.set(0);
                break;
            case 5019: // net request status
                args.param1 = msg.arg1;
                args.paramObj = msg.obj;
                break;
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                // SEI / DSE extra info is delivered on the caller's executor
                if (mSeiExecutor == null) {
                    // Returning here also skips the handler post at the end, so these codes never
                    // reach the main thread and are lost when no executor is set.
                    return;
                }
                mSeiExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is looked up when the task runs, not when it is queued, so
                        // a listener cleared or collected in between receives nothing.
                        OnPlayerAVExtraInfoListener playerAVExtraInfoListener = mOnPlayerAVExtraInfoListener.get();
                        if (playerAVExtraInfoListener == null) {
                            return;
                        }
                        // Each code maps to one callback, with msg.obj cast to a raw ArrayList. 53
                        // is video SEI v1, 54 mixed video SEI v1, 55 mixed audio DSE v1, 56 video
                        // SEI v0 and 57 audio SEI v0.
                        if (msg.what == 57) {
                            playerAVExtraInfoListener.onSEIAudioExtraInfoV0(VodPlayer.this,
                                    (ArrayList) msg.obj);
                        }
                        if (msg.what == 56) {
                            playerAVExtraInfoListener.onSEIVideoExtraInfoV0(VodPlayer.this,
                                    (ArrayList) msg.obj);
                        }
                        if (msg.what == 54) {
                            playerAVExtraInfoListener.onSEIMixVideoExtraInfoV1(VodPlayer.this,
                                    (ArrayList) msg.obj);
                        }
                        if (msg.what == 53) {
                            playerAVExtraInfoListener.onSEIVideoExtraInfoV1(VodPlayer.this,
                                    (ArrayList) msg.obj);
                        }
                        if (msg.what == 55) {
                            playerAVExtraInfoListener.onDSEMixAudioExtraInfoV1(VodPlayer.this,
                                    (ArrayList) msg.obj);
                        }
                    }
                });
                return;
            }
            case 5000: // player state change
                // arg1 is the new state and arg2 the stall type that innerPlayerStateChange uses
                // when the state is loading.
                args.param2 = msg.arg2;
                innerPlayerStateChange(msg.arg1, args);
                break;
            case 5001: // loading progress
                args.param1 = msg.arg1;
                break;
            case 5002: // duration
                args.param1 = msg.arg1;
                // Stored before posting, so getDuration and seekTo see the new value before the
                // main-thread listener runs.
                mDuration.set(msg.arg1);
                break;
            case 5003: // play position
                // Position and cache updates are stored only once a positive duration is known.
                // Otherwise the message is still posted, with param1 left at 0.
                if (mDuration.get() > 0) {
                    mCurrentPosition.set(msg.arg1);
                    args.param1 = msg.arg1;
                }
                break;
            case 5004: // cache position
                if (mDuration.get() > 0) {
                    mCacheTime.set(msg.arg1);
                    args.param1 = msg.arg1;
                }
                break;
            case 5005: // total size
                args.param1 = msg.arg1;
                // Cached like duration so the value exists before the listener runs; stop resets
                // it to 0.
                mTotalSize.set(msg.arg1);
                break;
            case 5014: // stall times
                // The stall count arrives in arg1 and is copied into param1 for the main handler.
                args.param1 = msg.arg1;
                args.paramObj = msg.obj;
                break;
            case 5015: // resolution
                // Two 1280x720 messages in a row post only the first, while a later 1920x1080
                // posts and updates the cache. A 0x0 message is never posted because it equals the
                // starting cache.
                if (mVideoWidth.get() == msg.arg1 && mVideoHeight.get() == msg.arg2) {
                    callback_to_main = false;
                    break;
                }

                args.param1 = msg.arg1;
                args.param2 = msg.arg2;
                mVideoWidth.set(msg.arg1);
                mVideoHeight.set(msg.arg2);
                break;
            case 6000:
            case 6001:
            case 6002:
            case 6004:
                args.param1 = msg.arg1;
                break;
            case 6003:
            case 6005:
            case 6006:
                args.param1 = msg.arg1;
                args.param2 = msg.arg2;
                break;
            default:
                break;
            }
            // The first check avoids locking when the handler is already gone. The second check,
            // under the lock, pairs with release, which nulls mHandler under the same monitor.
            if (mHandler != null && callback_to_main) {
                synchronized (VodPlayer.this) {
                    if (mHandler != null) {
                        // Message.obtain takes a pooled message aimed at mHandler with args as
                        // obj, which handleMessage casts back to MsgParamsEventArgs.
                        Message cloneMsg = Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, args);
                        mHandler.sendMessage(cloneMsg);
                    }
                }
            }
        }
    };
}
