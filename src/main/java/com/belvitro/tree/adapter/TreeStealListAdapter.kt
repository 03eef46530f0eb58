/*
 * Drives a mixed steal list in which each IndexedItem's viewType chooses one of eight registered
 * item providers, and seven of them share the owning fragment. Taps on the four registered child
 * views go to whatever child-click listener the owner sets on this adapter.
 */
package com.belvitro.tree.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.ui.base.BaseFragment
import app.tree.adapter.provider.TreeStealBlankProvider
import app.tree.adapter.provider.TreeStealContentProvider
import app.tree.adapter.provider.TreeStealInviteEmptyProvider
import app.tree.adapter.provider.TreeStealRecommendProvider
import app.tree.adapter.provider.TreeStealSchoolEmptyProvider
import app.tree.adapter.provider.TreeStealSchoolInviteProvider
import app.tree.adapter.provider.TreeStealSchoolProvider
import app.tree.adapter.provider.TreeStealTitleProvider
import com.thaifintech.obridex.R
import app.dialog.model.IndexedItem

class TreeStealListAdapter(mFragment: BaseFragment, list: MutableList<IndexedItem>?) :
    BaseProviderMultiAdapter<IndexedItem>(list) {
    private val fragment = mFragment

    init {
        // Registering these ids routes taps on the title, invite and auth views to the adapter's
        // child-click listener rather than leaving them to the providers.
        addChildClickViewIds(
            R.id.tv_school_title,
            R.id.tv_invite_title,
            R.id.tv_invite,
            R.id.tv_auth
        )
        addItemProvider(TreeStealTitleProvider(mFragment))
        addItemProvider(TreeStealContentProvider(mFragment))
        addItemProvider(TreeStealSchoolEmptyProvider(mFragment))
        addItemProvider(TreeStealSchoolInviteProvider(mFragment))
        addItemProvider(TreeStealRecommendProvider(mFragment))
        addItemProvider(TreeStealSchoolProvider(mFragment))
        addItemProvider(TreeStealInviteEmptyProvider(mFragment))
        addItemProvider(TreeStealBlankProvider())

    }

    /**
     * The value must equal the item type declared by one of the providers above, because the
     * library chooses the provider for each row by this number.
     */
    override fun getItemType(data: List<IndexedItem>, position: Int): Int {
        return data[position].viewType
    }

}
