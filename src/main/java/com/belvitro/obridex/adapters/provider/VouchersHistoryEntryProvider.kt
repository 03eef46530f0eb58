/*
 * Binds one row of a voucher history list by reading the row's payload as a UserVouchersBean and
 * filling in the logo, scope text, value, minimum spend, validity text, label list, terms and a
 * status stamp. Every view is looked up with getViewOrNull and written through ?., so a layout
 * without one of these ids just skips that part. If the payload is not a UserVouchersBean, nothing
 * is written at all. Labels sit in a nested list laid out by VouchersHistoryLayoutManager, which
 * is attached again only when the adapter changes.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.UserVouchersBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.VouchersHistoryItem
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

/**
 * 入口使用_历史优惠券
 */
class VouchersHistoryEntryProvider : BaseItemProvider<VouchersHistoryItem>() {

    override val itemViewType: Int get() {
        return 1024
    }

    override val layoutId: Int get() {
        return R.layout.module_recycler_common_voucher_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: VouchersHistoryItem) {
        // Each lookup yields null when the inflated layout lacks that id, and later writes use ?.
        // so such views are silently skipped.
        val couponTag = helper.getViewOrNull<ImageView>(R.id.iv_tag_right)
        val scrIvTopBar = helper.getViewOrNull<ImageFilterView>(R.id.iv_logo)
        val scrTvTopbarInfo = helper.getViewOrNull<TextView>(R.id.tv_scope)
        val couponValue = helper.getViewOrNull<TextView>(R.id.tv_value)
        val couponMinSpend = helper.getViewOrNull<TextView>(R.id.tv_limit)
        val rvLabel  = helper.getViewOrNull<MaxHeightRecyclerView>(R.id.rv_labels)
        val startTimeTv = helper.getViewOrNull<TextView>(R.id.tv_validate)

        val termsTv = helper.getViewOrNull<TextView>(R.id.tv_terms)

        // The safe cast gives null for a null payload or any other type, and then the whole block
        // below is skipped, so a recycled holder keeps whatever the previous row wrote.
        val valueData = item.any as? UserVouchersBean

        /**获取logo URL*/
        if (valueData != null) {
            // Logo order: targetType 2 and 3 each get a bundled drawable; otherwise typSettlement
            // "1" gets the platform drawable, and anything else loads the first entry of logoUrls
            // through resolveImageUrl with a fixed query suffix, passing null when the list is
            // null or empty.
            if (valueData.targetType == 2) {
                ImageLoader.loadResource(
                    context,
                    R.drawable.ic_coupon_logo_shipping,
                    scrIvTopBar
                )
            } else if (valueData.targetType == 3) {
                ImageLoader.loadResource(
                    context,
                    R.drawable.ic_coupon_logo_tplus,
                    scrIvTopBar
                )
            } else {
                if (valueData.typSettlement == "1") {
                    ImageLoader.loadResource(context, R.drawable.ic_coupon_logo_platform, scrIvTopBar)
                } else {
                    ImageLoader.loadUrl(
                        context, ImageLoader.resolveImageUrl(valueData.logoUrls?.firstOrNull(),"?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), scrIvTopBar
                    )
                }
            }

            // Visibility and text both depend on logoDesc being non-empty, and the text is reset
            // to "" so a recycled row does not keep an old scope.
            scrTvTopbarInfo?.let {
                if(!TextUtils.isEmpty(valueData.logoDesc)){
                    it.visibility = View.VISIBLE
                }else{
                    it.visibility = View.GONE
                }
            }

            scrTvTopbarInfo?.text = if(!TextUtils.isEmpty(valueData.logoDesc)) valueData.logoDesc else ""

            // Cleared first because the value is built with append; without it a rebound row would
            // add onto the previous value.
            couponValue?.text = ""
            // Only "CASH" shows a currency symbol at size 15 followed by formatMoney(amount,
            // false); every other cardType takes the percentage branch.
            if (valueData.cardType == "CASH") {
                couponValue?.append(
                    SpannableUtils.sizeText(
                        context,
                        context.getString(R.string.currency),
                        15
                    )
                )
                couponValue?.append(NumberFormatter.formatMoney(valueData.amtBenefit,false))
            } else {
                // Discount vouchers drop the decimals, so "15.5" shows as "15%OFF". A null amount
                // shows nothing before "%OFF".
                couponValue?.append(valueData.amtBenefit?.toFloat()?.toInt()?.toString() ?: "")
                couponValue?.append(SpannableUtils.sizeText(context, "%OFF", 15))
            }

            // A leastCost that parses to 0.0 shows the no-threshold text; any other value shows
            // the min-spend label, a space, then the formatted amount.
            if(DecimalUtils.parseDouble(valueData.leastCost) != 0.0){
                couponMinSpend?.text = LocalizedStrings.getString2(R.string.min_spend,"member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(valueData.leastCost)
            }else{
                couponMinSpend?.text = LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold,"vip_member_order_confirm_no_threshold")
            }

            // The fixed-term text wins only when typUseExpire is "2" and fixTerm is non-empty; {T}
            // in the localized template is replaced by fixTerm.
            if (valueData.typUseExpire == "2" && !TextUtils.isEmpty(valueData.fixTerm)) {
                SpanTextFormatter.setTextWithConfigArray(
                    startTimeTv,
                    LocalizedStrings.getString2(
                        R.string.fixed_term_tips,
                        "coupon_fixedTerm_tips"
                    ),
                    ChangeTagItem("{T}", valueData.fixTerm)
                )
                startTimeTv?.visibility = View.VISIBLE
            } else {
                // Both ends must be non-empty; each is parsed with DateUtil.dateFormat,
                // reformatted with formatDateSlash and joined by "-". Otherwise the view is
                // INVISIBLE rather than GONE, so it still takes up its space.
                if (!TextUtils.isEmpty(valueData.expireBegin) && !TextUtils.isEmpty(
                        valueData.expireEnd
                    )
                ) {
                    /**格式化时间*/
                    startTimeTv?.text = DateUtil.formatDateSlash(
                        DateUtil.parseTimestamp(
                            valueData.expireBegin,
                            DateUtil.dateFormat
                        )
                    ) + "-" + DateUtil.formatDateSlash(
                        DateUtil.parseTimestamp(
                            valueData.expireEnd,
                            DateUtil.dateFormat
                        )
                    )
                    startTimeTv?.visibility = View.VISIBLE
                } else {
                    startTimeTv?.visibility = View.INVISIBLE
                }
            }

            // The label list is rebound only when the adapter differs. When it matches, the list
            // stays attached and is kept visible.
            if (item.adapter != null && rvLabel?.adapter != item.adapter) {
                // A fresh layout manager is made with the provider's context each time a different
                // adapter is attached.
                val mLayoutManager =
                    VouchersHistoryLayoutManager(this@VouchersHistoryEntryProvider.context)
                rvLabel?.layoutManager = mLayoutManager
                /**设置适配器*/
                rvLabel?.adapter = item.adapter
                rvLabel?.visibility = View.VISIBLE
            } else if (item.adapter != null) {
                rvLabel?.visibility = View.VISIBLE
            } else {
                rvLabel?.visibility = View.GONE
            }

            termsTv?.text = LocalizedStrings.getString2(R.string.terms,"coupon_use_terms")

            // showStatus 5 selects the used stamp; every other value, whatever it is, gets the
            // expired stamp.
            if (valueData.showStatus == 5) {
                couponTag?.setImageResource(R.drawable.ic_coupon_used)
            } else {
                couponTag?.setImageResource(R.drawable.ic_coupon_expired)
            }
        }
    }
}
