/*
 * Holds the per-room identity values (channel ids, stream ids, owner and own uid, nickname) and
 * broadcast-registration flags in one mutable store. Most values sit in observable LiveData
 * holders, so callers can read them directly or subscribe with a lifecycle owner or forever. The
 * nickname and hasRegisterBroadcast are plain fields that observers never see. reset writes
 * sentinel values into the observable fields and clears the nickname, but leaves
 * hasRegisterBroadcast and active as they are. The setters that return this can be chained.
 */
package tv.athena.live.base.mvvm;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import tv.athena.live.utils.AthLiveLog;
import tv.athena.live.utils.ThreadSafeMutableLiveData;

/**
 *
 * 通用属性相关的ViewModel类
 */
public class CommonViewModel {

    private static final String TAG = "CommonViewModel";

    /**
     * Holds null until a setter or reset runs; reset stores -1, so callers must treat both null
     * and -1 as "no channel".
     */
    private MutableLiveData<Long> sid = new ThreadSafeMutableLiveData<>();
    private MutableLiveData<String> bzSid = new ThreadSafeMutableLiveData<>();
    private MutableLiveData<String> mediaStreamId = new ThreadSafeMutableLiveData<>();
    private MutableLiveData<String> secondaryMediaStreamId = new ThreadSafeMutableLiveData<>();
    private MutableLiveData<Long> roomOwnerUid = new ThreadSafeMutableLiveData<>();
    private MutableLiveData<Long> myUid = new ThreadSafeMutableLiveData<>();

    /**
     * A plain field, not LiveData, so changes to it reach no observer; reset sets it back to null.
     */
    private String myNickName = null;

    /**
     * Unlike the LiveData flag below, reset never touches this value, so it survives a room reset.
     */
    private Boolean hasRegisterBroadcast = false;

    /**
     * The observable counterpart of hasRegisterBroadcast; reset sets it to false and notifies its
     * observers.
     */
    private MutableLiveData<Boolean> hasRegisterBroadcastByStreamRoomId = new ThreadSafeMutableLiveData<>();

    /**
     * Whether the room that owns this store is active; the room clears it on activeOff.
     */
    private boolean active = false;

    /**
     * The setters and reset both call setValue, so a setter called right after reset is not
     * overwritten by the reset values. myNickName is cleared immediately.
     */
    public void reset() {
        sid.setValue(-1L);
        roomOwnerUid.setValue(-1L);
        myUid.setValue(-1L);
        myNickName = null;
        mediaStreamId.setValue("");
        secondaryMediaStreamId.setValue("");
        bzSid.setValue("");
        hasRegisterBroadcastByStreamRoomId.setValue(false);
    }

    public void setActive(boolean active) {
        AthLiveLog.info(TAG, "setActive(" + active + ")");
        this.active = active;
    }

    @Deprecated
    public CommonViewModel setSid2(long sid) {
        AthLiveLog.info(TAG, "setSid(" + sid + ")");
        this.sid.setValue(sid);
        return this;
    }

    public Long getSid() {
        return sid.getValue();
    }

    /**
     * The observer is tied to the owner's lifecycle and is removed when the owner is destroyed, so
     * it needs no matching remove call.
     */
    public void observeSid(LifecycleOwner owner, Observer<Long> observer) {
        sid.observe(owner, observer);
    }

    /**
     * A forever observer stays registered until removeSidObserver is called with the same
     * instance.
     */
    public void observeSidForever(Observer<Long> observer) {
        sid.observeForever(observer);
    }

    public void removeSidObserver(Observer<Long> observer) {
        sid.removeObserver(observer);
    }

    public CommonViewModel setMyNickName(String nickName) {
        AthLiveLog.info(TAG, "setMyNickName " + nickName);
        this.myNickName = nickName;
        return this;
    }

    public String getMyNickName() {
        return myNickName;
    }

    /**
     * Takes a boxed Long, so null is accepted and stored; getRoomOwnerUid then reports 0.
     */
    public CommonViewModel setRoomOwnerUid(Long entUid) {
        AthLiveLog.info(TAG, "setRoomOwnerUid " + entUid);
        roomOwnerUid.setValue(entUid);
        return this;
    }

    public long getRoomOwnerUid() {
        // Maps an unset or null value to 0. Before any set or reset it returns 0, and after reset
        // it returns -1.
        return roomOwnerUid.getValue() == null ? 0L : roomOwnerUid.getValue();
    }

    public void observeRoomOwnerUid(LifecycleOwner owner, Observer<Long> observer) {
        roomOwnerUid.observe(owner, observer);
    }

    public CommonViewModel setMyUid(long entUid) {
        AthLiveLog.info(TAG, "setMyUid " + entUid);
        myUid.setValue(entUid);
        return this;
    }

    public Long getMyUid() {
        // Like getRoomOwnerUid, returns 0 when nothing has been stored, and -1 after reset.
        return myUid.getValue() == null ? 0L : myUid.getValue();
    }

    public void observeMyUid(LifecycleOwner owner, Observer<Long> observer) {
        myUid.observe(owner, observer);
    }

    public void observeMyUidForever(Observer<Long> observer) {
        myUid.observeForever(observer);
    }

    public void removeMyUidObserver(Observer<Long> observer) {
        myUid.removeObserver(observer);
    }

    public void setBzSid2(String bzSid) {
        AthLiveLog.info(TAG, "setBzSid(" + bzSid + ")");
        this.bzSid.setValue(bzSid);
    }

    /**
     * Returns null before any set or reset. After reset it returns the value reset stored rather
     * than null.
     */
    public String getBzSid() {
        return bzSid.getValue();
    }

    public void setMediaStreamId2(String mediaStreamId) {
        AthLiveLog.info(TAG, "setMediaStreamId(" + mediaStreamId + ")");
        this.mediaStreamId.setValue(mediaStreamId);
    }

    public String getMediaStreamId() {
        return mediaStreamId.getValue();
    }


    public void setSecondaryMediaStreamId(String secondMediaStreamId) {
        AthLiveLog.info(TAG, "setMediaStreamId(" + secondMediaStreamId + ")");
        this.secondaryMediaStreamId.setValue(secondMediaStreamId);
    }

    public String getSecondaryMediaStreamId() {
        return secondaryMediaStreamId.getValue();
    }

    public void observeBzSidForever(Observer<String> observer) {
        bzSid.observeForever(observer);
    }

    public void removeBzSidObserver(Observer<String> observer) {
        bzSid.removeObserver(observer);
    }

    /**
     * Returns whatever was last passed in, which can be null, because the field is a boxed
     * Boolean.
     */
    public Boolean getHasRegisterBroadcast() {
        return hasRegisterBroadcast;
    }

    public void setHasRegisterBroadcast(Boolean hasRegisterBroadcast) {
        this.hasRegisterBroadcast = hasRegisterBroadcast;
    }

    public Boolean getHasRegisterBroadcastByStreamRoomId() {
        return hasRegisterBroadcastByStreamRoomId.getValue();
    }

    public void observeHasRegisterBroadcastByStreamRoomIdForever(Observer<Boolean> observer) {
        hasRegisterBroadcastByStreamRoomId.observeForever(observer);
    }

    public void removeHasRegisterBroadcastByStreamRoomIdObserver(Observer<Boolean> observer) {
        hasRegisterBroadcastByStreamRoomId.removeObserver(observer);
    }

    public void setHasRegisterBroadcastByStreamRoomId(Boolean hasRegisterBroadcastByStreamRoomId) {
        AthLiveLog.info(TAG, "setHasRegisterBroadcastByStreamRoomId " + hasRegisterBroadcastByStreamRoomId);
        this.hasRegisterBroadcastByStreamRoomId.setValue(hasRegisterBroadcastByStreamRoomId);
    }

}
