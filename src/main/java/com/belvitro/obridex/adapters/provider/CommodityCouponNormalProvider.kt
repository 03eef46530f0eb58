/*
 * Binds one coupon card from an AdapterItem whose data should be a VouchersListBean. Other data
 * leaves t null, so each check falls through to its last branch. Each part of the card (logo,
 * benefit value, minimum spend, validity, claim button, labels and terms) is decided on its own
 * from the bean, the item's expanded flag, its label adapter and whether a user token is stored.
 * Most views get a state in every branch, because a recycled card would otherwise keep the
 * previous coupon's values.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.VouchersListBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.AdapterItem
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class CommodityCouponNormalProvider : BaseItemProvider<AdapterItem>() {

    override val layoutId: Int = R.layout.module_provider_commodity_coupon_normal_layout

    override val itemViewType: Int = 0x400

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AdapterItem) {

        val vBottom = helper.getViewOrNull<View>(R.id.v_bottom)
        val ivClaimed = helper.getViewOrNull<ImageView>(R.id.iv_claimed)
        val ivLogo = helper.getViewOrNull<ImageFilterView>(R.id.iv_logo)
        val tvScope = helper.getViewOrNull<TextView>(R.id.tv_scope)
        val tvValue = helper.getViewOrNull<TextView>(R.id.tv_value)
        val tvLimit = helper.getViewOrNull<TextView>(R.id.tv_limit)
        val rvLabels = helper.getViewOrNull<MaxHeightRecyclerView>(R.id.rv_labels)
        val tvValidate = helper.getViewOrNull<TextView>(R.id.tv_validate)
        val tvTerms = helper.getViewOrNull<TextView>(R.id.tv_terms)
        val tvButton = helper.getViewOrNull<TextView>(R.id.tv_button)

        // The safe cast yields null, not an exception, for any data that is not a
        // VouchersListBean.
        val t = (item.data as? VouchersListBean)

        if (item.expanded) {
            vBottom?.visibility = View.VISIBLE
        } else {
            vBottom?.visibility = View.GONE
        }

        // Logo priority is targetType "2", then targetType "3", then typSettlement "1", and
        // otherwise the remote logoUrl with a resize query appended. A coupon with targetType "2"
        // and typSettlement "1" therefore gets the shipping logo.
        if (t?.targetType == "2") {
            ImageLoader.loadResource(context, R.drawable.ic_coupon_logo_shipping, ivLogo)
        } else if (t?.targetType == "3") {
            ImageLoader.loadResource(context, R.drawable.ic_coupon_logo_tplus, ivLogo)
        } else if (t?.typSettlement == "1") {
            ImageLoader.loadResource(context, R.drawable.ic_coupon_logo_platform, ivLogo)
        } else {
            ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(t?.logoUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), ivLogo)
        }

        tvScope?.text = if (!t?.logoDesc.isNullOrEmpty()) {
            tvScope?.visibility = View.VISIBLE
            t?.logoDesc
        } else {
            tvScope?.visibility = View.GONE
            ""
        }
        // The text is cleared first because the branches below append to it. Without this, a
        // reused view would pile up text from earlier binds.
        tvValue?.text = ""
        if (t?.cardType == "CASH") {
            tvValue?.append(SpannableUtils.sizeText(context, context.getString(R.string.currency), 15))
            tvValue?.append(NumberFormatter.formatMoney(t.amtBenefit, false))
        } else {
            // A non-cash amount is shown as a whole percentage: "12.5" becomes 12.5f, is truncated
            // to 12, and is shown as "12%OFF".
            tvValue?.append((t?.amtBenefit?.toFloat()?.toInt()).toString())
            tvValue?.append(SpannableUtils.sizeText(context, "%OFF", 15))
        }

        // A parsed minimum of zero means no threshold. Any other value, such as "100", shows the
        // min-spend label followed by the formatted amount.
        if (DecimalUtils.parseDouble(t?.leastCost) != 0.0) {
            tvLimit?.text = "${LocalizedStrings.getString2(R.string.min_spend, "member\$coupon\$min_spend")} ${NumberFormatter.formatMoney(t?.leastCost)}"
        } else {
            tvLimit?.text = LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold,  "vip_member_order_confirm_no_threshold")
        }

        //typUseExpire  有效期类型，2 相对
        if (t?.typUseExpire == "2" && !t.fixdTerm.isNullOrEmpty()) {
            // Relative validity replaces the {T} placeholder in the localized tip with fixdTerm.
            SpanTextFormatter.setTextWithConfigArray(
                tvValidate,
                LocalizedStrings.getString2(R.string.fixed_term_tips, "coupon_fixedTerm_tips"),
                ChangeTagItem("{T}", t.fixdTerm)
            )
            tvValidate?.visibility = View.VISIBLE
        } else if (t?.expireBegin.isNullOrEmpty() || t?.expireEnd.isNullOrEmpty()) {
            tvValidate?.visibility = View.INVISIBLE
        } else {
            // Both ends are parsed with DateUtil.dateFormat, reformatted by formatDateSlash and
            // joined by a hyphen.
            tvValidate?.text = "${DateUtil.formatDateSlash(
                        DateUtil.parseTimestamp(
                            t?.expireBegin,
                            DateUtil.dateFormat
                        )
                    )}-${DateUtil.formatDateSlash(
                        DateUtil.parseTimestamp(
                            t?.expireEnd,
                            DateUtil.dateFormat
                        )
                    )}"
            tvValidate?.visibility = View.VISIBLE
        }

        // The selected use-now button and the claimed badge appear only when a user token is
        // stored and isReceive is anything but "n", null included. A user with no token always
        // sees get-now.
        if (SettingsStore.getInstance().hasUserToken() && t?.isReceive != "n") {
            tvButton?.text = LocalizedStrings.getString2(R.string.use_now, "coupon_button_useNow")
            tvButton?.isSelected = true
            ivClaimed?.visibility = View.VISIBLE
        } else {
            tvButton?.text = LocalizedStrings.getString2(R.string.get_now, "commodity\$commodity_detail\$get_now")
            tvButton?.isSelected = false
            ivClaimed?.visibility = View.GONE
        }
        
        if (item.adapter != null) {
            // The label adapter and its flexbox manager are attached only when the adapter
            // changes, so rebinding the same item keeps the existing setup.
            if (rvLabels?.adapter != item.adapter) {
                // Chips wrap across rows, and vertical scrolling is switched off so the label list
                // does not scroll inside the card.
                val manager = object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rvLabels?.layoutManager = manager
                rvLabels?.adapter = item.adapter
            }

            rvLabels?.visibility = View.VISIBLE
        } else {
            rvLabels?.visibility = View.GONE
        }
        
        tvTerms?.text = LocalizedStrings.getString2(R.string.terms, "coupon_use_terms")
    }
}
