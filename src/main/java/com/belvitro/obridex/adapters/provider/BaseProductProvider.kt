/*
 * Binds one product card in a multi-type RecyclerView list built on BaseItemProvider, filling a
 * staggered product layout from the GoodsDataListBean carried inside each AnyContainer item. The
 * screen passed to whichever constructor was used scopes every image load and is also handed to
 * the two tag adapters. convert first picks the active promotion tag, which decides both the price
 * shown and the exclusive-price badge. It then sets visibility flags for discounts, installments,
 * ads, pre-sale, ratings, the interest-free label and coupons. Because view holders are recycled,
 * most views are explicitly shown or hidden on every bind.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.model.AnyContainer
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

abstract class BaseProductProvider<T>: BaseItemProvider<T>
        where T: AnyContainer {

    /**
     * Each constructor sets only one of these two fields, so exactly one is non-null for the
     * provider's lifetime and every activity?.let / fragment?.let pair below runs a single branch.
     */
    private var fragment: BaseFragment? = null
    private var activity: BaseActivity? = null

    constructor(fragment: BaseFragment): super() {
        this.fragment = fragment
    }

    constructor(activity: BaseActivity): super() {
        this.activity = activity
    }

    override val layoutId: Int
        get() = R.layout.module_item_stagger_product_layout

    /**
     * Only items whose any payload is a GoodsDataListBean are bound; for any other payload the
     * holder's views are left as they were.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        (item?.any as? GoodsDataListBean)?.apply {
            // The cover image is always loaded with the same resize query suffix, tied to the
            // hosting activity or fragment.
            val coverImage = helper.getView<ImageView>(R.id.iv_img)
            activity?.let {
                ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(this.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), coverImage)
            }
            fragment?.let {
                ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(this.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), coverImage)
            }

            val skuBannerIv = helper.getView<ImageView>(R.id.iv_small_banner)
            // Hidden first so a recycled holder does not keep a previous item's banner when this
            // item has an empty skuBannerUrl.
            skuBannerIv.visibility = View.GONE
            if (!TextUtils.isEmpty(this.skuBannerUrl)) {
                skuBannerIv.visibility = View.VISIBLE
                activity?.let {
                    ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(this.skuBannerUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), skuBannerIv, 0)
                }
                fragment?.let {
                    ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(this.skuBannerUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), skuBannerIv, 0)
                }
            }

            // 筛选可用的活动标签（typPlay 为 3、状态为 2、参与规则为 2/3/4/6）
            val dataTagBeanList = this.dataTag?.let { list ->
                list.filter {
                    // Only tags matching all three conditions count; the first match drives the
                    // exclusive-price badge further down.
                    it.typPlay == 3 && it.availableStatus == 2 && (it.participateRule == 2 || it.participateRule == 3 || it.participateRule == 4 || it.participateRule == 6)
                }
            }
            val dataTagBean = dataTagBeanList?.firstOrNull()

            // With no qualifying tag the plain price is used, otherwise skuPrice; for example an
            // item with only a participateRule 5 tag still shows price.
            val itemPrice = if (dataTagBeanList.isNullOrEmpty()) {
                this.price
            } else {
                this.skuPrice
            }
            // The original-price flag is chosen from the same condition, so price and
            // strike-through stay consistent with each other.
            val isShowOriginal = if (dataTagBeanList.isNullOrEmpty()) {
                this.isShowOriginal2
            } else {
                this.isShowOriginal
            }

            // The discount text is set even when itemOffRate is null, but the view is then hidden.
            // The ad label shows only when adpid is exactly "1", and a non-empty installmentAmt
            // swaps the stage and unStage containers.
            helper.setText(R.id.tv_discount, "-${this.itemOffRate}")
                .setGone(R.id.tv_discount, this.itemOffRate == null)
                .setGone(R.id.tv_original_price, !isShowOriginal)
                .setGone(R.id.tv_original_price1, !isShowOriginal)
                .setText(R.id.tv_title, this.title)
                .setText(R.id.tv_price, NumberFormatter.formatMoney(itemPrice))
                .setGone(R.id.tv_unit_price, TextUtils.isEmpty(this.installmentAmt))
                .setGone(R.id.csl_unStage, !TextUtils.isEmpty(this.installmentAmt))
                .setGone(R.id.csl_stage, TextUtils.isEmpty(this.installmentAmt))
                .setGone(R.id.iv_play, TextUtils.isEmpty(this.codItemVideo))
                .setText(R.id.tv_shop, this.codShopName)
                .setText(R.id.tv_ad, LocalizedStrings.getString2(R.string.ad, "common_common_ad"))
                .setText(R.id.tv_ad_cart, LocalizedStrings.getString2(R.string.ad, "common_common_ad"))
                .setGone(R.id.tv_ad, this.adpid != "1")
                .setText(R.id.tv_location, "Thailand")
                .setGone(R.id.tv_location, TextUtils.isEmpty(this.typeStore))
                .setText(R.id.tv_tag, LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag"))
                .setGone(R.id.tv_tag, (this.datAdvanceSale == null || this.datAdvanceSale!!.isBlank()))


            // Assigning paint.flags replaces every existing flag, so anti-aliasing has to be
            // re-enabled on the next line.
            helper.getView<TextView>(R.id.tv_original_price).apply {
                // 设置贯穿线
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.isAntiAlias = true
                text = NumberFormatter.formatMoney(marketPrice)
            }
            helper.getView<TextView>(R.id.tv_original_price1).apply {
                // 设置贯穿线
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                paint.isAntiAlias = true
                text = NumberFormatter.formatMoney(marketPrice)
            }

            helper.getView<TextView>(R.id.tv_unit_price).apply {
                // Shows the installment amount, and tv_price1 below shows the chosen item price,
                // both formatted through TextFormatHelper.setPriceSpans.
                TextFormatHelper.setPriceSpans(this, installmentAmt)
            }

            helper.getView<TextView>(R.id.tv_price1).apply {
                TextFormatHelper.setPriceSpans(this, itemPrice)
            }

            helper.getView<TextView>(R.id.tv_shop).apply {
                // A trailing arrow is shown only when the shop has a merchantUrl; otherwise the
                // drawables are cleared so a recycled view loses the arrow.
                if (!TextUtils.isEmpty(merchantUrl)) {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_gray_more_2, 0)
                } else {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            val exclusiveTv = helper.getView<TextView>(R.id.tv_exclusive_price)
            val exclusiveTv1 = helper.getView<TextView>(R.id.tv_exclusive_price1)
            // With no qualifying tag, dataTagBean is null and formatMoney receives null; the views
            // are then hidden by the else branch.
            exclusiveTv.text = NumberFormatter.formatMoney(dataTagBean?.marketPrice)
            exclusiveTv1.text = NumberFormatter.formatMoney(dataTagBean?.marketPrice)

            // Rules 2/3, 4 and 6 differ only in the end icon. Each shows both exclusive-price
            // views and hides tv_original_price when it would otherwise show, while
            // tv_original_price1 keeps the visibility set in the chain above.
            when(dataTagBean?.participateRule) {
                2, 3 -> {
                    exclusiveTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0)
                    exclusiveTv1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0)
                    exclusiveTv.visibility = View.VISIBLE
                    exclusiveTv1.visibility = View.VISIBLE
                    if (isShowOriginal) {
                        helper.setGone(R.id.tv_original_price, true)
                    }
                }

                4 -> {
                    exclusiveTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_credit, 0)
                    exclusiveTv1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_credit, 0)
                    exclusiveTv.visibility = View.VISIBLE
                    exclusiveTv1.visibility = View.VISIBLE
                    if (isShowOriginal) {
                        helper.setGone(R.id.tv_original_price, true)
                    }
                }

                6 -> {
                    exclusiveTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_tag_3, 0)
                    exclusiveTv1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_tag_3, 0)
                    exclusiveTv.visibility = View.VISIBLE
                    exclusiveTv1.visibility = View.VISIBLE
                    if (isShowOriginal) {
                        helper.setGone(R.id.tv_original_price, true)
                    }
                }

                else -> {
                    // With no badge, tv_original_price visibility is set again from
                    // isShowOriginal, undoing any hiding left from a previous bind of this holder.
                    exclusiveTv.visibility = View.GONE
                    exclusiveTv1.visibility = View.GONE
                    if (isShowOriginal) {
                        helper.setGone(R.id.tv_original_price, false)
                    } else {
                        helper.setGone(R.id.tv_original_price, true)
                    }
                }
            }

            val tagRl = helper.getView<RecyclerView>(R.id.rl_tag)
            // The adapter lives on the bean, so it receives the current screen on each bind before
            // being attached.
            if (this.tagVerticalAdapter != null) {
                this.tagVerticalAdapter?.let {
                    it.setActivity(activity)
                    it.setFragment(fragment)
                }
                // The layout manager and adapter are replaced only when this RecyclerView holds a
                // different adapter, so rebinding the same item does not rebuild its layout.
                if (tagRl.adapter != this.tagVerticalAdapter) {
                    // Vertical scrolling is disabled so the wrapped tag rows measure to their full
                    // height inside the card instead of scrolling on their own.
                    val layoutManager = object: FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    tagRl.layoutManager = layoutManager
                    tagRl.adapter = this.tagVerticalAdapter
                }
                tagRl.visibility = View.VISIBLE
            } else {
                tagRl.visibility = View.GONE
            }

            val optionsRl = helper.getView<RecyclerView>(R.id.rv_options_tags)
            // Same binding steps as the text tags above, applied to the image-tag adapter and its
            // own RecyclerView.
            if (this.tagVerticalImgAdapter != null) {
                this.tagVerticalImgAdapter?.let {
                    it.setActivity(activity)
                    it.setFragment(fragment)
                }
                if (optionsRl.adapter != this.tagVerticalImgAdapter) {
                    val layoutManager = object: FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    optionsRl.layoutManager = layoutManager
                    optionsRl.adapter = this.tagVerticalImgAdapter
                }
                optionsRl.visibility = View.VISIBLE
            } else {
                optionsRl.visibility = View.GONE
            }

            helper.getView<RatingStarView>(R.id.rsv_express_packaging).apply {
                // A score of 0 or below falls back to five stars; for example codCommentScore 0
                // shows rating 5 and the text "5.0", while 4.5 shows 4.5 and "4.5".
                rating = if (codCommentScore > 0) codCommentScore else 5f
            }
            helper.setText(R.id.tv_express_packaging_number, if (this.codCommentScore > 0) this.codCommentScore.toString() else "5.0")

            val freeTag = this.nonOperationsTag?.firstOrNull {
                "11111" == it.codLabelId
            }
            // The interest-free label needs three things at once: the matching label id in
            // nonOperationsTag, isInterestFree equal to "y", and a non-empty mixInstallmentNum.
            if (freeTag == null || this.isInterestFree != "y" || (TextUtils.isEmpty(this.mixInstallmentNum))) {
                helper.setGone(R.id.ll_free, true)
            } else {
                // The background depends on the text length. For example, "10" has length 2 and
                // gets ic_free_tag_2, while "6" gets ic_free_tag, and the text becomes "x10" or
                // "x6".
                val drawableResId = if ((this.mixInstallmentNum?.length ?: 0) > 1) R.drawable.ic_free_tag_2 else R.drawable.ic_free_tag
                helper.setText(R.id.tv_free_num, "x${this.mixInstallmentNum}")
                    .setBackgroundResource(R.id.ll_free, drawableResId)
                    .setGone(R.id.ll_free, false)
            }

            // Only the first coupon label is used, and its image fills both coupon views.
            val couponTag = this.nonOperationsTag?.firstOrNull {
                "coupon" == it.codLabelId
            }
            val couponIv = helper.getView<ImageView>(R.id.iv_coupon)
            val couponIv1 = helper.getView<ImageView>(R.id.iv_coupon1)
            if (couponTag == null) {
                // Both coupon views are hidden when there is no coupon label, so a recycled holder
                // never shows another item's coupon.
                couponIv.visibility = View.GONE
                couponIv1.visibility = View.GONE
            } else {
                activity?.let {
                    ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(couponTag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), couponIv)
                    ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(couponTag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), couponIv1)
                }
                fragment?.let {
                    ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(couponTag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), couponIv)
                    ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(couponTag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), couponIv1)
                }
                // Visibility is set right after the load calls are issued, not when the images
                // finish loading.
                couponIv.visibility = View.VISIBLE
                couponIv1.visibility = View.VISIBLE
            }
        }
    }
}
