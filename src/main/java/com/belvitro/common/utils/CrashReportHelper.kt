/*
 * Sets up Bugly crash reporting and forwards caught exceptions to it. initCrashReport reads the
 * current process name from /proc so that only the process named after the app package uploads
 * reports, or any process whose name cannot be read. It also fills the strategy with build
 * channel, version and package before starting the SDK. reportException hands a non-null exception
 * to the SDK as a caught exception and ignores null.
 */
package com.belvitro.common.utils

import android.content.Context
import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import com.belvitro.common.config.BuildInfo
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object CrashReportHelper {

    /**
     * Reads the first line of /proc/<pid>/cmdline, whose first argument is normally the process
     * name. Returns null if the file cannot be opened or read, and readLine also gives null on an
     * empty file. The reader is closed in finally whether or not reading fails.
     */
    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // cmdline is padded with NUL characters, so every control character is trimmed
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (e: Throwable) {
            android.util.Log.w("CrashReportHelper", e)
            return null
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun initCrashReport(context: Context, versionName: String, packName: String) {
        val userStrategy = CrashReport.UserStrategy(context).apply {
            val processName = getProcessName(android.os.Process.myPid())
            // Only the main process uploads: with package "com.x", process "com.x" uploads and
            // "com.x:push" does not. This comparison works only because the trailing NULs were
            // trimmed.
            setUploadProcess(processName == null || processName == context.packageName)
            appChannel = BuildInfo.buildType
            appVersion = versionName
            appPackageName = packName
        }
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", BuildInfo.debuggable, userStrategy)
    }

    fun reportException(e: Exception?) {
        if (e != null) {
            CrashReport.postCatchedException(e)
        }
    }
}
