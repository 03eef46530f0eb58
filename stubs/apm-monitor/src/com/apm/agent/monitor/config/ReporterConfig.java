// Stand-in for the APM agent (com.apm.agent.monitor.config.ReporterConfig): the reporting settings in force.
package com.apm.agent.monitor.config;

public final class ReporterConfig {
    private static final ReporterConfig INSTANCE = new ReporterConfig();

    private volatile boolean enabled = true;

    public static ReporterConfig get() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
