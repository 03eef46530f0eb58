/*
 * A multi-type list adapter: getItemType reads each holder's type, and the adapter uses it to pick
 * one of the two registered providers. All child-click ids used by the providers' layouts are
 * registered here at adapter level, so clicks reach the adapter's child-click listener.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.LiveCreateProvider
import com.belvitro.obridex.adapters.provider.LivePusherListProvider
import com.belvitro.obridex.model.TypedDataHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R

class LivePusherListAdapter(
    mActivity: BaseActivity,
    list: MutableList<TypedDataHolder>?,
) : BaseProviderMultiAdapter<TypedDataHolder>(list) {

    init {
        addChildClickViewIds(R.id.iv_create_bg)
        addChildClickViewIds(R.id.tv_live, R.id.iv_dt, R.id.iv_edit, R.id.iv_del, R.id.tv_look,
            R.id.iv_delete)
        addItemProvider(LiveCreateProvider(mActivity))
        addItemProvider(LivePusherListProvider(mActivity))
    }


    override fun getItemType(data: List<TypedDataHolder>, position: Int): Int {
        // The returned type must match the item type of one of the registered providers.
        return data[position].type
    }


}
