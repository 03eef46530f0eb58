/*
 * Binds a discount gift block. It shows a localized tag taken from the item's ExtendInfoListBean
 * and a vertical list driven by an adapter the item already carries.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ExtendInfoListBean
import com.belvitro.obridex.bean.TopDiscountItemBean
import com.thaifintech.obridex.R

class DiscountGiftProvider : BaseItemProvider<TopDiscountItemBean>() {
    override val itemViewType: Int get() {
        return TopDiscountItemBean.DISCOUNT_GIFT
    }

    override val layoutId: Int get() {
        return R.layout.module_provider_discount_gift_layout
    }

    override fun convert(helper: BaseViewHolder, item: TopDiscountItemBean) {
        val tvTag = helper.getViewOrNull<TextView>(R.id.tv_tag)
        val recyclerView = helper.getViewOrNull<RecyclerView>(R.id.rv_gifts)
        val infoData = item.any
        val data = infoData as? ExtendInfoListBean
        // Only the language code "en" picks the enUS title. Every other language gets thTH, and a
        // missing bean or map gives null text.
        tvTag?.text = if (LocalizedStrings.getLanguage() == "en") data?.labelTitleMap?.enUS else data?.labelTitleMap?.thTH

        // When the item has no adapter, the RecyclerView keeps whatever it held from an earlier
        // bind.
        item.adapter?.also {adapter ->
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
        }
    }
}
