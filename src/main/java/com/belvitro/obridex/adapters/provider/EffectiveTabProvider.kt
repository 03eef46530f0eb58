/*
 * Shows the second tab row of the effective screen under view type 1001 by handing the view holder
 * to the activity's tab manager, which does all the binding; the TabState item is not read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.TabState
import com.belvitro.obridex.ui.effective.active.EffectiveActivity
import com.thaifintech.obridex.R

class EffectiveTabProvider(private val mActivity: EffectiveActivity) :
    BaseItemProvider<TabState>() {

    override val itemViewType: Int
        get() = 1001

    override val layoutId: Int
        get() = R.layout.module_recycle_item_effective_tab_list_layout

    override fun convert(helper: BaseViewHolder, item: TabState) {
        // If getTabManagerUtils returns null, the row is left as inflated.
        mActivity.getTabManagerUtils()?.bindSecondRow(helper)
    }
}
