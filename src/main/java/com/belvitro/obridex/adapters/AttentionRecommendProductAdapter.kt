package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AttentionDynamicProductBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 收藏、关注页面，推荐商品 适配器
 */
class AttentionRecommendProductAdapter(private val fragment: BaseFragment, data: MutableList<AttentionDynamicProductBean>?) : BaseQuickAdapter<AttentionDynamicProductBean, BaseViewHolder>(R.layout.module_recycle_item_attention_recommend_product_layout, data) {

    /**
     * Same detail navigation as the dynamic product list: province carries the item id.
     */
    init {
        setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size && adapter.getItem(position) is AttentionDynamicProductBean) {
                val item = adapter.getItem(position) as AttentionDynamicProductBean
                // 跳转商品详情
                val itemId = item.province
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", itemId)
                    .navigation()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: AttentionDynamicProductBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val origin = holder.getView<TextView>(R.id.tv_origin)
        val price = holder.getView<TextView>(R.id.tv_price)
        val stage = holder.getView<TextView>(R.id.tv_stage)

        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(item.city, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            ivImage
        )
        // 折扣
        val discount = holder.getView<TextView>(R.id.tv_discount)
        // The discount label is shown only when distributionCode has text; otherwise it is hidden.
        if (TextUtils.isEmpty(item.distributionCode)) {
            discount.visibility = View.GONE
        } else {
            discount.text = item.distributionCode
            discount.visibility = View.VISIBLE
        }
        // With no categoryRisk there is no sale price: street is shown as the price, and the
        // original-price line is INVISIBLE rather than GONE so the layout keeps its space.
        if (TextUtils.isEmpty(item.categoryRisk)) {
            origin.visibility = View.INVISIBLE
            TextFormatHelper.appendPriceParts(
                price,
                item.street,
                textSizeEuro = 10,
                textSizeNumInt = 14
            )
            price.isSelected = false
            stage.visibility = View.GONE
        } else {
            // With categoryRisk set, street becomes the struck original price and categoryRisk the
            // current price; price.isSelected toggles the highlighted style, and both branches
            // reset it for recycled views.
            origin.visibility = View.VISIBLE
            origin.text = NumberFormatter.formatMoney(item.street, true)
            TextFormatHelper.appendPriceParts(
                price,
                item.categoryRisk,
                textSizeEuro = 10,
                textSizeNumInt = 14
            )
            price.isSelected = true
            stage.visibility = View.VISIBLE
        }
    }
}
