/*
 * Binds a group title row: String data becomes the title text in fake bold, and any other data
 * type leaves the view untouched.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.QuickAdapterItem
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

/**
 * Description:分组Title
 */
class OnlineServiceTitleProvider : BaseItemProvider<QuickAdapterItem>() {

    /**
     * Fixed view type 1001 routes title rows to this provider.
     */
    override val itemViewType: Int
        get() = 1001

    override val layoutId: Int
        get() = R.layout.module_recycle_item_online_service_title_layout

    override fun convert(helper: BaseViewHolder, item: QuickAdapterItem) {
        if (item.data is String) {
            val tv_title = helper.getView<TextView>(R.id.tv_title)
            tv_title.text = item.data
            //设置字体加粗
            TextStyleHelper.setFakeBold(tv_title, true)
        }
    }
}
