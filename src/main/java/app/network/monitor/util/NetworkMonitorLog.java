package app.network.monitor.util;

import android.util.Log;

/**
 * Log lines of the network monitor, all under one "NetworkMonitor" prefix.
 */
public final class NetworkMonitorLog {
    private NetworkMonitorLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d("NetworkMonitor." + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i("NetworkMonitor." + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("NetworkMonitor." + tag, String.valueOf(msg));
    }
}
