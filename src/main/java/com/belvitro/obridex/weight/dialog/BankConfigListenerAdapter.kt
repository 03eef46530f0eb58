/*
 * Adapts one (Int) -> Unit lambda to BankConfigListener by passing each callback's argument
 * straight to it.
 */
package com.belvitro.obridex.weight.dialog

class BankConfigListenerAdapter internal constructor(private val action: (Int) -> Unit) : BankConfigDialog.BankConfigListener {
    override fun onEdit(position: Int) {
        action.invoke(position)
    }
    
    override fun onUnbind(position: Int) {
        action.invoke(position)
    }
}
