/*
 * Two plain holders of mutable float fields, one per effect, with no range checks.
 */
package tv.athena.live.thunderapi;

/**
 * Parameters of the engine's reverb and limiter audio effects.
 */
public class AudioEffectParams {
    /**
     * Every field starts at 0.0f until the caller sets it.
     */
    public static class ReverbExParams {
        public float dryGain;
        public float hfDamping;
        public float preDelay;
        public float reverberance;
        public float roomSize;
        public float stereoWidth;
        public float toneHigh;
        public float toneLow;
        public float wetGain;
    }

    /**
     * Every field likewise starts at 0.0f.
     */
    public static class LimiterParams {
        public float attack;
        public float ceiling;
        public float lookahead;
        public float lookaheadRatio;
        public float preGain;
        public float release;
        public float rms;
        public float stLink;
        public float threshold;
    }
}
