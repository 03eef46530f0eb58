/*
 * Binds one row of a usable-voucher list from a UserVouchersBean payload: an overdue badge, logo,
 * scope text, value, minimum spend, validity text with an optional not-active suffix, a "use now"
 * label, the label list and terms. Unlike the history row, a payload of another type is not
 * skipped; every field is read through ?., so a null payload still resets each text and visibility
 * to its fallback state. Labels sit in a nested list laid out by VouchersNormalLayoutManager,
 * which is attached again only when the adapter changes.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.utils.setVipLevelIcon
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
import com.belvitro.obridex.model.VouchersItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.BitmapUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class VouchersNormalProvider(mActivity: BaseActivity) : BaseItemProvider<VouchersItem>() {

    /**
     * Used only for image loading; the value text and layout manager use the provider's context
     * instead.
     */
    private var activity: BaseActivity = mActivity

    override val itemViewType: Int get() = 1024

    override val layoutId: Int get() = R.layout.module_provider_vouchers_normal_layout

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: VouchersItem) {
        val couponTag = helper.getViewOrNull<ImageView>(R.id.iv_tag_right)

        val scrIvTopBar = helper.getViewOrNull<ImageFilterView>(R.id.iv_logo)
        val scrTvTopbarInfo = helper.getViewOrNull<TextView>(R.id.tv_scope)
        val couponValue = helper.getViewOrNull<TextView>(R.id.tv_value)
        val couponMinSpend = helper.getViewOrNull<TextView>(R.id.tv_limit)
        val rvLabel  = helper.getViewOrNull<MaxHeightRecyclerView>(R.id.rv_labels)

        val startTimeTv = helper.getViewOrNull<TextView>(R.id.tv_validate)

        val termsTv = helper.getViewOrNull<TextView>(R.id.tv_terms)

        val goMsg = helper.getViewOrNull<TextView>(R.id.tv_button)

        val valueData = item.any as? UserVouchersBean

        // Flags 1 and 2 each pass that number to setVipLevelIcon on the tag view and show it; any
        // other value, including null from a missing payload, hides the tag.
        val overdueFlag = valueData?.newOverdueFlag
        if(overdueFlag == 1){
            couponTag?.let {
                setVipLevelIcon(it,1)
            }
            couponTag?.visibility = View.VISIBLE
        }else if(overdueFlag == 2){
            couponTag?.let {
                setVipLevelIcon(it,2)
            }
            couponTag?.visibility = View.VISIBLE
        }else{
            couponTag?.visibility = View.GONE
        }

        /**获取logo URL*/
        if (valueData?.targetType == 2) {
            ImageLoader.loadResource(
                activity,
                R.drawable.ic_coupon_logo_shipping,
                scrIvTopBar
            )
        } else if (valueData?.targetType == 3) {
            ImageLoader.loadResource(
                activity,
                R.drawable.ic_coupon_logo_tplus,
                scrIvTopBar
            )
        } else {
            if (valueData?.typSettlement == "1") {
                ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_platform, scrIvTopBar)
            } else {
                ImageLoader.loadUrl(
                    activity, ImageLoader.resolveImageUrl(valueData?.logoUrls?.firstOrNull(),"?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), scrIvTopBar
                )
            }
        }

        scrTvTopbarInfo?.let {
            if(!TextUtils.isEmpty(valueData?.logoDesc)){
                it.visibility = View.VISIBLE
            }else{
                it.visibility = View.GONE
            }
        }

        scrTvTopbarInfo?.text = if(!TextUtils.isEmpty(valueData?.logoDesc)) valueData?.logoDesc else ""

        // Cleared first because the value is built with append; otherwise a rebound row would
        // stack onto the old text.
        couponValue?.text = ""
        // Matching "CASH" proves valueData is non-null, so the amount below is read without ?.; a
        // null payload takes the percentage branch instead.
        if (valueData?.cardType == "CASH") {
            couponValue?.append(
                SpannableUtils.sizeText(
                    context,
                    context.getString(R.string.currency),
                    15
                )
            )
            couponValue?.append(NumberFormatter.formatMoney(valueData.amtBenefit,false))
        } else {
            // A null payload lands here and shows nothing before "%OFF".
            couponValue?.append(valueData?.amtBenefit?.toFloat()?.toInt()?.toString() ?: "")
            couponValue?.append(SpannableUtils.sizeText(context, "%OFF", 15))
        }

        // Same rule as the history row: a leastCost that parses to 0.0 shows the no-threshold text
        // instead of a minimum spend.
        if(DecimalUtils.parseDouble(valueData?.leastCost) != 0.0){
            couponMinSpend?.text = LocalizedStrings.getString2(R.string.min_spend,"member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(valueData?.leastCost)
        }else{
            couponMinSpend?.text = LocalizedStrings.getString2(R.string.vip_member_order_confirm_no_threshold,"vip_member_order_confirm_no_threshold")
        }
        // The explicit null check lets fixTerm and showStatus be read directly; typUseExpire "2"
        // with a non-empty fixTerm puts the fixed-term template with {T} replaced by fixTerm into
        // the validity view.
        if (valueData != null && valueData.typUseExpire == "2" && !TextUtils.isEmpty(valueData.fixTerm)) {
            SpanTextFormatter.setTextWithConfigArray(
                startTimeTv,
                LocalizedStrings.getString2(
                    R.string.fixed_term_tips,
                    "coupon_fixedTerm_tips"
                ),
                ChangeTagItem("{T}", valueData.fixTerm)
            )
            // showStatus 3 appends the localized not-active text in parentheses after the term;
            // the date branch below adds the same suffix, for example "<start>-<end>(<not
            // active>)".
            if (valueData.showStatus == 3) {
                startTimeTv?.append("(" + LocalizedStrings.getString2(
                    R.string.voucher_not_active,
                    "member\$coupon\$not_active"
                ) + ")")
            }
            startTimeTv?.visibility = View.VISIBLE
        } else {
            // Both dates must be non-empty; if either is missing the view becomes INVISIBLE,
            // keeping its space but showing no stale text.
            if (!TextUtils.isEmpty(valueData?.expireBegin) && !TextUtils.isEmpty(
                    valueData?.expireEnd
                )
            ) {
                /**格式化时间*/
                startTimeTv?.text = DateUtil.formatDateSlash(
                    DateUtil.parseTimestamp(
                        valueData?.expireBegin,
                        DateUtil.dateFormat
                    )
                ) + "-" + DateUtil.formatDateSlash(
                    DateUtil.parseTimestamp(
                        valueData?.expireEnd,
                        DateUtil.dateFormat
                    )
                )
                if (valueData?.showStatus == 3) {
                    startTimeTv?.append("(" + LocalizedStrings.getString2(
                        R.string.voucher_not_active,
                        "member\$coupon\$not_active"
                    ) + ")")
                }
                startTimeTv?.visibility = View.VISIBLE
            } else {
                startTimeTv?.visibility = View.INVISIBLE
            }
        }

        // The button label and the terms text are set on every bind, whatever the payload holds.
        goMsg?.text = LocalizedStrings.getString2(R.string.use_now,"coupon_button_useNow")

        // The list is rebound only on an adapter change, and it is hidden when the item has no adapter.
        if (item.adapter != null && rvLabel?.adapter != item.adapter) {
            val mLayoutManager =
                VouchersNormalLayoutManager(this@VouchersNormalProvider.context)
            rvLabel?.layoutManager = mLayoutManager
            /**设置适配器*/
            rvLabel?.adapter = item.adapter
            rvLabel?.visibility = View.VISIBLE
        } else if (item.adapter == null) {
            rvLabel?.visibility = View.GONE
        } else {
            rvLabel?.visibility = View.VISIBLE
        }

        termsTv?.text = LocalizedStrings.getString2(R.string.terms,"coupon_use_terms")
    }
}
