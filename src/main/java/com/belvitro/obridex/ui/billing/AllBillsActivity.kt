package com.belvitro.obridex.ui.billing

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.TotalPendingListAdapter
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.TotalPendingBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * @Description 全部账单 (/home/bill/main/all_bills): every bill month of the card "cardId", newest
 * year first as the server sends them; a month opens its detail (/home/bill/main/monthly_detail).
 * TotalPendingActivity is this list limited to the bills still to pay.
 */
open class AllBillsActivity : BaseActivity() {

    protected var cardId: String? = null
    private var repaymentDay: String? = null

    protected var titleBar: CommonTitleBar? = null
    protected var totalText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TotalPendingListAdapter? = null

    /** false sends billQueryFlag "y" (the bills to pay); true leaves it out (all bills). */
    protected open val allBills: Boolean = true

    private fun loadBills() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CmisRequests.queryBillList(cardId, allBills),
                object : ResultListener<ResponseHandler<TotalPendingBean>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<TotalPendingBean>) {
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            showBills(result.data)
                        }
                    }
                })
        )
    }

    private fun showBills(bean: TotalPendingBean?) {
        totalText?.text = NumberFormatter.formatMoney(bean?.billInterestTotal)
        // The years' months make one list, in the server's order.
        val months = mutableListOf<TotalPendingBean.BillYearBean.BillYearDataBean>()
        bean?.dataList?.forEach { year -> year.billYearData?.let { months.addAll(it) } }
        adapter?.setList(months)
    }

    override fun initViews() {
        intent?.extras?.let {
            cardId = it.getString("cardId", "")
            repaymentDay = it.getString("repaymentDay", null)
        }
        titleBar = findViewById(R.id.title_bar)
        totalText = findViewById(R.id.tv_total)
        recyclerView = findViewById(R.id.rv_bills)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = TotalPendingListAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.data?.getOrNull(position) ?: return@setOnItemClickListener
            ARouter.getInstance().build("/home/bill/main/monthly_detail")
                .withString("cardId", item.cardId ?: cardId)
                .withString("billMonth", item.billMonth)
                .withString("repaymentDay", repaymentDay)
                .navigation()
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.bill_all_bills, "all_bill_title")
        totalText?.visibility = View.GONE
    }

    override fun initData() {
        loadBills()
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    override fun getLayoutId(): Int = R.layout.module_activity_all_bills_layout
}
