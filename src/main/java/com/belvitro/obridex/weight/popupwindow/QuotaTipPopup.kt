/*
 * Shows a tooltip with the localized cart-limit text, with limitValue inserted in place of the
 * placeholder. After the first layout, an up arrow is moved under the anchor's centre. The
 * one-argument showAsDropDown override stores the anchor before showing, so the one-shot layout
 * listener can use it.
 */
package com.belvitro.obridex.weight.popupwindow

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

class QuotaTipPopup(
    private val activity: FragmentActivity,
    private val limitValue: String?
) : PopupWindow(activity) {

    /**
     * Stays null unless the popup was shown through showAsDropDown(View).
     */
    private var anchorView: View? = null

    init {
        initPopup()
    }

    /**
     * Same centring math: popup x 40, anchor x 100 and 80 px wide, arrow 20 px wide gives a 90 px
     * left margin. Assigning layoutParams back makes the new margin take effect.
     */
    private fun positionArrow(window: PopupWindow, popupView: View, anchorView: View) {
        val imageUp: View = popupView.findViewById(R.id.iv_up_arrow)
        val location = intArrayOf(0, 0)
        popupView.getLocationOnScreen(location)
        val popupViewLeft = location.firstOrNull() ?: 0
        anchorView.getLocationOnScreen(location)
        val anchorLeft = location.firstOrNull() ?: 0

        val widthArrow = (anchorLeft - popupViewLeft
                + anchorView.width / 2 - imageUp.width / 2)

        var params = imageUp.layoutParams as? LinearLayout.LayoutParams
        params?.leftMargin = widthArrow
        params?.let { imageUp.layoutParams = it }
    }

    private fun initPopup() {
        val popView = LayoutInflater.from(activity)
            .inflate(R.layout.module_popup_window_cart_limit_tips_layout, null)

        // 设置提示文案
        val tvTitle = popView.findViewById<TextView>(R.id.tv_title)
        val txtValue = LocalizedStrings.instance.getString2(R.string.cart_limit_tips,
            "ShoppingCart_cart_limitTips")
        // Every "{T}" is replaced by limitValue, and a null limitValue leaves an empty gap.
        val printValue = txtValue.replace("{T}", limitValue?:"")
        tvTitle.text = printValue

        contentView = popView
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // A background drawable combined with isOutsideTouchable lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isTouchable = true

        // Runs on the first layout pass only and then removes itself; with no anchor stored, the
        // arrow keeps its layout margin.
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                anchorView?.let {
                    positionArrow(this@QuotaTipPopup, contentView, it)
                }
                contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Other showAsDropDown overloads skip this override, so the anchor stays null and the arrow is
     * not centred.
     */
    override fun showAsDropDown(anchor: View?) {
        this.anchorView = anchor
        super.showAsDropDown(anchor)
    }
}
