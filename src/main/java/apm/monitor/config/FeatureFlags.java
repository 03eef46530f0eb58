/*
 * Static switches that callers read and set directly; debugMode, network, sampling and crash
 * reporting default on, the others off.
 */
package apm.monitor.config;

/**
 * 功能开关
 */
public class FeatureFlags {

    public static boolean debugMode = true;

    public static boolean enableProcedure;

    public static boolean enableNetwork = true;

    public static boolean enableSampling = true;

    public static boolean enableCrashReport = true;

    public static boolean verbose;
}
