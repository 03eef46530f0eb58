// Stand-in for the NetEase liveness detection SDK (com.netease.nis.alivedetected.AliveDetector, not served
// on Maven Central; its engine is native and checks faces in the front camera). There is no camera or
// face engine here: startDetect reports the engine ready and the action sequence to perform, the first
// action as the current tip, and, as no face is ever seen, onOverTime once the time-out has run out. It
// never reports a pass.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AliveDetector {
    private static final long DEFAULT_TIMEOUT_MS = 30_000L;
    private static volatile AliveDetector instance;

    public volatile boolean mIsReady;

    private final Handler main = new Handler(Looper.getMainLooper());
    private DetectedListener listener;
    private NISCameraPreview preview;
    private String businessId;
    private long timeOutMs = DEFAULT_TIMEOUT_MS;
    private int sensitivity;
    private boolean debugMode;
    private boolean detecting;
    private final Runnable overTime = () -> {
        if (detecting) {
            detecting = false;
            if (listener != null) {
                listener.onOverTime();
            }
        }
    };

    public static AliveDetector getInstance() {
        if (instance == null) {
            synchronized (AliveDetector.class) {
                if (instance == null) {
                    instance = new AliveDetector();
                }
            }
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void init(Context context, NISCameraPreview preview, String businessId) {
        this.preview = preview;
        this.businessId = businessId;
        mIsReady = true;
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTimeOut(long timeOutMs) {
        this.timeOutMs = timeOutMs;
    }

    public void startDetect() {
        if (detecting) {
            return;
        }
        detecting = true;
        main.post(() -> {
            if (!detecting || listener == null) {
                return;
            }
            listener.onReady(mIsReady);
            if (!mIsReady) {
                detecting = false;
                return;
            }
            ActionType[] commands = actionSequence();
            listener.onActionCommands(commands);
            listener.onStateTipChanged(commands[0], null);
            main.postDelayed(overTime, timeOutMs);
        });
    }

    public void stopDetect() {
        detecting = false;
        main.removeCallbacks(overTime);
    }

    public void destroy() {
        stopDetect();
        listener = null;
        preview = null;
    }

    /** Looking straight ahead, then two different actions in random order. */
    private static ActionType[] actionSequence() {
        List<ActionType> actions = new ArrayList<>();
        Collections.addAll(actions, ActionType.ACTION_TURN_HEAD_TO_RIGHT, ActionType.ACTION_TURN_HEAD_TO_LEFT,
                ActionType.ACTION_OPEN_MOUTH, ActionType.ACTION_BLINK_EYES);
        Collections.shuffle(actions);
        return new ActionType[]{ActionType.ACTION_STRAIGHT_AHEAD, actions.get(0), actions.get(1)};
    }
}
