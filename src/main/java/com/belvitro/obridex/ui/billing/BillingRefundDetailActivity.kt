/*
 * Shows the detail of a single refund, identified by the "refundId" intent extra. initViews reads
 * the extra and builds the detail list's adapter with no data, initParams fills the localized
 * labels, and initData starts the request. Only a successful result with non-null data reaches
 * bindRefund, which writes every value field. Until then the value views keep their layout
 * contents, and with a null or empty refundId no request is made at all.
 */
package com.belvitro.obridex.ui.billing

import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BillAmountAdapter
import com.belvitro.obridex.bean.RefundDetailBean
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.view.BillingDetailsView
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class BillingRefundDetailActivity : BaseActivity() {

    /**
     * The request uses this id only if initViews has already stored it from the intent extras.
     */
    private var refundId: String? = null

    private var titleBar: CommonTitleBar? = null

    private var refundTitleText: TextView? = null
    private var refundAmtText: TextView? = null
    private var poundageText: TextView? = null

    private var methodLayout: ConstraintLayout? = null
    private var methodTitleText: TextView? = null
    private var methodValue1Text: TextView? = null
    private var methodValue2Text: TextView? = null

    private var detailLayout: LinearLayout? = null
    private var detailRecyclerView: RecyclerView? = null
    /**
     * Created empty in initViews and filled by bindRefund through setNewData.
     */
    private var amountAdapter: BillAmountAdapter? = null

    private var refundTimeTitleText: TextView? = null
    private var refundTimeText: TextView? = null

    private var orderNameView: BillingDetailsView? = null
    private var orderNumberView: BillingDetailsView? = null
    private var orderPriceView: BillingDetailsView? = null
    private var orderTimeView: BillingDetailsView? = null


    /**
     * Amounts go through NumberFormatter before being written. Each localized tip has its "{T}"
     * placeholder replaced by a formatted amount; for example, a fee tip containing "{T}" with a
     * refundIntAmt of 5 shows the formatted 5 in place of "{T}".
     */
    @SuppressLint("SetTextI18n")
    private fun bindRefund(bean: RefundDetailBean) {
        refundAmtText?.text = NumberFormatter.formatMoney(bean.refundAmt, false, true)

        var feeTip = getLanguageString(R.string.fee_tips, "bill_refundDetail_feeTips")
        feeTip = feeTip.replace("{T}", NumberFormatter.formatMoney(bean.refundIntAmt))
        poundageText?.text = feeTip

        // The method block is hidden only when both offsetAmt and offlineRefundAmt are empty.
        // Otherwise each line is shown only for a non-empty amount that parses to a non-zero
        // float, and only a shown line makes the block visible. When both amounts are present but
        // zero, such as "0" and "0.00", both lines are hidden and the block keeps its previous
        // visibility.
        if (TextUtils.isEmpty(bean.offsetAmt) && TextUtils.isEmpty(bean.offlineRefundAmt)) {
            methodLayout?.visibility = View.GONE
        } else {
            val offLineAmt = bean.offlineRefundAmt
            if (!TextUtils.isEmpty(offLineAmt) && offLineAmt.toFloat() != 0f) {
                val lineTip = getLanguageString(R.string.offline_cur, "bill_refundDetail_offLineRefundTips").replace("{T}", NumberFormatter.formatMoney(bean.offlineRefundAmt))
                methodValue1Text?.text = lineTip
                methodValue1Text?.visibility = View.VISIBLE
                methodLayout?.visibility = View.VISIBLE
            } else {
                methodValue1Text?.visibility = View.GONE
            }
            val offsetAmt = bean.offsetAmt
            if (!TextUtils.isEmpty(offsetAmt) && offsetAmt.toFloat() != 0f) {
                val offsetTip = getLanguageString(R.string.refund_offset_cur, "bill_refundDetail_offsetBillTips").replace("{T}", NumberFormatter.formatMoney(bean.offsetAmt))
                methodValue2Text?.text = offsetTip
                methodValue2Text?.visibility = View.VISIBLE
                methodLayout?.visibility = View.VISIBLE
            } else {
                methodValue2Text?.visibility = View.GONE
            }
        }

        // The comparison is true for a null list as well as an empty one, because null?.isEmpty()
        // yields null, which is not false. Both cases hide the detail block.
        if (bean.detailList?.isEmpty() != false) {
            detailLayout?.visibility = View.GONE
        } else {
            amountAdapter?.setNewData(bean.detailList)
            detailLayout?.visibility = View.VISIBLE
        }
        // the refund time is formatted through the nullable overload
        val refundMillis: Long? = DateUtil.parseTimestamp(bean.refundTime, DateUtil.dateTimeFormat)
        refundTimeText?.text = DateUtil.formatDateTimeSlash(refundMillis)

        orderNameView?.setContentText(UrlParser.nullToEmpty(bean.orderName))
        orderNumberView?.setContentText(UrlParser.nullToEmpty(bean.orderNo))
        // The price row shows installmentAmt, not the refund amount.
        orderPriceView?.setContentText(NumberFormatter.formatMoney(bean.installmentAmt))

        // Payment time comes from transTime, parsed with the same format as the refund time.
        val payTimeMillis = DateUtil.parseTimestamp(bean.transTime, DateUtil.dateTimeFormat)
        orderTimeView?.setContentText(DateUtil.formatDateTimeSlash(payTimeMillis))

        // All four order rows have their divider lines hidden.
        orderNameView?.setLineVisible(false)
        orderNumberView?.setLineVisible(false)
        orderPriceView?.setLineVisible(false)
        orderTimeView?.setLineVisible(false)
    }


    /**
     * Returns before showing the progress dialog when the id is null or empty, so the screen stays
     * unbound. Otherwise both callbacks dismiss the dialog and failures go to showNetFailure. A
     * handled result with null data is dropped without binding.
     */
    private fun requestRefund(refundId: String?) {
        if (refundId.isNullOrEmpty()) {
            return
        }
        showProgressDialog()
        val call = CmisRequests.queryRefundDetail(refundId)
        addHttpHandler(HttpManager.getInstance().post(call,
            object : ResultListener<ResponseHandler<RefundDetailBean>> {

                override fun onFailure(error: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(error)
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    result: ResponseHandler<RefundDetailBean>
                ) {
                    dismissProgressDialog()
                    if (result.handleServerError()) {
                        result.data?.let { bindRefund(it) }
                    }
                }
            }))

    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_billing_refund_detail_layout
    }

    override fun initViews() {
        refundId = intent?.extras?.getString("refundId", null)
        titleBar = findViewById(R.id.title_bar)

        refundTitleText = findViewById(R.id.tv_refund_title)
        refundAmtText = findViewById(R.id.tv_refund_amt)
        poundageText = findViewById(R.id.tv_poundage_amt)

        methodLayout = findViewById(R.id.ctl_refund_method)
        methodTitleText = findViewById(R.id.tv_refund_method_title)
        methodValue1Text = findViewById(R.id.tv_refund_method_value_1)
        methodValue2Text = findViewById(R.id.tv_refund_method_value_2)

        detailLayout = findViewById(R.id.ll_rv)
        detailRecyclerView = findViewById(R.id.rv_bill_amount)
        val refundTimeLayout = findViewById<ConstraintLayout>(R.id.ctl_refund_time)
        refundTimeTitleText = findViewById(R.id.tv_refund_time_title)
        refundTimeText = findViewById(R.id.tv_refund_time_value)

        orderNameView = findViewById(R.id.bdv_order_name)
        orderNumberView = findViewById(R.id.bdv_order_number)
        orderPriceView = findViewById(R.id.bdv_order_price)
        orderTimeView = findViewById(R.id.bdv_order_time)

        // The adapter starts with null data, so the list is empty until bindRefund supplies
        // detailList.
        detailRecyclerView?.layoutManager = LinearLayoutManager(this@BillingRefundDetailActivity)
        amountAdapter = BillAmountAdapter(null)
        detailRecyclerView?.adapter = amountAdapter
    }

    override fun initListeners() {
        // Only the title bar's left image button is wired, and it closes the screen.
        titleBar?.getLeftImageButton()?.setOnClickListener { finish() }
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.getCenterTextView()?.text =
            getLanguageString(R.string.refund_detail, "bill\$RefundDetail\$title")
        // The heading text is followed by the currency string in parentheses, with no space
        // between them.
        refundTitleText?.text =
            getLanguageString(R.string.refund_head_tips, "bill_refundDetail_headTips") + "(" + getString(
                R.string.currency) + ")"
        methodTitleText?.text =
            getLanguageString(R.string.refund_method, "bill_refundDetail_refundMethod")

        refundTimeTitleText?.text =
            getLanguageString(R.string.refund_time, "bill_refundDetail_refundTime")

        orderNameView?.setTitleText(getLanguageString(R.string.order_name, "bill_refundDetail_orderName"))
        orderNumberView?.setTitleText(getLanguageString(R.string.order_num, "order\$order\$order_number_label"))
        orderPriceView?.setTitleText(getLanguageString(R.string.stage_amount, "bill\$BillStage\$stageAmount"))

        orderTimeView?.setTitleText(getLanguageString(R.string.tv_order_time, "order\$order\$order_create_time_label"))
    }

    override fun releaseResources() {
    }

    override fun initData() {
        requestRefund(refundId)
    }

    /**
     * Left empty: no view in this screen registers the activity as its click listener.
     */
    override fun widgetClick(v: View) {
    }
}
