/*
 * Listener for SKU selection: implementers must supply onSkuChanged and onAttributeDisabled, while
 * the select, unselect and image hooks default to doing nothing.
 */
package com.belvitro.obridex.weight.sku.view

import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.obridex.weight.sku.bean.SkuAttribute

interface SkuSelectCallback {
    fun onSkuChanged(sku: Sku)
    fun onAttributeSelected(selectAttribute: SkuAttribute) {}
    fun onAttributeUnselected(unselectedAttribute: SkuAttribute){}
    fun onAttributeDisabled(attribute: SkuAttribute)
    fun showAttributeImages(type: Int, attrImgList: List<Pair<String, String>>) {}
}
