// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport). Its upload
// service can't be reached from here: initCrashReport installs an uncaught-exception handler that writes
// each crash (with the strategy's app version, channel and package) to files/bugly/crash.log before
// handing it to the previous handler, and postCatchedException appends caught exceptions to the same log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static File logFile;
    private static UserStrategy strategy;
    private static boolean debug;

    private CrashReport() {
    }

    public static class UserStrategy {
        private final Context context;
        private boolean uploadProcess = true;
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug,
                                                    UserStrategy userStrategy) {
        strategy = userStrategy;
        debug = isDebug;
        File dir = new File(context.getFilesDir(), "bugly");
        dir.mkdirs();
        logFile = new File(dir, "crash.log");
        if (userStrategy != null && !userStrategy.uploadProcess) {
            return;
        }
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            write("crash in thread " + t.getName(), e);
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        });
    }

    public static void postCatchedException(Throwable e) {
        write("caught exception", e);
    }

    private static synchronized void write(String what, Throwable e) {
        if (debug) {
            Log.w(TAG, what, e);
        }
        if (logFile == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + what
                    + (strategy == null ? "" : " [" + strategy.appPackageName + " " + strategy.appVersion + " "
                    + strategy.appChannel + "]"));
            e.printStackTrace(out);
        } catch (Exception io) {
            Log.w(TAG, "can't write " + logFile, io);
        }
    }
}
