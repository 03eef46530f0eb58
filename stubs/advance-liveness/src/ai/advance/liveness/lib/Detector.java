// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.Detector): the action types, frame
// warnings and failure types of a detection, and the engine start-up callback.
package ai.advance.liveness.lib;

public final class Detector {
    private Detector() {
    }

    public enum DetectionType {
        NONE,
        BLINK,
        MOUTH,
        POS_YAW
    }

    public enum WarnCode {
        FACEMISSING,
        FACESMALL,
        FACELARGE,
        FACENOTCENTER,
        FACENOTFRONTAL,
        FACENOTSTILL,
        FACECAPTURE,
        WARN_MOUTH_OCCLUSION,
        FACEINACTION
    }

    public enum DetectionFailedType {
        TIMEOUT,
        WEAKLIGHT,
        STRONGLIGHT,
        MUCHMOTION,
        FACEMISSING,
        MULTIPLEFACE
    }

    public interface DetectorInitCallback {
        void onDetectorInitStart();

        void onDetectorInitComplete(boolean isValid, String errorCode, String message);
    }
}
