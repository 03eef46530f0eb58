package com.belvitro.obridex.weight.popupwindow

/**
 * The cart's member-price / sale-price chooser is [CartSelectPricePopupWindow].
 */
typealias PricePopup = CartSelectPricePopupWindow
