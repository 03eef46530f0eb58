// Stand-in for the APM agent (com.apm.agent.monitor.log.DebugLog): debug lines through android.util.Log.
package com.apm.agent.monitor.log;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String event, String subject) {
        Log.d(tag, event + " " + subject);
    }
}
