// Stand-in for the APM agent (com.apm.agent.monitor.report.FragmentEventReporter). The APM service can't
// be reached from here: fragment lifecycle events are kept, newest last (at most 200), while reporting
// is enabled.
package com.apm.agent.monitor.report;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.apm.agent.monitor.config.ReporterConfig;

import java.util.ArrayDeque;

public final class FragmentEventReporter {
    public static final FragmentEventReporter INSTANCE = new FragmentEventReporter();
    private static final int MAX_EVENTS = 200;

    private final ArrayDeque<String> events = new ArrayDeque<>();

    private FragmentEventReporter() {
    }

    public synchronized void reportFragmentEvent(Activity activity, Fragment fragment, String event, ReporterConfig config) {
        if (config != null && !config.isEnabled()) {
            return;
        }
        if (events.size() == MAX_EVENTS) {
            events.removeFirst();
        }
        events.addLast(System.currentTimeMillis() + " " + (activity == null ? "-" : activity.getClass().getSimpleName())
                + "/" + fragment.getClass().getSimpleName() + " " + event);
    }
}
