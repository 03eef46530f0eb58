/*
 * Shows a full-width, non-focusable guide tip whose text comes from LocalizedStrings. It is placed
 * below the top of an anchor view.
 */
package com.belvitro.obridex.weight.popupwindow

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class VoucherGuidePopup(activity: BaseActivity) : PopupWindow(activity) {

    private val activity: BaseActivity

    private var popView: View? = null

    init {
        this.activity = activity
        initContent()
        setupWindow()
    }

    @SuppressLint("InflateParams")
    private fun initContent() {
        val layoutInflater = LayoutInflater.from(activity)
        popView = layoutInflater.inflate(R.layout.module_popup_vouchers_guide_layout, null)
        popView?.findViewById<TextView?>(R.id.tv_tips)?.text = LocalizedStrings.getString(R.string.coupon_guide_tips, "coupon_guide_tips")
    }

    fun setupWindow() {
        val attributes = activity.window.attributes
        // Sets the host activity's window alpha to 1.0, so the activity behind the popup is drawn
        // fully opaque.
        attributes.alpha = 1.0f
        activity.window.attributes = attributes
        contentView = popView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Not focusable, so key events such as Back keep going to the activity while the tip is
        // showing.
        isFocusable = false
        isOutsideTouchable = true

        setBackgroundDrawable(ContextCompat.getDrawable(activity, android.R.color.transparent))
    }

    fun showAtAnchor(anchor: View?) {
        // The integer division runs before the multiply, so an anchor 90 px tall gives 30 * 4 =
        // 120 px, and one 100 px tall gives 33 * 4 = 132 px. With NO_GRAVITY, the offsets are
        // measured from the top-left of the window.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, (anchor?.height ?: 0) / 3 * 4)
    }
}
