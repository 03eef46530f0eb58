// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.LivenessResult): the outcome of the
// last detection (id, error, best image, action images), set by the LivenessView stand-in.
package ai.advance.liveness.lib;

import android.graphics.Bitmap;

public final class LivenessResult {
    private static String livenessId;
    private static String errorMsg;
    private static boolean success;
    private static Bitmap livenessBitmap;
    private static String[] actionImages;

    private LivenessResult() {
    }

    static synchronized void set(boolean ok, String id, String error) {
        success = ok;
        livenessId = id;
        errorMsg = error;
        livenessBitmap = null;
        actionImages = null;
    }

    public static synchronized String getLivenessId() {
        return livenessId;
    }

    public static synchronized String getErrorMsg() {
        return errorMsg;
    }

    public static synchronized boolean isSuccess() {
        return success;
    }

    public static synchronized Bitmap getLivenessBitmap() {
        return livenessBitmap;
    }

    public static synchronized String[] getActionImages() {
        return actionImages;
    }
}
