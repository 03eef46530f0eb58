/*
 * Shows comment rows through item providers, choosing the comment-item or footer provider for each
 * entry, and sends taps on the like, report and click-area views to the child click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommentFooterProvider
import com.belvitro.obridex.adapters.provider.CommentItemProvider
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.model.TypedAdapterItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class CommentsRvAdapter(mFragment: BaseFragment, bean: SkuDataBean?, list: MutableList<TypedAdapterItem>?)
    : BaseProviderMultiAdapter<TypedAdapterItem>(list) {

    init {
        addChildClickViewIds(R.id.tv_like, R.id.iv_like, R.id.tv_report, R.id.v_click)
        addItemProvider(CommentItemProvider(mFragment, bean))
        addItemProvider(CommentFooterProvider())
    }

    /**
     * The stored type is returned as is, so it must equal the type of one of the two registered
     * providers.
     */
    override fun getItemType(data: List<TypedAdapterItem>, position: Int): Int {
        return data[position].type
    }
}
