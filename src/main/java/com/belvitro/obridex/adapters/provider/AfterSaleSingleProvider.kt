package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.model.ItemTypeCarrier
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 售后列表，单个商品的条目（类型 3）：售后状态、类型和店铺同多商品条目，
 * 另显示这一件商品的图片、标题、规格和数量。
 */
class AfterSaleSingleProvider(private val mActivity: BaseActivity) : AfterSaleMoreProvider(mActivity) {

    override val itemViewType: Int
        get() = 3

    override val layoutId: Int
        get() = R.layout.module_recycle_item_order_after_sale_single_layout

    override fun convert(helper: BaseViewHolder, data: ItemTypeCarrier) {
        super.convert(helper, data)
        val bean = data.any as? OrderListBean ?: return
        val info = bean.orderItems?.firstOrNull() ?: return
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(info.urlMobile, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
            helper.getView<ImageView>(R.id.iv_img)
        )
        helper.setText(R.id.tv_title, info.title)
            .setText(R.id.tv_size, info.attrList?.joinToString(",") { it.attrValue.orEmpty() }.orEmpty())
            .setText(R.id.tv_num, "x${info.quantity}")
    }
}
