/*
 * Binds a general goods card: product image, optional small banner, discount, title, prices, a
 * wrapping tag list, an interest-free badge and a coupon icon. Many views come in pairs (tv_price
 * and tv_price1, the exclusive price views, the coupon views), and each pair gets the same value,
 * while installmentAmt decides whether csl_stage or csl_unStage is visible. The special price
 * comes from the first dataTag entry with typPlay 3, and each item brings its own tag adapter,
 * which is attached to the row's RecyclerView.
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
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 通用商品列表item
 */
class CommonGoodsListAdapter(private var activity: BaseActivity, list: MutableList<GoodsDataListBean>?) :
    BaseQuickAdapter<GoodsDataListBean, BaseViewHolder>(R.layout.module_recycle_item_common_goods_layout, list) {

    /**
     * Registering iv_car sends its taps to the adapter's child click listener instead of the row
     * click.
     */
    init {
        addChildClickViewIds(R.id.iv_car)
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDataListBean) {
        // Empties the item's operationsTag list on every bind, so binding changes the bean itself
        // and not just the views.
        item.operationsTag?.clear()
        val img = holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.mobileImgUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            img
        )

        // The banner is hidden first on every bind so that a recycled holder does not keep a
        // banner from an earlier item when this item has no skuBannerUrl.
        val ivSmallBanner = holder.getView<ImageView>(R.id.iv_small_banner)
        ivSmallBanner.visibility = View.GONE
        if (!TextUtils.isEmpty(item.skuBannerUrl)) {
            ivSmallBanner.visibility = View.VISIBLE
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(item.skuBannerUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                ivSmallBanner,
                0
            )
        }

        // The discount text is set even when itemOffRate is null, but setGone then hides it. An
        // empty installmentAmt hides the per-month price and the period, and switches which of the
        // two price containers is shown.
        holder.setText(R.id.tv_discount, "-${item.itemOffRate}")
            .setGone(R.id.tv_discount, item.itemOffRate == null)
            .setGone(R.id.tv_original_price, !item.isShowOriginal2())
            .setGone(R.id.tv_original_price1, !item.isShowOriginal2())
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_price, NumberFormatter.formatMoney(item.price))
            .setText(R.id.tv_price1, NumberFormatter.formatMoney(item.price))
            .setText(R.id.tv_unit_price, NumberFormatter.formatMoney(item.installmentAmt))
            .setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.installmentAmt))
            .setText(R.id.tv_period, "/mo.")
            .setGone(R.id.tv_period, TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.csl_unStage, !TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.csl_stage, TextUtils.isEmpty(item.installmentAmt))
        // The cart icon is hidden when flgItemOnline is "16" or "32". For any other value it is
        // hidden only when the first dataTag entry has typPlay 25, and a null or empty dataTag
        // leaves it shown.
        holder.setGone(R.id.iv_car, if (item.flgItemOnline == "16" || item.flgItemOnline == "32") true else item.dataTag?.firstOrNull()?.typPlay == 25)

        //原价
        val tvOriginalPrice = holder.getView<TextView>(R.id.tv_original_price)
        tvOriginalPrice.paint.isAntiAlias = true
        // The market price is drawn with a strike-through as the original price.
        tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice.text = NumberFormatter.formatMoney(item.marketPrice)
        //原价
        val tvOriginalPrice1 = holder.getView<TextView>(R.id.tv_original_price1)
        tvOriginalPrice1.paint.isAntiAlias = true
        tvOriginalPrice1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginalPrice1.text = NumberFormatter.formatMoney(item.marketPrice)

        //特惠价
        val tvExclusivePrice = holder.getView<TextView>(R.id.tv_exclusive_price)
        val tvExclusivePrice1 = holder.getView<TextView>(R.id.tv_exclusive_price1)
        //获取typPlay=3的元素
        val special = item.dataTag?.firstOrNull { it.typPlay == 3 }
        tvExclusivePrice.text = NumberFormatter.formatMoney(special?.marketPrice)
        tvExclusivePrice1.text = NumberFormatter.formatMoney(special?.marketPrice)
        //特惠标签
        if ((DecimalUtils.parseFloat(item.price) > DecimalUtils.parseFloat(special?.marketPrice)) && (special != null) && (special.availableStatus == 2) && ((special.participateRule == 2) or (special.participateRule == 3))) {
            tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_new,
                0
            )
            tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_new,
                0
            )
            tvExclusivePrice.visibility = View.VISIBLE
            tvExclusivePrice1.visibility = View.VISIBLE
            // While the special price is shown, tv_original_price is hidden, and
            // tv_original_price1 keeps the visibility set earlier.
            if (item.isShowOriginal2()) {
                holder.setGone(R.id.tv_original_price, true)
            }
        } else if ((DecimalUtils.parseFloat(item.price) > DecimalUtils.parseFloat(special?.marketPrice)) && (special != null) && (special.availableStatus == 2) && (special.participateRule == 4)) {
            tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_credit,
                0
            )
            tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_credit,
                0
            )
            tvExclusivePrice.visibility = View.VISIBLE
            tvExclusivePrice1.visibility = View.VISIBLE
            if (item.isShowOriginal2()) {
                holder.setGone(R.id.tv_original_price, true)
            }
        } else if ((DecimalUtils.parseFloat(item.price) > DecimalUtils.parseFloat(special?.marketPrice)) && (special != null) && (special.availableStatus == 2) && (special.participateRule == 6)
        ) {
            tvExclusivePrice.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_plus_tag_3,
                0
            )
            tvExclusivePrice1.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_plus_tag_3,
                0
            )
            tvExclusivePrice.visibility = View.VISIBLE
            tvExclusivePrice1.visibility = View.VISIBLE
            if (item.isShowOriginal2()) {
                holder.setGone(R.id.tv_original_price, true)
            }
        } else {
            tvExclusivePrice.visibility = View.GONE
            tvExclusivePrice1.visibility = View.GONE
            // When no special price applies, both exclusive views are hidden and tv_original_price
            // follows isShowOriginal2 again.
            holder.setGone(R.id.tv_original_price, !item.isShowOriginal2())
        }

        //tag标签
        val rlTag = holder.getView<RecyclerView>(R.id.rl_tag)
        // The item's own tag adapter receives the current activity on every bind, before it is
        // attached.
        item.tagHorizontalAdapter?.activity = activity
        if (item.tagHorizontalAdapter != null) {
            // The layout manager and adapter are replaced only when the recycled RecyclerView
            // holds a different adapter, so rebinding the same item keeps its tag list as it was.
            // Tags flow in wrapping rows, and vertical scrolling is turned off so the nested list
            // does not scroll inside the card.
            if (rlTag.adapter != item.tagHorizontalAdapter) {
                //标签流式布局
                rlTag.layoutManager =
                    object : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
                        override fun canScrollVertically(): Boolean = false
                    }
                rlTag.adapter = item.tagHorizontalAdapter
            }
            rlTag.visibility = View.VISIBLE
        } else {
            rlTag.visibility = View.GONE
        }
        //0利息显示
        val freeTag = item.nonOperationsTag?.firstOrNull { "11111" == it.codLabelId }
        // The badge needs all three: a nonOperationsTag with codLabelId "11111", isInterestFree
        // "y" and a non-empty mixInstallmentNum. A one-character count such as "6" shows "x6" on
        // ic_free_tag, while "12" uses ic_free_tag_2.
        if (freeTag != null && item.isInterestFree == "y" && !item.mixInstallmentNum.isNullOrEmpty()) {
            val resourceId = if ((item.mixInstallmentNum?.length ?: 0) > 1) R.drawable.ic_free_tag_2 else R.drawable.ic_free_tag
            holder.setText(R.id.tv_free_num, "x${item.mixInstallmentNum}").setBackgroundResource(R.id.ll_free, resourceId).setGone(R.id.ll_free, false)
        } else {
            holder.setGone(R.id.ll_free, true)
        }
        //优惠券标识
        val couponData = item.nonOperationsTag?.firstOrNull { "coupon" == it.codLabelId }
        val ivTag = holder.getView<ImageView>(R.id.iv_coupon)
        val ivTag1 = holder.getView<ImageView>(R.id.iv_coupon1)
        if (couponData != null) {
            val imageUrl =
                ImageLoader.resolveImageUrl(couponData.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80")
            ImageLoader.loadUrl(activity, imageUrl, ivTag)
            ImageLoader.loadUrl(
                activity,
                ImageLoader.resolveImageUrl(couponData.codImagePath, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                ivTag1
            )
            ivTag.visibility = View.VISIBLE
            ivTag1.visibility = View.VISIBLE
        } else {
            ivTag.visibility = View.GONE
            ivTag1.visibility = View.GONE
        }
    }

}
