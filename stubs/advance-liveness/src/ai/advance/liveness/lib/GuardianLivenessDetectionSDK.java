// Stand-in for the Advance AI liveness SDK (ai.advance.liveness.lib.GuardianLivenessDetectionSDK): keeps
// the account keys and market the LivenessView uses.
package ai.advance.liveness.lib;

import android.app.Application;

public final class GuardianLivenessDetectionSDK {
    private static Application application;
    private static String accessKey;
    private static String secretKey;
    private static Market market;
    private static String userId;

    private GuardianLivenessDetectionSDK() {
    }

    public static void init(Application app, String accessKey, String secretKey, Market market) {
        GuardianLivenessDetectionSDK.application = app;
        GuardianLivenessDetectionSDK.accessKey = accessKey;
        GuardianLivenessDetectionSDK.secretKey = secretKey;
        GuardianLivenessDetectionSDK.market = market;
    }

    /** Binds the app's user id to the next detections. */
    public static void bindUser(String userId) {
        GuardianLivenessDetectionSDK.userId = userId;
    }

    static boolean isInitialized() {
        return application != null && accessKey != null && !accessKey.isEmpty() && secretKey != null
                && !secretKey.isEmpty() && market != null;
    }
}
