package com.belvitro.obridex.weight.popupwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.thaifintech.obridex.R
import lib.view.callback.AttachListener

/**
 * 操作成功提示：居中的图片、标题和一个按钮，背景半透明遮罩。按钮关闭提示；
 * 按钮监听在提示显示时收到 onAttached，关闭时（无论如何关闭）收到 onDetached。
 */
class SuccessPopup(activity: Activity) : PopupWindow(activity) {

    private val rootView: View
    private val imageView: ImageView
    private val titleView: TextView
    private val buttonView: TextView
    private var buttonListener: AttachListener? = null

    init {
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(activity).inflate(R.layout.module_popup_success_layout, null)
        rootView = view
        imageView = view.findViewById(R.id.iv_img)
        titleView = view.findViewById(R.id.tv_title)
        buttonView = view.findViewById(R.id.tv_button)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        buttonView.setOnClickListener { dismiss() }
        setOnDismissListener { buttonListener?.onDetached(buttonView) }
    }

    fun setImageResource(@DrawableRes resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setButtonText(text: CharSequence?) {
        buttonView.text = text
    }

    fun setButtonListener(listener: AttachListener?) {
        buttonListener = listener
    }

    /**
     * Shows the popup over the middle of [parent]'s window.
     */
    fun showCentered(parent: View) {
        showAtLocation(parent, Gravity.CENTER, 0, 0)
        buttonListener?.onAttached(buttonView)
    }
}
