/*
 * Shows an empty-state image and message for a single view type chosen at construction, loading
 * the image through the given fragment. Only types 1005 and 1008 are filled. They share the same
 * "no dynamic" message and differ only in their drawable. Any other type leaves the layout's own
 * image and text as they are.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class EmptyStateProvider(private val fragment: BaseFragment,
                            private val emptyType: Int) : BaseItemProvider<MultiAdapterHolder>() {


    override val layoutId: Int
        get() = R.layout.module_recycle_item_attention_dynamic_empty_layout

    override val itemViewType: Int
        get() = emptyType

    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {
        val emptyImg = helper.getView<ImageView>(R.id.iv_empty)
        // Branches on the constructor value rather than on the item, so every row this provider
        // handles looks the same.
        when(emptyType){
            1005 -> {
                ImageLoader.loadResource(fragment, R.drawable.ic_store_no_activity, emptyImg)
                helper.setText(R.id.tv_empty, LocalizedStrings.getString2(R.string.attention_dynamic_empty, "member_attention_NoDynamic"))
            }
            1008 -> {
                ImageLoader.loadResource(fragment, R.drawable.ic_brand_no_activity, emptyImg)
                helper.setText(R.id.tv_empty, LocalizedStrings.getString2(R.string.attention_dynamic_empty, "member_attention_NoDynamic"))
            }
        }
    }

}
