/*
 * Binds coupon cards in the cart's coupon list. A row can open with a merchant or platform section
 * header. It then shows a logo chosen by coupon type, the benefit as a cash amount or a
 * percentage, the validity period, the minimum spend, a tip about the amount reduced or still
 * missing, and a claim or follow-up button. Nested lists for channel logos and labels take their
 * adapters from the item itself and are reattached only when that adapter changes. Taps on the
 * button and on the terms text go to the child-click listener.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CartCouponBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.utils.formatDate
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import lib.view.tag.ChangeTagItem
import app.util.ResourceHelper

class CartCouponAdapter(private var mFragment: Fragment,list: MutableList<CartCouponBean>?) :
    BaseQuickAdapter<CartCouponBean, BaseViewHolder>(R.layout.module_recycle_item_cart_coupon_layout, list) {

    /**
     * One decoration instance is built per adapter and shared by every row's nested rv.
     */
    private var itemDecoration = SpacingItemDecoration(8, DensityUtils2.dp(12))

    init {
        addChildClickViewIds(R.id.tv_now, R.id.tv_term)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CartCouponBean) {
        // showTitle "y" marks a row that starts a section. typSettlement "2" titles that section
        // as merchant coupons, and any other value titles it as platform coupons. Rows without the
        // flag hide the header group.
        if (item.showTitle == "y") {
            holder.setGone(R.id.group_coupon, false)
            if (item.typSettlement == "2") {
                holder.setText(R.id.tv_coupon_title, LocalizedStrings.instance.getString2(R.string.merchant_coupons, "ShoppingCart_order_confirmation_shopCoupon_title"))
                    .setText(R.id.tv_coupon_tips, LocalizedStrings.instance.getString2(R.string.merchant_coupons_tips, "goodsDetails_coupon_pop_tip1"))
            } else {
                holder.setText(R.id.tv_coupon_title, LocalizedStrings.instance.getString2(R.string.platform_coupons, "ShoppingCart_order_confirmation_platformCoupon_title"))
                    .setText(R.id.tv_coupon_tips, LocalizedStrings.instance.getString2(R.string.platform_coupons_tips, "goodsDetails_coupon_pop_tip2"))
            }
            TextStyleHelper.setBold(holder.getView<TextView>(R.id.tv_coupon_title), true)
        } else {
            holder.setGone(R.id.group_coupon, true)
        }

        //优惠券logo
        val ivShop = holder.getView<ImageView>(R.id.iv_shop)
        // Branches are checked in order, so targetType wins over typSettlement: a coupon with
        // targetType "2" and typSettlement "1" gets ic_coupon_logo_shipping. Only the final
        // fallback loads a remote logo from logoUrl.
        when {
            item.targetType == "2" -> {//免邮券
                ImageLoader.loadResource(
                    mFragment,
                    R.drawable.ic_coupon_logo_shipping,
                    ivShop
                )
            }

            item.targetType == "3" -> {//T+商城
                ImageLoader.loadResource(
                    mFragment,
                    R.drawable.ic_coupon_logo_tplus,
                    ivShop
                )
            }

            item.typSettlement == "1" -> {//平台
                ImageLoader.loadResource(
                    mFragment,
                    R.drawable.ic_coupon_logo_platform,
                    ivShop
                )
            }

            else -> {//店铺
                ImageLoader.loadUrl(
                    mFragment, ImageLoader.resolveImageUrl(
                        item.logoUrl, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
                    ), ivShop
                )
            }
        }

        //类型 + 名称
        holder.setText(R.id.tv_all_title, item.logoDesc ?: "")

        //条款
        holder.setText(R.id.tv_term, LocalizedStrings.instance.getString2(R.string.terms, "coupon_use_terms"))
        //抵扣金额 CASH
        val tvValue = holder.getView<TextView>(R.id.tv_value)
        // CASH coupons show amtBenefit as a price with sizes 15 and 30. Every other cardType shows
        // the integer from DecimalUtils.parseInt followed by %OFF, so a value that parses to 15
        // reads "15%OFF", with the number at 30sp and the suffix at 15sp.
        if (item.cardType == "CASH") {
            TextFormatHelper.setPriceSpans(tvValue, item.amtBenefit, 15, 30, true)

        } else {
            val text = DecimalUtils.parseInt(item.amtBenefit).toString()
            val valueArr: Array<ChangeTagItem> = arrayOf(
                ChangeTagItem("{T}", text, true).apply {
                    textSize = DensityUtils2.sp2px(30)
                },
                ChangeTagItem("{T1}", "%OFF", true).apply {
                    textSize = DensityUtils2.sp2px(15)
                }
            )
            SpanTextFormatter.setTextWithConfigArray(tvValue, "{T}{T1}", *valueArr)
        }

        //有效期
        val tvValidity = holder.getView<TextView>(R.id.tv_validity)
        // A fixed-term coupon (typUseExpire "2" with a non-empty fixdTerm) fills the {T} tag of
        // the localized template. Otherwise the begin and end dates are shown, and if either is
        // missing the line turns INVISIBLE, which keeps its space in the layout.
        if (item.typUseExpire == "2" && !TextUtils.isEmpty(item.fixdTerm)) {
            val originText = LocalizedStrings.instance.getString2(R.string.fixed_term_tips, "coupon_fixedTerm_tips")
            val itemArr: Array<ChangeTagItem> = arrayOf(
                ChangeTagItem("{T}", item.fixdTerm ?: "")
            )
            SpanTextFormatter.setTextWithConfigArray(tvValidity, originText, *itemArr)

            tvValidity.visibility = View.VISIBLE
        } else {
            if (!TextUtils.isEmpty(item.expireBegin) && !TextUtils.isEmpty(item.expireEnd)) {
                tvValidity.text = "${item.expireBegin.formatDate()} - ${item.expireEnd.formatDate()}"
                tvValidity.visibility = View.VISIBLE
            } else {
                tvValidity.visibility = View.INVISIBLE
            }
        }

        //满减
        if (DecimalUtils.parseFloat(item.leastCost) > 0f) {
            // A leastCost that parses above zero shows the min-spend label plus the formatted
            // amount. A value that parseFloat turns into zero or less shows the no-threshold text
            // instead.
            holder.setText(R.id.tv_min_spend, LocalizedStrings.instance.getString2(R.string.min_spend, "member\$coupon\$min_spend") + " " + NumberFormatter.formatMoney(
                item.leastCost
            ))
        } else {
            holder.setText(R.id.tv_min_spend, LocalizedStrings.instance.getString2(R.string.vip_member_order_confirm_no_threshold, "vip_member_order_confirm_no_threshold"))
        }

        //渠道logo
        val rv = holder.getViewOrNull<RecyclerView>(R.id.rv)
        // Adds the shared decoration only to an rv that has none, so rebinding a recycled view
        // does not stack the spacing again.
        if ((rv?.itemDecorationCount ?: 0) <= 0) {
            rv?.addItemDecoration(itemDecoration)
        }
        // The horizontal layout manager and the adapter are replaced only when the item's adapter
        // differs from the one attached, so rebinding the same item leaves the nested list as it
        // is.
        if (item.adapter != null && rv?.adapter != item.adapter) {
            rv?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rv?.adapter = item.adapter
            rv?.visibility = View.VISIBLE
        }

        //Tips
        val tvTips = holder.getView<TextView>(R.id.tv_tips)
        // A null amtReduce counts as "0", which sends the row into the unmet branch that shows
        // amtDiffer.
        val reduce = item.amtReduce ?: "0"
        if (DecimalUtils.parseFloat(reduce) > 0f) {//满足条件
            val text = NumberFormatter.formatMoney(reduce)
            val itemArr1: Array<ChangeTagItem> = arrayOf(
                ChangeTagItem("{T}", text, ResourceHelper.getColor(context, R.color._FFF34602))
            )
            SpanTextFormatter.setTextWithConfigArray(
                tvTips, LocalizedStrings.instance.getString2(R.string.coupon_satisfy, "cart_coupon_satisfyClaimTips"), *itemArr1
            )

        } else {//不满足条件
            val text = NumberFormatter.formatMoney(item.amtDiffer)
            val itemArr1: Array<ChangeTagItem> = arrayOf(
                ChangeTagItem("{T}", text, ResourceHelper.getColor(context, R.color._FFF34602))
            )
            SpanTextFormatter.setTextWithConfigArray(
                tvTips, LocalizedStrings.instance.getString2(R.string.coupon_unmet, "cart_coupon_unmetClaimTips"), *itemArr1
            )
        }

        //按钮文本
        if (item.bolReceive == "n") {
            // bolReceive "n" gives a claim button with a filled gradient, white text and the
            // claimed mark hidden. Any other value gives the outlined style with the claimed mark
            // shown, and its label follows the same reduce test as the tips above.
            holder.setText(R.id.tv_now, LocalizedStrings.instance.getString2(R.string.get_now, "commodity\$commodity_detail\$get_now"))
                .setTextColor(R.id.tv_now, ResourceHelper.getColor(context, R.color._FFFFFFFF))
                .setBackgroundResource(
                    R.id.tv_now, R.drawable.shape_gradient_f34602_f65819_fe7541_corners_24dp
                )
                .setGone(R.id.iv_claimed, true)
        } else {
            if (DecimalUtils.parseFloat(reduce) > 0f) {
                holder.setText(R.id.tv_now, LocalizedStrings.instance.getString2(R.string.cart_shop_go_to_order, "cart_shop_goToOrder"))
            } else {
                holder.setText(R.id.tv_now, LocalizedStrings.instance.getString2(R.string.cart_shop_wander, "cart_shop_wander"))
            }
            holder.setTextColor(R.id.tv_now, ResourceHelper.getColor(context, R.color._FFF34602))
                .setBackgroundResource(
                    R.id.tv_now, R.drawable.shape_stroke_f34602_0_5dp_corners_24dp
                )
                .setGone(R.id.iv_claimed, false)
        }

        val rvLabels = holder.getViewOrNull<MaxHeightRecyclerView>(R.id.rv_labels)

        if (item.labelAdapter != null && rvLabels?.adapter != item.labelAdapter) {
            // The anonymous FlexboxLayoutManager wraps labels into rows and refuses vertical
            // scrolling, so the label list never scrolls inside the card. A new one is created
            // only when the label adapter changes.
            val layoutManager = object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollVertically(): Boolean = false
            }
            rvLabels?.layoutManager = layoutManager
            rvLabels?.adapter = item.labelAdapter
            rvLabels?.visibility = View.VISIBLE

        } else if (item.labelAdapter == null) {
            // Labels are hidden whenever the adapter is absent.
            rvLabels?.visibility = View.GONE
        }

    }

}
