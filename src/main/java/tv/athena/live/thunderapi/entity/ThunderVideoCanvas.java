/*
 * Mutable holder that binds a view object to a render mode, a uid and an optional seat index. The
 * constructors store values exactly as given, without null or range checks.
 */
package tv.athena.live.thunderapi.entity;

public class ThunderVideoCanvas {

    public Object mView;
    public int mRenderMode;
    public String mUid;
    public int mSeatIndex;

    public ThunderVideoCanvas(Object view, int renderMode, String uid, int seatIndex) {
        mView = view;
        mRenderMode = renderMode;
        mUid = uid;
        mSeatIndex = seatIndex;
    }

    /**
     * Omits the seat, leaving mSeatIndex at -1.
     */
    public ThunderVideoCanvas(Object view, int renderMode, String uid) {
        mView = view;
        mRenderMode = renderMode;
        mUid = uid;
        mSeatIndex = -1;
    }

    @Override
    public String toString() {
        // Quotes mUid so that an empty uid stays visible in the output.
        return "AthThunderVideoCanvas{" +
                "mView=" + mView +
                ", mRenderMode=" + mRenderMode +
                ", mUid='" + mUid + '\'' +
                ", mSeatIndex=" + mSeatIndex +
                '}';
    }
}
