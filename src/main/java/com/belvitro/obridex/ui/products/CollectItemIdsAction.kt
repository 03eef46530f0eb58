/*
 * Gathers the itemId of every adapter row that ItemTagMatchPredicate accepts, skipping matching
 * rows whose payload is not an ItemListBean.
 */
package com.belvitro.obridex.ui.products

import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CartItem

/**
 * 收集与 [target] 同标签商品的 [ItemListBean.itemId]，交给 [CartFragment.moveToWishlist]。
 */
internal class CollectItemIdsAction(
    private val target: CartItem,
    private val fragment: CartFragment
) : () -> Unit {
    override fun invoke() {
        val ids = ArrayList<String>()
        fragment.createCartAdapter().data.asSequence()
            ?.filter(ItemTagMatchPredicate(target))?.forEach { filterItem ->
                (filterItem.any as? ItemListBean)?.let { bean -> ids.add(bean.itemId) }
            }
        // Only a non-empty list shows the progress dialog and calls move2WishList; with no matches
        // nothing happens.
        if (ids.isNotEmpty()) {
            fragment.showProgressDialog()
            fragment.move2WishList(ids)
        }
    }
}
