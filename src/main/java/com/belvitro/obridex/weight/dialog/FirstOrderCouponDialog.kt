/*
 * A dialog that presents first-order coupons. onCreate fills the localized texts and builds a tips
 * line in which a "{T}" token is paired with a highlighted "my vouchers" label that opens the
 * vouchers page. It then switches the card's ratios, bias and background depending on whether
 * there is more than one coupon, and inflates one row per coupon into the coupon container. The
 * shopping button routes to a product list keyed by the first coupon's cardId.
 */
package com.belvitro.obridex.weight.dialog

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.belvitro.common.ui.dialog.BaseDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FirstCouponBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

@SuppressLint("SetTextI18n")
class FirstOrderCouponDialog(private val activity: BaseActivity, private val coupons: List<FirstCouponBean>?) : BaseDialog(activity) {
    /**
     * Kept as a field because addCouponView appends rows to it; it is only assigned in onCreate,
     * so rows can be added only after onCreate has run.
     */
    private var llCoupon: LinearLayoutCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_first_order_coupon_layout)
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        val tvTitle = findViewById<TextView>(R.id.tv_dialog_title)
        val tvTips = findViewById<TextView>(R.id.tv_tips)
        val tvBtn = findViewById<TextView>(R.id.tv_btn)
        llCoupon = findViewById<LinearLayoutCompat>(R.id.ll_coupon)
        val clBg = findViewById<ConstraintLayout>(R.id.csl_bg)
        val line = findViewById<View>(R.id.line)
        val vShape = findViewById<View>(R.id.v_shape)
        val ivBg = findViewById<ImageView>(R.id.iv_bg)
        val nsv = findViewById<NestedScrollView>(R.id.nested_scroll_view)

        //init data
        tvTitle?.text =
            loadLanguageString(R.string.coupon_congratulations, "coupon_firstOrder_congratulations")
        tvBtn?.text =
            loadLanguageString(R.string.voucher_go_shopping, "member\$coupon\$go_shopping")
        val clickListener = VoucherLinkClickListener()
        // The replacement label is wrapped in square brackets and colored. Its click goes to
        // VoucherLinkClickListener through the listener set on the next line.
        val item = ChangeTagItem(
            "{T}",
            "[" + loadLanguageString(
                R.string.my_vouchers,
                "member\$coupon\$my_vouchers"
            ) + "]",
            ResourceHelper.getColor(activity, R.color._FFFFCC00)
        )
        item.listener = clickListener
        SpanTextFormatter.setTextWithConfigArray(
            tvTips,
            loadLanguageString(
                R.string.coupon_first_order_tips,
                "coupon_firstOrder_tips"
            ),
            item
        )
        // Soft casts mean that if a view's params are not ConstraintLayout params, the result is
        // null and that view's adjustment is silently skipped.
        val clLayoutParams = clBg?.layoutParams as? ConstraintLayout.LayoutParams
        val lineLayoutParams = line?.layoutParams as? ConstraintLayout.LayoutParams
        val nsvLayoutParams = nsv?.layoutParams as? ConstraintLayout.LayoutParams
        // A null coupon list counts as 0. Zero or one coupon takes the smaller 337:414 card with
        // vShape hidden; two or more take the taller 337:444 card with vShape shown.
        val couponsSize = coupons?.size ?: 0
        if (couponsSize > 1) {
            clLayoutParams?.dimensionRatio = "337:444" // 前面的数字是宽 后面是所占剩余高度的比例
            nsvLayoutParams?.dimensionRatio = "280:124"
            lineLayoutParams?.verticalBias = 0.4437F// 当两条线时占总高度的比例
            ivBg?.setImageResource(R.drawable.ic_first_coupon_bg_2)
            vShape?.visibility = View.VISIBLE
        } else {
            // Single-coupon values: a shorter scroll area (280:80) and the line placed lower, at
            // 0.4758 of the height.
            clLayoutParams?.dimensionRatio = "337:414"
            nsvLayoutParams?.dimensionRatio = "280:80"
            lineLayoutParams?.verticalBias = 0.4758F
            ivBg?.setImageResource(R.drawable.ic_first_coupon_bg)
            vShape?.visibility = View.GONE
        }
        // The params are reassigned so the changed ratio and bias trigger a new layout pass;
        // mutating the objects alone would not request one.
        clBg?.layoutParams = clLayoutParams
        line?.layoutParams = lineLayoutParams
        nsv?.layoutParams = nsvLayoutParams
        // Rows are added in list order; null entries are skipped inside addCouponView.
        coupons?.forEach {
            addCouponView(it)
        }
        ivClose?.setOnClickListener { dismiss() }
        tvBtn?.setOnClickListener {
            // Only the first coupon's cardId is sent. With a null or empty list the tap does
            // nothing, and this button never dismisses the dialog in either case.
            coupons?.apply {
                firstOrNull()?.let {
                    val map = HashMap<String, String>()
                    map["cardId"] = it.cardId
                    val request = ARouter.getInstance().build("/home/product/common/product_list")
                    request.withSerializable("map", map)
                    request.withInt("type", 0)
                    request.navigation()
                }
            }

        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Inflates a row with no parent and appends it to the coupon container only when the bean is
     * non-null, so a null bean adds nothing.
     */
    private fun addCouponView(it: FirstCouponBean?) {
        val couponView =
            activity.layoutInflater.inflate(R.layout.module_include_first_order_coupon_layout, null)
        val tvDiscount = couponView.findViewById<View>(R.id.tv_value) as? TextView
        val tvMinSpend = couponView.findViewById<View>(R.id.tv_min_spend) as? TextView
        val tvTitle = couponView.findViewById<View>(R.id.tv_title) as? TextView
        val tvExpData = couponView.findViewById<View>(R.id.tv_validity) as? TextView
        if (it != null) {
            // The text is cleared and then built with append, so the currency symbol or "%OFF"
            // suffix can carry its own size span while the number keeps the view's text size.
            tvDiscount?.text = ""
            // For "CASH", an amtBenefit of 50 shows the currency symbol followed by
            // formatMoney("50", false). Every other cardType shows the raw number followed by
            // "%OFF", e.g. 10 becomes "10%OFF".
            if (it.cardType == "CASH") {
                tvDiscount?.append(
                    SpannableUtils.sizeText(
                        tvDiscount.context,
                        activity.getString(R.string.currency),
                        13
                    )
                )
                tvDiscount?.append(
                    NumberFormatter.formatMoney(
                        it.amtBenefit.toString(),
                        false
                    )
                )
            } else {
                tvDiscount?.apply {
                    append(it.amtBenefit.toString())
                    append(SpannableUtils.sizeText(context, "%OFF", 13))
                }
            }
            // A leastCost parsing above zero shows the min-spend label plus the formatted amount;
            // "0" shows the no-threshold label instead.
            if (DecimalUtils.parseFloat(it.leastCost) > 0) {
                tvMinSpend?.text = LocalizedStrings
                    .getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " +
                        NumberFormatter.formatMoney(it.leastCost)
            } else {
                tvMinSpend?.text = LocalizedStrings
                    .getString2(R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold")
            }
            // Only the exact language code "en" selects the English title; every other language
            // uses cardTitleTh, and a null title becomes empty text.
            if (LocalizedStrings.getLanguage() == "en") {
                tvTitle?.text = UrlParser.nullToEmpty(it.cardTitleEn)
            } else {
                tvTitle?.text = UrlParser.nullToEmpty(it.cardTitleTh)
            }
            // Both dates are required. Each is parsed with DateUtil.dateFormat and shown as "begin
            // - end" in slash format.
            if (!TextUtils.isEmpty(it.expireBegin) && !TextUtils.isEmpty(it.expireEnd)) {
                tvExpData?.text =
                    DateUtil
                        .formatDateSlash(
                            DateUtil
                                .parseTimestamp(it.expireBegin, DateUtil.dateFormat)
                        ) + " - " + DateUtil
                        .formatDateSlash(
                            DateUtil
                                .parseTimestamp(it.expireEnd, DateUtil.dateFormat)
                        )
                tvExpData?.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the row's height the same whether or not dates
                // exist.
                tvExpData?.visibility = View.INVISIBLE
            }
            llCoupon?.addView(couponView)
        }
    }

}
