/*
 * Attention feed adapter that registers one item provider for each view type and routes each
 * MultiAdapterHolder to the provider that matches its type field. Several provider classes are
 * registered more than once with different type codes, so one layout class serves multiple row
 * kinds. AttentionDynamicProvider and AttentionBrandDynamicProvider take no type code here, so
 * their types are set inside those classes. Every row's type must match one of the providers
 * registered in init.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.AttentionBrandDynamicProvider
import com.belvitro.obridex.adapters.provider.AttentionDynamicProvider
import com.belvitro.obridex.adapters.provider.AttentionEmptyProvider
import com.belvitro.obridex.adapters.provider.AttentionRecentlyProvider
import com.belvitro.obridex.adapters.provider.AttentionRecommendProvider
import com.belvitro.obridex.adapters.provider.AttentionTitleProvider
import com.belvitro.obridex.adapters.provider.EmptyStateProvider
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.ui.base.BaseFragment

class AttentionAdapter(private val fragment: BaseFragment, data: MutableList<MultiAdapterHolder>?): BaseProviderMultiAdapter<MultiAdapterHolder>(data) {

    init {
        // The numeric argument is the view type each provider instance answers for. A type code
        // must not be registered twice, or the later provider would replace the earlier one in the
        // adapter's type lookup.
        addItemProvider(AttentionEmptyProvider(fragment, 1001))
        addItemProvider(AttentionEmptyProvider(fragment, 1002))
        addItemProvider(AttentionRecentlyProvider(1003))
        addItemProvider(AttentionRecentlyProvider(1004))
        addItemProvider(AttentionTitleProvider(1006))
        addItemProvider(AttentionTitleProvider(1009))
        addItemProvider(AttentionTitleProvider(1011))
        addItemProvider(AttentionTitleProvider(1013))
        addItemProvider(EmptyStateProvider(fragment,1005))
        addItemProvider(EmptyStateProvider(fragment,1008))
        addItemProvider(AttentionDynamicProvider(fragment))
        addItemProvider(AttentionBrandDynamicProvider(fragment))
        addItemProvider(AttentionRecommendProvider(fragment,1012))
        addItemProvider(AttentionRecommendProvider(fragment,1014))
    }

    override fun getItemType(data: List<MultiAdapterHolder>, position: Int): Int {
        // The type stored on each holder is returned unchanged and used as the key for picking its
        // provider.
        return data[position].type
    }
}
