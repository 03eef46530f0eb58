/*
 * Shows one month's bill summary: the month name, the total unpaid amount, and separate unpaid
 * amounts for the two product rows with prodNo "1001" and "2001". initData either binds a
 * CreditBean passed in the intent under "extra_key_bean" or, when none is present, fetches one
 * through queryCardList, and both paths end in bindBill. bindBill stores the total and the two
 * matching rows in fields. widgetClick later reads those fields to route to the bill pages or the
 * pay page, so the row taps depend on a bind having happened first.
 */
package com.belvitro.obridex.ui.billing

import app.http.client.HttpManager
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.CreditBean
import com.belvitro.obridex.bean.CreditStagesBean
import com.belvitro.obridex.format.YearMonthUtils
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class BillQuotaActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var monthText: TextView? = null
    private var generalText: TextView? = null
    private var generalNumText: TextView? = null
    private var specialText: TextView? = null
    private var specialNumText: TextView? = null
    private var amountText: TextView? = null
    private var amountNumText: TextView? = null
    private var payNowText: TextView? = null
    private var generalGroup: Group? = null
    private var specialGroup: Group? = null
    /**
     * Set only by bindBill, from the row whose prodNo is "1001". It stays null until then, and
     * widgetClick ignores taps on the general texts while it is null.
     */
    private var generalStages: CreditStagesBean? = null
    /**
     * Counterpart for prodNo "2001", read by the special-pay taps in widgetClick.
     */
    private var specialStages: CreditStagesBean? = null
    /**
     * Unpaid total passed as "amount" to the pay route. It remains "0" if no bill has been bound
     * when pay now is tapped.
     */
    private var totalAmount = "0"


    /**
     * A null bean leaves every view and field unchanged. The month text is set only when baseDate
     * is non-empty, and it comes from element 1 of the parsed billYears. Any exception there is
     * printed and the month text is left as it was.
     */
    private fun bindBill(bean: CreditBean?) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.baseDate)) {
                try {
                    val map = YearMonthUtils.parseYearMonth(bean.billYears)
                    val month = DecimalUtils.parseInt(map[1])
                    monthText?.text = DateTimeUtils.getFullMonthName(month)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            totalAmount = bean.totalBillNoPayAmt
            amountNumText?.text = NumberFormatter.formatMoney(bean.totalBillNoPayAmt, true)
            // Rows with any other prodNo are skipped. If two rows share a prodNo, the later one
            // overwrites both the stored stages and the shown amount.
            bean.dataList?.forEach {
                when (it.prodNo) {
                    "1001" -> {
                        generalStages = it
                        generalNumText?.text = NumberFormatter.formatMoney(it.billNoPayAmt, true)
                        try {
                            // Non-positive amounts hide the group: "0.00" or "-3" gives GONE,
                            // while "12.5" gives VISIBLE. If parsing throws, the group keeps its
                            // previous visibility.
                            if (DecimalUtils.parseFloat(it.billNoPayAmt) <= 0) {
                                generalGroup?.visibility = View.GONE
                            } else {
                                generalGroup?.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "2001" -> {
                        specialStages = it
                        specialNumText?.text = NumberFormatter.formatMoney(it.billNoPayAmt, true)
                        try {
                            if (DecimalUtils.parseFloat(it.billNoPayAmt) <= 0) {
                                specialGroup?.visibility = View.GONE
                            } else {
                                specialGroup?.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a progress dialog that both callbacks dismiss, and registers the call through
     * addHttpHandler. Only a result for which handleServerError returns true reaches bindBill, and
     * bindBill also accepts a null data field.
     */
    private fun requestBill() {
        showProgressDialog()
        val call = CmisRequests.queryCardList()
        addHttpHandler(HttpManager.getInstance().post(call,
            object : ResultListener<ResponseHandler<CreditBean>> {

                override fun onFailure(error: HttpException, msg: String?) {
                    showNetFailure(error)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    info: ResponseInfo,
                    result: ResponseHandler<CreditBean>
                ) {
                    dismissProgressDialog()
                    if (result.handleServerError()) {
                        bindBill(result.data)
                    }
                }
            }))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bill_quota
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        monthText = findViewById(R.id.tv_month)
        generalText = findViewById(R.id.tv_general)
        generalNumText = findViewById(R.id.tv_general_num)
        specialText = findViewById(R.id.tv_special)
        specialNumText = findViewById(R.id.tv_special_num)
        amountText = findViewById(R.id.tv_amount)
        amountNumText = findViewById(R.id.tv_amount_num)
        payNowText = findViewById(R.id.tv_pay_now)
        generalGroup = findViewById(R.id.group_general)
        specialGroup = findViewById(R.id.group_special)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, buttonId: Int, btnText: String?) {
                if (buttonId == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    // Only the title bar's left button does anything: it closes the screen. The
                    // five texts below share this activity as their click handler, and widgetClick
                    // dispatches by view id.
                    finish()
                }
            }
        })
        generalText?.setOnClickListener(this)
        generalNumText?.setOnClickListener(this)
        specialText?.setOnClickListener(this)
        specialNumText?.setOnClickListener(this)
        payNowText?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text =
            getLanguageString(R.string.my_bill, "member\$home\$installment_pay")
        generalText?.text =
            getLanguageString(R.string.quota_general_pay, "identity_common_QuotaGeneralPay")
        specialText?.text =
            getLanguageString(R.string.quota_general_pay, "identity_common_QuotaSpecialPay")
        amountText?.text = getLanguageString(R.string.amount, "payment_result_Amount")
        payNowText?.text =
            getLanguageString(R.string.pay_now, "bill\$MonthDetail\$pay_right_now")
    }

    override fun releaseResources() {
    }

    /**
     * A non-null parcelable extra skips the network request entirely, so the screen then shows
     * only what that bean carries.
     */
    override fun initData() {
        val item = intent?.extras?.getParcelable<Parcelable?>("extra_key_bean")
        if (item == null) {
            requestBill()
        } else {
            bindBill(item as CreditBean?)
        }
    }

    /**
     * Both tappable texts of a row route to the same bill page. The row's stages must already be
     * bound; otherwise the tap returns without logging or navigating.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_general, R.id.tv_general_num -> {
                generalStages?.let {
                    // unBillYears is used only when billYears is empty and unBillYears is not. If
                    // both are empty, the empty billYears is passed on.
                    val currentMonth = if (TextUtils.isEmpty(it.billYears)
                        && !TextUtils.isEmpty(it.unBillYears)
                    ) {
                        it.unBillYears
                    } else {
                        it.billYears
                    }
                    AnalyticsHelper.logEventWithClient(value = "creditPageMyBills")

                    ARouter.getInstance().build("/home/bill/main")
                        .withString("cardId", it.cardId)
                        .withString("currentMonth", currentMonth)
                        .withString("repaymentDay", it.repaymentDay)
                        .navigation()
                } ?: return
            }
            R.id.tv_special,R.id.tv_special_num -> {
                specialStages?.let {
                    val currentMonth = if (TextUtils.isEmpty(it.billYears)
                        && !TextUtils.isEmpty(it.unBillYears)
                    ) {
                        it.unBillYears
                    } else {
                        it.billYears
                    }
                    AnalyticsHelper.logEventWithClient(value = "creditPageMyBills")
                    ARouter.getInstance().build("/home/bill/main")
                        .withString("cardId", it.cardId)
                        .withString("currentMonth", currentMonth)
                        .withString("repaymentDay", it.repaymentDay)
                        .navigation()
                } ?: return
            }
            // Always opens the pay route with isMergedBill true, whether or not either row has
            // been bound.
            R.id.tv_pay_now -> {
                ARouter.getInstance().build("/home/mine/bill/pay/modify")
                    .withBoolean("isMergedBill", true)
                    .withString("amount",totalAmount)
                    .navigation()
            }
        }
    }

}
