// Stand-in for the NetEase base SDK (com.netease.nis.basesdk.crash.BaseJavaCrashHandler): an uncaught
// exception handler that asks the subclass whether a crash is its SDK's and logs the crashes it keeps.
package com.netease.nis.basesdk.crash;

import android.util.Log;

import java.util.Map;

public abstract class BaseJavaCrashHandler implements Thread.UncaughtExceptionHandler {

    protected abstract Map buildCrashInfo(String threadName);

    protected abstract Map buildStartInfo();

    /** @return true when the crash is not this SDK's and is not recorded */
    public abstract boolean interceptHandleException(Throwable e);

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (!interceptHandleException(e)) {
            Log.e("BaseJavaCrashHandler", "crash in " + t.getName() + ": " + buildCrashInfo(t.getName()), e);
        }
    }
}
