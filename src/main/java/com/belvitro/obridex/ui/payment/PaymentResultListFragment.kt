/*
 * A fragment that shows the outcome of an installment payment. initViews binds the views, then
 * gives the list an empty adapter and a linear layout. initData fills the fixed labels.
 * showPaymentResult fills in the values, builds a two-row list and makes the root layout visible.
 * Every view is reached through a nullable field, so if showPaymentResult runs before initViews,
 * its updates are silently skipped.
 */
package com.belvitro.obridex.ui.payment

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.PaymentResultListAdapter
import com.belvitro.obridex.bean.PaymentResultStageBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.TextFormatHelper
import com.obridex.baselib.utils.TextStyleHelper
import com.thaifintech.obridex.R

/**
 * 分期支付结果，显示商户名、首付、总金额、每期金额和期数
 */
class PaymentResultListFragment: BaseFragment() {
    /**
     * All view fields stay null until initViews assigns them, and each use goes through a safe
     * call.
     */
    private var rootLayout: ConstraintLayout? = null
    private var paymentList: RecyclerView? = null
    private var titleView: TextView? = null
    private var adapter: PaymentResultListAdapter? = null
    private var amountValueView: TextView? = null
    private var amountLabel: TextView? = null
    private var downPaymentValueView: TextView? = null
    private var downPaymentLabel: TextView? = null

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.csl_root)
        titleView = v.findViewById(R.id.tv_title)
        downPaymentLabel = v.findViewById(R.id.tv_down_payment)
        downPaymentValueView = v.findViewById(R.id.tv_down_payment_value)
        amountLabel = v.findViewById(R.id.tv_amount)
        amountValueView = v.findViewById(R.id.tv_amount_value)
        paymentList = v.findViewById(R.id.rv_payment_list)
        // The layout manager is set only when the fragment is attached to an activity; otherwise
        // the list has none.
        activity?.run {
            paymentList?.layoutManager = LinearLayoutManager(this)
        }
        // The adapter starts with no data; rows arrive only through showPaymentResult.
        adapter = PaymentResultListAdapter(null)
        paymentList?.adapter = adapter

        TextStyleHelper.setBold(titleView, true)
        TextStyleHelper.setBold(downPaymentValueView, true)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        downPaymentLabel?.text = getLanguageString(R.string.downpayment, "commodity\$commodity_detail\$downpayment")
        // A colon and a space are added after the localized total title, which sits beside the
        // amount value.
        amountLabel?.text = "${LocalizedStrings.getString2(R.string.general, "combo_total_title")}: "
    }

    @SuppressLint("SetTextI18n")
    fun showPaymentResult(bean: PaymentResultStageBean) {
        titleView?.text = bean.merchantName
        downPaymentValueView?.text = NumberFormatter.formatMoney(bean.downPaymentAmt, true)
        amountValueView?.let { TextFormatHelper.setPriceSpans(it, bean.orderPayAmt, 16, 22) }

        // Each pair is a label and its formatted value. The list is rebuilt on every call, so it
        // always holds exactly two rows.
        val list = mutableListOf<Pair<String, String>>()
        list.add(Pair(getLanguageString(R.string.stage_amount, "bill\$BillStage\$stageAmount"), NumberFormatter.formatMoney(bean.installmentAmt)))
        // The term is joined to the period label with no space, so a term of 6 gives "6" followed
        // directly by the label.
        list.add(Pair(getLanguageString(R.string.stage_no, "order\$order\$installment_count"), "${bean.installmentTerm}${getLanguageString(R.string.period, "order\$order\$period_label")}"))

        adapter?.setNewInstance(list)
        // The root is shown only after every value has been set.
        rootLayout?.visibility = View.VISIBLE
    }

    override fun initListeners(v: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_payment_result_list
    }

    override fun loadData() {

    }

    override fun onViewClicked(v: View) {

    }

    override fun releaseResources() {

    }
}
