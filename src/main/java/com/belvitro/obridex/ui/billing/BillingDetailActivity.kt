package com.belvitro.obridex.ui.billing

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belvitro.common.net.ResponseHandler
import com.thaifintech.obridex.R
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.BillDetailBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.billing.bill.CarriedBillFragment
import com.belvitro.obridex.ui.billing.bill.ClosedBillFragment
import com.belvitro.obridex.ui.billing.bill.NoOutBillFragment
import com.belvitro.obridex.ui.billing.bill.NormalBillFragment
import com.belvitro.obridex.ui.billing.bill.OverdueBillFragment
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * @Description 月账单详情 (/home/bill/main/monthly_detail): one month's bill of a card ("cardId",
 * "billMonth"), shown by the bill fragment of its status. BillMainActivity is this screen for the
 * current month with the link to all bills.
 */
open class BillingDetailActivity : BaseActivity() {

    protected var cardId: String? = null
    protected var billMonth: String? = null
    protected var repaymentDay: String? = null

    protected var titleBar: CommonTitleBar? = null
    protected var allBillsText: TextView? = null

    /** The month fragments show "detail" mode here, the summary mode on the main bill page. */
    protected open val isDetail: Boolean = true

    protected fun loadBill() {
        val card = cardId
        val month = billMonth
        if (TextUtils.isEmpty(card) || TextUtils.isEmpty(month)) {
            return
        }
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CmisRequests.queryBillDetail(card!!, month!!),
                object : ResultListener<ResponseHandler<BillDetailBean>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<BillDetailBean>) {
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            result.data?.let { showBill(it) }
                        }
                    }
                })
        )
    }

    /**
     * 账单状态 1 未出账 2 已出账 4 已结清 8 已逾期 16 已转结 (as TotalPendingListAdapter reads them).
     */
    private fun showBill(bill: BillDetailBean) {
        val fragment: Fragment = when (bill.billStatus) {
            1 -> NoOutBillFragment()
            4 -> ClosedBillFragment()
            8 -> OverdueBillFragment()
            16 -> CarriedBillFragment()
            else -> NormalBillFragment()
        }
        val args = Bundle()
        args.putParcelable("data", bill)
        args.putBoolean("isDetail", isDetail)
        args.putString("repaymentDay", repaymentDay)
        fragment.arguments = args
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss()
    }

    override fun initViews() {
        intent?.extras?.let {
            cardId = it.getString("cardId", "")
            billMonth = it.getString("billMonth", it.getString("currentMonth", ""))
            repaymentDay = it.getString("repaymentDay", null)
        }
        titleBar = findViewById(R.id.title_bar)
        allBillsText = findViewById(R.id.tv_all_bills)
        allBillsText?.visibility = View.GONE
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.bill_detail_title, "bill\$MonthDetail\$title")
    }

    override fun initData() {
        loadBill()
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    override fun getLayoutId(): Int = R.layout.module_activity_bill_main_layout
}
