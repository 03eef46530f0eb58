/*
 * Accepts a cart row only when its itemType is 666 and its ItemListBean tag equals the target's
 * cartKey; a non-ItemListBean payload yields null, matching only a null cartKey.
 */
package com.belvitro.obridex.ui.products

import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CartItem

/**
 * [CollectCartIdsAction] 的过滤谓词：匹配 itemType 为 666 且标签与 [target] 相同的商品项。
 */
internal class CartItemTagMatchPredicate(private val target: CartItem) : (CartItem) -> Boolean {
    override fun invoke(it: CartItem): Boolean =
        it.itemType == 666 && (it.any as? ItemListBean)?.tag == target.cartKey
}
