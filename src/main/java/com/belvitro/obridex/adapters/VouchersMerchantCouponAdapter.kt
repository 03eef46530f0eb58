/*
 * Turns each voucher record into a coupon card. The card shows a corner tag chosen by
 * newOverdueFlag and a logo chosen by targetType and then typSettlement. It also shows a value
 * line built differently for CASH and percentage vouchers, a minimum-spend line, a validity line
 * and a wrapping list of labels. The visible count is capped at three until setExpanded is called
 * with true or null, and that call redraws the whole list. The terms view is registered for child
 * clicks in init, so the host handles its taps through the adapter's child-click listener.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.utils.setVipLevelIcon
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.UserVouchersBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.BitmapUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import lib.view.tag.ChangeTagItem

class VouchersMerchantCouponAdapter(mActivity: BaseActivity, list: MutableList<UserVouchersBean>?)
    : BaseQuickAdapter<UserVouchersBean, BaseViewHolder>(R.layout.module_provider_vouchers_normal_layout, list) {
    private var activity: BaseActivity = mActivity
    /**
     * Nullable, and only an explicit false collapses the list; null acts like true because
     * getDefItemCount compares with false.
     */
    private var expanded: Boolean? = false
    init {
        addChildClickViewIds(R.id.tv_terms)
    }
    /**
     * Example: with 5 vouchers, collapsed gives 3 and expanded or null gives 5; with 2 vouchers
     * both give 2.
     */
    override fun getDefItemCount(): Int {
        return if (expanded == false && data.size > 3)
            3
        else
            super.getDefItemCount()
    }
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: UserVouchersBean) {
        val ivTagRight = holder.getViewOrNull<ImageView>(R.id.iv_tag_right)
        val ivLogo = holder.getViewOrNull<ImageFilterView>(R.id.iv_logo)
        val tvScope = holder.getViewOrNull<TextView>(R.id.tv_scope)
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tvLimit = holder.getViewOrNull<TextView>(R.id.tv_limit)
        val rvLabels = holder.getViewOrNull<MaxHeightRecyclerView>(R.id.rv_labels)
        val tvValidate = holder.getViewOrNull<TextView>(R.id.tv_validate)
        val tvTerms = holder.getViewOrNull<TextView>(R.id.tv_terms)
        val tvButton = holder.getViewOrNull<TextView>(R.id.tv_button)
        val mLocalizedStrings = LocalizedStrings

        // Flags 1 and 2 pass their own value to setVipLevelIcon; any other value hides the tag, so
        // a recycled holder does not keep a previous card's tag.
        when(item.newOverdueFlag) {
            1 -> {
                ivTagRight?.let{
                    setVipLevelIcon(it, 1)
                    it.visibility = View.VISIBLE
                }
            }
            2 -> {
                ivTagRight?.let{
                    setVipLevelIcon(it, 2)
                    it.visibility = View.VISIBLE
                }
            }
            else -> ivTagRight?.visibility = View.GONE
        }
        // Resize suffix handed to resolveImageUrl together with the first remote logo URL.
        val resizeUrl2 = "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
        // Types 2 and 3 use bundled drawables. Any other type uses the platform drawable when
        // typSettlement is "1", and otherwise loads the remote logo.
        when(item.targetType) {
            2 -> ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_shipping, ivLogo)
            3 -> ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_tplus, ivLogo)
            else -> {
                if (item.typSettlement == "1") {
                    ImageLoader.loadResource(activity, R.drawable.ic_coupon_logo_platform, ivLogo)
                } else {
                    // An empty or null logoUrls list passes null to the loader.
                    ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item.logoUrls?.firstOrNull(), resizeUrl2), ivLogo)
                }
            }
        }
        // Visibility is set as a side effect inside the if-expression, and then the chosen text is
        // assigned; a null or empty logoDesc hides the view and clears it.
        tvScope?.text = if (!TextUtils.isEmpty(item.logoDesc)){
            tvScope?.visibility = View.VISIBLE
            item.logoDesc
        } else {
            tvScope?.visibility = View.GONE
            ""
        }
        // Cleared first because both branches only append, so a recycled holder would otherwise
        // build on the previous card's value.
        tvValue?.text = ""
        if (item.cardType == "CASH") {
            // The currency symbol is appended at size 15, followed by the formatted amount.
            tvValue?.append(SpannableUtils.sizeText(context, context.getString(R.string.currency), 15))
            tvValue?.append(NumberFormatter.formatMoney(item.amtBenefit, false))
        } else {
            // Percentage vouchers drop decimals by truncation, so an amtBenefit of "12.9" shows as
            // 12%OFF; a null amount shows nothing before "%OFF".
            tvValue?.append( item.amtBenefit?.toFloat()?.toInt()?.toString() ?: "")
            tvValue?.append(SpannableUtils.sizeText(context, "%OFF", 15))
        }

        // A parsed value of 0.0 shows the no-threshold text. Example: leastCost "50" shows the
        // min-spend label, a space, then 50 formatted as money.
        if(DecimalUtils.parseDouble(item.leastCost) != 0.0) {
            tvLimit?.text = mLocalizedStrings.getString2(
                R.string.min_spend,
                "member\$coupon\$min_spend"
            ) + " " +
                    NumberFormatter.formatMoney(item.leastCost)
        } else {
            tvLimit?.text = mLocalizedStrings.getString2(
                R.string.vip_member_order_confirm_no_threshold,
                "vip_member_order_confirm_no_threshold"
            )
        }
        // The fixed term takes precedence over a date range: when typUseExpire is "2" and fixTerm
        // is non-empty, the localized tip gets its {T} tag paired with fixTerm.
        if (item.typUseExpire == "2" && !TextUtils.isEmpty(item.fixTerm)) {
            SpanTextFormatter.setTextWithConfigArray(
                tvValidate,
                mLocalizedStrings.getString2(
                    R.string.fixed_term_tips,
                    "coupon_fixedTerm_tips"
                ), ChangeTagItem("{T}", item.fixTerm)
            )
            // showStatus 3 appends a bracketed not-active note; the date-range branch below
            // repeats the same check.
            if (item.showStatus == 3) {
                tvValidate?.append("(" + mLocalizedStrings.getString2(
                    R.string.voucher_not_active,
                    "member\$coupon\$not_active"
                ) + ")")
            }
            tvValidate?.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(item.expireBegin) && !TextUtils.isEmpty(item.expireEnd)) {
            // Both bounds are parsed with dateFormat and rejoined as slash dates, giving
            // "begin-end".
            tvValidate?.text = DateUtil.formatDateSlash(
                DateUtil.parseTimestamp(item.expireBegin, DateUtil.dateFormat)
            ) + "-" +
                    DateUtil.formatDateSlash(
                        DateUtil
                            .parseTimestamp(item.expireEnd, DateUtil.dateFormat)
                    )
            if (item.showStatus == 3) {
                tvValidate?.append("(" + mLocalizedStrings.getString2(
                    R.string.voucher_not_active,
                    "member\$coupon\$not_active"
                ) + ")")
            }
            tvValidate?.visibility = View.VISIBLE
        } else {
            // INVISIBLE still reserves the row's space, unlike the GONE used for the other
            // optional views.
            tvValidate?.visibility = View.INVISIBLE
        }

        tvButton?.text = mLocalizedStrings.getString2(R.string.use_now, "coupon_button_useNow")

        // Each label is wrapped as a MultiItem of type 9 for LabelsAdapter; a new layout manager
        // and adapter are created on every bind.
        if (!item.labelInfoList.isNullOrEmpty()) {
            val array = mutableListOf<MultiItem>()
            item.labelInfoList?.let {
                for (labelInfo in it) {
                    array.add(MultiItem(9, labelInfo))
                }
            }
            // Labels flow in rows and wrap, and vertical scrolling is turned off so the inner list
            // does not scroll by itself inside the card.
            val flexManager = object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollVertically(): Boolean = false

            }
            rvLabels?.layoutManager = flexManager
            rvLabels?.adapter = LabelsAdapter(activity, array)
            rvLabels?.visibility = View.VISIBLE
        } else {
            rvLabels?.visibility = View.GONE
        }
        tvTerms?.text = mLocalizedStrings.getString2(R.string.terms, "coupon_use_terms")
    }
    /**
     * True or null shows every voucher and false caps the list at three; the whole list is
     * notified because the item count changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setExpanded(isExpanded: Boolean?) {
        expanded = isExpanded
        notifyDataSetChanged()
    }
}
