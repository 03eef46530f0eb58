package com.belvitro.obridex.ui.payment

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.thaifintech.obridex.R
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.PayResultBean
import com.belvitro.obridex.bean.PaymentResultBean
import com.belvitro.obridex.bean.RepaymentResultBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.obridex.baselib.widget.CommonTitleBar
import app.http.client.HttpManager

/**
 * @Description 支付结果 (/home/payment/payment_result). Extras: "payScene" "1" an order payment
 * ("orderIdList", "invoiceNoList", "isFree") or "2" a repayment ("orderIdList" holds the repayment
 * application id); or "payResultBean", a result already known (a zero-amount order).
 * The status is asked again every few seconds (PaymentStatusCallback / RepaymentStatusCallback)
 * until it is final (payStatus 1, 8 or 16) or the countdown ends.
 */
class PaymentResultActivity : BaseActivity() {

    private var payScene: String? = null
    private var orderIdList: ArrayList<String>? = null
    private var invoiceNoList: ArrayList<String>? = null
    private var isFree: String? = null

    private var titleBar: CommonTitleBar? = null
    private var statusImage: ImageView? = null
    private var statusText: TextView? = null
    private var amountText: TextView? = null
    private var tipsText: TextView? = null
    private var coinsText: TextView? = null
    private var orderButton: TextView? = null
    private var homeButton: TextView? = null
    private var stageFragment: PaymentResultListFragment? = null

    /** The list under the result; emptied when a final state arrives. */
    var recommendAdapter: BaseQuickAdapter<Any, *>? = null

    private var paymentResult: PaymentResultBean? = null
    private var repaymentResult: RepaymentResultBean? = null

    private var countdownTimer: CountDownTimer? = null
    private var pollRunnable: Runnable? = null
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /** True while the countdown runs; polling stops with it. */
    private var waiting = false

    fun getCountdownTimer(): CountDownTimer? = countdownTimer

    fun getPollRunnable(): Runnable? = pollRunnable

    fun getHandler(): Handler? = handler

    fun getPaymentResult(): PaymentResultBean? = paymentResult

    fun setPaymentResult(result: PaymentResultBean?) {
        paymentResult = result
    }

    fun getRepaymentResult(): RepaymentResultBean? = repaymentResult

    fun setRepaymentResult(result: RepaymentResultBean?) {
        repaymentResult = result
    }

    private fun queryStatus() {
        if (payScene == "2") {
            addHttpHandler(
                HttpManager.getInstance().post(
                    CmisRequests.queryRepaymentStatus(orderIdList?.firstOrNull()),
                    RepaymentStatusCallback(this)
                )
            )
        } else {
            val request = ShopApiRequests.requestPaymentResult(orderIdList, invoiceNoList, isFree) ?: return
            addHttpHandler(HttpManager.getInstance().post(request, PaymentStatusCallback(this)))
        }
    }

    /**
     * A reply that is not final: ask again in 3 seconds while the countdown runs; when it has
     * ended the page stays on "processing".
     */
    fun refreshPayCountdown() {
        // what the payment asks (the last reply's), shown while it waits
        val amount = if (payScene == "2") repaymentResult?.repaymentAmt
            else paymentResult?.payInfo?.payAmt ?: paymentResult?.orderTotalAmount
        if (!waiting) {
            showPayStatus(null, amount)
            return
        }
        amountText?.text = NumberFormatter.formatMoney(amount)
        val runnable = Runnable { queryStatus() }
        pollRunnable = runnable
        handler?.postDelayed(runnable, POLL_INTERVAL)
    }

    private fun startCountdown() {
        waiting = true
        countdownTimer = object : CountDownTimer(WAIT_TIME, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tipsText?.text = getLanguageString(R.string.payment_result_processing_tips, "payment_result_processingTips")
                    .replace("{T}", (millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                waiting = false
                tipsText?.text = ""
            }
        }.start()
        queryStatus()
    }

    fun applyPaymentResult(result: PaymentResultBean?) {
        waiting = false
        // what was paid (a plan's down payment), not the orders' total
        showPayStatus(result?.payInfo, result?.payInfo?.payAmt ?: result?.orderTotalAmount)
        result?.installmentInfo?.let {
            it.merchantName = result.merchantName
            stageFragment?.showPaymentResult(it)
        }
        // Coins earned by a paid order.
        if (result?.payInfo?.payStatus == 8) {
            addHttpHandler(
                HttpManager.getInstance().post(
                    ShopApiRequests.calculateProductIntegral(result.orderTotalAmount ?: "0", null, orderIdList),
                    ProductAmountCallback(coinsText, this)
                )
            )
        }
    }

    fun applyRepaymentResult(result: RepaymentResultBean?) {
        waiting = false
        showPayStatus(result?.payInfo, result?.repaymentAmt)
    }

    /**
     * payStatus 8 is paid (a zero-amount order is built with 8), 16 failed; anything else,
     * unpaid included, stays "processing".
     */
    private fun showPayStatus(payInfo: PayResultBean?, amount: String?) {
        tipsText?.text = ""
        when (payInfo?.payStatus) {
            8 -> {
                statusImage?.isSelected = true
                statusText?.text = getLanguageString(R.string.payment_success, "payment_result_success")
            }
            16 -> {
                statusImage?.isSelected = false
                statusText?.text = getLanguageString(R.string.payment_failed, "payment_result_failed")
                tipsText?.text = payInfo.errorDesc ?: ""
            }
            else -> {
                statusImage?.isSelected = false
                statusText?.text = getLanguageString(R.string.payment_processing, "payment_result_processing")
            }
        }
        amountText?.text = NumberFormatter.formatMoney(amount ?: payInfo?.payAmt)
    }

    /** Liveness for the face activation offered on the result (FaceActivateAction). */
    fun openFaceLiveness() {
        requestLiveDetect(null)
    }

    override fun initViews() {
        intent?.extras?.let {
            payScene = it.getString("payScene", "1")
            orderIdList = it.getStringArrayList("orderIdList")
            invoiceNoList = it.getStringArrayList("invoiceNoList")
            isFree = it.getString("isFree", null)
        }
        titleBar = findViewById(R.id.title_bar)
        statusImage = findViewById(R.id.iv_status)
        statusText = findViewById(R.id.tv_status)
        amountText = findViewById(R.id.tv_amount)
        tipsText = findViewById(R.id.tv_tips)
        coinsText = findViewById(R.id.tv_coins)
        orderButton = findViewById(R.id.tv_order)
        homeButton = findViewById(R.id.tv_home)
        coinsText?.visibility = View.GONE
        val fragment = PaymentResultListFragment()
        stageFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.fl_stage, fragment).commitAllowingStateLoss()
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        orderButton?.setOnClickListener {
            // An order payment goes to the orders, a repayment back to the bills.
            if (payScene == "2") {
                finish()
            } else {
                ARouter.getInstance().build("/home/order/order_list").navigation()
                finish()
            }
        }
        homeButton?.setOnClickListener { EventPoster.postWhat(1025) }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.payment_details, "payment_result_title")
    }

    override fun initData() {
        @Suppress("DEPRECATION")
        val known: PayResultBean? = intent?.extras?.getParcelable("payResultBean")
        if (known != null) {
            showPayStatus(known, null)
        } else {
            showPayStatus(null, null)
            startCountdown()
        }
    }

    override fun widgetClick(v: View) {

    }

    override fun releaseResources() {
        countdownTimer?.cancel()
        pollRunnable?.let { handler?.removeCallbacks(it) }
        handler = null
    }

    override fun getLayoutId(): Int = R.layout.module_activity_payment_result_layout

    companion object {
        private const val WAIT_TIME = 30_000L
        private const val POLL_INTERVAL = 3_000L
    }
}
