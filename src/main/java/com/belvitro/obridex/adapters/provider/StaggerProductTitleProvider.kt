/*
 * Binds the recommendation title row in a staggered product list, using view type
 * FavoriteItemBean.RECOMMAND_TITLE. The text is the same for every item.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.FavoriteItemBean
import com.thaifintech.obridex.R

/**
 * @Description: 推荐标题Provider 瀑布流使用，此处使用1023
 */
class StaggerProductTitleProvider : BaseItemProvider<FavoriteItemBean>() {
    override val itemViewType: Int
        get() = FavoriteItemBean.RECOMMAND_TITLE

    override val layoutId: Int
        get() = R.layout.module_item_stagger_product_title_layout

    /**
     * The item is not read; tv_title always gets the localized recommend string.
     */
    override fun convert(helper: BaseViewHolder, item: FavoriteItemBean) {
        helper.setText(R.id.tv_title,LocalizedStrings.getString2(R.string.recommend,"ShoppingCart\$cart_list\$cart_recommend"))
    }
}
