/*
 * Shows the amount not yet credited to a bill, with a separate minus sign for negative values and
 * a help icon that opens an explanation dialog. onAttach takes the NotCreditedBean from the "data"
 * argument. initViews binds the views, initListeners wires the icon to onViewClicked, initData
 * sets the fixed labels, and loadData formats calculationAmt.
 */
package com.belvitro.obridex.ui.billing.bill

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.obridex.bean.NotCreditedBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.BillOverdueDialog
import com.thaifintech.obridex.R

class NotCreditedBillFragment : BaseFragment() {

    private var unrecordedTitle: TextView? = null
    private var negativeText: TextView? = null
    private var currencyText: TextView? = null
    private var unrecordedValue: TextView? = null
    private var helpIcon: ImageView? = null

    /**
     * Stays null when no "data" argument was passed, and loadData then reads a null
     * calculationAmt.
     */
    private var notCreditedBean: NotCreditedBean? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_not_credited_bill_layout

    override fun initViews(v: View) {
        unrecordedTitle = v.findViewById(R.id.tv_unrecorded_amt_title)
        negativeText = v.findViewById(R.id.tv_negative)
        currencyText = v.findViewById(R.id.tv_thb)
        unrecordedValue = v.findViewById(R.id.tv_unrecorded_amt_value)
        helpIcon = v.findViewById(R.id.iv_help)
    }

    override fun initListeners(v: View) {
        // Needs initViews to have run first, since a null icon gets no listener.
        helpIcon?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        unrecordedTitle?.text = getLanguageString(R.string.bill_not_credited_title, "bill_unaccounted_amount")
        negativeText?.text = "-"
        currencyText?.text = getString(R.string.currency)
    }

    override fun loadData() {
        // A negative value shows the separate "-" view and has every "-" stripped from the
        // formatted text, while zero or positive hides the minus view. Example: "-8.00" parses to
        // -8.0, so the minus view is visible and the amount text carries no minus.
        val calculationAmt = DecimalUtils.parseDouble(notCreditedBean?.calculationAmt)
        unrecordedValue?.let {
            val resultStr: String = when {
                calculationAmt >= 0.0 -> {
                    negativeText?.visibility=View.GONE
                    NumberFormatter.formatMoney(notCreditedBean?.calculationAmt, false, true)
                }
                else -> {
                    negativeText?.visibility=View.VISIBLE
                    NumberFormatter.formatMoney(notCreditedBean?.calculationAmt, false, true)
                        .replace("-","")
                }
            }
            it.text = resultStr

        }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_help -> { //未入账金额提示信息
                activity?.let {
                    BillOverdueDialog(it).apply {
                        setTitleText(getLanguageString(R.string.bill_not_credited_help_title, "bill_unaccounted_tipsTitle"))
                        setContentText(getLanguageString(R.string.bill_not_credited_help_value, "bill_unaccounted_tipsContent"))

                    }.show()
                }
            }
        }

    }

    /**
     * Suppresses the warning for the single-key getParcelable, which is deprecated on newer
     * Android levels.
     */
    @Suppress("DEPRECATION")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            notCreditedBean = getParcelable("data")
        }
    }

    override fun releaseResources() {

    }
}
