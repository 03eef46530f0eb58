/*
 * Shows a tip popup with a single OK button below an anchor view, and dims the host activity while
 * it is open. showAsDropDown drops the activity window to half opacity before showing, and the
 * dismiss listener sets it back to full. Because of this pairing, every way of closing undims the
 * screen: the OK button, an outside touch, back, or a release above the fl_popup container.
 */
package com.belvitro.obridex.weight.popupwindow

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

class MoreCriteriaTipsPopupWindow(
    private val activity: FragmentActivity
) : PopupWindow(activity) {

    private var tipsText: TextView? = null
    private var okButton: TextView? = null

    private var anchorView: View? = null

    init {
        initViews()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {

        val rootView = LayoutInflater.from(activity).inflate(R.layout.module_popup_window_more_criteria_tips_layout, null)

        tipsText = rootView.findViewById(R.id.tv_tips)
        okButton = rootView.findViewById(R.id.tv_ok)

        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true

        tipsText?.text = LocalizedStrings.getString(R.string.more_criteria_tips, "goods_search_guide_tip")
        okButton?.text = LocalizedStrings.getString(R.string.done, "member\$set_email\$sure")

        okButton?.setOnClickListener {
            dismiss()
        }

        setOnDismissListener { setWindowAlpha(1f) }

        // 处理外部点击逻辑
        contentView?.setOnTouchListener { _, event ->
            val flTop = contentView.findViewById<View>(R.id.fl_popup).top
            val y = event.y.toInt()
            if (event.action == MotionEvent.ACTION_UP && y < flTop) dismiss()
            true
        }
    }


    /**
     * Sets the alpha of the activity window itself, so values below 1 dim the screen behind the
     * popup and 1f restores it.
     */
    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window?.attributes
        lp?.alpha = alpha
        activity.window?.attributes = lp
    }


    override fun showAsDropDown(anchor: View?) {
        this.anchorView = anchor
        setWindowAlpha(0.5f)
        super.showAsDropDown(anchor)
    }


}
