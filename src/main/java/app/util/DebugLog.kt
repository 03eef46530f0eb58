package app.util

import android.util.Log

/**
 * Logcat output for the app. Nothing is written unless [enabled] is set (the application sets it
 * when the build is debuggable); debug-level and error-level lines can each be turned off on top of
 * that with [debugEnabled] and [errorEnabled].
 */
object DebugLog {

    @JvmField
    var enabled = false

    @JvmField
    var debugEnabled = true

    @JvmField
    var errorEnabled = true

    /**
     * True while logging is on; callers use it to decide whether to also write their file records.
     */
    @JvmStatic
    val isDebug: Boolean
        get() = enabled

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        if (enabled && debugEnabled) {
            Log.d(tag, msg ?: "null")
        }
    }

    /**
     * The event and its subject are joined into one line, for example "onFragmentResumed: HomeFragment".
     */
    @JvmStatic
    fun log(tag: String?, event: String?, subject: String?) {
        log(tag, "$event: $subject")
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) = log(tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = log(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) = info(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        if (enabled && debugEnabled) {
            Log.i(tag, msg ?: "null")
        }
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) = error(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        if (enabled && errorEnabled) {
            Log.e(tag, msg ?: "null")
        }
    }
}
