package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CartItem
import com.thaifintech.obridex.R

/**
 * 购物车筛选时分隔活动商品与筛选结果的标题行；视图类型由调用方给出。
 * 行的 text 不为空时显示为标题，否则只作分隔线。
 */
class CartTagTitleProvider(private val viewType: Int) : BaseItemProvider<CartItem>() {

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycler_item_cart_tag_title_layout

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        helper.setText(R.id.tv_title, item.text)
            .setGone(R.id.tv_title, TextUtils.isEmpty(item.text))
    }
}
