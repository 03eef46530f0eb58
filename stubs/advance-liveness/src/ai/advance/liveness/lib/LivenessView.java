// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.LivenessView, not served on Maven
// Central; its engine is native and watches a face in the front camera). There is no camera or face
// engine here: the engine starts (when the SDK was given its keys), asks for the first action, warns
// every second that no face is seen and, when the action's time runs out, fails with TIMEOUT
// ("ACTION_TIMEOUT"). The liveness service can't be reached, so a result request answers NO_RESPONSE.
// It never reports a pass.
package ai.advance.liveness.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ai.advance.liveness.lib.http.entity.ResultEntity;
import ai.advance.liveness.lib.listener.LivenessCallback;
import ai.advance.liveness.lib.listener.LivenessGetResultCallback;

public class LivenessView extends FrameLayout {
    private static final long ACTION_TIME_MS = 10_000L;
    private static final long TICK_MS = 1_000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private LivenessCallback callback;
    private Detector.DetectionType[] actions = new Detector.DetectionType[0];
    private int actionIndex = -1;
    private long actionStartedAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || callback == null) {
                return;
            }
            long remaining = ACTION_TIME_MS - (android.os.SystemClock.uptimeMillis() - actionStartedAt);
            if (remaining <= 0) {
                running = false;
                LivenessResult.set(false, null, "ACTION_TIMEOUT");
                callback.onDetectionFailed(Detector.DetectionFailedType.TIMEOUT, getCurrentDetectionType());
                return;
            }
            callback.onActionRemainingTimeChanged(remaining);
            callback.onDetectionFrameStateChanged(Detector.WarnCode.FACEMISSING);
            main.postDelayed(this, TICK_MS);
        }
    };

    public LivenessView(Context context) {
        super(context);
    }

    public LivenessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivenessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startDetection(LivenessCallback callback, boolean flag, Detector.DetectionType... detectionTypes) {
        this.callback = callback;
        this.actions = detectionTypes == null ? new Detector.DetectionType[0] : detectionTypes;
        this.actionIndex = -1;
        Detector.DetectorInitCallback init = callback instanceof Detector.DetectorInitCallback
                ? (Detector.DetectorInitCallback) callback : null;
        if (init != null) {
            init.onDetectorInitStart();
        }
        main.post(() -> {
            boolean valid = GuardianLivenessDetectionSDK.isInitialized();
            if (init != null) {
                init.onDetectorInitComplete(valid, valid ? "" : "NOT_INITIALIZED",
                        valid ? "" : "GuardianLivenessDetectionSDK.init was not called");
            }
            if (!valid || this.callback != callback) {
                return;
            }
            running = true;
            actionIndex = 0;
            actionStartedAt = android.os.SystemClock.uptimeMillis();
            callback.onDetectionActionChanged();
            main.post(tick);
        });
    }

    public Detector.DetectionType getCurrentDetectionType() {
        return actionIndex >= 0 && actionIndex < actions.length ? actions[actionIndex] : null;
    }

    public boolean isVertical() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void getLivenessData(LivenessGetResultCallback resultCallback) {
        resultCallback.onGetResultStart();
        main.post(() -> {
            ResultEntity entity = new ResultEntity();
            entity.success = false;
            entity.code = "NO_RESPONSE";
            entity.message = "liveness service is not reachable";
            resultCallback.onError(entity);
        });
    }

    public void onDestroy() {
        running = false;
        callback = null;
        main.removeCallbacks(tick);
    }
}
