package com.netease.nis.alivedetected.g;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.netease.nis.basesdk.crash.BaseJavaCrashHandler;

import java.util.Map;

/**
 * Crash handler for this package. It is reached through Holder.instance, so one instance exists
 * per process.
 */
public class AliveCrashHandler extends BaseJavaCrashHandler {

    public static boolean sInitialized;
    public String businessId;
    public Context context;

    public static class Holder {
        @SuppressLint("StaticFieldLeak")
        public static final AliveCrashHandler instance = new AliveCrashHandler();
    }


    @Override
    protected Map buildCrashInfo(String threadName) {
        return null;
    }

    @Override
    public boolean interceptHandleException(Throwable e) {
        String stackTraceString = Log.getStackTraceString(e);
        // Returns true, which appears to mean skip, for any throwable whose stack trace has no
        // frame from com.netease.nis.alivedetected.
        return stackTraceString != null && !stackTraceString.contains("com.netease.nis.alivedetected.");
    }

    @Override
    protected Map buildStartInfo() {
        return null;
    }
}
