package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AddressInfoBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 收藏、关注页面，推荐商品 适配器
 */
class AttentionRecommendProductAdapter(private val fragment: BaseFragment, data: MutableList<AddressInfoBean>?) : BaseQuickAdapter<AddressInfoBean, BaseViewHolder>(R.layout.module_recycle_item_attention_recommend_product_layout, data) {

    /**
     * Same detail navigation as the dynamic product list: province carries the item id.
     */
    init {
        setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size && adapter.getItem(position) is AddressInfoBean) {
                val item = adapter.getItem(position) as AddressInfoBean
                // 跳转商品详情
                val itemId = item.province
                ARouter.getInstance().build("/home/products/details/new")
                    .withString("itemId", itemId)
                    .navigation()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: AddressInfoBean) {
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
        // The discount label is shown only when district has text; otherwise it is hidden.
        if (TextUtils.isEmpty(item.district)) {
            discount.visibility = View.GONE
        } else {
            discount.text = item.district
            discount.visibility = View.VISIBLE
        }
        // With no zipCode there is no sale price: street is shown as the price, and the
        // original-price line is INVISIBLE rather than GONE so the layout keeps its space.
        if (TextUtils.isEmpty(item.zipCode)) {
            origin.visibility = View.INVISIBLE
            TextFormatHelper.appendPriceParts(
                price,
                item.street,
                decimalSize = 10,
                integerSize = 14
            )
            price.isSelected = false
            stage.visibility = View.GONE
        } else {
            // With zipCode set, street becomes the struck original price and zipCode the
            // current price; price.isSelected toggles the highlighted style, and both branches
            // reset it for recycled views.
            origin.visibility = View.VISIBLE
            origin.text = NumberFormatter.formatMoney(item.street, true)
            TextFormatHelper.appendPriceParts(
                price,
                item.zipCode,
                decimalSize = 10,
                integerSize = 14
            )
            price.isSelected = true
            stage.visibility = View.VISIBLE
        }
    }
}
