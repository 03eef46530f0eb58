/*
 * Binds one product's statistics row on the live data board: image, title, click count, cart
 * count, order count and total order amount. Each number is converted to a string and passed
 * through NumberFormatter.formatMoney, with false for the three counts and true for the total.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.LiveDataBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *@Description 直播数据看板adapter
 */
class LiveDataAdapter(
    private val fragment: BaseFragment,
    list: MutableList<LiveDataBean.ProductBean>?
) : BaseQuickAdapter<LiveDataBean.ProductBean, BaseViewHolder>(R.layout.module_adapter_live_data_layout, list) {
    override fun convert(helper: BaseViewHolder, bean: LiveDataBean.ProductBean) {
        val iv = helper.getView<ImageView>(R.id.iv_image)
        // The image URL gets a resize/webp suffix through resolveImageUrl, and loading is tied to
        // the fragment.
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(bean.itemPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv)
        // 名称
        helper.setText(R.id.tv_goods, bean.itemTitle)
            .setText(R.id.tv_goods_look, NumberFormatter.formatMoney(bean.itemClickNum.toString(), false))
            .setText(R.id.tv_goods_car, NumberFormatter.formatMoney(bean.shoppingCartNum.toString(), false))
            .setText(R.id.tv_goods_num, NumberFormatter.formatMoney(bean.orderNum.toString(), false))
            .setText(R.id.tv_goods_total, NumberFormatter.formatMoney(bean.totalOrderAmt?.toString(), true))
    }
}
