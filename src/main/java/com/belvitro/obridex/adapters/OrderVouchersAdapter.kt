/*
 * Renders each CouponListBean into a selectable coupon row. The steps match
 * OrderUnavailableVouchersAdapter.convert: logo, scope, value, minimum spend, validity, labels and
 * the terms link. Two extra parts are a selection mark driven by bolSelectCard and a recommend tag
 * limited to the first row. convert is the only binding path and reads just the item, the row
 * position and the data size. Selection state is therefore shown, not changed, here; a new
 * selection appears only after the item is updated and the row is bound again. Taps on the terms
 * text are delivered through the adapter's child click listener.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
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
 * 购物车-可用优惠券
 */
class OrderVouchersAdapter(private var activity: FragmentActivity, list: MutableList<CouponListBean>?) :
    BaseQuickAdapter<CouponListBean, BaseViewHolder>(
        R.layout.module_recycle_item_order_confirm_vouchers_layout, list
    ) {
    /**
     * Registering tv_terms lets the owner's item-child click listener receive taps on the terms
     * text; nothing here handles the tap.
     */
    init {
        addChildClickViewIds(R.id.tv_terms)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CouponListBean) {
        val vLine = holder.getViewOrNull<View>(R.id.v_bottom)
        val tvRecommend = holder.getViewOrNull<TextView>(R.id.tv_recommend)
        val ivLogo = holder.getViewOrNull<ImageFilterView>(R.id.iv_logo)
        val tvScope = holder.getViewOrNull<TextView>(R.id.tv_scope)
        val tvValue = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tvLimit = holder.getViewOrNull<TextView>(R.id.tv_limit)
        val rvLabes = holder.getViewOrNull<MaxHeightRecyclerView>(R.id.rv_labels)
        val tvValidate = holder.getViewOrNull<TextView>(R.id.tv_validate)
        val tvTerms = holder.getViewOrNull<TextView>(R.id.tv_terms)
        val ivSelect = holder.getViewOrNull<ImageView>(R.id.iv_select)

        // Only the row at the last index shows the divider; the else branch is needed so that
        // recycled rows hide it again.
        if (holder.layoutPosition == (data.size - 1)) {
            vLine?.visibility = View.VISIBLE
        } else {
            vLine?.visibility = View.GONE
        }

        // targetType "2" and "3" and then settlementType "1" each select a bundled drawable,
        // checked in that order. Only the remaining coupons load logoUrl over the network with the
        // resize suffix added by resolveImageUrl.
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

        // An empty or null logoDesc hides the scope line and clears its text, so stale text from a
        // reused row cannot show.
        if (tvScope != null) {
            tvScope.text = if (!TextUtils.isEmpty(item.logoDesc)) {
                tvScope.visibility = View.VISIBLE
                item.logoDesc
            } else {
                tvScope.visibility = View.GONE
                ""
            }
        }

        // The text is cleared before the appends below, or a reused row would keep the old value.
        // CASH shows the currency string at size 15 plus the formatted amount. Any other cardType
        // truncates the amount to an Int before "%OFF", so "20.5" becomes "20%OFF".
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

        // Any parsed leastCost other than 0.0 gives "min-spend label + space + formatted amount",
        // for example the label followed by the formatted 100; zero gives the no-threshold text.
        if (DecimalUtils.parseDouble(item.leastCost) != 0.0) {
            tvLimit?.text = LocalizedStrings.getString2(
                R.string.min_spend, "member\$coupon\$min_spend"
            ) + " " + NumberFormatter.formatMoney(item.leastCost)
        } else {
            tvLimit?.text = LocalizedStrings.getString2(
                R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold"
            )
        }

        // A fixed term takes priority: useExpireType "2" with a non-empty fixedTerm fills the {T}
        // tag of the template. Otherwise a date range is shown only when both ends are non-empty.
        // When it can't be shown, the view is set INVISIBLE, which keeps the row height stable.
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

        // Labels are wrapped as MultiItem(9, label) and laid out in wrapping Flexbox rows with
        // vertical scrolling off. The manager and LabelsAdapter are replaced on each bind; an
        // empty or null list hides the label area.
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

        // Only the exact string "y" in bolSelectCard shows the pressed icon; any other value,
        // including null, shows the normal one.
        ivSelect?.setImageResource(if ("y" == item.bolSelectCard) R.drawable.ic_select_pressed else R.drawable.ic_select_normal_shallow)
        // 推荐
        tvRecommend?.text = LocalizedStrings.getString2(
            R.string.recommend, "ShoppingCart\$cart_list\$cart_recommend"
        )
        // The recommend tag appears only on position 0, only when settlementType is not "2", and
        // only while that coupon is not selected. For example, once the first coupon is selected
        // and rebound, its tag is hidden.
        if (holder.layoutPosition == 0 && item.settlementType != "2") {
            if ("y" != item.bolSelectCard) {
                tvRecommend?.visibility = View.VISIBLE
            } else {
                tvRecommend?.visibility = View.GONE
            }
        } else {
            tvRecommend?.visibility = View.GONE
        }
    }
}
