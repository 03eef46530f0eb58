/*
 * Shows a full-screen dialog with a raised purchase quota: the amount before, the amount after and
 * the temporary increase. The caller passes these values and a source code in the fragment
 * arguments. onAttach copies them into fields, and onViewCreated, which runs later in the
 * lifecycle, reads those fields to fill the layout. onStart stretches the window over the whole
 * screen with a transparent status bar, so the layout's own blank view and close icon handle
 * dismissal, each after a repeat-click check.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * 额度提高 弹框
 */
class QuotaRaiseDialog : BaseDialogFragment() {
    /**
     * Shared click handlers take the dialog as a parameter; each one dismisses only when ClickUtil
     * does not report the tap as a repeat on the same view.
     */
    companion object {

        private fun onBlankClick(self: QuotaRaiseDialog, v: View) {
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                self.dismiss()
            }
        }

        /**
         * Works the same as the blank-area handler but is wired to the close icon.
         */
        private fun onCloseClick(self: QuotaRaiseDialog, v: View) {
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                self.dismiss()
            }
        }

    }

    /**
     * Picks the tips wording in onViewCreated: 1 selects the order-confirm tips, and any other
     * value, including the default 0 when the key is absent, selects the commodity tips.
     */
    private var source = 0
    /**
     * The three amounts arrive as raw strings and stay null when their key is missing;
     * NumberFormatter.formatMoney formats them only when the views are filled.
     */
    private var quotaRaised: String? = null
    private var quotaBefore: String? = null
    private var quotaAfter: String? = null

    /**
     * 返回窗口特性，此处为无标题
     */
    override fun getWindowFeature(): Int? {
        return Window.FEATURE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return true
    }

    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments must be set before the dialog is attached; with no bundle, every field keeps
        // its default.
        val bundle = arguments
        if (null != bundle) {
            source = bundle.getInt("source", 0)
            quotaRaised = bundle.getString("quota_raised", null)
            quotaBefore = bundle.getString("quota_before", null)
            quotaAfter = bundle.getString("quota_after", null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.module_dialog_quota_raise_layout, container, false)
    }

    /**
     * 设置窗口的宽高 和 主题样式
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.apply {
                // The edited attributes object is assigned back to the window so the new width and
                // height take effect.
                attributes = attributes?.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                }
                // The translucent-status flag, together with the transparent status bar color on
                // API 21 and later, lets the full-screen content draw behind the status bar.
                addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.statusBarColor = Color.TRANSPARENT
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title)?.apply {
            this.text = getLanguageString(R.string.raised_purchase_title,"raised_purchase_title")
        }
        view.findViewById<ImageView>(R.id.iv_quota).apply {
            ImageLoader.loadResource(this@QuotaRaiseDialog,R.drawable.ic_quota_raise_bg, this)
        }
        view.findViewById<View>(R.id.v_blank)?.apply {
            this.setOnClickListener {
                onBlankClick(this@QuotaRaiseDialog, it)
            }
        }
        view.findViewById<ImageView>(R.id.iv_close)?.apply {
            this.setOnClickListener {
                onCloseClick(this@QuotaRaiseDialog, it)
            }
        }
        // The text is cleared first because the tips are built by appending two parts: a plain
        // first sentence and then a second part colored through SpannableUtils.
        val tips = view.findViewById<TextView>(R.id.tv_tips)?.apply {
            this.text = ""
        }
        // Coloring needs a Context, so while the fragment has none, nothing is appended and the
        // tips stay empty.
        context?.let {
            if (source == 1) {
                tips?.append(
                    getLanguageString(R.string.raised_purchase_order_confirm_tips1,"raised_purchase_order_confirm_tips1")
                )
                tips?.append(
                    SpannableUtils.colorText(
                        it,
                        getLanguageString(R.string.raised_purchase_order_confirm_tips2,"raised_purchase_order_confirm_tips2"),
                        R.color._FF333333
                    )
                )
            } else {
                tips?.append(
                    getLanguageString(R.string.raised_purchase_commodity_tips1,"raised_purchase_commodity_tips1")
                )
                tips?.append(
                    SpannableUtils.colorText(
                        it,
                        getLanguageString(R.string.raised_purchase_commodity_tips2,"raised_purchase_commodity_tips2"),
                        R.color._FF333333
                    )
                )
            }
        }
        view.findViewById<TextView>(R.id.tv_quota_before)?.apply {
            this.text = NumberFormatter.formatMoney(quotaBefore)
        }
        view.findViewById<TextView>(R.id.tv_quota_before_title)?.apply {
            this.text = getLanguageString(R.string.raised_purchase_before,"raised_purchase_before")
        }
        view.findViewById<TextView>(R.id.tv_quota_after)?.apply {
            this.text = NumberFormatter.formatMoney(quotaAfter)
        }
        view.findViewById<TextView>(R.id.tv_quota_after_title)?.apply {
            this.text = getLanguageString(R.string.raised_purchase_after,"raised_purchase_after")
        }
        // The temporary-raise template holds a {T} placeholder, which is paired with the formatted
        // raised amount and a black text color.
        view.findViewById<TextView>(R.id.tv_quota_raised).apply {
            val temp = getLanguageString(R.string.raised_purchase_temporary,"raised_purchase_temporary")
            SpanTextFormatter.setTextWithConfigArray(this,temp,
                ChangeTagItem(
                "{T}",
                    NumberFormatter.formatMoney(quotaRaised),
                    getColorCompat(R.color._FF000000)))
        }
    }
}
