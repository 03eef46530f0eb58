/*
 * Binds an empty-state row for a multi-type list. The view type passed in at construction does two
 * jobs: it is reported to the adapter, and convert uses it to pick an illustration and a localized
 * message. The item itself is never read, so rows differ only by which provider instance binds
 * them. A view type other than the two handled leaves the image and text as the layout or a
 * recycled holder left them.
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

class AttentionEmptyProvider(private val mFragment: BaseFragment,
                             private val viewType: Int) : BaseItemProvider<MultiAdapterHolder>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_attention_empty_layout

    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {
        val ivEmpty = helper.getView<ImageView>(R.id.iv_empty)
        when(viewType) {
            // empty followed-stores list
            1001 -> {
                ImageLoader.loadResource(mFragment, R.drawable.ic_no_store, ivEmpty)
                helper.setText(R.id.tv_empty, LocalizedStrings.getString2(R.string.attention_store_empty, "member_attention_StoreEmptyTips"))
            }
            // empty followed-brands list
            1002 -> {
                ImageLoader.loadResource(mFragment, R.drawable.ic_no_brand, ivEmpty)
                helper.setText(R.id.tv_empty, LocalizedStrings.getString2(R.string.attention_brand_empty, "member_attention_BrandEmptyTips"))
            }
        }
    }
}
