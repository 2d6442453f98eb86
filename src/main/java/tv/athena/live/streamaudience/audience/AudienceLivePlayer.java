/*
 * Plays one audience stream chosen from a set of LiveInfo sources, holding user-requested quality,
 * line and source in a PlayerConfig.PlayerConfigBuilder until startPlay or a live-info update
 * folds them into the applied PlayerConfig. Choosing a stream goes through video source, nearest
 * quality gear and line number, or in mix mode through the first line queued by StreamLineRepo,
 * and always ends in subscribeStream, which hands the StreamInfo to MediaPlayManager. Player
 * messages arrive through a PlayerMessageCenter listener registered in initPlayer and become
 * PlayState changes plus listener callbacks, which dispatchState sends only while needCallback is
 * set. Live-info updates compare the new streams with currentStream to decide between a full
 * resubscribe, a silent resubscribe or only rebuilding the stored stream.
 */
package tv.athena.live.streamaudience.audience;

import android.content.Context;
import android.view.View;

import com.bratevik.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.live.streamaudience.AudienceProvider;
import tv.athena.live.streamaudience.ILivePlayer;
import tv.athena.live.streamaudience.audience.play.PlayerHost;
import tv.athena.live.streamaudience.audience.play.MediaPlayManager;
import tv.athena.live.streamaudience.audience.play.PlayerViewConfig;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessageCenter;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerMessage;
import tv.athena.live.streamaudience.audience.play.playermessage.PlayerInfos;
import tv.athena.live.streamaudience.audience.play.screenshot.ScreenShotCallback;
import tv.athena.live.streamaudience.audience.streamline.PlayFailInfo;
import tv.athena.live.streamaudience.audience.streamline.StreamLineRepo;
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo;
import tv.athena.live.streamaudience.model.AudioInfo;
import tv.athena.live.streamaudience.model.LiveInfo;
import tv.athena.live.streamaudience.model.StreamInfo;
import tv.athena.live.streamaudience.model.VideoGearInfo;
import tv.athena.live.streamaudience.model.VideoInfo;
import tv.athena.live.streamaudience.model.VideoScale;
import tv.athena.live.streamaudience.model.PlayerEvent;
import tv.athena.live.streamaudience.model.StreamLineInfo;
import tv.athena.live.streamaudience.utils.CollectionUtil;
import tv.athena.live.streambase.YLKLive;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.model.ChannelEventListener;

/**
 * Serves as the PlayerHost given to MediaPlayManager, the StreamLineListener of streamLineRepo
 * while playing, and a channel event handler of the YLKLive passed in; reset() undoes the
 * registrations made by the constructor and startPlay.
 */
public class AudienceLivePlayer extends AbsLivePlayer implements ILivePlayer, PlayerHost, StreamLineRepo.StreamLineListener,
        ChannelEventListener {
    /**
     * getTag() appends hashCode() to this prefix, so each player instance logs under its own tag.
     */
    private static final String TAG = "all==pl==lp==LivePlayer";

    /**
     * Copied from the first LiveInfo at construction and never changed; it decides whether line
     * numbers are kept or forced to 0, whether fast access is forwarded, whether player messages
     * are filtered by uid, and whether startPlay may use the queued line list.
     */
    private final boolean mix;

    /**
     * Fixed at construction from the first LiveInfo; addLiveInfoSet and updateLiveInfoSet skip any
     * info whose isMultiSource() differs, so every entry in liveInfoSet matches it.
     */
    private final boolean multiSource;

    /**
     * Set to true by prepareSwitch before it checks for an empty set, and back to false only by
     * stopPlayInner; it gates the enable toggles, the already-started shortcut in startPlay and
     * the resubscribe branch of updateLiveInfo.
     */
    private boolean started = false;

    /**
     * Written only by initPlayState and dispatchState, so it follows the last state change even
     * when callbacks are muted.
     */
    private ILivePlayer.PlayState playState;

    /**
     * The stream last handed to subscribeStream, or the copy rebuilt by updateCurrentStream; it
     * stays null until the first subscription, and stopPlayInner returns 1 while it is null.
     */
    private StreamInfo currentStream;

    /**
     * 是动态变换的
     */
    private LiveInfo liveInfo;

    /**
     * Private copy of every candidate source; liveInfo is taken from it by the constructor,
     * innerChooseVideoSource and innerSwitchQualityOnStartPlay.
     */
    private Set<LiveInfo> liveInfoSet;

    /**
     * 是否以保留音频的方式停止播放
     */
    private boolean stopWithAudio = false;

    /**
     * Created as the last step of the constructor; most methods call it without a null check.
     */
    private MediaPlayManager mediaPlayManager;

    /**
     * Holds settings asked for through setVideoQuality, setVideoLine and setVideoSource;
     * updatePlayConfig treats -1 and PlayerConfig.DEFAULT_GEAR as unset, and prepareSwitch and
     * stopPlayInner replace it with an empty builder.
     */
    private PlayerConfig.PlayerConfigBuilder configBuilder;
    /**
     * The settings actually used to pick streams; besides updatePlayConfig it is written directly
     * by the stream-choosing methods and by the PlayerHost setters setGearIndex and setGearInfo.
     */
    private PlayerConfig playerConfig;
    /**
     * Built once on the first initPlayer call and reused, so doReset unregisters the same instance
     * that was registered.
     */
    private PlayerMessageCenter.MessageListener messageListener;

    /**
     * Kept whole so each view setter can change one field and push the full config to
     * mediaPlayManager again.
     */
    private PlayerViewConfig playerViewConfig;

    /**
     * May be null when AudienceProvider has no repo for this YLKLive; every use checks for null
     * first.
     */
    private StreamLineRepo streamLineRepo;

    /**
     * 混音人数，只用于统计
     */
    private int personCount;

    /**
     * Boxed flags, compared with equals() against primitives in setAudioEnable, setVideoEnabled
     * and isSamePlayOption; both start as true in the constructor.
     */
    private Boolean videoEnabled;
    private Boolean audioEnabled;
    /**
     * Set from each startPlay call; while false, dispatchState still stores the new state but
     * sends no callbacks.
     */
    private AtomicBoolean needCallback;

    /**
     * Rebuilt for the current liveInfo by every resetStreamMonitor, so its events always describe
     * the info that is playing.
     */
    private StreamInfoChangeHandler streamInfoChangeHandler;

    /**
     * Precondition: the first element of liveInfoSet must be non-null, since its isMultiSource()
     * and isMix are read at once.
     */
    public AudienceLivePlayer(Set<LiveInfo> liveInfoSet, YLKLive ylkLive) {
        Logger.info(getTag(), "LivePlayer create: liveInfoSetSize=" + CollectionUtils.size(liveInfoSet) + " ,hash:" + hashCode() + ", liveInfoSet=" + liveInfoSet + ", ylkLive=" + ylkLive);
        this.live = ylkLive;
        // A missing repo is only logged; the player still works without line lists.
        streamLineRepo = AudienceProvider.INSTANCE.getStreamLineRepo(ylkLive);
        if (streamLineRepo == null) {
            Logger.warn(getTag(), "LivePlayer: error no streamLineRepo");
        }
        needCallback = new AtomicBoolean(true);
        // Copied so later add and remove calls do not touch the caller's set.
        this.liveInfoSet = new HashSet<>(liveInfoSet);
        // When the input is a HashSet, which element comes first is not defined, so the initial
        // source is whichever iteration yields.
        this.liveInfo = CollectionUtils.getFirst(liveInfoSet);
        this.multiSource = getLiveInfo().isMultiSource();
        this.mix = getLiveInfo().isMix;
        // Order matters: liveInfo and mix must be set before initPlayerConfig, which reads
        // getVideoQualities() and mix, and onLiveInfoChange runs before mediaPlayManager exists
        // because it only touches streamLineRepo.
        initStreamMonitor(liveInfo);
        initPlayerConfigBuilder();
        initPlayerConfig();
        initMediaViewProxy();
        audioEnabled = true;
        videoEnabled = true;
        initPlayState();
        ylkLive.addEventHandler(this);
        onLiveInfoChange();
        this.mediaPlayManager = new MediaPlayManager(this, mix);
    }

    private void initMediaViewProxy() {
        playerViewConfig = new PlayerViewConfig();
        playerViewConfig.setScale(VideoScale.ClipToBounds);
    }

    /**
     * Builds the first applied config: the default quality when the current info lists gears,
     * otherwise PlayerConfig.DEFAULT_GEAR; the line from live.getMode() in mix mode, otherwise 0;
     * and the source of the current info.
     */
    private void initPlayerConfig() {
        int lineNum = live.getMode();
        // getDefaultQuality is only reached when the list is non-empty, which its final
        // iterator().next() relies on.
        VideoGearInfo quality = !CollectionUtils.isEmpty(getVideoQualities()) ? getDefaultQuality() : PlayerConfig.DEFAULT_GEAR;
        playerConfig = new PlayerConfig.PlayerConfigBuilder()
                .setQuality(quality)
                .setLineNum(!mix ? 0 : lineNum)
                .setVideoSource(getLiveInfo().source).build();
    }

    public boolean isMix() {
        return mix;
    }

    /**
     * 创建 MediaView
     */
    public View createMediaView(Context mContext) {
        // mediaPlayManager is always set by the constructor, so no null check is needed here.
        Logger.info(getTag(), "createMediaView  hashCode:" + hashCode());
        return mediaPlayManager.createMediaView(mContext);
    }

    /**
     * 销毁 MediaView
     */
    public void destroyMediaView() {
        Logger.info(getTag(), "destoryMediaView  hashCode:" + hashCode());
        if (mediaPlayManager != null) {
            mediaPlayManager.destroyMediaView();
        }
    }

    /**
     * 获取MediaView
     *
     * @return MediaView
     */
    public View getVideoView() {
        Logger.info(getTag(), "getVideoView hash:" + hashCode());
        return mediaPlayManager.getMediaView();
    }

    /**
     * 设置是否开启FastAccess模式
     *
     * @param isFastAccess 是否开启
     */
    public void setFastAccess(boolean isFastAccess) {
        Logger.infoFormat(getTag(), "setFastAccess: %b, isMix:%b", isFastAccess, mix);
        // Outside mix mode the call is only logged and has no effect.
        if (mix) {
            mediaPlayManager.setFastAccess(isFastAccess);
        }
    }

    public boolean containsLiveInfo(LiveInfo liveInfo) {
        return liveInfoSet.contains(liveInfo);
    }


    /**
     * Returns 1002 for a null or empty set, 0 when at least one new info was added, and 4 when
     * every entry was a duplicate or had the wrong multi-source flag.
     */
    public int addLiveInfoSet(Set<LiveInfo> infoMap) {
        if (CollectionUtils.isEmpty(infoMap)) {
            Logger.warn(getTag(), "addLiveInfoSet infoMap must not null");
            return 1002;
        }
        Logger.infoFormat(getTag(), "addLiveInfoSet: hashCode:%d, freshSourceSet size:%d, freshSourceSet:%s", hashCode(), CollectionUtils.size(infoMap), infoMap);
        boolean hasChange = false;
        for (LiveInfo _liveInfo : infoMap) {
            // Duplicates follow LiveInfo.equals, so an info equal to one already held is skipped
            // even if its streams differ.
            if (liveInfoSet.contains(_liveInfo)) continue;
            if (multiSource != _liveInfo.isMultiSource()) continue;
            liveInfoSet.add(_liveInfo);
            hasChange = true;
        }
        // Runs even when nothing was added, so the repo always receives a fresh copy of the set.
        onLiveInfoChange();
        return hasChange ? 0 : 4;
    }

    /**
     * The parameter shadows the field; unqualified liveInfoSet is the set to remove,
     * this.liveInfoSet is the player's own set.
     */
    public int removeLiveInfoSet(Set<LiveInfo> liveInfoSet) {
        // Checked before removal, because afterwards the playing info can no longer be found in
        // this.liveInfoSet.
        boolean containsSubSrc = liveInfoSet.contains(liveInfo);
        this.liveInfoSet.removeAll(liveInfoSet);
        if (containsSubSrc) {
            // Only removing the playing info stops the subscription; the liveInfo field keeps
            // pointing at it until another source is chosen.
            mediaPlayManager.unSubscribe();
            if (CollectionUtils.isEmpty(this.liveInfoSet)) {
                Logger.info(getTag(), "removeLiveInfoSet empty sourceLiveInfoSet");
                // When no source remains, listeners get onGearsUpdated with a null line list.
                notifyNoVideoLine();
            }
        }
        Logger.infoFormat(getTag(), "removeLiveInfoSet: hashCode:%d, contains:%b, liveInfoSet to remove:%s, remain set:%s",
                hashCode(), containsSubSrc, liveInfoSet, this.liveInfoSet);
        onLiveInfoChange();
        // Always returns 0, whether or not anything was actually removed.
        return 0;
    }

    /**
     * Returns 4 for a null or empty set and 0 otherwise, even when every entry was skipped for a
     * multi-source mismatch.
     */
    public int updateLiveInfoSet(Set<LiveInfo> newInfoSet) {
        if (CollectionUtils.isEmpty(newInfoSet)) {
            Logger.info(getTag(), "updateLiveInfoSet: empty newSet");
            return 4;
        }
        // Copied so the loop works on a snapshot of the caller's set.
        newInfoSet = new HashSet<>(newInfoSet);
        Logger.infoFormat(getTag(), "updateLiveInfoSet: hashCode:%d, newSet:%s", hashCode(), newInfoSet);
        for (LiveInfo _liveInfo : newInfoSet) {
            if (_liveInfo.isMultiSource() != multiSource) {
                Logger.warnFormat(getTag(), "updateLiveInfoSet: invalid update, isMultiSource:%b", multiSource);
                continue;
            }
            // An info equal to the playing one may resubscribe; any other only refreshes the held
            // entry with the same source.
            updateLiveInfo(_liveInfo);
        }
        onLiveInfoChange();
        return 0;
    }

    /**
     * Copies micNo and a new CopyOnWriteArrayList of the streams into from, so the object held in
     * liveInfoSet keeps its identity while its contents change; unequal pairs are only logged.
     */
    void updateLiveInfoMember(LiveInfo from, LiveInfo to) {
        if (CollectionUtils.isEqual(from, to)) {
            Logger.info(getTag(), "updateLiveInfoMember " + "\nfrom = [" + from + "], \n" + "to = [" + to + "]");
            from.micNo = to.micNo;
            from.streamInfoList = new CopyOnWriteArrayList<>(to.streamInfoList);
        } else {
            Logger.warn(getTag(), "updateLiveInfoMember not match: " + "from = [" + from + "], " + "to = [" + to + "]");
        }
    }

    //other live info ,not my play live info
    void updateOtherLiveInfo(LiveInfo other) {
        Logger.info(getTag(), "updateOtherLiveInfo other = [" + other + "]");
        // The first entry with a matching source wins; with no match the update is dropped after a
        // warning.
        LiveInfo target = findLiveInfoBySource(liveInfoSet, other.source);
        if (target != null) {
            updateLiveInfoMember(target, other);
        } else {
            Logger.warn(getTag(), "updateOtherLiveInfo not found source = [" + other.source + "]");
        }
    }

    /**
     * Picks the highest gear not above preferGear, or the lowest gear when every gear is above it.
     * Example: gears 5, 1, 3 sort to 1, 3, 5; with preferGear 4 the scan from the top skips 5 and
     * stops at 3; with preferGear 0 index reaches -1 and gear 1 is returned.
     */
    private VideoGearInfo findBestMatch(List<VideoGearInfo> qualitys, int preferGear) {
        Logger.info(getTag(), "findBestMatch candidates:" + qualitys + ",prefer:" + preferGear);
        // Sorting a copy leaves the caller's list in its order.
        List<VideoGearInfo> prepareSort = new ArrayList<>(qualitys);
        Collections.sort(prepareSort, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareGear((VideoGearInfo) o1, (VideoGearInfo) o2);
            }

            public int compareGear(VideoGearInfo g1, VideoGearInfo g2) {
                // Ascending by gear; the subtraction cannot overflow for realistic small gear
                // values.
                return g1.gear - g2.gear;
            }
        });
        int index = prepareSort.size() - 1;
        while (index >= 0) {
            VideoGearInfo g = prepareSort.get(index);
            if (preferGear >= g.gear) break;
            index --;
        }
        // An empty list skips the loop with index -1 and gets a newly built fallback gear rather
        // than null.
        if (CollectionUtils.size(prepareSort) == 0) {
            Logger.warn(getTag(), "findBestMatch failed, size == 0");
            VideoGearInfo info = new VideoGearInfo(1,"标清",1,0);
            return info;
        } else if (index < 0) {
            return prepareSort.get(0);
        } else {
            return prepareSort.get(index);
        }
    }

    /**
     * Handles one updated info: an info not equal to the playing one goes to updateOtherLiveInfo;
     * an equal one only has its members copied when not started; when started, the new streams are
     * compared with currentStream to pick an interrupt code that decides how to resubscribe.
     */
    private void updateLiveInfo(LiveInfo next) {
        Logger.infoFormat(getTag(), "updateLiveInfo: hashCode:%d, curInfo:%s, newInfo:%s", hashCode(), liveInfo, next);
        boolean equals = liveInfo.equals(next);
        if (equals) {
            // onPlayStart goes out for every update of the playing info, whether or not playback
            // has started.
            sendNotifyStreamChange(next);
            if (!started) {
                Logger.info(getTag(), "updateLiveInfo: not started");
                updateLiveInfoMember(liveInfo, next);
                return;
            } else {
                // Pending builder settings are applied first, so the gear used for bestMatch below
                // includes any quality set since the last start.
                updatePlayConfig();
                // 0/1/2/6: keep the current stream choice, 3/4/5: the video stream itself changed
                int interruptCode = 2;
                boolean hasVideo = next.hasVideo();
                VideoGearInfo bestMatch = null;
                if (hasVideo) {
                    bestMatch = findBestMatch(next.getVideoQuality(), playerConfig.getQuality().gear);
                    StreamInfo tobe = (StreamInfo) next.streamsForCurrentProperties().get(bestMatch);
                    if (tobe != null) {
                        // A disabled track counts as absent, so toggling audio or video changes
                        // what is compared with currentStream.
                        AudioInfo audio = audioEnabled ? tobe.audio : null;
                        VideoInfo video = videoEnabled ? tobe.video : null;
                        // In mix mode the layout param count is kept as personCount, used only for
                        // logging.
                        if (mix && video != null && video.mixLayout != null) {
                            int count = CollectionUtils.size(video.mixLayout.params);
                            if (count != personCount) {
                                Logger.infoFormat(getTag(), "pc==update live info: person count:%d -> %d", personCount, count);
                                personCount = count;
                            }
                        }
                        // The video counts as current when both references match, including both
                        // null, or when the two video objects are equal.
                        boolean isCurStream = false;
                        if (currentStream != null) {
                            isCurStream |= video == currentStream.video;
                            isCurStream |= video != null && currentStream.video != null && video.equals(currentStream.video);
                        }
                        if (isCurStream) {
                            // Same video, but audio appeared, disappeared or changed: code 1,
                            // which resubscribes without callbacks; with matching audio the code
                            // stays 2.
                            if (audio != null && currentStream.audio == null || audio == null && currentStream.audio != null || audio != null && !audio.equals(currentStream.audio)) {
                                interruptCode = 1;
                            }
                        } else {
                            // Video is new versus currentStream: 4 when there was no video before,
                            // 3 when the old and new video share an encode value, 5 otherwise; all
                            // three take the full resubscribe below.
                            if (currentStream != null && currentStream.video == null && video != null) {
                                interruptCode = 4;
                            } else if (currentStream != null && currentStream.video != null && video != null && currentStream.video.encode == video.encode) {
                                interruptCode = 3;
                            } else {
                                interruptCode = 5;
                            }
                        }
                    } else {
                        // No stream exists for the best gear, so code 0 re-runs selection without
                        // callbacks.
                        interruptCode = 0;
                    }
                } else {
                    // The update has no video: 6 when the current stream had video, else 0.
                    if (currentStream != null && currentStream.video != null) {
                        interruptCode = 6;
                    } else {
                        interruptCode = 0;
                    }
                }
                // Members are copied only after the comparison, then the monitor is rebuilt for
                // the new info so it reports the new streams.
                updateLiveInfoMember(liveInfo, next);
                resetStreamMonitor(next);
                Logger.info(getTag(), "ic==updateLiveInfo interruptCode:" + interruptCode);
                // Codes 0, 1, 2 and 6 keep the current stream choice, so the monitor re-sends code
                // rate and encode size for the current video and the best gear is stored.
                if (CollectionUtils.toList(new int[]{0, 1, 2, 6}).contains(interruptCode)) {
                    refreshMonitorStream();
                    if (bestMatch != null) {
                        Logger.info(getTag(), "updateLiveInfo bestMatch videoQuality:" + bestMatch);
                        playerConfig.setQuality(bestMatch);
                    }
                    if (interruptCode == 0 || interruptCode == 1) {
                        // Codes 0 and 1 resubscribe with no start or stop callback, so listeners
                        // see no state change.
                        innerSwitchQuality2(playerConfig.getQuality().gear, playerConfig.getLineNum(), playerConfig.getVideoSource(), false, false);
                    } else if (interruptCode == 6) {//video -> !hasVideo
                        // Code 6 resubscribes with only the stop callback, reporting Stopped as
                        // video goes away.
                        innerSwitchQuality2(playerConfig.getQuality().gear, playerConfig.getLineNum(), playerConfig.getVideoSource(), false, true);
                    } else {
                        // Code 2 means the same streams; only currentStream is rebuilt from the
                        // new info's objects, without resubscribing.
                        updateCurrentStream(next);
                    }
                } else {
                    // Codes 3, 4 and 5 resubscribe with Stopped and then Connecting when the
                    // current info has video, and silently when it has none.
                    innerSwitchQuality2(playerConfig.getQuality().gear, playerConfig.getLineNum(), playerConfig.getVideoSource(),
                            hasVideo2(), hasVideo2() && started);
                }
                return;
            }
        } else {
            Logger.info(getTag(), "updateLiveInfo: not same liveInfo");
            updateOtherLiveInfo(next);
            return;
        }
    }

    /**
     * Rebuilds currentStream from objects in the given info that are equal to the current video
     * and audio; a track with no equal object becomes null. Example: current video V and audio A,
     * new info with an equal V but no equal A gives a stream of V and null audio.
     */
    private void updateCurrentStream(LiveInfo liveInfo) {
        VideoInfo video = null;
        if (currentStream != null && currentStream.video != null) {
            for (VideoInfo videoInfo : liveInfo.getVideoSet()) {
                if (videoInfo.equals(currentStream.video)) {
                    video = videoInfo;
                    break;
                }
            }
        }
        AudioInfo audio = null;
        if (currentStream != null && currentStream.audio != null) {
            for (AudioInfo audioInfo : liveInfo.getAudioSet()) {
                if (audioInfo.equals(currentStream.audio)) {
                    audio = audioInfo;
                    break;
                }
            }
        }
        // The stream type is kept from the old stream; with no old stream it is 2 in mix mode and
        // 0 otherwise.
        int stype = currentStream != null ? currentStream.type : mix ? 2 : 0;
        currentStream = new StreamInfo(video, audio, stype);
        Logger.info(getTag(), "updateCurrentStream make new StreamInfo: streams = [" + currentStream + "]");
    }

    @Override
    public void onLineListUpdate( List<YLKLineInfo> streamLineList) {
        // Called by streamLineRepo while this player is its listener, which startPlay sets and
        // stopPlayInner clears.
        Logger.infoFormat(getTag(), "onUpdateStreamLineList: playerConfig:%s, streamLineList:%s", playerConfig, streamLineList);
        forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
            @Override
            public void invoke(PlayerEventListener listener) {
                // Read per listener at call time; the gear is null when the current info has no
                // video.
                VideoGearInfo gearInfo = hasVideo2() ? playerConfig.getQuality() : null;
                listener.onGearsUpdated(AudienceLivePlayer.this, AudienceLivePlayer.this.getLiveInfo(), playerConfig.getVideoSource(), playerConfig.getLineNum(), gearInfo, streamLineList);
            }
        });
    }

    public void setVideoQuality(VideoGearInfo quality) {
        Logger.info(getTag(), "setVideoQuality  hashCode: " + hashCode() + " quality = [" + quality + "]");
        // A gear outside the list is still stored after the warning; updatePlayConfig applies it
        // later.
        if (!getVideoQualities().contains(quality)) {
            Logger.warn(getTag(), "setVideoQuality hashCode:" + hashCode() + ", quality not in list!!");
        }
        // Stored only in the builder; nothing changes until startPlay or the next update of the
        // playing info calls updatePlayConfig.
        configBuilder.setQuality(quality);
    }

    /**
     * 设置线路号
     *
     * @param lineNum
     */
    public void setVideoLine(int lineNum) {
        Logger.info(getTag(), "setVideoLine hashCode:" + hashCode() + " lineNum = [" + lineNum + "]");
        //如果不是多流模式，则线路号为0
        if (!mix && lineNum != 0) {
            Logger.info(getTag(), "setVideoLine isMix:" + mix + "  changeLineNum to 0");
            lineNum = 0;
        }
        // Like the quality, the line waits in the builder until updatePlayConfig applies it.
        configBuilder.setLineNum(lineNum);
    }

    public void setVideoSource(int videoSource) {
        Logger.info(getTag(), "setVideoSource hashCode:" + hashCode() + " videoSource = [" + videoSource + "]");
        // Takes effect on the next updatePlayConfig; -1 is treated as unset there and leaves the
        // applied source unchanged.
        configBuilder.setVideoSource(videoSource);
    }

    private void innerSetVideoLine(int lineNum) {
        Logger.info(getTag(), "innerSetVideoLine hashCode:" + hashCode() + " lineNum = [" + lineNum + "]");
        // Writes the applied config directly, bypassing the builder, so it holds at once but does
        // not resubscribe.
        playerConfig.setLineNum(lineNum);
    }

    private void innerSetVideoQuality(VideoGearInfo gearInfo) {
        Logger.info(getTag(), "innerSetVideoQuality hashCode:" + hashCode() + " videoGearInfo = [" + gearInfo + "]");
        playerConfig.setQuality(gearInfo);
    }


    public VideoGearInfo getCurrentQuality() {
        return playerConfig.getQuality();
    }

    /**
     * Callbacks are always requested on this path.
     */
    public int startPlay(PlayOption playOption) {
        return startPlay(playOption, true);
    }


    /**
     * The only synchronized method here; other methods do not take this lock. Returns 3001 when
     * nothing is restarted, otherwise the result of the stream switch.
     */
    public synchronized int startPlay(PlayOption playOption, boolean needCallback) {
        Logger.info(getTag(), "startPlay playOption = [" + playOption + "], needCallback = [" + needCallback + "] " + ",hash:" + hashCode());
        // A new start cancels any earlier stop-with-audio request.
        stopWithAudio = false;
        // A started player refuses a start that asks for no callbacks.
        if (started && !needCallback) {
            Logger.info(getTag(), " startPlay return RES_ERROR_ALREADY_START");
            return 3001;
        }
        this.needCallback.set(needCallback);
        // Applies pending builder settings and reports whether the applied config stayed the same.
        boolean isSameConfig = updatePlayConfig();
        // Same config, same play option and already started: the stream is kept and
        // handleAlreadyStarted re-sends notifications instead, adding Playing only when playback
        // already reached that state.
        if (isSameConfig && isSamePlayOption(playOption) && started) {
            handleAlreadyStarted(needCallback, needCallback && PlayState.Playing.equals(playState));
            return 3001;
        }
        // ALL enables both tracks, Audio or Video enables one, and any other option disables both.
        this.videoEnabled = PlayOption.ALL.equals(playOption) || PlayOption.Video.equals(playOption);
        this.audioEnabled = PlayOption.ALL.equals(playOption) || PlayOption.Audio.equals(playOption);
        Logger.info(getTag(), "startPlay isStarted: enableVideo=" + videoEnabled + " , enableAudio:" + audioEnabled + " ,hash:" + hashCode());

        // Both callback flags are true only with video enabled, a current info that has video, and
        // callbacks requested.
        int res = innerSwitchQualityOnStartPlay(this.videoEnabled && hasVideo2() && needCallback,
                this.videoEnabled && hasVideo2() && needCallback);
        if (streamLineRepo != null) {
            // The repo listener is attached after the switch, whether or not the switch succeeded.
            streamLineRepo.setListener(this, true);
        }
        return res;
    }

    public int stopPlay() {
        Logger.info(getTag(), "LivePlayer stopPlay" + " hash:" + hashCode());
        // Passes true to stopPlayInner; stopPlayWithAudio passes false and also sets
        // stopWithAudio.
        return stopPlayInner(true);
    }

    public int stopPlayWithAudio() {
        Logger.info(getTag(), "LivePlayer stopPlayWithAudio" + " hash:" + hashCode());
        stopWithAudio = true;
        return stopPlayInner(false);
    }


    public void setStopPlayWithAudioFlag(boolean flag) {
        Logger.info(getTag(), "setStopPlayWithAudioFlag() called with: flag = [" + flag + "]");
        stopWithAudio = flag;
    }


    /**
     * Returns 1 if no stream was ever subscribed, 3002 if already stopped, else 0 after clearing
     * started, detaching from the repo, unsubscribing with the given flag, dropping pending
     * settings and moving to Stopped.
     */
    private int stopPlayInner(boolean unLinkAudio) {
        Logger.info(getTag(), "LivePlayer stopPlayInner needDelay:" + unLinkAudio);
        if (currentStream == null) {
            Logger.warn(getTag(), "LivePlayer stopPlay RES_ERROR" + " hash:" + hashCode());
            return 1;
        } else if (!started) {
            Logger.warn(getTag(), "LivePlayer stopPlay RES_ERROR_ALREADY_STOP" + " hash:" + hashCode());
            return 3002;
        } else {
            started = false;
            if (streamLineRepo != null) {
                streamLineRepo.setListener(null, false);
            }
            mediaPlayManager.unSubscribe(unLinkAudio);
            initPlayerConfigBuilder();
            changeState(PlayState.Stopped);
            return 0;
        }
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }


    public Set<LiveInfo> copyLiveInfoSet() {
        Logger.info(getTag(), "getAllLiveInfo size:" + CollectionUtils.size(liveInfoSet) + ",hash:" + hashCode());
        // A new set each call, so callers cannot change the player's own set; the LiveInfo objects
        // inside are shared.
        return new HashSet<>(liveInfoSet);
    }

    public boolean isStopPlayWithAudio() {
        return stopWithAudio;
    }

    /**
     * Maps the option to audio and video flags the same way startPlay does and compares them with
     * the current flags.
     */
    protected boolean isSamePlayOption(PlayOption option) {
        boolean pa, pv;
        switch (option) {
            case ALL:
                pa = pv = true;
                break;
            case Audio:
                pa = true;
                pv = false;
                break;
            case Video:
                pv = true;
                pa = false;
                break;
            default:
                pa = pv = false;
                break;
        }
        return this.audioEnabled.equals(pa) && this.videoEnabled.equals(pv);
    }

    /**
     * @return 配置是否未变化
     */
    protected boolean updatePlayConfig() {
        // Copies each set builder value into playerConfig when it differs and returns true only
        // when nothing changed. Example: builder line -1, quality DEFAULT_GEAR and source 2
        // against applied source 1 copy only the source and return false.
        boolean changed1 = false, changed2 = false, changed3 = false;
        String tag = "updateAndCheckPlayConfig";
        if (configBuilder.getLineNum() != -1 && !CollectionUtils.isEqual(configBuilder.getLineNum(), playerConfig.getLineNum())) {
            playerConfig.setLineNum(configBuilder.getLineNum());
            changed1 = true;
        }
        if (configBuilder.getQuality() != PlayerConfig.DEFAULT_GEAR && !CollectionUtils.isEqual(configBuilder.getQuality(), playerConfig.getQuality())) {
            playerConfig.setQuality(configBuilder.getQuality());
            changed2 = true;
        }
        if (configBuilder.getVideoSource() != -1 && !CollectionUtils.isEqual(configBuilder.getVideoSource(), playerConfig.getVideoSource())) {
            playerConfig.setVideoSource(configBuilder.getVideoSource());
            changed3 = true;
        }
        Logger.info(getTag(), tag + " op1 = " + changed1 + " , op2 = " + changed2 + " , op3 = " + changed3 + " " + ";hash = " + hashCode());
        return !(changed1 || changed2 || changed3);
    }

    protected void initStreamMonitor(LiveInfo liveInfo) {
        // Each call builds a new handler for the given info; its three callbacks become
        // onLineChanged, onLiveInfoUpdate and onStreamSwitch on the info listeners.
        streamInfoChangeHandler = new StreamInfoChangeHandler(liveInfo, new StreamInfoChangeHandler.VideoChangeListener() {

            @Override
            public void onVideoCodeRateList(final LiveInfo changedInfo, final Map<VideoGearInfo, Integer> videoGearInfoIntegerMap) {
                forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                    @Override
                    public void invoke(PlayerListener listener) {
                        listener.onLineChanged(AudienceLivePlayer.this, changedInfo, new PlayerEvent.LineChanged(changedInfo.uid, videoGearInfoIntegerMap));
                    }
                });
            }

            @Override
            public void onVideoCodeRateChange(final LiveInfo changedInfo, final VideoGearInfo videoGearInfo, final Integer rate) {
                forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                    @Override
                    public void invoke(PlayerListener listener) {
                        listener.onLiveInfoUpdate(AudienceLivePlayer.this, changedInfo, new PlayerEvent.VideoCodeRateChanged(changedInfo.uid, rate, videoGearInfo));
                    }
                });
            }

            @Override
            public void onVideoEncodeSizeChange(final LiveInfo changedInfo, final int swidth, final int sheight, final int encode) {
                forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                    @Override
                    public void invoke(PlayerListener listener) {
                        listener.onStreamSwitch(AudienceLivePlayer.this, changedInfo, new PlayerEvent.StreamSwitched(swidth, sheight, encode));
                    }
                });
            }

        });
    }

    protected void resetStreamMonitor(LiveInfo liveInfo) {
        // The rebuilt handler at once sends its code rate list, so listeners get the gear and rate
        // map of the new info.
        initStreamMonitor(liveInfo);
        streamInfoChangeHandler.sendVideoCodeRateList();
    }


    /**
     * lineNum和quality，就近原则
     */
    private int innerSwitchQuality(final int wannerQuality, int wannerLineNum, int videoSource, final boolean switchByUser, final boolean needStartCallback, boolean needStopCallback) {
        // Returns 1 when the set is empty or no stream is found, otherwise 0 after subscribing;
        // started stays true even on failure.
        Logger.info(getTag(), "innerSwitchQuality() called with: " + "quality = [" + wannerQuality + "], lineNum = [" + wannerLineNum + "], videoSource = [" + videoSource + "], switchByUser = [" + switchByUser +
                "], needStartCallback = [" + needStartCallback + "], needStopCallback = [" + needStopCallback + "]");
        if (!prepareSwitch()) return 1;
        // The source must be chosen first, since innerChooseStreamInfo reads the current liveInfo
        // and its gears.
        innerChooseVideoSource(videoSource);
        StreamInfo si = innerChooseStreamInfo(wannerQuality, wannerLineNum);
        if (si == null) {
            Logger.warn(getTag(), "innerSwitchQuality si is nil");
            return 1;
        }
        Logger.info(getTag(), " innerSwitchQuality wanner to play stream:" + si);
        // Stopped is reported before the new subscription so listeners see the old stream end
        // before the new one starts.
        if (needStopCallback) {
            changeState(PlayState.Stopped);
        }
        subscribeStream(si, switchByUser);
        if (needStartCallback) {
            // onPlayStart and Connecting follow the subscription, so currentStream already holds
            // the new stream when the callbacks run.
            sendNotifyStreamChange(getLiveInfo());
            changeState(PlayState.Connecting);
        }
        return 0;
    }

    private boolean prepareSwitch(){
        // started is set before the empty check, so a failed switch still leaves the player marked
        // as started; the builder is cleared because its values were applied earlier.
        started = true;
        initPlayerConfigBuilder();
        if (CollectionUtils.isEmpty(liveInfoSet)) {
            Logger.info(getTag(), "innerSwitchQualityOnStartPlay: sourceLiveInfoSet empty");
            return false;
        }
        return true;
    }

    private void innerChooseVideoSource(int videoSource) {
        if (CollectionUtils.isEmpty(liveInfoSet)) {
            Logger.warn(getTag(), "innerChooseVideoSource sourceLiveInfoSet empty");
            return;
        }
        Logger.info(getTag(), "innerChooseVideoSource videoSource = [" + videoSource + "]");
        // An unknown source falls back to the first entry, so a switch always lands on some info
        // while the set is non-empty.
        LiveInfo realTarget = findLiveInfoBySource(liveInfoSet, videoSource);
        if (realTarget == null) realTarget = CollectionUtils.getFirst(liveInfoSet);
        // The stream monitor is rebuilt even when the chosen info is already playing.
        changeLiveInfo(realTarget);
        playerConfig.setVideoSource(realTarget.source);
    }

    /**
     * Returns the stream for the nearest gear when the current info has video, or the first stream
     * in its list when it has none; may return null.
     */
    private StreamInfo innerChooseStreamInfo(int wannerQuality, int wannerLineNum) {
        StreamInfo si = null;
        if (hasVideo2()) {
            Logger.info(getTag(), "innerChooseStreamInfo wannerQuality = [" + wannerQuality + "], lineNum = [" + wannerLineNum + "]");
            List<VideoGearInfo> qualitys = getVideoQualities();
            if (CollectionUtils.isEmpty(qualitys)) {
                Logger.warn(getTag(), "innerChooseStreamInfo qualities null");
                return null;
            }
            VideoGearInfo bestMatch = findBestMatch(qualitys, wannerQuality);
            si = (StreamInfo) liveInfo.streamsForCurrentProperties().get(bestMatch);
            // The applied line and quality change only when the chosen stream has video; outside
            // mix mode the line is forced to 0.
            if (si != null && si.video != null) {
                int realLine = !mix ? 0 : wannerLineNum;
                playerConfig.setLineNum(realLine);
                playerConfig.setQuality(bestMatch);
                Logger.info(getTag(), " innerChooseStreamInfo bestVideoQuality:" + bestMatch + ", lineNum = " + realLine);
            }
        } else {//no video;
            Logger.info(getTag(), "innerChooseStreamInfo noVideo, choose first of streamInfoList");
            si = CollectionUtils.getFirst(liveInfo.streamInfoList);
        }
        return si;
    }

    /**
     * In mix mode with a queued line list, starts on the stream whose key matches the first line
     * and takes source, line and gear from it; otherwise it falls back to the general switch.
     * Returns 1 when nothing matches.
     */
    private int innerSwitchQualityOnStartPlay(boolean sendVideoInfo, boolean sendPlayStart) {
        if (!mix) {
            Logger.info(getTag(), "innerSwitchQualityOnStartPlay: not mix");
            return innerSwitchQuality2(playerConfig.getQuality().gear, playerConfig.getLineNum() , playerConfig.getVideoSource(), sendVideoInfo, sendPlayStart);
        }
        // The repo hands over its queued line list; a null repo or empty list takes the ordinary
        // switch path.
        List<StreamLineInfo.Line> lineList = streamLineRepo != null ? streamLineRepo.consumeOpQueryLineList() : null;
        if (CollectionUtils.isEmpty(lineList)) {
            Logger.info(getTag(), "innerSwitchQualityOnStartPlay: empty lineList");
            return innerSwitchQuality2(playerConfig.getQuality().gear, playerConfig.getLineNum() , playerConfig.getVideoSource(), sendVideoInfo, sendPlayStart);
        }
        if (!prepareSwitch()) {
            Logger.info(getTag(), "innerSwitchQualityOnStartPlay: check fail");
            return 1;
        }
        Logger.info(getTag(), "innerSwitchQualityOnStartPlay: go");
        // Only the first queued line is used; any further lines are ignored.
        StreamLineInfo.Line line = CollectionUtils.getFirst(lineList);
        StreamInfo target = null;
        Loop:
        for (LiveInfo _liveInfo : liveInfoSet) {
            if (CollectionUtils.isEmpty(_liveInfo.streamInfoList)) continue;
            for (StreamInfo streamInfo : _liveInfo.streamInfoList) {
                // The video stream key is preferred, then the audio key; a stream with neither is
                // skipped.
                String streamKey = streamInfo.video != null ? streamInfo.video.streamKey : streamInfo.audio != null ? streamInfo.audio.streamKey : null;
                if (CollectionUtils.isEmpty(streamKey) || !streamKey.equals(line.streamKey)) continue;
                // The matched line is attached to the stream object, so the subscription can use
                // the line it came with.
                streamInfo.lineHasUrl = line;
                changeLiveInfo(_liveInfo);
                playerConfig.setVideoSource(_liveInfo.source);
                playerConfig.setLineNum(line.lineNo);
                if (streamInfo.video != null) {
                    // An audio-only match leaves the applied quality unchanged.
                    playerConfig.setQuality(streamInfo.video.videoGearInfo);
                }
                Logger.infoFormat(getTag(), "innerSwitchQualityOnStartPlay: has found line:%s, playerConfig:%s,streamInfo:%s"
                        , line, playerConfig, streamInfo);
                target = streamInfo;
                // The labeled break leaves both loops at the first match across all sources.
                break Loop;
            }
        }
        if (target == null) {
            Logger.warn(getTag(), "innerSwitchQuality target is nil");
            return 1;
        }
        Logger.info(getTag(), " innerSwitchQuality wanner to play stream:" + target);
        if (sendPlayStart) {
            // As in innerSwitchQuality, Stopped goes out before the new subscription and
            // Connecting after it.
            changeState(PlayState.Stopped);
        }
        subscribeStream(target, false);
        // The mix layout size is recorded as personCount, used only for logging.
        if (target.video != null && target.video.mixLayout != null) {
            int count = CollectionUtils.size(target.video.mixLayout.params);
            if (count != personCount) {
                Logger.infoFormat(getTag(), "pc==start play: person count:%d -> %d", personCount, count);
                personCount = count;
            }
        }
        if (sendVideoInfo) {
            sendNotifyStreamChange(getLiveInfo());
            changeState(PlayState.Connecting);
        }
        return 0;
    }

    private int innerSwitchQuality2(final int wannerQuality, int wannerLineNum, int videoSource, final boolean needStartCallback, final boolean needStopCallback) {
        // Selection driven by the player itself, so switchByUser is false.
        return innerSwitchQuality(wannerQuality, wannerLineNum, videoSource, false, needStartCallback, needStopCallback);
    }

    public StreamInfo getCurrentStream() {
        // Always returns a new StreamInfo, never null; with no stream it holds null tracks and
        // type -1.
        VideoInfo videoInfo = currentStream != null ? currentStream.video : null;
        AudioInfo audioInfo = currentStream != null ? currentStream.audio : null;
        int type = currentStream != null ? currentStream.type : -1;
        return new StreamInfo(videoInfo, audioInfo, type);
    }

    public ILivePlayer.PlayState getPlayState() {
        return playState;
    }


    public void getVideoScreenShot(ScreenShotCallback callback, Executor executor) {
        // A null callback is dropped; the executor is passed on as given.
        if (callback == null) {
            Logger.info(getTag(), "getVideoScreenShot: null callback");
            return;
        }
        Logger.infoFormat(getTag(), "getVideoScreenShot: callback:%s, executor:%s", callback, executor);
        mediaPlayManager.getScreenShot(callback, executor);
    }


    public int setAudioEnable(boolean enable) {
        Logger.info(getTag(), " setAudioEnable:" + enable + " ,hash:" + hashCode());
        // Returns 1 when the flag is unchanged or playback has not started, 0 after forwarding the
        // new value.
        if (audioEnabled.equals(enable)) return 1;
        if (!started) {
            Logger.warn(getTag(), " enableAudio failed: isStarted=" + started);
            return 1;
        }
        audioEnabled = enable;
        mediaPlayManager.setAudioEnabled(enable);
        return 0;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public int setVideoEnabled(boolean enable) {
        Logger.info(getTag(), " setVideoEnabled:" + enable + " ,hash:" + hashCode());
        if (videoEnabled.equals(enable)) return 1;
        if (!started) {
            Logger.warn(getTag(), " enableVideo failed: isStarted=" + started);
            return 1;
        }
        videoEnabled = enable;
        mediaPlayManager.setVideoEnabled(enable);
        return 0;
    }

    public int setVideoAndAudioEnabled(boolean enabled) {
        Logger.infoFormat(getTag(), "setVideoAndAudioEnabled: %b, eA:%b, eV:%b", enabled, audioEnabled, videoEnabled);
        // Unlike the single-track setters, this does not compare with the current values, so it
        // forwards even when nothing changes.
        if (!started) {
            Logger.warn(getTag(), "setVideoAndAudioEnabled failed: isStarted=" + started);
            return 1;
        }
        videoEnabled = enabled;
        audioEnabled = enabled;
        mediaPlayManager.setVideoAudioEnabled(enabled);
        return 0;
    }

    public void setZOrderOnTop(boolean isTop) {
        Logger.info(getTag(), "MediaViewProxy setZOrderOnTop:" + isTop);
        // Every view setter pushes the whole config, so earlier settings are sent again with the
        // new one.
        playerViewConfig.setZOrderTop(isTop);
        mediaPlayManager.setPlayerViewConfig(playerViewConfig);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        Logger.info(getTag(), "MediaViewProxy setZOrderMediaOverlay:" + isMediaOverlay);
        playerViewConfig.setZOrderMediaOverlay(isMediaOverlay);
        mediaPlayManager.setPlayerViewConfig(playerViewConfig);
    }

    public void setScale(VideoScale videoScale) {
        Logger.info(getTag(), "MediaViewProxy setScale:" + videoScale);
        playerViewConfig.setScale(videoScale);
        mediaPlayManager.setPlayerViewConfig(playerViewConfig);
    }

    public List<VideoGearInfo> getVideoQualities() {
        return getVideoQualitiesOf(getLiveInfo());
    }

    private VideoGearInfo getDefaultQuality() {
        // Uses live.getRemoteType() as the preferred gear and returns the first listed gear when
        // no gear matches exactly.
        List<VideoGearInfo> video = getVideoQualities();
        int defaultGear = live.getRemoteType();
        for (VideoGearInfo info : video) {
            if (info.gear == defaultGear) return info;
        }
        return video.iterator().next();
    }


    List<VideoGearInfo> getVideoQualitiesOf(LiveInfo liveInfo) {
        // The video check uses the current liveInfo, so the list is empty whenever the playing
        // info has no video, whatever info is passed in.
        if (!hasVideo2()) return Collections.emptyList();
        return liveInfo.getVideoQuality();
    }

    public int getCurLineNum() {
        int lineNum = playerConfig.getLineNum();
        Logger.info(getTag(), "getCurLineNum lineNum=" + lineNum + " hash=" + hashCode());
        return lineNum;
    }

    public List<YLKLineInfo> getStreamLineList() {
        if (streamLineRepo != null) {
            // Without a repo the caller gets a new empty list.
            return streamLineRepo.getLineInfoListValue();
        }
        return new ArrayList<>();
    }

    public Set<Integer> getVideoSources() {
        // One entry per distinct source value in the set.
        Set<Integer> sourceSet = new HashSet<>();
        for (LiveInfo _liveInfo : liveInfoSet) {
            sourceSet.add(_liveInfo.source);
        }
        Logger.info(getTag(), "getVideoSources sourceSet = " + sourceSet);
        return sourceSet;
    }

    /**
     * Returns 1 when the current info has no video, the source is not in the set, or the quality
     * is not offered by that source; otherwise the switch result. Null lineNum or videoSource fail
     * on unboxing.
     */
    public int switchQuality(VideoGearInfo quality, Integer lineNum, Integer videoSource) {
        Logger.info(getTag(), "sq==switchQuality hashCode:" + hashCode() + " " + ",quality = [" + quality + "], lineNum = [" + lineNum + "], videoSource = [" + videoSource + "]");
        if (!hasVideo2()) {
            Logger.info(getTag(), "switchQuality hashCode:" + hashCode() + ", noVideo ignore invoke!!");
            return 1;
        }
        LiveInfo info = findLiveInfoBySource(liveInfoSet, videoSource);
        if (info == null) {
            Logger.info(getTag(), "switchQuality hashCode:" + hashCode() + ", target liveInfo not in list!!");
            return 1;
        }
        List<VideoGearInfo> available = getVideoQualitiesOf(info);
        if (!available.contains(quality)) {
            Logger.info(getTag(), "switchQuality hashCode:" + hashCode() + ", quality not in list!!");
            return 1;
        }

        // Marked as a user switch; Stopped is reported only when already started, and Connecting
        // always follows.
        return innerSwitchQuality(quality.gear, lineNum, videoSource, true, true, started);
    }

    private boolean isSubUid(String channel) {
        // In mix mode every uid matches; otherwise only the current info's sub uid does.
        if (liveInfo == null) return false;
        if (liveInfo.isMix) {
            return true;
        }
        String subCh = liveInfo.getSubUid();
        return subCh != null && subCh.equals(channel);
    }

    protected void changeLiveInfo(LiveInfo newInfo) {
        Logger.info(getTag(), "changedCurrentLiveInfo newInfo = [" + newInfo + "]");
        // The field changes before the monitor is rebuilt, so the new handler and hasVideo2 both
        // use the new info.
        liveInfo = newInfo;
        resetStreamMonitor(newInfo);
    }

    @Override
    public YLKLive getYlkLive() {
        return live;
    }

    @Override
    public StreamLineRepo getStreamHelper() {
        return streamLineRepo;
    }

    protected void initPlayerConfigBuilder() {
        // A new builder has every value unset, so updatePlayConfig finds nothing to apply.
        configBuilder = new PlayerConfig.PlayerConfigBuilder();
    }

    private void notifyNoVideoLine() {
        Logger.info(getTag(), "notifyNoVideoLine: ");
        forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
            @Override
            public void invoke(PlayerEventListener listener) {
                // Values are read per listener at call time, and the line list is passed as null.
                int curSrc = getLiveInfo().source;
                int curLineNum = getCurLineNum();
                VideoGearInfo curQuality = getCurrentQuality();
                listener.onGearsUpdated(AudienceLivePlayer.this, AudienceLivePlayer.this.getLiveInfo(), curSrc, curLineNum, curQuality, null);
            }
        });
    }

    private void onLiveInfoChange() {
        Logger.infoFormat(getTag(), "onLiveInfoChange: startState:%b", started);
        if (streamLineRepo != null) {
            // The repo always gets a copy, never the player's own set.
            streamLineRepo.onLiveInfoChange(copyLiveInfoSet());
        }
    }

    @Override
    public Set<LiveInfo> getLiveInfos() {
        return copyLiveInfoSet();
    }

    @Override
    public boolean isActive() {
        // Tied to started, so it also stays true after a failed switch.
        return started;
    }

    @Override
    public void setGearIndex(int index) {
        // The gear index maps to the applied line number, bypassing the builder.
        innerSetVideoLine(index);
    }

    @Override
    public void setGearInfo(VideoGearInfo gearInfo) {
        innerSetVideoQuality(gearInfo);

    }

    @Override
    public int getGearIndex() {
        return getCurLineNum();
    }

    @Override
    public void reset() {
        // Steps run in order: the base reset, then stopping playback while mediaPlayManager still
        // exists, leaving the channel events, destroying the manager and clearing the repo.
        Logger.info(getTag(), "LivePlayer release" + " hash: " + hashCode());
        super.reset();
        stopWithAudio = false;
        // The stop result is ignored, so reset proceeds even when the player was never started.
        stopPlay();
        live.removeEventHandler(this);
        mediaPlayManager.destroy();
        if (streamLineRepo != null) {
            streamLineRepo.setListener(null, false);
            streamLineRepo.clear();
        }
        Logger.infoFormat(getTag(), "pc==release: person count:%d -> 0", personCount);
        personCount = 0;
    }

    public void onChannelLeft(Channel leaved) {
    }

    @Override
    public void onJoinSuccess(Channel channel) {
        Logger.infoFormat(getTag(), "onJoinSuccess: channel:%s", channel);
    }

    @Override
    public void onJoinFailed(int statusCode, String msg) {
        Logger.infoFormat(getTag(), "onJoinFailed: statusCode:%d", statusCode);
    }

    @Override
    public void onLeave() {
        Logger.info(getTag(), "onLeave: hash " + hashCode());
        if (mediaPlayManager != null) {
            // Leaving the channel only drops delayed audio in the manager; the play state stays as
            // it is.
            mediaPlayManager.clearDelayedAudio();
        }
    }

    public boolean hasVideo2() {
        // Follows the current liveInfo, so the answer can change after changeLiveInfo.
        return liveInfo.hasVideo();
    }


    public boolean isMultiSource2() {
        return liveInfo.isMultiSource();
    }

    protected LiveInfo findLiveInfoBySource(Set<LiveInfo> sourceLiveInfoSet, int videoSource) {
        // Returns the first entry with the given source, or null when none has it.
        for (LiveInfo _liveInfo : sourceLiveInfoSet) {
            if (_liveInfo.source == videoSource) {
                return _liveInfo;
            }
        }
        return null;
    }

    protected void initPlayState() {
        playState = PlayState.Stopped;
    }

    @Override
    protected void initPlayer() {
        // Created once and reused, so each later initPlayer registers the same listener again.
        if (messageListener == null) {
            messageListener = new PlayerMessageCenter.MessageListener() {

                @Override
                public Channel getChannel() {
                    return live.getChannel();
                }

                @Override
                public boolean accepts(PlayerMessage msg) {
                    // A mix player accepts every message; otherwise codes 100 to 102, 300, 302,
                    // 307 and 308 must carry the current sub uid.
                    if (AudienceLivePlayer.this.mix) return true;
                    //pre check
                    boolean result;
                    switch (msg.what) {
                        case 100:
                        case 101:
                        case 102: {
                            PlayerInfos.VideoStreamStatus status = (PlayerInfos.VideoStreamStatus) msg.obj;
                            result = isSubUid(status.uid);
                            break;
                        }
                        case 300: {
                            PlayerInfos.FirstFrameSeeInfo info = (PlayerInfos.FirstFrameSeeInfo) msg.obj;
                            result = isSubUid(info.uid);
                            break;
                        }
                        case 302: {
                            PlayerInfos.VideoSizeInfo info = (PlayerInfos.VideoSizeInfo) msg.obj;
                            result = isSubUid(info.uid);
                            break;
                        }
                        case 307: {
                            PlayerInfos.FpsInfo fps = (PlayerInfos.FpsInfo) msg.obj;
                            result = isSubUid(fps.uid);
                            break;
                        }
                        case 308: {
                            PlayerInfos.VideoDecoderInfo info = (PlayerInfos.VideoDecoderInfo) msg.obj;
                            result = isSubUid(info.uid);
                            break;
                        }
                        // Codes not listed, 103 included, pass the check for any uid.
                        default:
                            result = true;
                            break;
                    }
                    Logger.debugFormat(AudienceLivePlayer.this.getTag(), "preCheck: %d, result:%b", msg.what, result);
                    return result;
                }

                @Override
                public void onMessage(final PlayerMessage msg) {
                    // Each accepted code becomes a state change or one listener call; codes not
                    // listed are ignored.
                    switch (msg.what) {
                        case 100: {
                            Logger.info(getTag(), "onReceiveMessage: onVideoStart");
                            // Code 100, logged as onVideoStart, only re-sends the current video's
                            // code rate and encode size.
                            refreshMonitorStream();
                            break;
                        }
                        case 101: {
                            Logger.info(getTag(), "onReceiveMessage: onVideoPlaying");
                            changeState(PlayState.Playing);
                            break;
                        }
                        case 102: {
                            Logger.info(getTag(), "onReceiveMessage: onVideoStop");
                            changeState(PlayState.Stopped);
                            break;
                        }
                        case 103: {
                            Logger.info(TAG, "onReceiveMessage: onPlayFail " + hashCode());
                            // Goes through changeStateWithEvent so the failure info reaches
                            // onStreamSelected; repeated failures are not suppressed.
                            changeStateWithEvent(PlayState.PlayFail, (PlayFailInfo) msg.obj);
                            break;
                        }
                        case 104:
                            forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
                                @Override
                                public void invoke(PlayerEventListener listener) {
                                    listener.onPlayerReset();
                                }
                            });
                            break;
                        case 200:
                            forEachRateListener(new CollectionUtil.ListenerAction<StreamStateListener>() {
                                @Override
                                public void invoke(StreamStateListener listener) {
                                    listener.onPlayerEvent(AudienceLivePlayer.this, (PlayerInfos.VideoViewerStatInfo) msg.obj);
                                }
                            });
                            break;
                        case 201:
                            forEachRateListener(new CollectionUtil.ListenerAction<StreamStateListener>() {
                                @Override
                                public void invoke(StreamStateListener listener) {
                                    listener.onStreamStateEvent(AudienceLivePlayer.this, getLiveInfo(), (PlayerInfos.LiveStreamSeiData) msg.obj);
                                }
                            });
                            break;
                        case 300:
                            forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                                @Override
                                public void invoke(PlayerListener listener) {
                                    listener.onStateChanged(AudienceLivePlayer.this, getLiveInfo(), (PlayerInfos.FirstFrameSeeInfo) msg.obj);
                                }
                            });
                            break;
                        case 301:
                            forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                                @Override
                                public void invoke(PlayerListener listener) {
                                    listener.onBufferState(AudienceLivePlayer.this, getLiveInfo(), (PlayerInfos.BitRateInfo) msg.obj);
                                }
                            });
                            break;
                        case 302:
                            forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                                @Override
                                public void invoke(PlayerListener listener) {
                                    listener.onFirstFrame(AudienceLivePlayer.this, getLiveInfo(), (PlayerInfos.VideoSizeInfo) msg.obj);
                                }
                            });
                            break;
                        case 303:
                            forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                                @Override
                                public void invoke(PlayerListener listener) {
                                    PlayerInfos.VideoPlayDelayInfo videoPlayDelayInfo = (PlayerInfos.VideoPlayDelayInfo) msg.obj;
                                    LiveInfo curInfo = getLiveInfo();
                                    // With no current info the uid sent is 0.
                                    listener.onTimeSync(curInfo != null ? curInfo.uid : 0L, videoPlayDelayInfo.playDelay);
                                }
                            });
                            break;
                        case 307:
                            forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                                @Override
                                public void invoke(PlayerListener listener) {
                                    listener.onError(AudienceLivePlayer.this, getLiveInfo(), (PlayerInfos.FpsInfo) msg.obj);
                                }
                            });
                            break;
                        case 308:
                            forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
                                @Override
                                public void invoke(PlayerListener listener) {
                                    listener.onVideoSizeChanged2(AudienceLivePlayer.this, getLiveInfo(), (PlayerInfos.VideoDecoderInfo) msg.obj);
                                }
                            });
                            break;
                        case 600:
                            forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
                                @Override
                                public void invoke(PlayerEventListener listener) {
                                    listener.onPlayStateEvent(AudienceLivePlayer.this, (PlayerInfos.CdnPlayLineInfo) msg.obj);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

            };
        }
        Logger.infoFormat(getTag(), "setupMessageHandle: %s", messageListener);
        // Registered on every call; doReset removes the same instance.
        PlayerMessageCenter.INSTANCE.register(messageListener);
    }

    @Override
    protected void doReset() {
        Logger.infoFormat(getTag(), "unSetupMessageHandle: %s", messageListener);
        PlayerMessageCenter.INSTANCE.unRegister(messageListener);
    }

    protected void sendNotifyStreamChange(LiveInfo liveInfo) {
        forEachInfoListener(new CollectionUtil.ListenerAction<PlayerListener>() {
            @Override
            public void invoke(PlayerListener listener) {
                // Reports the given info and its own video flag, which may differ from the current
                // liveInfo.
                listener.onPlayStart(AudienceLivePlayer.this, liveInfo, liveInfo.hasVideo());
            }
        });

    }

    /**
     * Records the stream as currentStream, pushes both enable flags to mediaPlayManager and then
     * subscribes; a null stream is only logged and changes nothing.
     */
    protected void subscribeStream(StreamInfo streamInfo, final boolean canRetry) {
        if (streamInfo == null) {
            Logger.warn(getTag(), "LivePlayer subscribe streamInfo = null");
            return;
        }
        this.currentStream = streamInfo;
        // The flags go to the manager before subscribe so the new subscription starts with the
        // current enable state.
        mediaPlayManager.setVideoEnabled(videoEnabled);
        mediaPlayManager.setAudioEnabled(audioEnabled);
        mediaPlayManager.subscribe(streamInfo, canRetry);
        Logger.info(getTag(), "LivePlayer subscribe, enableAudio:" + audioEnabled + ",enableVideo:" + videoEnabled);
    }

    protected boolean hasStreamName(String streamName) {
        // Searches only the current info's streams, matching either the video or the audio stream
        // name.
        if (CollectionUtils.isEmpty(liveInfo.streamInfoList)) return false;
        for (StreamInfo streamInfo : liveInfo.streamInfoList) {
            if ((streamInfo.video != null && streamName.equals(streamInfo.video.streamName)) ||
                    (streamInfo.audio != null && streamName.equals(streamInfo.audio.streamName))) {
                return true;
            }
        }
        return false;
    }

    protected VideoInfo findVideoByStreamName(String streamName) {
        // Returns the first video of the current info whose stream name equals the given one, or
        // null.
        if (CollectionUtils.isEmpty(liveInfo.getVideoSet())) return null;
        for (VideoInfo videoInfo : liveInfo.getVideoSet()) {
            if (videoInfo.streamName.equals(streamName)) {
                return videoInfo;
            }
        }
        return null;
    }

    private void changeState(PlayState toState) {
        // A plain transition with no failure info.
        changeStateWithEvent(toState, null);
    }

    private void changeStateWithEvent(PlayState toState, PlayFailInfo playFailEvent) {
        Logger.infoFormat(getTag(), "changeState: %s to %s, playFailEvent:%s", this.playState, toState, playFailEvent);
        dispatchState(this.playState, toState, playFailEvent);
    }

    /**
     * Stores newState and notifies the state listener method that matches it, with the current
     * info and currentStream.
     */
    private void dispatchState(PlayState oldState, final PlayState newState, final PlayFailInfo playFailEvent) {
        Logger.info(getTag(), "playState change " + " needCallback:" + needCallback + ", from:" + oldState + ", to:" + newState + " ,hash:" + hashCode());
        // A transition to the same state is dropped, except PlayFail, so each failure is reported
        // again.
        if (oldState == newState && oldState != PlayState.PlayFail) return;
        // The state is stored before the callback check, so getPlayState stays correct while
        // callbacks are muted.
        playState = newState;
        if (!needCallback.get()) return;
        switch (newState) {
            case Connecting:
                forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
                    @Override
                    public void invoke(PlayerEventListener listener) {
                        listener.onStreamStarted(AudienceLivePlayer.this, getLiveInfo(), currentStream);
                    }
                });
                break;
            case Playing:
                forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
                    @Override
                    public void invoke(PlayerEventListener listener) {
                        listener.onStreamPrepared(AudienceLivePlayer.this, getLiveInfo(), currentStream);
                    }
                });
                break;
            case Stopped:
                forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
                    @Override
                    public void invoke(PlayerEventListener listener) {
                        listener.onStreamStopped(AudienceLivePlayer.this, getLiveInfo(), currentStream);
                    }
                });
                break;
            case PlayFail:
                forEachStateListener(new CollectionUtil.ListenerAction<PlayerEventListener>() {
                    @Override
                    public void invoke(PlayerEventListener listener) {
                        listener.onStreamSelected(AudienceLivePlayer.this, getLiveInfo(), currentStream, playFailEvent);
                    }
                });
                break;
            default:
                break;
        }
    }

    private String getTag() {
        String tag = TAG;
        try {
            // Any error while adding the hash is logged and the bare prefix is returned.
            tag += hashCode();
        } catch (Throwable e) {
            Logger.error(TAG, "getTag: exception:", e);
        }
        return tag;
    }

    /**
     * For a player that is already playing with the same settings, re-sends onPlayStart and
     * Connecting, plus Playing when asked, then re-sends encode size, code rate and the rate list
     * of the current gear; an info without video or without gears sends nothing.
     */
    protected void handleAlreadyStarted(boolean needVideoInfo, boolean needPlayStart) {
        if (liveInfo.hasVideo()) {
            Logger.info(getTag(), "alreadyStartHandle invoke curSetQuality:" + playerConfig.getQuality());
            List<VideoGearInfo> availableQualitys = getVideoQualities();
            if (CollectionUtils.isEmpty(availableQualitys)) {
                Logger.warn(getTag(), "alreadyStartHandle innerSwitchQuality qualities null");
                return;
            }
            Logger.info(getTag(), "alreadyStartHandle invoke needStartCallback:" + needVideoInfo + ",needPlayCallback:" + needPlayStart);
            if (needVideoInfo) {
                sendNotifyStreamChange(getLiveInfo());
                changeState(PlayState.Connecting);
                if (needPlayStart) {
                    changeState(PlayState.Playing);
                }
            }
            //notify cur encode && rate
            VideoGearInfo bestMatch = findBestMatch(availableQualitys, playerConfig.getQuality().gear);
            // The stream is looked up again from the applied gear so the monitor reports the
            // stream that is actually selected.
            StreamInfo streamInfo = (StreamInfo) liveInfo.streamsForCurrentProperties().get(bestMatch);
            if (streamInfo != null && streamInfo.video != null) {
                streamInfoChangeHandler.sendVideoEncodeSizeChange(streamInfo.video.streamName);
                streamInfoChangeHandler.sendVideoCodeRateChange(streamInfo.video.streamName);
                streamInfoChangeHandler.sendVideoCodeRateList();
            }
        }
    }

    protected void refreshMonitorStream() {
        // getCurrentStream never returns null, so only a missing video stops the refresh.
        StreamInfo cur = getCurrentStream();
        if (cur == null || cur.video == null) {
            return;
        } else {
            streamInfoChangeHandler.sendVideoCodeRateChange(cur.video.streamName);
            streamInfoChangeHandler.sendVideoEncodeSizeChange(cur.video.streamName);
        }
    }


}
