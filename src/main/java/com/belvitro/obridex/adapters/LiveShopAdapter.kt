/*
 * Shows live room shops as selectable names. Taps on the name go through the child click listener,
 * and the highlight comes from each bean's isSelected flag.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.ShopDataListBean
import com.belvitro.obridex.format.UrlParser.nullToEmpty
import com.thaifintech.obridex.R

/**
 * 功能：直播间列表页 Shop列表Adapter
 */
class LiveShopAdapter(data: MutableList<ShopDataListBean>?) : BaseQuickAdapter<ShopDataListBean, BaseViewHolder>(R.layout.module_recycle_live_shop_item_layout, data) {

    init {
        addChildClickViewIds(R.id.tv_shop_name)
    }

    override fun convert(helper: BaseViewHolder, item: ShopDataListBean) {
        val tvShopName = helper.getView<TextView>(R.id.tv_shop_name)
        // A null shopName is shown as empty text, so a recycled row never keeps the previous
        // shop's name.
        tvShopName?.text = item.shopName.orEmpty()
        tvShopName?.isSelected = item?.isSelected == true
    }
}
