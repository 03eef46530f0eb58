/*
 * Shows the details of one repayment transaction. It reads applyId from the launching intent,
 * binds the views, fills the fixed labels with localized text, then posts a repayment-info query
 * and writes the amount, payment method, time and invoice number from the reply. The reply can
 * also carry a list of repayment detail rows. The view fields and the adapter are set up in
 * initViews and written later by the network callback. When applyId is null or empty no request is
 * made and the value views stay unfilled.
 */
package com.belvitro.obridex.ui.billing

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.RepaymentDetailAdapter
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.RepaymentDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.belvitro.common.net.ResponseHandler
import app.http.client.HttpManager

class TransactionDetailsActivity : BaseActivity() {

    /**
     * Key of the repayment record to query, taken from the "applyId" extra; null or empty makes
     * loadDetails return before showing a dialog or sending a request.
     */
    private var applyId: String? = null

    /**
     * 标题栏
     */
    private var titleBar: CommonTitleBar? = null

    /**
     * 积分title
     */
    private var creditTitleView: TextView? = null

    /**
     * THB
     */
    private var thbView: TextView? = null

    /**
     * 金额
     */
    private var amtView: TextView? = null

    /**
     * 提示信息
     */
    private var tipsView: TextView? = null

    /**
     * 支付方式title
     */
    private var paymentMethodTitleView: TextView? = null

    /**
     * 支付方式
     */
    private var paymentMethodView: TextView? = null

    /**
     * 交易时间title
     */
    private var transactionTimeTitleView: TextView? = null

    /**
     * 交易时间
     */
    private var transactionTimeView: TextView? = null

    /**
     * 收银台编号title
     */
    private var cashierNoTitleView: TextView? = null

    /**
     * 收银台编号
     */
    private var cashierNoView: TextView? = null

    /**
     * 还款详情title
     */
    private var repaymentDetailsTitleView: TextView? = null

    /**
     * 还款详情列表
     */
    private var repaymentRecyclerView: RecyclerView? = null
    /**
     * Created with no data in initViews and given rows only when a successful reply carries a
     * non-empty dataList.
     */
    private var adapter: RepaymentDetailAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_billing_transaction_details_layout
    }

    /**
     * applyId is read here, so it is set before loadDetails checks it. Every view field is
     * assigned in this method and later code reaches them only through safe calls, so an id
     * missing from the layout turns those writes into no-ops instead of crashes.
     */
    override fun initViews() {
        intent?.extras?.run {
            applyId = getString("applyId", null)
        }
        titleBar = findViewById(R.id.title_bar)
        creditTitleView = findViewById(R.id.tv_title_credit)
        thbView = findViewById(R.id.tv_thb)
        amtView = findViewById(R.id.tv_value_amt)
        tipsView = findViewById(R.id.tv_tips)
        paymentMethodTitleView = findViewById(R.id.tv_title_payment_method)
        paymentMethodView = findViewById(R.id.tv_value_payment_method)
        transactionTimeTitleView = findViewById(R.id.tv_title_transaction_time)
        transactionTimeView = findViewById(R.id.tv_value_transaction_time)
        cashierNoTitleView = findViewById(R.id.tv_title_cashier_no)
        cashierNoView = findViewById(R.id.tv_value_cashier_no)
        repaymentDetailsTitleView = findViewById(R.id.tv_title_repayment_details)
        repaymentRecyclerView = findViewById(R.id.rv_repayment_details)
        repaymentRecyclerView?.layoutManager = LinearLayoutManager(this)
        // Starts with a null list; the reply fills it through setNewData, so an empty or failed
        // reply leaves the list with no rows.
        adapter = RepaymentDetailAdapter(null)
        repaymentRecyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            // The title bar's left button closes the screen; it has its own listener, so
            // widgetClick is not involved.
            finish()
        }
    }

    override fun initParams() {
        // Each label uses getLanguageString with a resource id plus a key, except the currency
        // label, which uses only the plain resource string.
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.bill_transaction_details, "bill_repaymentDetail_title")
        creditTitleView?.text =
            getLanguageString(R.string.menu_points, "common\$tabbar\$point")
        thbView?.text = getString(R.string.currency)
        tipsView?.text = getLanguageString(R.string.payment_success, "payment_result_paymentSuccess")
        paymentMethodTitleView?.text =
            getLanguageString(R.string.bill_payment_method, "bill_repaymentDetail_payment_method")
        transactionTimeTitleView?.text =
            getLanguageString(R.string.bill_transaction_time, "bill_repaymentDetail_payment_time")
        cashierNoTitleView?.text =
            getLanguageString(R.string.bill_cashier_no, "bill_repaymentDetail_payment_NO")
        repaymentDetailsTitleView?.text =
            getLanguageString(R.string.payment_details, "bill_repaymentDetail_payment_detail")
    }

    override fun initData() {
        loadDetails()
    }

    /**
     * 获取详情
     */
    private fun loadDetails() {
        // TextUtils.isEmpty treats null and "" alike, so both skip the request and leave every
        // value view empty.
        if (TextUtils.isEmpty(applyId)) {
            return
        }
        // The dialog is shown before the request and dismissed first thing in both onSuccess and
        // onFailure; any new exit path from the callback must dismiss it too.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CmisRequests.queryRepaymentInfo(applyId),
                object :
                    ResultListener<ResponseHandler<RepaymentDetailBean>> {

                    override fun onSuccess(
                        info: ResponseInfo,
                        data: ResponseHandler<RepaymentDetailBean>
                    ) {
                        dismissProgressDialog()
                        // A reply whose status is not success changes no view and reports nothing;
                        // only the dialog is dismissed.
                        if (data.status.isSuccess) {
                            val dataResult = data.data
                            amtView?.text = NumberFormatter.formatMoney(dataResult?.amtApply, false)
                            paymentMethodView?.text = UrlParser.nullToEmpty(dataResult?.payType)
                            // datPost must match DateUtil.dateTimeFormat to be parsed before
                            // it is re-rendered in the slash format.
                            transactionTimeView?.text = DateUtil.formatDateTimeSlash(
                                DateUtil.parseTimestamp(dataResult?.datPost, DateUtil.dateTimeFormat)
                            )
                            cashierNoView?.text = UrlParser.nullToEmpty(dataResult?.invoiceNo)
                            // isNullOrEmpty is true for a null dataResult as well as a null or
                            // empty list, and hides both the section title and the list. For
                            // example, a reply with an empty dataList shows the header values but
                            // no repayment details section.
                            if (dataResult?.dataList.isNullOrEmpty()) {
                                repaymentDetailsTitleView?.visibility = View.GONE
                                repaymentRecyclerView?.visibility = View.GONE
                            } else {
                                repaymentDetailsTitleView?.visibility = View.VISIBLE
                                repaymentRecyclerView?.visibility = View.VISIBLE
                                // Both views are made visible again here because an earlier reply
                                // may have hidden them.
                                adapter?.setNewData(dataResult?.dataList)
                            }
                        }
                    }

                    // On a transport failure the dialog is dismissed and the error goes to
                    // showNetFailure; no value view is touched.
                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                }
            )
        )
    }

    /**
     * Left empty because the only click handler, the back button, has its own listener.
     */
    override fun widgetClick(v: View) {
    }

    override fun releaseResources() {
    }
}
