/*
 * Displays one installment's details: its memo, its total, principal and service-fee amounts, an
 * optional free-interest line, a refund row or thumb view, and a list of rows. initViews reads
 * installmentId and cardId from the intent extras and sets up the RecyclerView with an empty
 * BillDetailAdapter. initParams fills the static labels and presets the free-interest text with a
 * zero amount. initData calls loadDetail, which posts the detail query. On a successful response
 * it passes the data to fillDetail for the header and hands dataList to the adapter.
 */
package com.belvitro.obridex.ui.billing

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.net.ResponseHandler
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.BillDetailAdapter
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.InstallmentDetailBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.view.BillingCommonView
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * @Description 订单分期详情
 */
class NewBillingDetailsActivity : BaseActivity() {

    /**
     * Both are read from the intent extras in initViews; loadDetail needs both to be non-empty.
     */
    private var installmentId: String? = null
    private var cardId: String? = null

    private var titleBar: CommonTitleBar? = null
    private var titleText: TextView? = null
    private var totalNameText: TextView? = null
    private var totalPriceText: TextView? = null
    private var principalTitleText: TextView? = null
    private var principalPriceText: TextView? = null
    private var serviceFeeTitleText: TextView? = null
    private var serviceFeePriceText: TextView? = null
    private var serviceFeeFreeText: TextView? = null
    private var thumbView: View? = null
    private var returnedView: BillingCommonView? = null
    private var unitText: TextView? = null
    private var repaymentText: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: BillDetailAdapter? = null

    /**
     * Posts the detail query only when both IDs are non-empty; otherwise no request is made and
     * the screen keeps only the texts set in initParams. The progress dialog opened here is
     * dismissed on both the failure path and the success path.
     */
    private fun loadDetail(cardId: String?, installmentId: String?) {
        if (!TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(installmentId)) {
            showProgressDialog()
            addHttpHandler(
                HttpManager.getInstance().post(
                    CmisRequests.queryInstallmentDetail(cardId, installmentId),
                    object : ResultListener<ResponseHandler<InstallmentDetailBean>> {
                        override fun onFailure(e: HttpException, errorMsg: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(
                            response: ResponseInfo,
                            result: ResponseHandler<InstallmentDetailBean>
                        ) {
                            // If the status is not success, or the data is null, the dialog is
                            // only dismissed: nothing is filled and no message is shown here.
                            if (result.status.isSuccess) {
                                result.data?.let {
                                    fillDetail(it)
                                    // dataList becomes the rows of the RecyclerView created in
                                    // initViews.
                                    adapter?.setList(it.dataList)
                                }
                            }
                            dismissProgressDialog()
                        }
                    })
            )
        }
    }

    /**
     * Writes the header amounts and switches two optional parts: the free-interest line, and the
     * refund row versus the thumb view.
     */
    private fun fillDetail(bean: InstallmentDetailBean?) {
        titleText?.text = bean?.installmentMemo
        // 总分期金额
        totalPriceText?.text = NumberFormatter.formatMoney(bean?.installmentTotalAmt, false)
        // 总本金
        principalPriceText?.text = NumberFormatter.formatMoney(bean?.installmentScAmt, false)
        // 服务费
        serviceFeePriceText?.text = NumberFormatter.formatMoney(bean?.installmentFee, false)
        // 分期免息
        if (DecimalUtils.parseDouble(bean?.installmentFreeInt, 0.0) > 0) {
            serviceFeeFreeText?.text = getLanguageString(
                R.string.installment_service_fee_free_price,
                "bill_orderStageDetail_serviceFee_free"
            ).replace(
                "{T}",
                NumberFormatter.formatMoney(bean?.installmentFreeInt)
            )
            serviceFeeFreeText?.visibility = View.VISIBLE
        } else {
            serviceFeeFreeText?.visibility = View.GONE
        }
        // Any nonzero parsed refund, positive or negative, shows the refund row and hides the
        // thumb. A value that parses to 0 does the reverse, so only one of the two is visible.
        if (DecimalUtils.parseFloat(bean?.refundmentTotalAmt) != 0f) {// 有退款
            returnedView?.withContent(NumberFormatter.formatMoney(bean?.refundmentTotalAmt))
            returnedView?.visibility = View.VISIBLE
            thumbView?.visibility = View.GONE
        } else {// 无退款
            returnedView?.visibility = View.GONE
            thumbView?.visibility = View.VISIBLE
        }
    }

    override fun initViews() {
        intent?.extras?.let {
            // Missing extras become empty strings, which makes loadDetail skip the request.
            installmentId = it.getString("installmentId", "")
            cardId = it.getString("cardId", "")
        }
        titleBar = findViewById(R.id.title_bar)
        titleText = findViewById(R.id.tv_title)
        totalNameText = findViewById(R.id.tv_total_name)
        totalPriceText = findViewById(R.id.tv_total_price)
        principalTitleText = findViewById(R.id.tv_principal_title)
        principalPriceText = findViewById(R.id.tv_principal_price)
        serviceFeeTitleText = findViewById(R.id.tv_service_fee_title)
        serviceFeePriceText = findViewById(R.id.tv_service_fee_price)
        serviceFeeFreeText = findViewById(R.id.tv_service_fee_free_price)
        thumbView = findViewById(R.id.thumb)
        returnedView = findViewById(R.id.bcv_returned)
        unitText = findViewById(R.id.tv_unit)
        repaymentText = findViewById(R.id.tv_repayment)
        // The adapter starts with no data; rows arrive through setList after a successful load.
        recyclerView = findViewById(R.id.rl)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = BillDetailAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.staging_detail, "bill\$StageDetail\$title")
        totalNameText?.text =
            getLanguageString(R.string.order_installment_amount, "bill_orderStageDetail_title")
        principalTitleText?.text =
            getLanguageString(R.string.installment_principal_title, "bill_orderStageDetail_principal")
        serviceFeeTitleText?.text =
            getLanguageString(R.string.installment_service_fee_title, "bill_orderStageDetail_serviceFee")
        // Presets the text with the currency-zero string in place of {T}; fillDetail overwrites it
        // only when the free interest is positive.
        serviceFeeFreeText?.text = getLanguageString(
            R.string.installment_service_fee_free_price,
            "bill_orderStageDetail_serviceFee_free"
        ).replace("{T}", getString(R.string.currency_zero))
        unitText?.text =
            getLanguageString(R.string.periods_last_pay_date, "bill_orderStageDetail_periodDateTips")
        repaymentText?.text =
            getLanguageString(R.string.repayment_title, "bill_orderStageDetail_refundRepaymentTips")
        // Sets the refund row's title and hides its icon and divider; its amount is filled in
        // later by fillDetail.
        returnedView?.apply {
            this.withTitle(getLanguageString(R.string.has_refund, "bill\$RefundDetail\$refunded"))
            this.withIcon(false)
            this.withDivider(false)
        }
    }

    override fun initData() {
        // Starts the load with the IDs captured in initViews.
        loadDetail(cardId, installmentId)
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {

    }

    override fun getLayoutId(): Int = R.layout.module_activity_new_bill_details_layout
}
