package com.thunder.livesdk;

/*
 * Stand-in for the Thunder A/V engine SDK (com.thunder.livesdk), which no registry serves. An engine,
 * its renderer and devices are not rebuilt: this keeps the members the live wrapper calls.
 */
public class ThunderRtcConstant {
    public static class LimterParam {
        public float fAttack;
        public float fCeiling;
        public float fLookahead;
        public float fLookaheadRatio;
        public float fPreGain;
        public float fRelease;
        public float fRMS;
        public float fStLink;
        public float fThreshold;
    }

    public static class ReverbExParameter {
        public float mDryGain;
        public float mHfDamping;
        public float mPreDelay;
        public float mReverberance;
        public float mRoomSize;
        public float mStereoWidth;
        public float mToneHigh;
        public float mToneLow;
        public float mWetGain;
    }
}
