// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceSDKManager, not served on Maven
// Central; its face models are native). initialize checks that the licence file named is among the app's
// assets (its signature can't be checked here) and reports success or failure. The liveness strategy it
// hands out has no face model: every frame it is given is one without a detected face, so it prompts
// "no face" and reports the time-out once the configured detection time has passed. It never reports OK.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.io.InputStream;
import java.util.List;

public final class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private static final long PROMPT_INTERVAL_MS = 1000L;

    private FaceConfig faceConfig = new FaceConfig();
    private boolean initialized;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (licenseId == null || licenseId.isEmpty() || licenseFileName == null || licenseFileName.isEmpty()) {
            main.post(() -> callback.initFailure(-1, "license id or file missing"));
            return;
        }
        try (InputStream in = context.getAssets().open(licenseFileName)) {
            initialized = in.read() != -1;
        } catch (Exception e) {
            initialized = false;
        }
        if (initialized) {
            main.post(callback::initSuccess);
        } else {
            main.post(() -> callback.initFailure(-1, "license file not found: " + licenseFileName));
        }
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }

    public ILivenessStrategy getLivenessStrategyModule(ILivenessViewCallback viewCallback) {
        return new Strategy(viewCallback, faceConfig);
    }

    public void release() {
        initialized = false;
    }

    private static final class Strategy implements ILivenessStrategy {
        private final ILivenessViewCallback viewCallback;
        private final FaceConfig config;
        private ILivenessStrategyCallback callback;
        private long startedAt = -1;
        private long lastPrompt = -1;
        private boolean finished;

        Strategy(ILivenessViewCallback viewCallback, FaceConfig config) {
            this.viewCallback = viewCallback;
            this.config = config;
        }

        @Override
        public void setPreviewDegree(int degree) {
        }

        @Override
        public void setLivenessStrategySoundEnable(boolean enable) {
        }

        @Override
        public void setLivenessStrategyConfig(List<LivenessTypeEnum> livenessList, Rect previewRect, Rect detectRect,
                                              ILivenessStrategyCallback callback) {
            this.callback = callback;
        }

        @Override
        public void livenessStrategy(byte[] imageData) {
            if (finished || callback == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (startedAt < 0) {
                startedAt = now;
            }
            if (now - startedAt >= config.getTimeDetectModule()) {
                finished = true;
                callback.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "Detection timed out",
                        null, null, 0);
                return;
            }
            if (lastPrompt < 0 || now - lastPrompt >= PROMPT_INTERVAL_MS) {
                lastPrompt = now;
                callback.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected,
                        "Put your face in the frame", null, null, 0);
            }
        }

        @Override
        public void reset() {
            startedAt = -1;
            lastPrompt = -1;
            finished = false;
            if (viewCallback != null) {
                viewCallback.viewReset();
            }
        }
    }
}
