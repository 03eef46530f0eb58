/*
 * Shows followed live entries through two providers, a single-item one and a general one, both
 * built with the fragment. Each row's type field picks the provider that binds it, so only the
 * types those two providers report can appear.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CommunityFollowLiveProvider
import com.belvitro.obridex.adapters.provider.CommunityFollowLiveSingleProvider
import com.belvitro.obridex.model.TypedPayload
import com.belvitro.obridex.ui.base.BaseFragment

class CommunityFollowLiveAdapter(mFragment: BaseFragment, list: MutableList<TypedPayload>?) : BaseProviderMultiAdapter<TypedPayload>(list) {
    private val fragment: BaseFragment = mFragment

    init {
        addItemProvider(CommunityFollowLiveSingleProvider(mFragment))
        addItemProvider(CommunityFollowLiveProvider(mFragment))
    }

    override fun getItemType(data: List<TypedPayload>, position: Int): Int {
        return (data[position].type)
    }
}
