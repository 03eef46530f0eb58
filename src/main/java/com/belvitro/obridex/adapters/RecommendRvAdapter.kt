/*
 * Recommendation feed with three row kinds: product, card and image. Each kind is drawn by its own
 * provider, registered for item types 0, 1 and 2. The fragment is handed to every provider.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.RecommendCardProvider
import com.belvitro.obridex.adapters.provider.RecommendImageProvider
import com.belvitro.obridex.adapters.provider.RecommendProductProvider
import com.belvitro.obridex.bean.RecommendItemBean
import com.belvitro.obridex.ui.base.BaseFragment

class RecommendRvAdapter constructor(mFragment: BaseFragment, list: MutableList<RecommendItemBean>?) :  BaseProviderMultiAdapter<RecommendItemBean>(list) {

    private var fragment: BaseFragment

    init {
        fragment = mFragment
        addItemProvider(RecommendProductProvider(mFragment, 0))
        addItemProvider(RecommendCardProvider(fragment, 1))
        addItemProvider(RecommendImageProvider(fragment, 2))
    }
    /**
     * Returns the bean's own itemType. Only 0, 1 and 2 have providers registered.
     */
    override fun getItemType(data: List<RecommendItemBean>, position: Int): Int {
        return data[position].itemType
    }
}
