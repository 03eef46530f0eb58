/*
 * Shows one community tag as an icon and its title, picking the icon from the tag's tagType. Icons
 * load through the fragment passed in, as view type 1024.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommunityTagsBean
import com.belvitro.obridex.model.TypedIndexItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityTagProvider(private val fragment: BaseFragment) :
    BaseItemProvider<TypedIndexItem>() {

    override val itemViewType: Int
        get() = 1024

    override val layoutId: Int
        get() {
            return R.layout.module_recycler_item_community_tag_flex_layout
        }

    override fun convert(helper: BaseViewHolder, item: TypedIndexItem) {
        val tagBean = item.any
        // Rows whose payload is not CommunityTagsBean bind nothing, so neither the icon nor the
        // title is set.
        if (tagBean is CommunityTagsBean) {
            val ivTag = helper.getView<ImageView>(R.id.iv_item)
            // tagType 2 picks the brands icon and 3 the product icon. Any other value, including
            // null or an unknown type, falls back to the text icon.
            when (tagBean.tagType) {
                2 -> {
                    ImageLoader.loadResource(fragment, R.drawable.ic_tag_brands, ivTag)
                }

                3 -> {
                    ImageLoader.loadResource(fragment, R.drawable.ic_tag_product, ivTag)
                }

                else -> {
                    ImageLoader.loadResource(fragment, R.drawable.ic_tag_text, ivTag)
                }
            }
            helper.setText(R.id.tv_item, tagBean.title)
        }
    }
}
