package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.CheckMoreProvider
import com.belvitro.obridex.adapters.provider.TopicPoolContentProvider
import com.belvitro.obridex.model.TypedValue3
import com.belvitro.obridex.ui.base.BaseActivity

class TopicPoolAdapter(mActivity: BaseActivity, list: MutableList<TypedValue3>?) :
    BaseProviderMultiAdapter<TypedValue3>(list) {

    private val activity = mActivity

    init {
        // Providers are registered per item type; getItemType's value must match a registered
        // provider's type.
        addItemProvider(TopicPoolContentProvider(activity))
        addItemProvider(CheckMoreProvider())
    }

    override fun getItemType(data: List<TypedValue3>, position: Int): Int {
        // The row type comes directly from each item's own type field.
        return data[position].type
    }
}
