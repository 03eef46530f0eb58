/*
 * Shows ListEntry rows through four item providers registered at construction. getItemType returns
 * each entry's viewType, and BaseProviderMultiAdapter uses that value to pick the provider that
 * binds the row. Of the four providers, only the content provider receives the activity.
 */
package com.belvitro.tree.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.ui.base.BaseActivity
import app.dialog.model.ListEntry
import app.tree.adapter.provider.TreeDropDetailBottomProvider
import app.tree.adapter.provider.TreeDropDetailContentProvider
import app.tree.adapter.provider.TreeDropDetailDivideProvider
import app.tree.adapter.provider.TreeDropDetailTitleProvider

class TreeDropDetailAdapter(mActivity: BaseActivity, list: MutableList<ListEntry>?) :
    BaseProviderMultiAdapter<ListEntry>(list) {

    private val activity: BaseActivity = mActivity
    init {
        addItemProvider(TreeDropDetailTitleProvider())
        addItemProvider(TreeDropDetailContentProvider(mActivity))
        addItemProvider(TreeDropDetailDivideProvider())
        addItemProvider(TreeDropDetailBottomProvider())
    }

    override fun getItemType(data: List<ListEntry>, position: Int): Int = data[position].viewType
}
