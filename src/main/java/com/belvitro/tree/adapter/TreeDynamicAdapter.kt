/*
 * Uses the same provider-based layout as the drop-detail list: four providers are registered at
 * construction, and each ListEntry's viewType picks its provider. Taps on iv_head and tv_name
 * inside a row are registered as child clicks, so they reach the adapter's child-click listener
 * rather than the row click.
 */
package com.belvitro.tree.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import app.dialog.model.ListEntry
import app.tree.adapter.provider.TreeDynamicBottomProvider
import app.tree.adapter.provider.TreeDynamicContentProvider
import app.tree.adapter.provider.TreeDynamicDivideProvider
import app.tree.adapter.provider.TreeDynamicTitleProvider

class TreeDynamicAdapter(mActivity: BaseActivity, list: MutableList<ListEntry>?) :
    BaseProviderMultiAdapter<ListEntry>(list) {

    private val activity: BaseActivity = mActivity
    init {
        addChildClickViewIds(R.id.iv_head, R.id.tv_name)
        addItemProvider(TreeDynamicTitleProvider())
        addItemProvider(TreeDynamicContentProvider(mActivity))
        addItemProvider(TreeDynamicDivideProvider())
        addItemProvider(TreeDynamicBottomProvider())
    }

    override fun getItemType(data: List<ListEntry>, position: Int): Int = data[position].viewType
}
