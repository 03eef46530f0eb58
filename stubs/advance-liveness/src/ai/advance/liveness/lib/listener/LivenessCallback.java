// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.listener.LivenessCallback): progress
// and outcome of a detection.
package ai.advance.liveness.lib.listener;

import ai.advance.liveness.lib.Detector;

public interface LivenessCallback {
    void onDetectionSuccess();

    void onDetectionFrameStateChanged(Detector.WarnCode warnCode);

    void onDetectionActionChanged();

    void onActionRemainingTimeChanged(long remainingTimeMillis);

    void onDetectionFailed(Detector.DetectionFailedType failedType, Detector.DetectionType detectionType);
}
