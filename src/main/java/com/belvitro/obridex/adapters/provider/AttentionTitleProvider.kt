/*
 * Sets the heading text of a title row, picking the string from the view type given at
 * construction. One instance serves one view type, and that value is both the type it reports and
 * the type `convert` branches on.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.MultiAdapterHolder
import com.thaifintech.obridex.R

class AttentionTitleProvider(private val viewType: Int) : BaseItemProvider<MultiAdapterHolder>() {

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_attention_title_layout

    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {
        // Only 1006, 1009, 1011 and 1013 set a title. Any other view type leaves `tv_title`
        // showing whatever the layout or an earlier binding of the recycled holder put there. Each
        // branch passes a string resource and a text key to `LocalizedStrings.getString2`.
        when(viewType){
            1006 -> helper.setText(R.id.tv_title,
                LocalizedStrings.getString2(R.string.attention_store_dynamic, "member_attention_StoreDynamic")
            )
            1009 -> helper.setText(R.id.tv_title,
                LocalizedStrings.getString2(R.string.attention_brand_dynamic, "member_attention_BrandDynamic")
            )
            1011 -> helper.setText(R.id.tv_title,
                LocalizedStrings.getString2(R.string.attention_store_recommend, "member_attention_StoreRecommend")
            )
            1013 -> helper.setText(R.id.tv_title,
                LocalizedStrings.getString2(R.string.attention_brand_recommend, "member_attention_BrandRecommend")
            )
        }

    }
}
