/*
 * Shows a minimum-payment screen for an overdue bill and submits that payment. Card id, amount and
 * fee come from intent extras; initParams shows amount, fee and their sum, and initData fetches
 * app config that decides whether the rule icon and text appear. widgetClick uses the icon's
 * selected state as an agreement checkbox, but only while the icon is visible. openCashier sends
 * the summed amount, then opens either a native cashier with the parent order id or a web cashier
 * with a query string built from the returned parameters, and closes this screen.
 */
package com.belvitro.auth.ui.main

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.AppConfigBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.bean.ApplyRepaymentBean
import com.belvitro.obridex.format.IpAddressUtil
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.TextFormatHelper
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import lib.view.tag.ChangeTagItem

class AuthRepaymentActivity: BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var leastText: TextView? = null
    private var leastFeeText: TextView? = null
    private var payText: TextView? = null
    private var payValueText: TextView? = null
    private var ruleIcon: ImageView? = null
    private var ruleText: TextView? = null
    private var confirmText: TextView? = null

    /**
     * Set only from extras in initParams and null when an extra is missing; amount and amountFee
     * are summed both for display and for the payment request.
     */
    private var cardId: String? = null
    private var amount: String? = null
    private var amountFee: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_repayment
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        leastText = findViewById(R.id.tv_least)
        leastFeeText = findViewById(R.id.tv_least_fee)
        payText = findViewById(R.id.tv_pay)
        payValueText = findViewById(R.id.tv_pay_value)
        ruleIcon = findViewById(R.id.iv_rule)
        ruleText = findViewById(R.id.tv_rule)
        confirmText = findViewById(R.id.tv_confirm)
    }

    /**
     * Only the left title button reacts here. The rule icon and confirm text are handled by id in
     * widgetClick.
     */
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, buttonId: Int, action: String?) {
                if (buttonId == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    this@AuthRepaymentActivity.finish()
                }
            }
        })

        ruleIcon?.setOnClickListener(this)
        confirmText?.setOnClickListener(this)
    }

    override fun releaseResources() {

    }

    override fun initParams() {
        if (intent != null) {
            val extras = getIntent().extras
            if (extras != null) {
                cardId = extras.getString("cardId", null)
                amount = extras.getString("amount", null)
                amountFee = extras.getString("amount_fee", null)
            }
        }

        // The same label is used as the title bar text and as the prefix of the amount line.
        val title = getLanguageString(R.string.auth_points_min_payment, "Identity_Home_overdue_miniPayment")

        titleBar?.centerTextView?.text = title

        // "{T}" is replaced by the formatted amount in dark grey, for example "<title> :
        // <formatted amount>".
        SpanTextFormatter.setTextWithConfigArray(
            leastText,
            "$title : {T}",
            ChangeTagItem("{T}", NumberFormatter.formatMoney(amount), getColorCompat(R.color._FF333333))
        )
        SpanTextFormatter.setTextWithConfigArray(
            leastFeeText,
            "${getLanguageString(R.string.auth_points_min_payment_fee, "Identity_Home_overdue_miniPaidFee")} : {T}",
            ChangeTagItem(changeTag = "{T}", changeTagText = NumberFormatter.formatMoney(amountFee), color = getColorCompat(R.color._FF333333))
        )

        payText?.text = getLanguageString(R.string.pay,"bill\$payment\$title")
        // The sum shown here is computed the same way as the amount openCashier pays, so both
        // figures match.
        payValueText?.let { TextFormatHelper.setCurrencyPriceSpans(it, DecimalUtils.addDecimal(amount, amountFee), 20, 28, boldText = false) }
        confirmText?.text = getLanguageString(R.string.confirm_pay, "bill\$payment\$Confirm")

        // The rule text is the title followed by a blue, clickable rule label that opens the
        // minRepayment agreement page.
        SpanTextFormatter.setTextWithConfigArray(ruleText, "{T1} {T2}",
            ChangeTagItem(
                changeTag = "{T1}",
                changeTagText = getLanguageString(R.string.auth_points_min_payment_title, "Identity_Home_overdue_miniPaidTitle")
            ),
            ChangeTagItem(
                changeTag = "{T2}",
                changeTagText = getLanguageString(R.string.auth_points_min_payment_rule, "Identity_Home_overdue_miniPaidRule"),
                color = getColorCompat(R.color._FF3777DD)).also {
                    it.isVisible = true
                    it.listener = (object : ChangeTagItem.ClickListener {
                        override fun onClick(view: View?) {
                            // The base comes from NetConfig.m1Url, so the agreement host follows
                            // the current network config.
                            val url = NetConfig.m1Url + "/m/agreement?file=minRepayment"
                            ARouter.getInstance().build("/home/h5/default_web")
                                .withString("url", url)
                                .withString("urlTitle", getLanguageString(R.string.auth_points_min_payment_rule, "Identity_Home_overdue_miniPaidRule"))
                                .navigation()
                        }

                    })
        })
    }

    override fun initData() {
        // 加载是否需要勾选规则
        loadMiniPaidRule()
    }

    private fun loadMiniPaidRule() {
        addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET,
            AuthRequests.loadAppConfig(), object : ResultListener<ResponseHandler<AppConfigBean>> {
                override fun onSuccess(
                    info: ResponseInfo,
                    rh: ResponseHandler<AppConfigBean>
                ) {
                    val data = rh.data
                    // Visibility changes only when config data arrives. With null data, or after a
                    // failed request, the icon and text keep the visibility set in the layout.
                    if (data != null) {
                        // The match is exact and case-sensitive. Any other value, including null,
                        // hides both views, and then confirm pays without asking for agreement.
                        if ("y" == data.isMiniPaidRule) {
                            ruleIcon?.visibility = View.VISIBLE
                            ruleText?.visibility = View.VISIBLE
                        } else {
                            ruleIcon?.visibility = View.GONE
                            ruleText?.visibility = View.GONE
                        }
                    }
                }

                // Failures are ignored on purpose, so the screen stays usable with the layout's
                // default rule visibility.
                override fun onFailure(error: HttpException, msg: String?) {

                }
            }))
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // Each tap flips the selected flag. That flag is the only record that the user
            // accepted the rule.
            R.id.iv_rule -> {
                ruleIcon?.let {
                    it.isSelected = !it.isSelected
                }
            }
            R.id.tv_confirm -> {
                // If the icon view is null, confirm does nothing. A visible icon that is selected
                // pays, a visible icon that is not selected shows a warning, and an icon that is
                // GONE or INVISIBLE pays directly.
                ruleIcon?.let {
                    if (it.visibility == View.VISIBLE) {
                        if (it.isSelected) {
                            openCashier()
                        } else {
                            showToast(getLanguageString(R.string.auth_points_min_payment_warn,"Identity_Home_overdue_miniPaidRuleWarn"))
                        }
                    } else {
                        openCashier()
                    }
                }
            }
        }
    }

    private fun openCashier() {
        // If the sum comes back empty, the method returns silently before the progress dialog
        // appears, so nothing is left to dismiss.
        val am = DecimalUtils.addDecimal(amount, amountFee)
        if (TextUtils.isEmpty(am)) {
            return
        }

        showProgressDialog()
        // Sends the card id, the summed amount and the device IP address along with fixed numeric
        // arguments. Both callbacks below dismiss the progress dialog.
        addHttpHandler(CmisRequests.applyRepayment(cardId, 1, 16, am, 2, IpAddressUtil.getIpAddress2(this)).request(
            ResponseHandler<ApplyRepaymentBean>(),
            { _, rh ->
                dismissProgressDialog()
                // With a non-success status or null data, only the dialog closes and the user
                // stays on this screen.
                if (rh.status.isSuccess) {
                    val data = rh.data
                    if (data != null) {
                        // Analytics for "pa" are recorded only after a successful response that
                        // carries data.
                        AnalysisLogFileUtils.reportData("pa")
                        AnalysisLogFileUtils.logSubmitBusiness("pa")
                        // A value of "y" opens the native cashier with the parent order id. Any
                        // other value falls back to the web cashier.
                        if ("y" == data.nativeStatus) {
                            ARouter.getInstance().build("/home/main/product/new_cashier")
                                .withString("parent_order_id", data.parentOrderId)
                                .navigation()
                            finish()
                        } else {
                            val requestUrl = data.requestUrl
                            // Each pair is written as name=value& with the values joined as they
                            // are. For example, pairs cashierId=c1 and token=t give
                            // "cashierId=c1&token=t&terminalType=Android". An empty or null list
                            // gives just "terminalType=Android".
                            val isArrayEmpty = data.parameterList.isNullOrEmpty()
                            var parameter = ""
                            var cashierId = ""
                            if (!isArrayEmpty) {
                                for (param in data.parameterList!!) {
                                    parameter += "${param.parameterName}=${param.parameterValue}&"
                                    // If several parameters are named cashierId, the last one
                                    // wins. If none is, an empty id is passed on.
                                    if ("cashierId" == param.parameterName) {
                                        cashierId = param.parameterValue
                                    }
                                }
                            }
                            parameter += "terminalType=Android"
                            // If requestUrl is empty, nothing is stored and the screen stays open.
                            if (!TextUtils.isEmpty(requestUrl)) {
                                // The pay type is stored before navigation so that it is already
                                // set when the cashier screen opens.
                                SettingsStore.getInstance().setPayType("2")
                                ARouter.getInstance().build("/home/main/product/cashier")
                                    .withString("redirectURL", requestUrl)
                                    .withString("urlParameter", parameter)
                                    .withString("cashierId", cashierId)
                                    .navigation()
                                finish()
                            }
                        }
                    }
                }
            },
            { e, _ ->
                dismissProgressDialog()
                // Network errors go to the base class's failure display after the dialog closes.
                showNetFailure(e)
            }))
    }
}
