/*
 * Sends each topic pool row to one of two providers, content or check-more, using the item's type
 * field as its view type.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CheckMoreProvider
import com.belvitro.obridex.adapters.provider.TopicPoolContentProvider
import com.belvitro.obridex.model.TopicPoolItem
import com.belvitro.obridex.ui.base.BaseActivity

class TopicPoolAdapter(mActivity: BaseActivity, list: MutableList<TopicPoolItem>?) :
    BaseProviderMultiAdapter<TopicPoolItem>(list) {

    private val activity = mActivity

    init {
        addItemProvider(TopicPoolContentProvider(activity))
        addItemProvider(CheckMoreProvider())
    }

    /**
     * The returned type has to match the item type of one added provider, or no provider binds the
     * row.
     */
    override fun getItemType(data: List<TopicPoolItem>, position: Int): Int {
        return data[position].type
    }
}
