/*
 * Watches one card input field and copies its trimmed text into the bound BankBean after each
 * edit, then notifies the adapter's change listener. A CVV field stores the text whole in cvv,
 * while an expiry field is split on "/" into tempMonth and tempYear. The field's title label is
 * hidden while the text is empty.
 */
package com.belvitro.obridex.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.belvitro.obridex.bean.CashierBasicMsgBean.BankBean

class CardTextWatcher(
    private val title: TextView,
    private val isCvv: Boolean,
    private val bean: BankBean,
    private val adapter: CashierBankCardListAdapter
): TextWatcher{
    override fun afterTextChanged(s: Editable?) {
        val value = s?.toString()?.trim()
        if (value?.isEmpty() == true) {
            title.visibility = View.INVISIBLE
        } else {
            title.visibility = View.VISIBLE
        }
        if (isCvv) {
            bean.cvv = value
        } else {
            // For "12/27" this gives tempMonth "12" and tempYear "27"; text without a slash leaves
            // tempYear null.
            val data = value?.split("/")
            bean.tempMonth = data?.getOrNull(0)
            bean.tempYear = data?.getOrNull(1)
        }
        // Runs after the bean is updated, so a listener that reads the bean sees the new value.
        adapter.changeListener?.run()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
