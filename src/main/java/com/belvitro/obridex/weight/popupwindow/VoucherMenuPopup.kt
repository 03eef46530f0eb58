/*
 * Popup menu with two text entries, redeem and help, each passing its tap to a
 * VoucherMenuListener. The constructor inflates the layout, wires the clicks and then sets up the
 * window, so the popup is ready as soon as it is built. Callers set a listener and then call
 * showNearView to open it at an anchor view.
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
import com.obridex.baselib.utils.ClickUtil

/**
 * 优惠券菜单弹窗：兑换与帮助入口
 */
class VoucherMenuPopup(private val activity: BaseActivity) : PopupWindow(activity) {

    private var contentView: View? = null

    private var listener: VoucherMenuListener? = null

    /**
     * initView must run first, because applyWindowSettings hands the inflated contentView to
     * setContentView.
     */
    init {
        initView()
        applyWindowSettings()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        val mInflater = LayoutInflater.from(activity)
        // The layout is inflated with no parent, so its root layout params are not applied.
        contentView = mInflater.inflate(R.layout.module_popup_vouchers_menu_layout, null)

        val tvRedemption = contentView?.findViewById<TextView>(R.id.tv_redemption)
        val tvInstruction = contentView?.findViewById<TextView>(R.id.tv_instruction)
        // The labels are set in code through LocalizedStrings, with both a resource id and a
        // string key, so they replace whatever text the layout holds.
        tvRedemption?.text = LocalizedStrings.getString2(R.string.coupon_redemption,
            "coupon_redemption_title")
        tvInstruction?.text = LocalizedStrings.getString2(R.string.coupon_help,
            "coupon_help_title")
        tvRedemption?.setOnClickListener {
            // Taps that ClickUtil marks as repeats are ignored. A tap before setListener is called
            // does nothing.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                listener?.onRedeem()
            }
        }
        tvInstruction?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                listener?.onHelp()
            }
        }
    }

    fun applyWindowSettings() {
        val lp = activity.window.attributes
        // Resets the activity window to full opacity before the popup is shown.
        lp.alpha = 1.0f
        activity.window.attributes = lp
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        // Focusable together with outside-touchable means a tap outside the popup or the back key
        // closes it.
        isOutsideTouchable = true
        // A background drawable must be set for outside taps to dismiss the popup; a transparent
        // one shows only the layout.
        setBackgroundDrawable(ContextCompat.getDrawable(activity, android.R.color.transparent))
    }

    fun setListener(listener: VoucherMenuListener?) {
        this.listener = listener
    }

    interface VoucherMenuListener {
        fun onHelp()
        fun onRedeem()
    }

    fun showNearView(mView: View?) {
        val location = IntArray(2)
        mView?.getLocationOnScreen(location)
        // Places the popup's top-left corner at the anchor's left edge, one third of the way down
        // it. For a 90 px anchor at y 400, the top is at 430. A null anchor gives offset 0.
        this.showAtLocation(mView,
            Gravity.NO_GRAVITY,
            (location[0]),
            location[1] + (mView?.height ?: 0) * 1 / 3)
    }
}
