package com.belvitro.obridex.adapters.provider

import com.belvitro.obridex.model.MultiTypeRow
import com.belvitro.obridex.ui.base.BaseFragment

/**
 * Binding comes entirely from BaseCommunityContentProvider; this class only claims view type 1014.
 */
class GoodsFragmentProvider(mFragment: BaseFragment) :
    BaseCommunityContentProvider<MultiTypeRow>(mFragment) {

    /**
     * Must be unique among providers of the same adapter.
     */
    override val itemViewType: Int
        get() = 1014

}
