package com.belvitro.obridex.model

/**
 * A filter tab of the cart: its filter type ("1" all, "4" price cut, "2" promotions), its
 * English and Thai titles, how many cart items it holds and whether it is the current one.
 */
class CartTabItem(
    val type: String,
    val enTitle: String?,
    val thTitle: String?,
    val count: Int,
    var isSelected: Boolean
)
