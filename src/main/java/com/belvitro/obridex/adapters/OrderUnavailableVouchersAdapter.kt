/*
 * Renders each CouponListBean into one coupon row. The row shows a logo picked from the coupon's
 * type fields, a scope line, the benefit value, the minimum-spend line, a validity line, a wrapped
 * list of labels and a terms link. All binding happens in convert, which the list calls for each
 * visible row. It reads only the bound item, the row position and the adapter's data size, so rows
 * carry no state between binds. Taps on the terms text go to the adapter's child click listener,
 * not to code here.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * 购物车-不可用优惠券
 */
class OrderUnavailableVouchersAdapter(private var activity: FragmentActivity, list: MutableList<CouponListBean>?) :
    BaseQuickAdapter<CouponListBean, BaseViewHolder>(
        R.layout.module_recycle_order_confirm_unavailable_vouchers_item_layout, list
    ) {
    /**
     * Registering tv_terms means taps on it reach whatever item-child click listener the owner
     * sets on this adapter; convert itself only sets that view's text.
     */
    init {
        addChildClickViewIds(R.id.tv_terms)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CouponListBean) {
        val vLine = holder.getViewOrNull<View>(R.id.v_bottom)
        val ivLogo = holder.getViewOrNull<ImageFilterView>(R.id.iv_logo)
        val tvScope = holder.getViewOrNull<TextView>(R.id.tv_scope)
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tvLimit = holder.getViewOrNull<TextView>(R.id.tv_limit)
        val rvLabes = holder.getViewOrNull<MaxHeightRecyclerView>(R.id.rv_labels)
        val tvValidate = holder.getViewOrNull<TextView>(R.id.tv_validate)
        val tvTerms = holder.getViewOrNull<TextView>(R.id.tv_terms)

        // The divider shows only on the row at the last index of data, so with 4 coupons only
        // position 3 shows it. Both branches set visibility because a recycled row would otherwise
        // keep the state from its previous item.
        if (holder.layoutPosition == (data.size - 1)) {
            vLine?.visibility = View.VISIBLE
        } else {
            vLine?.visibility = View.GONE
        }
        // The logo is chosen in order. targetType "2" or "3" picks a fixed drawable, then
        // settlementType "1" picks a third one. Only if none of these match is logoUrl loaded from
        // the network, with the resize suffix passed to resolveImageUrl.
        if (item.targetType == "2") {
            ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_shipping, ivLogo)
        } else if (item.targetType == "3") {
            ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_tplus, ivLogo)
        } else if (item.settlementType == "1") {
            ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_platform, ivLogo)
        } else {
            val imgLogo = ImageLoader.resolveImageUrl(
                item.logoUrl,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(activity, imgLogo, ivLogo)
        }
        // Text and visibility are both set in each branch, so a recycled row never keeps an
        // earlier coupon's scope.
        if (tvScope != null) {
            tvScope.text = if (!TextUtils.isEmpty(item.logoDesc)) {
                tvScope.visibility = View.VISIBLE
                item.logoDesc
            } else {
                tvScope.visibility = View.GONE
                ""
            }
        }
        // Clearing first is needed because the value is built with append; without it a recycled
        // row would add to the previous coupon's text. CASH cards get the currency string at size
        // 15 and then the formatted amount. Other cards get the amount converted to float and
        // truncated to Int, followed by "%OFF", so 12.9 shows as "12%OFF".
        tvValue?.text = ""
        if (item.cardType == "CASH") {
            tvValue?.append(
                SpannableUtils.sizeText(
                    activity, activity.getString(R.string.currency), 15
                )
            )
            tvValue?.append(NumberFormatter.formatMoney(item.amtBenefit, false))
        } else {
            tvValue?.append("${item.amtBenefit?.toFloat()?.toInt()}")
            tvValue?.append(SpannableUtils.sizeText(activity, "%OFF", 15))
        }
        // A parsed leastCost other than 0.0 shows the min-spend label, a space and the formatted
        // amount; a parsed zero shows the no-threshold text instead.
        if (DecimalUtils.parseDouble(item.leastCost) != 0.0) {
            tvLimit?.text = LocalizedStrings.getString2(
                R.string.min_spend, "member\$coupon\$min_spend"
            ) + " " + NumberFormatter.formatMoney(item.leastCost)
        } else {
            tvLimit?.text = LocalizedStrings.getString2(
                R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold"
            )
        }
        // When useExpireType is "2" and fixedTerm is non-empty, the {T} tag in the fixed-term
        // template is replaced by fixedTerm. Otherwise both expireBegin and expireEnd must be
        // non-empty to show "begin-end" in slash date form. If either is missing, the line becomes
        // INVISIBLE, which unlike GONE keeps its space in the row.
        if (item.useExpireType == "2" && !TextUtils.isEmpty(item.fixedTerm)) {
            SpanTextFormatter.setTextWithConfigArray(
                tvValidate,
                LocalizedStrings.getString2(R.string.fixed_term_tips, "coupon_fixedTerm_tips"),
                ChangeTagItem("{T}", item.fixedTerm)
            )
            tvValidate?.visibility = View.VISIBLE
        } else {
            if (!TextUtils.isEmpty(item.expireBegin) && !TextUtils.isEmpty(item.expireEnd)) {
                tvValidate?.text = "${
                    DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.expireBegin, DateUtil.dateFormat))
                }-${DateUtil.formatDateSlash(DateUtil.parseTimestamp(item.expireEnd, DateUtil.dateFormat))}"
                tvValidate?.visibility = View.VISIBLE
            } else {
                tvValidate?.visibility = View.INVISIBLE
            }
        }
        // Each label is wrapped as MultiItem(9, label) for LabelsAdapter. A Flexbox manager lays
        // the labels out in rows that wrap, and vertical scrolling is turned off so the label list
        // doesn't scroll inside the coupon row. A new manager and adapter are created on every
        // bind.
        if (!item.labelInfoList.isNullOrEmpty()) {
            val newList = mutableListOf<MultiItem>()
            item.labelInfoList?.forEach {
                newList.add(MultiItem(9, it))
            }
            val manager =
                object : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
            rvLabes?.layoutManager = manager
            rvLabes?.adapter = LabelsAdapter(activity, newList)
            rvLabes?.visibility = View.VISIBLE
        } else {
            rvLabes?.visibility = View.GONE
        }
        tvTerms?.text = LocalizedStrings.getString2(R.string.terms, "coupon_use_terms")
    }
}
