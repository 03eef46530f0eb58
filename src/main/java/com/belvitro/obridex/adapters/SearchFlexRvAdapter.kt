/*
 * Mixes text and button cells in one list. The row type is chosen by each TypedFooter's own type
 * value, and a registered provider renders that type.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.SearchFlexButtonProvider
import com.belvitro.obridex.adapters.provider.SearchFlexTextProvider
import com.belvitro.obridex.model.TypedFooter

class SearchFlexRvAdapter(list: MutableList<TypedFooter>?) : BaseProviderMultiAdapter<TypedFooter>(list) {

    init {
        addItemProvider(SearchFlexTextProvider())
        addItemProvider(SearchFlexButtonProvider())
    }


    /**
     * The returned type must match the type of one of the two providers registered in init.
     */
    override fun getItemType(data: List<TypedFooter>, position: Int): Int {
        return data[position].getType()
    }

}
