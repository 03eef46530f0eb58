/*
 * Gathers the cartId of every adapter row that CartItemTagMatchPredicate accepts, skipping
 * matching rows whose payload is not an ItemListBean.
 */
package com.belvitro.obridex.ui.products

import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CartItem

/**
 * 收集与 [target] 同标签商品的 [ItemListBean.cartId]，交给 [CartFragment.deleteCartItems]。
 */
internal class CollectCartIdsAction(
    private val target: CartItem,
    private val fragment: CartFragment
) : () -> Unit {
    override fun invoke() {
        val ids = ArrayList<String>()
        fragment.createCartAdapter().data.asSequence()
            ?.filter(CartItemTagMatchPredicate(target))?.forEach { filterItem ->
                (filterItem.any as? ItemListBean)?.let { bean -> ids.add(bean.cartId) }
            }
        // Only a non-empty list shows the progress dialog and calls move; with no matches nothing
        // happens.
        if (ids.isNotEmpty()) {
            fragment.showProgressDialog()
            fragment.move(ids)
        }
    }
}
