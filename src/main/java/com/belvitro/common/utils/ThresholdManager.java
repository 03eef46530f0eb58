package com.belvitro.common.utils;

import android.content.Context;

/**
 * Face quality thresholds of the liveness screen, by strictness level: 0 loose, 1 normal,
 * 2 strict. {@link #getThresholds()} is null until {@link #init} ran with a known level.
 */
public class ThresholdManager {
    private static ThresholdManager instance;

    private Thresholds thresholds;

    public static synchronized ThresholdManager getInstance() {
        if (instance == null) {
            instance = new ThresholdManager();
        }
        return instance;
    }

    /** Picks the thresholds of a level; an unknown level leaves none. */
    public void init(Context context, int level) {
        switch (level) {
            case 0:
                thresholds = new Thresholds(0.8f, 30f, 240f, 0.95f, 25, 25, 25);
                break;
            case 1:
                thresholds = new Thresholds(0.6f, 40f, 220f, 0.8f, 20, 18, 20);
                break;
            case 2:
                thresholds = new Thresholds(0.4f, 50f, 200f, 0.6f, 15, 15, 15);
                break;
            default:
                thresholds = null;
        }
    }

    public Thresholds getThresholds() {
        return thresholds;
    }

    /**
     * Highest blur, lowest and highest brightness, highest occlusion of each face part, and the
     * largest head angles (degrees) a frame may have to count.
     */
    public static class Thresholds {
        private final float blurness;
        private final float brightness;
        private final float brightnessMax;
        private final float occlusion;
        private final int headPitch;
        private final int headYaw;
        private final int headRoll;

        Thresholds(float blurness, float brightness, float brightnessMax, float occlusion,
                   int headPitch, int headYaw, int headRoll) {
            this.blurness = blurness;
            this.brightness = brightness;
            this.brightnessMax = brightnessMax;
            this.occlusion = occlusion;
            this.headPitch = headPitch;
            this.headYaw = headYaw;
            this.headRoll = headRoll;
        }

        public float getBlurness() { return blurness; }
        public float getBrightness() { return brightness; }
        public float getBrightnessMax() { return brightnessMax; }
        public float getOcclusionLeftEye() { return occlusion; }
        public float getOcclusionRightEye() { return occlusion; }
        public float getOcclusionNose() { return occlusion; }
        public float getOcclusionMouth() { return occlusion; }
        public float getOcclusionLeftContour() { return occlusion; }
        public float getOcclusionRightContour() { return occlusion; }
        public float getOcclusionChin() { return occlusion; }
        public int getHeadPitch() { return headPitch; }
        public int getHeadYaw() { return headYaw; }
        public int getHeadRoll() { return headRoll; }
    }
}
