/*
 * Binds a text tag in search results, showing the row's payload when it is a String.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.TypedFooter
import com.thaifintech.obridex.R

/**
 * 搜索的文字标签
 */
class SearchFlexTextProvider : BaseItemProvider<TypedFooter>() {

    override fun convert(helper: BaseViewHolder, item: TypedFooter) {
        // Payloads other than String leave tv_item as it was. nullToEmpty guards the text passed
        // to setText.
        if (item.any is String) {
            helper.setText(R.id.tv_item, UrlParser.nullToEmpty(item.any as? String))
        }
    }

    override val itemViewType: Int get() {
        return 1024
    }

    override val layoutId: Int get() {
        return R.layout.module_recycler_item_search_flex_layout
    }
}
