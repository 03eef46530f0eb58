/*
 * Binds one product row in a mixed-type list, and does so only when the container's payload is a
 * GoodsDataListBean. bindProduct first picks the first qualifying operations tag from dataTag.
 * That choice decides which price is shown, which original-price rule applies and which
 * exclusive-price badge appears. It then fills the images, installment, shop, tag list, rating,
 * interest-free badge, coupon and up to three attributes. View holders are recycled, so nearly
 * every field is set to both its shown and its hidden state rather than only one. Images load
 * through whichever host references are non-null.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.belvitro.obridex.utils.DrawableUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 基础横向商品信息流provider
 * 只抽离这些：
 * 商品图片、小图、banner标签、价格、划线价、商品标签、商品评分、折扣标签、分期信息、地址广告等信息、商品标题等
 */
abstract class BaseProductHorizontalProvider<T : AnyContainer>(activity: BaseActivity) :
    BaseItemProvider<T>() {
    /**
     * Optional fragment host. Whenever it is non-null, every image load is also issued through it,
     * alongside any load made through the activity.
     */
    private var fragment: BaseFragment? = null
    /**
     * Nullable copy of the constructor's activity. It is used for image loads and is handed to the
     * tag adapter on every bind.
     */
    private var activity: BaseActivity? = activity

    /**
     * All subclasses share this full-span layout unless they override it.
     */
    override val layoutId: Int get() = R.layout.module_item_full_span_product_layout

    /**
     * Nothing is bound when item is null, its payload is null, or the payload is another type. In
     * those cases the recycled views keep whatever the previous item left in them.
     */
    open fun bindProduct(helper: BaseViewHolder, item: T?) {
        val data = item?.any
        if (data is GoodsDataListBean) {
            val layout: ConstraintLayout = helper.getView(R.id.csl_bg)
            // Header views shift layoutPosition, so the header count is subtracted first. With one
            // header, layoutPosition 1 gives 0, and that first product gets top-rounded corners.
            // Every other row is set to plain white explicitly so a recycled holder does not keep
            // the rounded background.
            if (helper.layoutPosition - (getAdapter()?.headerLayoutCount ?: 0) == 0) {
                layout.background = DrawableUtils.createRectWithCorners(context, "#FFFFFF",
                    topLeft = 10f, topRight = 10f, bottomRight = 0f, bottomLeft = 0f)
            } else {
                layout.setBackgroundColor(Color.WHITE)
            }

            //商品图片
            val ivImg = helper.getView<ImageView>(R.id.iv_img)
            // The activity block and the fragment block are independent. If both hosts are set,
            // the same image is requested twice into the same view.
            activity?.let { act ->
                ImageLoader.loadUrl(
                    act, ImageLoader.resolveImageUrl(data.mobileImgUrl,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImg)
            }
            fragment?.let { f ->
                ImageLoader.loadUrl(f, ImageLoader.resolveImageUrl(data.mobileImgUrl,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImg)
            }

            //小图
            val is_has_SmallImg = !TextUtils.isEmpty(data.skuBannerUrl)
            val smallImg = helper.getView<ImageView>(R.id.iv_small_banner)
            // The view is reset to GONE before the check so a recycled holder does not show the
            // previous item's small banner when skuBannerUrl is empty.
            smallImg.visibility = View.GONE
            if (is_has_SmallImg) {
                smallImg.visibility = View.VISIBLE
                activity?.let { act ->
                    ImageLoader.loadUrl(act, ImageLoader.resolveImageUrl(data.skuBannerUrl,
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), smallImg, 0)
                }
                fragment?.let { f ->
                    ImageLoader.loadUrl(
                        f, ImageLoader.resolveImageUrl(data.skuBannerUrl,
                            "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), smallImg, 0)
                }
            }

            //运营标签
            var dataListTagBean:GoodsDataListBean.DataTagBean? = null

            //判断运营标签是否可用，返回可用的运营标签类
            data.dataTag?.filter {dataTagBean ->
                return@filter dataTagBean.typPlay == 3 && dataTagBean.availableStatus == 2 && (dataTagBean.participateRule == 2 || dataTagBean.participateRule == 3 || dataTagBean.participateRule == 4 || dataTagBean.participateRule == 6)
            }?.apply {
                // Only tags with typPlay 3, availableStatus 2 and participateRule 2, 3, 4 or 6
                // pass the filter, and the first passing tag in list order wins. A null or empty
                // dataTag, or no match, leaves dataListTagBean null.
                dataListTagBean = firstOrNull()
            }

            //商品价格字符串
            val realPrice = if (dataListTagBean == null) {
                // With no qualifying tag, the plain price is shown.
                data.price
            } else {
                // With a qualifying tag, skuPrice is shown instead.
                data.skuPrice
            }

            //判断是否显示原价前提条件
            val is_show_original = if (dataListTagBean == null) {
                // The same tag test chooses between the two original-price rules on the bean.
                data.isShowOriginal2()
            } else {
                data.isShowOriginal()
            }

            //价格相关
            helper.setText(R.id.tv_discount, "-"+data.itemOffRate)
                .setGone(R.id.tv_discount, data.itemOffRate == null)
                .setGone(R.id.tv_original_price, !is_show_original)
                .setGone(R.id.tv_original_price1, !is_show_original)
                .setText(R.id.tv_title, data.title)
                .setText(R.id.tv_price,
                    NumberFormatter.formatMoney(realPrice))
                //分期
                .setGone(R.id.tv_unit_price, TextUtils.isEmpty(data.installmentAmt))
                .setGone(R.id.csl_unStage, data.installmentAmt.isNullOrEmpty().not())

            //分期
            val csl_stage = helper.getView<ConstraintLayout>(R.id.csl_stage)
            // A non-empty installmentAmt shows csl_stage and tv_unit_price and hides csl_unStage.
            // A null or empty value does the reverse, so exactly one of the two layouts is
            // visible.
            val isHasInstallment = data.installmentAmt.isNullOrEmpty().not()
            csl_stage.visibility = if (isHasInstallment) View.VISIBLE else View.GONE

            //视频
            val isHasVideo = TextUtils.isEmpty(data.codItemVideo).not()
            // The ad label shows only when adpid is exactly "1". The location shows only for a
            // non-empty typeStore. The pre-sale tag shows only when datAdvanceSale is not blank.
            helper.setGone(R.id.iv_play, isHasVideo.not())
                .setText(R.id.tv_shop, data.codShopName)
                .setText(R.id.tv_ad, LocalizedStrings.getString(R.string.ad, "common_common_ad"))
                .setGone(R.id.tv_ad, data.adpid != "1")
                .setText(R.id.tv_location, "Thailand")
                .setGone(R.id.tv_location, data.typeStore.isNullOrEmpty())
                .setText(R.id.tv_tag,
                        LocalizedStrings.getString(R.string.pre_sale, "goodsDetail_preSale_tag"))
                    .setGone(R.id.tv_tag, data.datAdvanceSale.isNullOrBlank())

            //原价
            val tvOriginalPrice = helper.getView<TextView>(R.id.tv_original_price)
            // Assigning flags replaces every paint flag with strike-through alone, which also
            // clears anti-aliasing. That is why the next line switches it back on.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.paint.isAntiAlias = true//抗锯齿
            tvOriginalPrice.text =
                NumberFormatter.formatMoney(data.marketPrice)

            //原价1
            val tvOriginalPrice1 = helper.getView<TextView>(R.id.tv_original_price1)
            // Same strike-through setup for the second original-price view. Both views receive the
            // same marketPrice text.
            tvOriginalPrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice1.paint.isAntiAlias = true//抗锯齿
            tvOriginalPrice1.text =
                NumberFormatter.formatMoney(data.marketPrice)

            //分期金额
            val tvUnitPrice = helper.getView<TextView>(R.id.tv_unit_price)
            val installmentAmt = data.installmentAmt //分期只显示分期金额
            // The text is written even when installmentAmt is empty; in that case the view was
            // already hidden above.
            TextFormatHelper.appendPriceParts(tvUnitPrice, installmentAmt)

            //价格
            val csl1 = helper.getView<TextView>(R.id.tv_price1)
            // tv_price1 receives the same chosen price as tv_price, here split into parts by the
            // helper.
            TextFormatHelper.appendPriceParts(csl1, realPrice)

            //商品店铺
            val tvShop = helper.getView<TextView>(R.id.tv_shop)
            // The trailing arrow icon is shown only when merchantUrl is non-empty. Otherwise the
            // icons are cleared so a recycled row does not keep the arrow.
            if (data.merchantUrl.isNullOrEmpty().not()) {
                tvShop.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_gray_more_2, 0)
            } else {
                tvShop.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

            val tvExclusivePrice = helper.getView<TextView>(R.id.tv_exclusive_price)
            val tvExclusivePrice1 = helper.getView<TextView>(R.id.tv_exclusive_price1)
            // The text is set even without a tag, in which case formatMoney receives null; the
            // views are then hidden by the else branch below.
            tvExclusivePrice.text =
                NumberFormatter.formatMoney(dataListTagBean?.marketPrice)
            tvExclusivePrice1.text =
                NumberFormatter.formatMoney(dataListTagBean?.marketPrice)

            // A null tag falls into else. Rules 2 and 3 share one icon, while 4 and 6 each get
            // their own. Every tag branch shows both exclusive-price views and leaves
            // tv_original_price gone: it was already hidden when is_show_original is false, and
            // these branches hide it when it is true. tv_original_price1 keeps its earlier state.
            when(dataListTagBean?.participateRule) {
                2, 3 -> {
                    tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0)
                    tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0)
                    tvExclusivePrice.visibility = View.VISIBLE
                    tvExclusivePrice1.visibility = View.VISIBLE
                    if (is_show_original) {
                        helper.setGone(R.id.tv_original_price, true)
                    }
                }

                4 -> {
                    tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_credit, 0)
                    tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_credit, 0)
                    tvExclusivePrice.visibility = View.VISIBLE
                    tvExclusivePrice1.visibility = View.VISIBLE
                    if (is_show_original) {
                        helper.setGone(R.id.tv_original_price, true)
                    }
                }

                6 -> {
                    tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_tag_3, 0)
                    tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_plus_tag_3, 0)
                    tvExclusivePrice.visibility = View.VISIBLE
                    tvExclusivePrice1.visibility = View.VISIBLE
                    if (is_show_original) {
                        helper.setGone(R.id.tv_original_price, true)
                    }
                }

                else -> {
                    tvExclusivePrice.visibility = View.GONE
                    tvExclusivePrice1.visibility = View.GONE
                    // Without a tag, tv_original_price is restored from is_show_original, undoing
                    // a hide left by a recycled tagged row.
                    helper.setGone(R.id.tv_original_price, !is_show_original)
                }
            }

            //商品标签
            val recyclerView = helper.getView<RecyclerView>(R.id.rl_tag)
            // The tag adapter lives on the bean, so it survives rebinding. The layout manager and
            // adapter are replaced only when the RecyclerView holds a different instance, which
            // avoids resetting the list on every bind of the same item. The hosts are refreshed on
            // each bind.
            if (data.tagHorizontalAdapter != null) {
                data.tagHorizontalAdapter?.let { tag ->
                    tag.setActivity(activity)
                    tag.setFragment(fragment)
                    if (recyclerView.adapter != data.tagHorizontalAdapter) {
                        // Tags wrap onto new rows, and vertical scrolling is disabled so the tag
                        // list never scrolls inside the product row.
                        recyclerView.layoutManager = object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                            override fun canScrollVertically(): Boolean = false
                        }
                        recyclerView.adapter = data.tagHorizontalAdapter
                    }
                    recyclerView.visibility = View.VISIBLE
                }
            } else {
                recyclerView.visibility = View.GONE
            }

            //商品评分 >0,则显示 否则显示默认的5颗星
            val rsbStar = helper.getView<RatingStarView>(R.id.rsv_express_packaging)
            // A score of 0 or below falls back to a full 5 stars. For example, 4.3 shows 4.3
            // stars, while 0 shows 5.
            rsbStar.setRating(
                if (data.codCommentScore > 0f) data.codCommentScore.toFloat() else 5f)

            //商品评分 >0,则显示 否则显示默认的5.0
            helper.setText(
                R.id.tv_express_packaging_number, if (data.codCommentScore > 0f) {
                    // The label uses the score's default string form, so a score of 4.5 shows
                    // "4.5". Any score of 0 or below shows "5.0".
                    data.codCommentScore.toString()
                } else {
                    "5.0"
                }
            )

            //免息标签：codLabelId为11111，且 isInterestFree = 'y'(有免息分期标签)，并且mixInstallmentNum(免息分期的期数)不为空，则显示
            val mOperationsFinanceTag = data.nonOperationsTag?.firstOrNull {
                it.codLabelId == "11111"
            }
            // All three conditions must hold: a tag with label id "11111", isInterestFree equal to
            // "y", and a non-empty mixInstallmentNum. Values longer than one character pick the
            // wider background: "10" gives ic_free_tag_2 with text "x10", while "3" gives
            // ic_free_tag with text "x3".
            if (mOperationsFinanceTag != null && data.isInterestFree == "y" && data.mixInstallmentNum.isNullOrEmpty().not()) {
                val drawableRes = if ((data.mixInstallmentNum?.length ?: 0) > 1) {
                    R.drawable.ic_free_tag_2
                } else {
                    R.drawable.ic_free_tag
                }
                helper.setText(R.id.tv_free_num, "x" + data.mixInstallmentNum).setBackgroundResource(R.id.ll_free, drawableRes)
                    .setGone(R.id.ll_free, false)
            } else {
                helper.setGone(R.id.ll_free,true)
            }

            //coupon
            val mCouponTag = data.nonOperationsTag?.firstOrNull {
                it.codLabelId == "coupon"
            }
            val ivCoupon = helper.getView<ImageView>(R.id.iv_coupon)
            val ivCoupon1 = helper.getView<ImageView>(R.id.iv_coupon1)
            mCouponTag?.let { tag ->
                activity?.let { act ->
                    ImageLoader.loadUrl(act, ImageLoader.resolveImageUrl(tag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivCoupon)
                    ImageLoader.loadUrl(act, ImageLoader.resolveImageUrl(tag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivCoupon1)
                }

                fragment?.let { f ->
                    ImageLoader.loadUrl(f, ImageLoader.resolveImageUrl(tag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivCoupon)
                    ImageLoader.loadUrl(f, ImageLoader.resolveImageUrl(tag.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivCoupon1)
                }
                ivCoupon.visibility = View.VISIBLE
                ivCoupon1.visibility = View.VISIBLE
            } ?: run {
                ivCoupon.visibility = View.GONE
                ivCoupon1.visibility = View.GONE
            }

            //nonsaleAttrList 非销售属性
            val nonsaleAttrList = data.nonsaleAttrList
            // All three attribute pairs are hidden first, then pairs are revealed by index, so
            // only the first three entries are shown and any further entries are ignored. v_right
            // is hidden when a second attribute exists and shown again when a third one does. For
            // example, a list of two attributes shows pairs 1 and 2 with v_right hidden.
            if (nonsaleAttrList.isNullOrEmpty().not()) {
                helper.setGone(R.id.tv_title_attr_1, true)
                    .setGone(R.id.tv_value_attr_1, true)
                    .setGone(R.id.tv_title_attr_2, true)
                    .setGone(R.id.tv_value_attr_2, true)
                    .setGone(R.id.tv_title_attr_3, true)
                    .setGone(R.id.tv_value_attr_3, true)
                nonsaleAttrList?.forEachIndexed { index, attr ->
                    when (index) {
                        0 -> {
                            helper.setText(R.id.tv_title_attr_1, attr.codAttrValue)
                                .setText(R.id.tv_value_attr_1, attr.codAttrName)
                                .setGone(R.id.tv_title_attr_1, false)
                                .setGone(R.id.tv_value_attr_1, false)
                        }
                        1 -> {
                            helper.setText(R.id.tv_title_attr_2, attr.codAttrValue)
                                .setText(R.id.tv_value_attr_2, attr.codAttrName)
                                .setGone(R.id.tv_title_attr_2, false)
                                .setGone(R.id.tv_value_attr_2, false)
                                .setVisible(R.id.v_right, false)
                        }
                        2 -> {
                            helper.setText(R.id.tv_title_attr_3, attr.codAttrValue)
                                .setText(R.id.tv_value_attr_3, attr.codAttrName)
                                .setGone(R.id.tv_title_attr_3, false)
                                .setGone(R.id.tv_value_attr_3, false)
                                .setVisible(R.id.v_right, true)
                        }
                    }

                }

                // 显示整个容器
                helper.setGone(R.id.csl_attr, false)
            } else {
                // A null or empty list hides the whole attribute container.
                helper.setGone(R.id.csl_attr, true)
            }
        }

    }
}
