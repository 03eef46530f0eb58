/*
 * Shows an exit prompt that offers a voucher before the user leaves the flow. onCreate inflates
 * the layout, fills each label from localized strings, puts the formatted bill and coupon amounts
 * into the tips and value views, and loads the artwork. One button only closes the dialog, while
 * the other closes it and finishes the owning activity. show() then resizes the window, so the
 * sizing relies on show() running after the content has been set.
 */
package com.belvitro.auth.weight.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem

class ExitDialog(private val mActivity: Activity) : BaseDialog(mActivity) {

    /**
     * This is the apply button's path. Dismissing alone keeps the user on the current activity.
     */
    private fun onCloseClicked(dialog: ExitDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * This is the leave button's path. dismiss runs before finish so the dialog window is not
     * still attached while the activity that owns it is torn down.
     */
    private fun onExitClicked(dialog: ExitDialog, view: View) {
        dialog.dismiss()
        dialog.mActivity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_auth_msg_exit_layout)
        // Each lookup can return null, which is why the calls below use ?. so that a missing id
        // only skips that view.
        val tvApply = findViewById<TextView>(R.id.tv_apply)
        val tvLeave = findViewById<TextView>(R.id.tv_leave)

        val bgTopImage = findViewById<ImageView>(R.id.iv_top)
        val bgBottomImage = findViewById<ImageView>(R.id.iv_bottom)
        val title = findViewById<TextView>(R.id.tv_title)
        val tips = findViewById<TextView>(R.id.tv_tips)
        val voucherBg = findViewById<ImageView>(R.id.iv_voucher_bg)
        val tvValue = findViewById<TextView>(R.id.tv_value)
        val voucher = findViewById<TextView>(R.id.tv_voucher)
        val tipImage = findViewById<ImageView>(R.id.iv_tip)

        TextStyleHelper.setFakeBold(tvApply, true)
        tvApply?.setOnClickListener { onCloseClicked(this, it) }
        tvLeave?.setOnClickListener { onExitClicked(this, it) }

        title?.text = loadLanguageString(R.string.auth_msg_exit_title, "identity_common_ExitTitle")
        val replaceStr = "{T}"
        // The tips text goes through the span formatter with a ChangeTagItem that pairs the {T}
        // token with the bill amount after it has been run through formatMoney.
        SpanTextFormatter.setTextWithConfigArray(
            tips,
            loadLanguageString(R.string.auth_msg_exit_tips, "identity_common_ExitTips"),
            ChangeTagItem(
                replaceStr,
                NumberFormatter.formatMoney(loadLanguageString(R.string.currency_bill, "home_tpayLater_amount")),
                true
            )
        )

        voucher?.text = loadLanguageString(R.string.auth_msg_exit_voucher, "identity_common_ExitVoucher")
        val voucherValue = loadLanguageString(R.string.currency_coupon, "identity_home_apply_coupon_value")
        tvValue?.text = NumberFormatter.formatMoney(voucherValue, false)
        voucher?.text = loadLanguageString(R.string.auth_points_active_voucher, "identity_common_ActiveVoucher")
        tvApply?.text = loadLanguageString(R.string.auth_msg_exit_apply, "identity_common_ExitApply")
        tvLeave?.text = loadLanguageString(R.string.auth_msg_exit_leave, "identity_common_ExitLeave")

        // 加载图片资源
        ImageLoader.loadResource(mActivity, R.drawable.ic_auth_msg_exit_top, bgTopImage)
        ImageLoader.loadResource(mActivity, R.drawable.ic_auth_msg_exit_bg, bgBottomImage)
        ImageLoader.loadResource(mActivity, R.drawable.ic_auth_msg_exit_voucher_bg, voucherBg)

        // Only the exact code "en" selects the English tip image. Every other result, including
        // null, falls through to the _th drawable.
        if (LocalizedStrings.getLanguage() == "en") {
            ImageLoader.loadResource(mActivity, R.drawable.ic_auth_msg_exit_tip_en, tipImage) // 加载英文提示图片
        } else {
            ImageLoader.loadResource(mActivity, R.drawable.ic_auth_msg_exit_tip_th, tipImage) // 加载泰文提示图片
        }
    }

    override fun show() {
        super.show()
        // Resizing happens after super.show(), when onCreate has already set the content. If
        // getWindow() returns null, the default size is kept.
        val window: Window? = getWindow()
        if (window != null) {
            // The height is the DeviceInfo height minus 100, so 2400 becomes 2300, and the width
            // fills the parent. The changed attributes are written back so the window applies
            // them.
            val params: WindowManager.LayoutParams = window.attributes
            // 定义一个高度和宽度
            params.height = DeviceInfo.getInstance().height - 100
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }
}
