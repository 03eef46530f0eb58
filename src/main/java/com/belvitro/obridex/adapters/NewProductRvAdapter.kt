/*
 * Renders a new-product page as a provider-based multi-type list of image, title, brand product
 * and line rows. getItemType sends each row to the provider whose item type equals the row's type.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.belvitro.obridex.adapters.provider.BrandProductItemProvider
import com.belvitro.obridex.adapters.provider.NewProductLineProvider
import com.belvitro.obridex.adapters.provider.LanguageTitleProvider
import com.belvitro.obridex.adapters.provider.NewProductImgProvider
import com.belvitro.obridex.model.IdPayload
import com.belvitro.obridex.ui.base.BaseActivity

class NewProductRvAdapter(private val activity: BaseActivity, list: MutableList<IdPayload>?) : BaseProviderMultiAdapter<IdPayload>(list) {
    init {
        // Three providers receive the activity, and NewProductLineProvider is built without it.
        addItemProvider(NewProductImgProvider(activity))
        addItemProvider(LanguageTitleProvider(activity))
        addItemProvider(BrandProductItemProvider(activity))
        addItemProvider(NewProductLineProvider())
    }

    /**
     * Each IdPayload's type must equal the item type of one registered provider.
     */
    override fun getItemType(data: List<IdPayload>, position: Int): Int {
        return data[position].type
    }
}
