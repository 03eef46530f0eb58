/*
 * Adapts a plain Kotlin lambda to the dialog's Action interface, so run() just invokes it.
 */
package com.belvitro.obridex.adapters

import com.belvitro.obridex.weight.dialog.cashier.CashierBankCardDialog

class CardChangeActionWrapper(
    private val action: () -> Unit
): CashierBankCardDialog.Action {
    override fun run() {
        action()
    }
}
