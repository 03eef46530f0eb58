/*
 * Builds the community center list from four providers: banner, divider, tabs and content. Each
 * row's ItemHolder.type picks the provider that renders it. refreshProviderState passes the
 * current page down to the provider registered under item type 1022, but only when that provider
 * is a CommentCenterContentProvider; otherwise the call does nothing.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommentCenterBannerProvider
import com.belvitro.obridex.adapters.provider.CommentCenterContentProvider
import com.belvitro.obridex.adapters.provider.CommentCenterDividerProvider
import com.belvitro.obridex.adapters.provider.CommentCenterTabsProvider
import com.belvitro.obridex.model.ItemHolder
import com.belvitro.obridex.ui.base.BaseActivity

class CommentCenterRvAdapter(activity: BaseActivity, list: MutableList<ItemHolder>?) :
    BaseProviderMultiAdapter<ItemHolder>(list) {

    init {
        addItemProvider(CommentCenterBannerProvider(activity))
        addItemProvider(CommentCenterDividerProvider())
        addItemProvider(CommentCenterTabsProvider(activity))
        addItemProvider(CommentCenterContentProvider(activity))
    }

    /**
     * The returned type must match the itemType of one of the registered providers, or the row has
     * no provider to render it.
     */
    override fun getItemType(data: List<ItemHolder>, position: Int): Int {
        return data[position].type
    }

    fun refreshProviderState(currentPage: Int) {
        (getItemProvider(1022) as? CommentCenterContentProvider)?.setCurrentPage(currentPage)
    }
}
