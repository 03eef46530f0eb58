/*
 * Serves community content rows of view type 3 for LiveRemindRow items, taking everything else
 * from BaseCommunityContentProvider.
 */
package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.model.LiveRemindRow
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * Product Grid Provider
 */
class ProductGridProvider(mFragment: BaseFragment) :
    BaseCommunityContentProvider<LiveRemindRow>(mFragment) {

    override val itemViewType: Int
        get() = 3
}
