/*
 * Binds a wish-product list that has two row layouts. Item type 0 shows a product image, a title,
 * the formatted water total and a my-wish tag. Item type 1 shows only a localized view-more label.
 * BaseMultiItemQuickAdapter picks the layout from each WishProductBean's item type, so convert
 * branches on holder.itemViewType to fill the matching views.
 */
package com.belvitro.tree.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.tree.bean.WishProductBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TreeHomeWishAdapter(private var fragment: BaseFragment, mList: MutableList<WishProductBean>?) :
    BaseMultiItemQuickAdapter<WishProductBean, BaseViewHolder>(mList) {

    init {
        addItemType(0, R.layout.module_recycle_item_tree_home_wish_layout)
        addItemType(1, R.layout.module_recycle_item_wish_product_more_layout)
    }

    override fun convert(holder: BaseViewHolder, item: WishProductBean) {
        if (holder.itemViewType == 1) {
            holder.setText(
                R.id.tv_title,
                LocalizedStrings.getString2(R.string.view_more, "community_tag_brand_more")
            )
        } else {
            val ivHead: ImageView = holder.getView(R.id.iv_img)
            fragment.let {
                ImageLoader.loadUrl(
                    it,
                    ImageLoader.resolveImageUrl(
                        item.awardPicList?.firstOrNull(),
                        "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                    ),
                    ivHead
                )
            }

            // The my-wish tag shows only when isSelf is exactly "y". Any other value, including
            // null, hides it, and because setVisible toggles visibility the hidden tag still takes
            // its space.
            holder.setText(R.id.tv_title, item.itemTitle)
                .setText(R.id.tv_num, NumberFormatter.formatMoney(item.waterTotal, false))
                .setText(
                    R.id.tv_wish,
                    LocalizedStrings.getString2(R.string.my_wish, "wishTreeTag_myWish")
                )
                .setVisible(R.id.tv_wish, item.isSelf == "y")
        }
    }
}
