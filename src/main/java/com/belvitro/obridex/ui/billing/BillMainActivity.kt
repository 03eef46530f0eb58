package com.belvitro.obridex.ui.billing

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.thaifintech.obridex.R

/**
 * @Description 账单首页 (/home/bill/main): the bill of "currentMonth" for the card "cardId"
 * (callers: the credit centre, the bill quota page, the mine bill card), with the way to all bills
 * and the total pending amount.
 */
class BillMainActivity : BillingDetailActivity() {

    override val isDetail: Boolean = false

    override fun initViews() {
        super.initViews()
        allBillsText?.visibility = View.VISIBLE
    }

    override fun initListeners() {
        super.initListeners()
        allBillsText?.setOnClickListener {
            ARouter.getInstance().build("/home/bill/main/all_bills")
                .withString("cardId", cardId)
                .withString("repaymentDay", repaymentDay)
                .navigation()
        }
        titleBar?.rightTextView?.setOnClickListener {
            ARouter.getInstance().build("/home/bill/main/total_pending")
                .withString("cardId", cardId)
                .withString("repaymentDay", repaymentDay)
                .navigation()
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.my_bill, "bill\$Main\$title")
        allBillsText?.text = getLanguageString(R.string.bill_all_bills, "all_bill_title")
        titleBar?.rightTextView?.text = getLanguageString(R.string.total_pending, "bill\$TotalPending\$title")
        titleBar?.rightTextView?.visibility = View.VISIBLE
    }
}
