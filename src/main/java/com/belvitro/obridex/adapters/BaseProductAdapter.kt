/*
 * Binds one product card per GoodsDataListBean into a fixed staggered-item layout, loading every
 * image through whichever host, activity or fragment, the constructor received. convert first
 * loads the main and banner images, then picks a promotion tag from the item's dataTag list. That
 * choice decides which price is shown, which original-price flag applies and which exclusive-price
 * icon appears. It then attaches the item's own tag adapters to nested flex-wrapped lists and
 * fills the rating, interest-free instalment and coupon sections. Since row views are recycled,
 * each section sets its visible and its hidden state on every bind, so no earlier item's state is
 * left behind.
 */
package com.belvitro.obridex.adapters

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 商品Adapter
 */
abstract class BaseProductAdapter : BaseQuickAdapter<GoodsDataListBean, BaseViewHolder> {

    /**
     * Only one of fragment and activity is ever set, by the constructor that ran, and both are
     * private, so each paired image block below runs once per view.
     */
    private var fragment: BaseFragment? = null
    private var activity: BaseActivity? = null

    constructor(mActivity: BaseActivity, list: MutableList<GoodsDataListBean>?) : super(
        R.layout.module_item_stagger_product_layout, list
    ) {
        // Registering tv_shop as a child-click view routes taps on the shop name to the adapter's
        // child-click listener instead of only the row click.
        addChildClickViewIds(R.id.tv_shop)
        this.activity = mActivity
    }

    constructor(mFragment: BaseFragment, list: MutableList<GoodsDataListBean>?) : super(
        R.layout.module_item_stagger_product_layout, list
    ) {
        addChildClickViewIds(R.id.tv_shop)
        this.fragment = mFragment
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDataListBean) {
        val imgView = holder.getView<ImageView>(R.id.iv_img)
        if (null != activity) {
            ImageLoader.loadUrl(
                activity!!,
                ImageLoader.resolveImageUrl(
                    item.mobileImgUrl,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ),
                imgView,
                R.color._FFF7F7F7
            )
        }
        if (null != fragment) {
            ImageLoader.loadUrl(
                fragment!!,
                ImageLoader.resolveImageUrl(
                    item.mobileImgUrl,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ),
                imgView,
                R.color._FFF7F7F7
            )
        }
        val ivSmallBanner = holder.getView<ImageView>(R.id.iv_small_banner)
        // The banner is hidden first and re-shown only when skuBannerUrl is non-empty, so a
        // recycled row never keeps an earlier item's banner; this load passes 0 where the main
        // image passes a color resource.
        ivSmallBanner.visibility = View.GONE
        if (!TextUtils.isEmpty(item.skuBannerUrl)) {
            ivSmallBanner.visibility = View.VISIBLE
            if (null != activity) {
                ImageLoader.loadUrl(
                    activity!!,
                    ImageLoader.resolveImageUrl(
                        item.skuBannerUrl,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    ivSmallBanner,
                    0
                )
            }
            if (null != fragment) {
                ImageLoader.loadUrl(
                    fragment!!,
                    ImageLoader.resolveImageUrl(
                        item.skuBannerUrl,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    ivSmallBanner,
                    0
                )
            }
        }
        // Keeps only tags with typPlay 3, availableStatus 2 and participateRule 2, 3, 4 or 6; for
        // example typPlay 3, availableStatus 2, participateRule 5 is dropped, and the list stays
        // null when dataTag is null.
        var dataTagList: ArrayList<GoodsDataListBean.DataTagBean>? = null
        if (item.dataTag != null) {
            dataTagList =
                item.dataTag.filterTo(ArrayList()) {
                    it.typPlay == 3 && it.availableStatus == 2 &&
                            (it.participateRule == 2 || it.participateRule == 3 ||
                                    it.participateRule == 4 || it.participateRule == 6)
                }
        }
        // The first matching tag drives the exclusive-price section; with any match the card shows
        // skuPrice and isShowOriginal, with none it shows price and isShowOriginal2.
        val dataTagBean = if (dataTagList.isNullOrEmpty()) null else dataTagList.firstOrNull()
        val price = if (dataTagList.isNullOrEmpty()) item.price else item.skuPrice
        val isShowOriginal =
            if (dataTagList.isNullOrEmpty()) item.isShowOriginal2 else item.isShowOriginal
        // The installment views flip together: an empty installmentAmt hides tv_unit_price and
        // csl_stage and shows csl_unStage, a non-empty one the reverse; tv_ad shows only when
        // adpid equals "1", the fixed location text only when typeStore is non-empty, and the
        // pre-sale tag only when datAdvanceSale is not blank.
        holder.setText(R.id.tv_discount, "-" + item.itemOffRate)
            .setGone(R.id.tv_discount, item.itemOffRate == null)
            .setGone(R.id.tv_original_price, !isShowOriginal)
            .setGone(R.id.tv_original_price1, !isShowOriginal)
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_price, NumberFormatter.formatMoney(price))
            .setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.csl_unStage, !TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.csl_stage, TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.iv_play, TextUtils.isEmpty(item.codItemVideo))
            .setText(R.id.tv_shop, item.codShopName)
            .setText(
                R.id.tv_ad,
                LocalizedStrings.getString2(R.string.ad, "common_common_ad")
            )
            .setGone(R.id.tv_ad, item.adpid != "1")
            .setText(R.id.tv_location, "Thailand")
            .setGone(R.id.tv_location, TextUtils.isEmpty(item.typeStore))
            .setText(
                R.id.tv_tag,
                LocalizedStrings.getString2(R.string.pre_sale, "goodsDetail_preSale_tag")
            )
            .setGone(R.id.tv_tag, item.datAdvanceSale.isNullOrBlank())

        val tvOriginalPrice = holder.getView<TextView>(R.id.tv_original_price)
        // Assigning flags replaces every paint flag with strike-through alone, clearing
        // anti-aliasing, which is why the next line turns anti-aliasing back on;
        // tv_original_price1 repeats the same two steps.
        tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice.paint.isAntiAlias = true //抗锯齿
        tvOriginalPrice.text = NumberFormatter.formatMoney(item.marketPrice)
        val tvOriginalPrice1 = holder.getView<TextView>(R.id.tv_original_price1)
        tvOriginalPrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice1.paint.isAntiAlias = true //抗锯齿
        tvOriginalPrice1.text = NumberFormatter.formatMoney(item.marketPrice)

        val tvUnitPrice = holder.getView<TextView>(R.id.tv_unit_price)
        // tv_unit_price and tv_price1 are filled by appendPriceParts from the raw values, while
        // tv_price above gets the formatMoney string of the same chosen price.
        TextFormatHelper.appendPriceParts(tvUnitPrice, item.installmentAmt)

        TextFormatHelper.appendPriceParts(holder.getView(R.id.tv_price1), price)

        //设置图标
        val tvShop = holder.getView<TextView>(R.id.tv_shop)
        // The trailing arrow shows only when merchantUrl is non-empty; the else clears all four
        // drawables so a recycled row loses an arrow set for an earlier item.
        if (!TextUtils.isEmpty(item.merchantUrl)) {
            tvShop.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.ic_gray_more_2, 0
            )
        } else {
            tvShop.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        //设置折扣价——新人价/加购价
        val tvExclusivePrice = holder.getView<TextView>(R.id.tv_exclusive_price)
        val tvExclusivePrice1 = holder.getView<TextView>(R.id.tv_exclusive_price1)
        // With no matching tag dataTagBean is null and null reaches formatMoney, but the else
        // branch below then hides both exclusive-price views.
        tvExclusivePrice.text = NumberFormatter.formatMoney(dataTagBean?.marketPrice)
        tvExclusivePrice1.text = NumberFormatter.formatMoney(dataTagBean?.marketPrice)
        val participateRule = dataTagBean?.participateRule
        // After the filter participateRule is only 2, 3, 4, 6 or null, so else covers just the
        // no-tag case. Each promotion branch sets its icon on both views, shows them and, when
        // isShowOriginal is true, hides tv_original_price while tv_original_price1 keeps its state
        // from the chain; for example rule 4 with isShowOriginal true shows the credit icon, hides
        // tv_original_price and leaves tv_original_price1 visible.
        when (participateRule) {
            2, 3 -> {
                //新人价
                tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0)
                tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0)
                tvExclusivePrice.visibility = View.VISIBLE
                tvExclusivePrice1.visibility = View.VISIBLE
                if (isShowOriginal) holder.setGone(R.id.tv_original_price, true)
            }

            4 -> {
                //积分价
                tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_credit, 0)
                tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_credit, 0)
                tvExclusivePrice.visibility = View.VISIBLE
                tvExclusivePrice1.visibility = View.VISIBLE
                if (isShowOriginal) holder.setGone(R.id.tv_original_price, true)
            }

            6 -> {
                //加购价
                tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_tag_3, 0)
                tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_tag_3, 0)
                tvExclusivePrice.visibility = View.VISIBLE
                tvExclusivePrice1.visibility = View.VISIBLE
                if (isShowOriginal) holder.setGone(R.id.tv_original_price, true)
            }

            else -> {
                tvExclusivePrice.visibility = View.GONE
                tvExclusivePrice1.visibility = View.GONE
                // Restates the original-price visibility from the chain for the no-tag case,
                // undoing nothing since no promotion branch ran.
                holder.setGone(R.id.tv_original_price, !isShowOriginal)
            }
        }

        val rvTags = holder.getView<RecyclerView>(R.id.rl_tag)
        // The tag adapter is held by the item, so it receives the current host on every bind; the
        // layout manager and adapter are replaced only when the list holds a different adapter, so
        // rebinding the same item keeps the existing setup.
        if (item.tagVerticalAdapter != null) {
            item.tagVerticalAdapter?.activity = activity
            item.tagVerticalAdapter?.fragment = fragment
            if (rvTags.adapter != item.tagVerticalAdapter) {
                val layoutManager: FlexboxLayoutManager =
                    object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                        // Overrides canScrollVertically() to return false; every tag row uses a wrapping
                        // row layout.
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                rvTags.layoutManager = layoutManager
                rvTags.adapter = item.tagVerticalAdapter
            }
            rvTags.visibility = View.VISIBLE
        } else {
            rvTags.visibility = View.GONE
        }

        val rvOptionsTags = holder.getView<RecyclerView>(R.id.rv_options_tags)
        // Same pattern as the tag list above, for the item's image-tag adapter in rv_options_tags,
        // with its own non-scrolling wrapping layout manager.
        if (item.tagVerticalImgAdapter != null) {
            item.tagVerticalImgAdapter?.activity = activity
            item.tagVerticalImgAdapter?.fragment = fragment
            if (rvOptionsTags.adapter != item.tagVerticalImgAdapter) {
                val layoutManager =
                    object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                rvOptionsTags.layoutManager = layoutManager
                rvOptionsTags.adapter = item.tagVerticalImgAdapter
            }
            rvOptionsTags.visibility = View.VISIBLE
        } else {
            rvOptionsTags.visibility = View.GONE
        }

        //包装评分
        val rsvExpressPackaging = holder.getView<RatingStarView>(R.id.rsv_express_packaging)
        // A score of 0 or below falls back to 5.0 for both the stars and the text; for example
        // codCommentScore 0.0 shows five stars and "5.0", while 4.3 shows 4.3 in both.
        rsvExpressPackaging.setRating(if (item.codCommentScore > 0.0f) item.codCommentScore else 5.0f)
        holder.setText(
            R.id.tv_express_packaging_number,
            if (item.codCommentScore > 0.0f) item.codCommentScore.toString() else "5.0"
        )

        //免息分期
        val freeTagBean = item.nonOperationsTag?.firstOrNull {
            it.codLabelId == "11111"
        }
        // All three conditions are needed: a tag with codLabelId "11111", isInterestFree exactly
        // "y" and a non-empty mixInstallmentNum; a two-character count such as "10" picks
        // ic_free_tag_2 and reads "x10", a one-character "6" picks ic_free_tag.
        if (freeTagBean != null && item.isInterestFree == "y" && !item.mixInstallmentNum.isNullOrEmpty()) {
            val freeTextPosterId =
                if ((item.mixInstallmentNum?.length ?: 0) > 1) R.drawable.ic_free_tag_2 else R.drawable.ic_free_tag
            holder.setText(R.id.tv_free_num, "x${item.mixInstallmentNum}")
                .setBackgroundResource(R.id.ll_free, freeTextPosterId)
                .setGone(R.id.ll_free, false)
        } else holder.setGone(R.id.ll_free, true)

        //优惠卷
        val couponBean = item.nonOperationsTag?.firstOrNull {
            // The first tag with codLabelId "coupon" supplies one image for both coupon views, and
            // both views are hidden when no such tag exists.
            it.codLabelId == "coupon"
        }
        val couponImageView = holder.getView<ImageView>(R.id.iv_coupon)
        val couponImageView1 = holder.getView<ImageView>(R.id.iv_coupon1)
        if (couponBean != null) {
            if (null != activity) {
                ImageLoader.loadUrl(
                    activity!!,
                    ImageLoader.resolveImageUrl(
                        couponBean.codImagePath,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    couponImageView
                )
                ImageLoader.loadUrl(
                    activity!!,
                    ImageLoader.resolveImageUrl(
                        couponBean.codImagePath,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    couponImageView1
                )
            }
            if (null != fragment) {
                ImageLoader.loadUrl(
                    fragment!!,
                    ImageLoader.resolveImageUrl(
                        couponBean.codImagePath,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    couponImageView
                )
                ImageLoader.loadUrl(
                    fragment!!,
                    ImageLoader.resolveImageUrl(
                        couponBean.codImagePath,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    couponImageView1
                )
            }
            couponImageView.visibility = View.VISIBLE
            couponImageView1.visibility = View.VISIBLE
        } else {
            couponImageView.visibility = View.GONE
            couponImageView1.visibility = View.GONE
        }
    }
}
