/*
 * Shows a full-screen, centered dialog announcing a shop reward: a coin amount inside a localized
 * sentence, a list of coupons and a follow-or-acknowledge button. The caller supplies the data and
 * callbacks through bindCoupon before the view is created, since onViewCreated reads those fields
 * once to build the content. Both buttons end by calling onClose on the listener and dismissing,
 * and only the lower button calls onReceive first.
 */
package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.ShopCouponRvAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.ShopCouponInfo
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class ShopCouponDialog : BaseDialogFragment() {
    /**
     * Callbacks for the two exits: onReceive gets the tapped button view, and onClose runs on
     * either exit.
     */
    interface CouponActionListener {
        fun onReceive(view: View)
        fun onClose()
    }

    private var coupon: ShopCouponInfo? = null
    private var listener: CouponActionListener? = null
    /**
     * Defaults to false here though bindCoupon defaults it to true, so a dialog shown without
     * bindCoupon gets the acknowledge text instead of the follow text.
     */
    private var showFollow = false

    fun bindCoupon(coupon: ShopCouponInfo?, listener: CouponActionListener? = null, showFollow: Boolean = true) {
        this.coupon = coupon
        this.listener = listener
        this.showFollow = showFollow
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.module_dialog_shop_coupon_receive_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog window exists, so the window spans the screen in both
        // directions; skipped if there is no dialog or window.
        dialog?.window?.apply {
            val lp = attributes
            lp.gravity = Gravity.CENTER
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvCoinPack = view.findViewById<TextView>(R.id.tv_coin_pack)
        // The tcoin amount is formatted as money and paired with the {T} placeholder at a 30dp
        // text size before SpanTextFormatter applies it to the localized template.
        val coin = UrlParser.nullToEmpty(NumberFormatter.formatMoney(coupon?.tcoin))
        val dotCoins = ChangeTagItem("{T}", coin)
        dotCoins.textSize = DensityUtils.dp(30)
        SpanTextFormatter.setTextWithConfigArray(tvCoinPack, getLanguageString(R.string.get_coin_pack,
            "subscribe_store_getPresent"), dotCoins)

        context?.let {
            val rvCoupons = view.findViewById<RecyclerView>(R.id.rv_coupons)
            rvCoupons.layoutManager = LinearLayoutManager(it)
            // The list is only set up when a context exists; the adapter receives couponList as
            // is, including null.
            rvCoupons.adapter = ShopCouponRvAdapter(coupon?.couponList)
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            listener?.onClose()
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_title).text = getLanguageString(R.string.congratulations,
            "subscribe_store_congratulation")

        view.findViewById<TextView>(R.id.tv_follow).apply {
            if (showFollow) {
                text = getLanguageString(R.string.shop_follow_and_receive, "subscribe_store_follow_receive")
            } else {
                text = getLanguageString(R.string.point_know, "member\$home\$point_know")
            }
            setOnClickListener {
                // Taps that ClickUtil reports as repeats are dropped so onReceive does not fire
                // twice.
                if (ClickUtil.getInstance().isRepeatClick(it)) return@setOnClickListener
                listener?.onReceive(it)
                // Callers see onReceive first, then onClose, then the dismiss.
                listener?.onClose()
                dismiss()
            }
        }

    }

    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * With both cancel hooks false, the close icon and the follow button are the only dismiss
     * calls in this class.
     */
    override fun isDialogCancelable(): Boolean {
        return false
    }

}
