/*
 * Open adapter for live-room product rows whose layout comes from the constructor. The constructor
 * registers tv_operate for child clicks. Each bind may prefix the title with an inflated tag view:
 * a selected "explaining" tag when the product is status 2 or is the explaining record, or an
 * unselected "explained" tag for status 4 when showExplainTag is set. The shown price is the
 * coupon market price, else the coupon shop price, else the item price. Installment, sort number,
 * discount and hot-sale views are switched from the bean's fields.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.LiveProductBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.CustomTagTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

@Suppress("MemberVisibilityCanBePrivate")
open class LiveBaseProductAdapter(
    private val fragment: Fragment,
    private var showExplainTag: Boolean,
    private var explainingRecodeId: String?,
    @LayoutRes layoutResId: Int,
    list: MutableList<LiveProductBean>?
) : BaseQuickAdapter<LiveProductBean, BaseViewHolder>(layoutResId, list) {

    init {
        // Clicks on tv_operate go to the adapter's child-click listener instead of the row's click
        // listener.
        addChildClickViewIds(R.id.tv_operate)
    }

    @SuppressLint("RestrictedApi")
    override fun convert(helper: BaseViewHolder, item: LiveProductBean) {
        val img = helper.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.mobileImgUrl,
            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), img)
        val titleTv = helper.getView<CustomTagTextView>(R.id.tv_title)
        // This branch is tested first, so a status 4 product whose recodeId equals
        // explainingRecodeId gets the "explaining" tag, not "explained".
        if (item.status == 2 || item.recodeId == explainingRecodeId) {
            // A fresh tag view is inflated with no parent on every bind of a tagged row; it is not
            // reused between binds.
            val tagView = LayoutInflater.from(context)
                .inflate(R.layout.module_custom_view_live_product_tag_layout, null)
            val tagRoot = tagView.findViewById<ConstraintLayout>(R.id.cl_tag)
            val tagImg = tagView.findViewById<ImageView>(R.id.iv_tag)
            val tagTv = tagView.findViewById<TextView>(R.id.tv_tag)
            tagRoot.isSelected = true
            tagImg?.visibility = View.VISIBLE
            tagTv?.text = LocalizedStrings.getString2(R.string.live_goods_explain_ing, "live_detail_shopping_explaining")
            titleTv.setTagAndContent(tagView, item.title)
        } else if (item.status == 4 && showExplainTag) {
            val tagView = LayoutInflater.from(context)
                .inflate(R.layout.module_custom_view_live_product_tag_layout, null)
            val tagRoot = tagView.findViewById<ConstraintLayout>(R.id.cl_tag)
            val tagImg = tagView.findViewById<ImageView>(R.id.iv_tag)
            val tagTv = tagView.findViewById<TextView>(R.id.tv_tag)
            // Unselected root and a hidden icon set the "explained" look apart from the
            // "explaining" tag.
            tagRoot.isSelected = false
            tagImg?.visibility = View.GONE
            tagTv?.text = LocalizedStrings.getString2(R.string.live_goods_explain_end, "liveBroadcast_button_goodsExplained")
            titleTv.setTagAndContent(tagView, item.title)
        } else {
            // Untagged rows get plain text, replacing any tag left from an earlier bind of this
            // holder.
            titleTv.text = item.title
        }
        val priceTv = helper.getView<TextView>(R.id.tv_price)
        val price2Tv = helper.getView<TextView>(R.id.tv_price_2)
        // Takes the first coupon price that DecimalUtils.parseFloat reads as above zero; for
        // example market "0" and shop "99" give "99", and if neither is positive item.price is
        // used.
        val price = if (DecimalUtils.parseFloat(item.coupon?.itemMarketPrice) > 0f) {
            item.coupon?.itemMarketPrice
        } else if (DecimalUtils.parseFloat(item.coupon?.itemShopPrice) > 0f) {
            item.coupon?.itemShopPrice
        } else {
            item.price
        }
        priceTv.text = NumberFormatter.formatMoney(price)
        TextFormatHelper.setPriceSpans(price2Tv, price)
        // 有无分期判断
        if (TextUtils.isEmpty(item.installmentAmt)) {
            // Without an installment the spanned price view is shown; with one, the plain
            // formatted price is shown and the installment amount appears in tv_unit_price.
            priceTv.visibility = View.GONE
            price2Tv.visibility = View.VISIBLE
        } else {
            priceTv.visibility = View.VISIBLE
            price2Tv.visibility = View.GONE

        }

        //Set Install Amount
        val instPriceTv = helper.getView<TextView>(R.id.tv_unit_price)
        TextFormatHelper.setPriceSpans(instPriceTv, item.installmentAmt)
        // Unit price and unit label are hidden together when installmentAmt is empty. The discount
        // is hidden when itemSalePrice is null or empty. The hot-sale icon shows only when
        // bolHotSale is exactly "y".
        helper.setGone(R.id.tv_unit_price, TextUtils.isEmpty(item.installmentAmt))
            .setGone(R.id.tv_unit, TextUtils.isEmpty(item.installmentAmt))
            .setText(R.id.tv_number, item.sort)
            .setGone(R.id.tv_discount, item.coupon?.itemSalePrice.isNullOrEmpty())
            .setText(
                R.id.tv_discount,
                NumberFormatter.formatMoney(item.coupon?.itemSalePrice)
            )
            .setGone(R.id.iv_tag, item.bolHotSale != "y")
    }

}
