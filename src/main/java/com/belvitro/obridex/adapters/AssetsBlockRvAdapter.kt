/*
 * Multi-type adapter that reads each row's view type from the itemType of its TypedWrapper.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.model.TypedWrapper

class AssetsBlockRvAdapter: BaseProviderMultiAdapter<Any>() {

    override fun getItemType(data: List<Any>, position: Int): Int {
        // Every element must be a TypedWrapper, or this cast throws a ClassCastException.
        return (data[position] as TypedWrapper).itemType
    }
}
