package com.belvitro.common.ui.dialog

import android.app.Activity
import android.app.Dialog
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.thaifintech.obridex.R
import com.belvitro.common.utils.LocalizedStrings

/**
 * 公共dialog
 *
 */
open class BaseDialog(mActivity: Activity, @StyleRes themeResId: Int = R.style.Theme_Dialog_Alpha) : Dialog(mActivity, themeResId) {
    /**
     * Kept so show and dismiss can check the owning activity's state first.
     */
    private val activity: Activity

    /**
     * 获取语言字符串
     *
     * @param resId         对应的默认字符串资源id
     * @param languageKeyId 对应的多语言字段匹配Id
     * @return 最终显示的语言字符串
     */
    open fun loadLanguageString(@StringRes resId: Int, languageKeyId: String?): String {
        return LocalizedStrings.getString2(resId, languageKeyId)
    }

    override fun dismiss() {
        // Dismissing after the activity is finishing or destroyed still removes the window;
        // the window may already be detached, in which case the error is ignored.
        if (activity.isFinishing || activity.isDestroyed) {
            try {
                super.dismiss()
            } catch (e: IllegalArgumentException) {
            }
            return
        }
        super.dismiss()
    }

    override fun show() {
        // Showing on a finishing or destroyed activity can throw WindowManager.BadTokenException,
        // so the call is skipped.
        if (activity.isFinishing || activity.isDestroyed) return
        super.show()
    }

    init {
        this.activity = mActivity
    }
}
