package com.belvitro.obridex.ui.billing

import android.view.View
import com.thaifintech.obridex.R

/**
 * @Description 待还总额 (/home/bill/main/total_pending): the bills of the card still to pay
 * (billQueryFlag "y") and their total.
 */
class TotalPendingActivity : AllBillsActivity() {

    override val allBills: Boolean = false

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.total_pending, "bill\$TotalPending\$title")
        totalText?.visibility = View.VISIBLE
    }
}
