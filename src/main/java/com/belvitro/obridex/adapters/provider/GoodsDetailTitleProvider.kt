/*
 * Binds the title row of view type 1001 above a hot goods list. convert ignores the item and only
 * sets tv_want, which LocalizedStrings fills from a string resource paired with a lookup key.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.DataAdapterItem
import com.thaifintech.obridex.R

class GoodsDetailTitleProvider : BaseItemProvider<DataAdapterItem>() {
    override val itemViewType: Int get() {
        return 1001
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_hot_goods_detail_title_layout
    }

    override fun convert(helper: BaseViewHolder, item: DataAdapterItem) {
        val localized = LocalizedStrings
        helper.setText(R.id.tv_want, localized.getString(R.string.want_look, "goodsRanking_hotGoods_mayLook"))

    }
}
