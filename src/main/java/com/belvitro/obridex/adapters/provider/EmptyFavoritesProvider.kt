/*
 * Renders the placeholder row a favorites list shows when it is empty, claiming the
 * FavoriteItemBean.EMPTY view type and filling a single text view.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FavoriteItemBean
import com.thaifintech.obridex.R

/**
 * 空收藏样式
 */
class EmptyFavoritesProvider : BaseItemProvider<FavoriteItemBean>() {

    override val itemViewType: Int
        get() = FavoriteItemBean.EMPTY

    override val layoutId: Int
        get() = R.layout.empty_favorites_layout

    override fun convert(helper: BaseViewHolder, item: FavoriteItemBean) {
        // The item's fields are never read, so every empty row shows the same localized
        // not_favorites text.
        helper.setText(R.id.tv_empty_favorites, LocalizedStrings.getString2(R.string.not_favorites, "member\$wish_list\$empty_goods"))
    }
}
