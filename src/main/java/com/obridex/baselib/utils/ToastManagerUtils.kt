package com.obridex.baselib.utils

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.util.ToastUtils
import com.thaifintech.obridex.R

/**
 * The app's toasts, all centred and drawn from the app's own layouts through ToastUtils: plain text,
 * text under an icon, and the coin reward toast ("+N" under the text).
 */
object ToastManagerUtils {

    /**
     * Empty text shows nothing.
     */
    @JvmStatic
    fun showToast(content: String?) {
        if (TextUtils.isEmpty(content)) return
        ToastUtils.show(content!!, R.layout.toast_text, { view ->
            view.findViewById<TextView>(R.id.tv_toast_text)?.text = content
        }, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showImageToast(content: String?, imageRes: Int) {
        if (TextUtils.isEmpty(content)) return
        ToastUtils.show(content!!, R.layout.toast_image, { view ->
            view.findViewById<ImageView>(R.id.iv_toast_image)?.setImageResource(imageRes)
            view.findViewById<TextView>(R.id.tv_toast_text)?.text = content
        }, Toast.LENGTH_SHORT)
    }

    /**
     * An empty, "null" or "0" reward shows the text alone.
     */
    @JvmStatic
    fun showRewardToast(content: String?, reward: String?) {
        if (TextUtils.isEmpty(reward) || reward == "null" || reward == "0") {
            showToast(content)
            return
        }
        ToastUtils.show(content ?: "", R.layout.toast_reward, { view ->
            view.findViewById<TextView>(R.id.tv_toast_text)?.text = content
            view.findViewById<TextView>(R.id.tv_toast_reward)?.text = "+$reward"
        }, Toast.LENGTH_SHORT)
    }
}
