// Stand-in for the APM SDK (apm.sdk.monitor.ui.report.ReporterConfig): the clock reports are stamped with.
package apm.sdk.monitor.ui.report;

import android.os.SystemClock;

public final class ReporterConfig {
    private ReporterConfig() {
    }

    public static long getTimestamp() {
        return SystemClock.uptimeMillis();
    }
}
