/*
 * Binds the shop header row of a checklist: the shop name and an icon chosen by merchant type,
 * drawn only when the row's payload is a CartListBean.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.model.CheckListItem
import com.thaifintech.obridex.R

/**
 * 类描述:购物车店铺头部
 *
 */
class CheckListShopHeaderProvider : BaseItemProvider<CheckListItem>() {

    override fun convert(helper: BaseViewHolder, data: CheckListItem) {
        val listBean = data.any
        // Any other payload returns early and leaves the header views as they were.
        if (listBean == null || listBean !is CartListBean) return
        // merchantType "1" shows ic_thisshop. Any other value, null included, shows ic_shop.
        helper.setText(R.id.tv_shop_title, listBean.merchantName)
            .setImageResource(
                R.id.iv_shop,
                if (listBean.merchantType == "1") R.drawable.ic_thisshop else R.drawable.ic_shop
            )
    }

    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_check_list_header_layout
    }
}
