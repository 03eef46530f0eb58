/*
 * Binds each over-limit product to a row: the thumbnail is loaded through ImageLoader with a
 * 90-pixel-wide webp suffix at quality 80, and the title is shown as empty when it is null.
 */
package com.belvitro.obridex.adapters

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 商品超限列表适配器
 */
class LimitPurchasingAdapter(
    private var activity: Activity,
    list: MutableList<ErrorItemListBean>?
) :
    BaseQuickAdapter<ErrorItemListBean, BaseViewHolder>(R.layout.module_recycle_item_limit_product_layout, list) {

    override fun convert(helper: BaseViewHolder, item: ErrorItemListBean) {
        val iv_product:ImageView = helper.getView(R.id.iv_product)

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.urlMobile,"?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            iv_product
        )

        // A null title becomes empty text rather than reaching setText.
        helper.setText(R.id.tv_product, UrlParser.nullToEmpty(item.title))
    }

}
