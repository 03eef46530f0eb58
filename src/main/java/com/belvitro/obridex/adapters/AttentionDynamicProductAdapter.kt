/*
 * Shows products on the dynamic tab as image-only tiles, loading each picture from the city field.
 * A tap opens the new product details route with province passed as itemId.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AddressInfoBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 收藏、关注页面，动态tab -  商品 适配器
 */
class AttentionDynamicProductAdapter(private val fragment: BaseFragment, list: MutableList<AddressInfoBean>?) : BaseQuickAdapter<AddressInfoBean, BaseViewHolder>(R.layout.module_recycle_item_attention_dynamic_product_layout, list) {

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
        // The suffix asks the image service for a WebP 90 pixels wide at quality 80, resolved
        // together with city.
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.city, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
    }
}
