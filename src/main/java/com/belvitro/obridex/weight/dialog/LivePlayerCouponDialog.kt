/*
 * Shows a coupon from the "liveCouponBean" argument in a bottom-sheet dialog that closes itself
 * after a countdown. onCreateView formats the benefit as a percentage for DISCOUNT cards or as a
 * sized price otherwise, fills the spend tip, then draws the countdown text and starts the
 * ticking. A Handler message fires once per second, decrementing countdown and redrawing the text
 * until it reaches 0 and dismisses. Back presses and outside taps do not cancel it, so it closes
 * only through the close icon, the receive button or the countdown.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.bean.LiveCouponBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.HtmlColorUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R

class LivePlayerCouponDialog : BaseDialogFragment() {

    private var receiveClickListener: View.OnClickListener? = null

    private var couponBean: LiveCouponBean? = null

    private lateinit var ivClose: ImageView
    private lateinit var tvPrice: TextView
    private lateinit var tvTips: TextView
    private lateinit var tvReceive: TextView
    private lateinit var tvEndTips: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.also {
            couponBean = it.getParcelable("liveCouponBean")
        }
    }

    override fun getWindowFeature(): Int {
        return STYLE_NO_TITLE
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.module_dialog_live_player_coupon_layout, container, false)
        val bgView = view.findViewById<ImageView>(R.id.iv_bg)
        ivClose = view.findViewById(R.id.iv_close)
        tvPrice = view.findViewById(R.id.tv_price)
        tvTips = view.findViewById(R.id.tv_tips)
        tvReceive = view.findViewById(R.id.tv_receive)
        tvEndTips = view.findViewById(R.id.tv_end_tips)

        tvReceive.text = getLanguageString(R.string.get_voucher_apply, "member_coupon_GetVoucherApply")
        couponBean?.let {
            // DISCOUNT cards get the formatted amtBenefit followed by "%OFF"; if formatting
            // throws, the exception is printed and tvPrice keeps its layout text.
            if (it.cardType == "DISCOUNT") {
                try {
                    tvPrice.text =  "${NumberFormatter.formatMoney(it.amtBenefit, false)}%OFF"
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                TextFormatHelper.setPriceSpans(
                    tvPrice, it.amtBenefit, 40, 60
                )
            }

            val useTips = getLanguageString(R.string.live_voucher_spend, "live_detail_coupon_use_tips")
            // The "{T}" placeholder in the localized tip is replaced case-sensitively with the
            // formatted leastCost.
            tvTips.text = useTips.replace("{T}", NumberFormatter.formatMoney(it.leastCost), false)
        }
        // Must run after tvEndTips is bound, because updateEndTips and every later tick write to
        // the lateinit views.
        updateEndTips()
        tickCountdown()
        ivClose.setOnClickListener { onCloseClick(it) }
        tvReceive.setOnClickListener { onReceiveClick(it) }
        return view
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }


    private fun onReceiveClick(view: View) {
        // The caller's action runs before dismiss(); with no action set, the receive button only
        // closes the dialog.
        receiveClickListener?.onClick(view)
        dismiss()
    }

    fun setOnReceiveClick(
        action: () -> Unit
    ) {
        receiveClickListener = View.OnClickListener { action() }
    }

    /**
     * Seconds left before auto-close; starts at 5 and is shown as the {T} value of the end tip.
     */
    private var countdown = 5

    // Message 100 ticks the auto-close countdown once per second
    private val handler = Handler {
        // The Handler uses the looper of the thread that builds the fragment; only what == 100 is
        // acted on, and each tick posts at most one next message.
        if (it.what == 100) {
            countdown--
            updateEndTips()
            tickCountdown()
        }
        false
    }

    private fun updateEndTips() {
        val endTips = getLanguageString(R.string.auto_shutdown, "live_detail_coupon_auto_shutdown")
        // The localized template has {T} replaced by countdown wrapped in colour #F34602 through
        // HtmlColorUtils, and the result is parsed with Html.fromHtml.
        tvEndTips.text = Html.fromHtml(
            endTips.replace(
                "{T}",
                HtmlColorUtils.wrapStrongColor(
                    countdown.toString(),
                    "#F34602"
                ),
                false
            )
        )
    }

    private fun tickCountdown() {
        // Trace: the text shows 5 at creation, then about once a second 4, 3, 2, 1, 0; at 0 the
        // text reads 0 and this branch dismisses, roughly 5 s after the view was created.
        if (countdown <= 0) {
            dismiss()
        } else {
            handler.sendEmptyMessageDelayed(100, 1000)
        }
    }
}
