package lib.statusbar.util

import android.annotation.SuppressLint
import android.text.TextUtils

/**
 * Tells the ROMs on which a window's status bar colour does not show as set, so the colour is drawn
 * as a view over the content instead: EMUI 3.x (Huawei) requires it, Flyme (Meizu) does better
 * with it.
 */
object RomCheck {

    @SuppressLint("PrivateApi")
    private fun systemProperty(key: String): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java).invoke(null, key) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun requiresContentView(): Boolean {
        val emui = systemProperty("ro.build.version.emui")
        return !TextUtils.isEmpty(emui) &&
            (emui.contains("EmotionUI_3.0") || emui.contains("EmotionUI_3.1") || emui == "EmotionUI 3")
    }

    @JvmStatic
    fun prefersContentView(): Boolean {
        return systemProperty("ro.build.display.id").lowercase().contains("flyme")
    }
}
