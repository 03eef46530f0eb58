/*
 * Reloads the cart activity price on the given activity whenever the dialog closes.
 */
package com.belvitro.obridex.ui.coupon

import android.content.DialogInterface

internal class RefreshCartPriceOnDialogClose(private val activity: CommonGoodsListActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        activity.loadCartActivityPrice()
    }

}
