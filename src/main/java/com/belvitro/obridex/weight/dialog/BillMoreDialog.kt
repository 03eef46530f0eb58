/*
 * A bottom sheet that offers four bill actions and a cancel button. The init block inflates the
 * layout, labels and wires each button, and then installs the view. Taps on the four action
 * buttons go through onClick, which dismisses the sheet and calls the matching Listener method.
 * Cancel only dismisses the sheet.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

/**
 * 账单-更多弹窗
 */
class BillMoreDialog(context: Context) : BottomSheetDialog(context, R.style.Theme_Design_BottomSheetDialog),
    View.OnClickListener {

    /**
     * One callback for each action button. Each callback runs after the sheet has been dismissed.
     */
    interface Listener {
        /**
         * 所有账单
         */
        fun onAllBillsClick()

        /**
         * 还款记录
         */
        fun onRepaymentRecordClick()

        /**
         * 消费记录
         */
        fun onConsumptionHistoryClick()

        /**
         * 全额退款
         */
        fun onFullRefundClick()
    }

    private var listener: Listener? = null

    /**
     * Runs at construction, so the labels and click handlers are in place before the sheet is
     * first shown.
     */
    init {
        val view = layoutInflater.inflate(R.layout.dialog_detail_layout, null)
        bindButtons(view)
        setContentView(view)
    }

    /**
     * Every lookup uses ?., so a button missing from the layout is skipped instead of causing a
     * failure.
     */
    private fun bindButtons(view: View) {
        val allBills = view.findViewById<TextView>(R.id.tv_all_bills)
        allBills?.text = LocalizedStrings.getString2(
            R.string.bill_all_bills,
            "bill_allBill_text" //所有账单
        )
        allBills?.setOnClickListener(this)


        val repaymentRecord = view.findViewById<TextView>(R.id.tv_repayment_record)
        repaymentRecord?.text = LocalizedStrings.getString2(
            R.string.repayment_record,
            "bill\$MonthDetail\$Repayment_Record" //还款记录
        )
        repaymentRecord?.setOnClickListener(this)

        val consumptionHistory = view.findViewById<TextView>(R.id.tv_consumption_history)
        consumptionHistory?.text = LocalizedStrings.getString2(
            R.string.consumption_history,
            "bill\$MonthDetail\$Consumption_History" //消费记录
        )
        consumptionHistory?.setOnClickListener(this)

        val fullRefund = view.findViewById<TextView>(R.id.tv_full_refund)
        fullRefund?.text = LocalizedStrings.getString2(
            R.string.full_refund,
            "bill\$MonthDetail\$full_refund" //全额退款
        )
        fullRefund?.setOnClickListener(this)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        cancel?.text = LocalizedStrings.getString2(
            R.string.cancel,
            "common\$common\$cancel" //取消
        )
        // Cancel uses its own lambda rather than onClick, so no listener method is called.
        cancel?.setOnClickListener { s ->
            dismiss()
        }
    }

    /**
     * Dismisses for any view routed here. The listener is called only for the four known ids, and
     * only if one has been set.
     */
    override fun onClick(v: View?) {
        dismiss()
        when (v?.id) {
            R.id.tv_all_bills -> listener?.onAllBillsClick()
            R.id.tv_repayment_record -> listener?.onRepaymentRecordClick()
            R.id.tv_consumption_history -> listener?.onConsumptionHistoryClick()
            R.id.tv_full_refund -> listener?.onFullRefundClick()
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
