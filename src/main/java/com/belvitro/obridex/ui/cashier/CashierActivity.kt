/*
 * Shows a payment page in a web view and decides, from the launch extras, how to load it and what
 * happens after payment. initData stores the extras in fields, appends tracking and language query
 * parameters to the redirect URL, and then loads it 500 ms later. The extra backType chooses POST
 * or GET, the close icon, the page parameter, whether onPayResult gets order data, and where the
 * return button goes. webView2 exists only between initViews and releaseResources. Every use goes
 * through a null-safe call, so calls outside that window do nothing.
 */
package com.belvitro.obridex.ui.cashier

import lib.statusbar.util.StatusBarUtils
import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashierApplyBean
import com.belvitro.obridex.bean.CashierAuthExtraBean
import com.belvitro.obridex.bean.CashierExtraMsgBean
import com.belvitro.obridex.ui.base.BaseH5Activity
import com.belvitro.obridex.weight.webview.MyWebView
import com.belvitro.obridex.weight.webview.bean.H5PayResultBean
import com.thaifintech.obridex.R

//收银台
class CashierActivity : BaseH5Activity() {
    /**
     * Returned by getNavBar; it is null until initViews finds it.
     */
    private var titleBarView: View? = null

    /**
     * Assigned in initViews and set back to null in releaseResources.
     */
    private var webView2: MyWebView? = null

    /**
     * These three fields (orderIdList, invoiceNoList, payScene) are read only when backType is
     * "1": in onPayResult and onReturnClick.
     */
    private var orderIdList: ArrayList<String>? = null
    private var invoiceNoList: ArrayList<String>? = null
    private var payScene: String? = null
    /**
     * Null when the extra is missing. "1" loads by POST with a close icon; "2", "3" and "4" load
     * by GET with a close icon; any other value, null included, loads by POST and keeps the
     * default icon.
     */
    private var backType: String? = null
    /**
     * getPageParameter returns this for every backType other than "3" and "4", or "" when it is
     * null.
     */
    private var extraMsgBean: CashierExtraMsgBean? = null
    private var applyBean: CashierApplyBean? = null
    private var authApplyId: String? = null
    private var creditChannel: String? = null
    override fun getLayoutId(): Int = R.layout.module_main_activity_cashier_layout


    override fun getOrderFlag(): Int = 1
    override fun getPageName(): String {
        return "paycounter_app"
    }

    //子类实现该方法，将对应的view传入
    override fun getNavBar(): View? {
        return titleBarView
    }

    override fun getAuthApplyId(): String? = authApplyId

    override fun getCreditChannel(): String? = creditChannel

    override fun initViews() {
        super.initViews()
        titleBarView = findViewById(R.id.v_title_bar_root)
        webView2 = findViewById(R.id.web_view)
        webView2?.setCash(false)
    }

    override fun initListeners() {
        super.initListeners()
        // This depends on initViews having assigned webView2 beforehand.
        registerJsListener(webView2)
        webView2?.setDebug(true)
    }

    override fun initParams() {
        titleText.value?.text =
            getLanguageString(R.string.cashier, "CheckStand\$Home\$title")
    }

    override fun setStatusBar(statusBarColor: Int, statusBarAlpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        intent.extras?.let {
            // This is a var because the decorated URL replaces it. Surrounding spaces are trimmed
            // before parsing.
            var redirectURL: String? = it.getString("redirectURL")?.trim()
            val postParam: String? = it.getString("urlParameter")
            val cashierId: String? = it.getString("cashierId")
            backType = it.getString("backType", null)
            // Bundle.getString with a default gives "1" when the key is missing or holds null.
            payScene = it.getString("payScene", "1")
            orderIdList = it.getStringArrayList("orderIdList")
            invoiceNoList = it.getStringArrayList("invoiceNoList")
            extraMsgBean = it.getParcelable("extra_bean_msg")
            applyBean = it.getParcelable("apply_bean_msg")
            authApplyId = it.getString("auth_apply_id")
            creditChannel = it.getString("creditChannel")
            // Example: "pay?a=1" with an empty rg, an rgid of "k" and language "th" becomes
            // "pay?a=1&rgid=k&lang=th". If parsing throws, the trimmed original URL is used.
            redirectURL?.let { url ->
                try {
                    val uri = Uri.parse(url)
                    val builder: Uri.Builder = uri.buildUpon()
                    //添加参数
                    val rg: String? = PageAnalyzer.getActivityRoute(this@CashierActivity)
                    val rgid: String? = PageAnalyzer.getActivityKey(this@CashierActivity)
                    // rg and rgid are added only when they are non-empty. lang is always added.
                    if (!TextUtils.isEmpty(rg)) {
                        builder.appendQueryParameter("rg", rg)
                    }
                    if (!TextUtils.isEmpty(rgid)) {
                        builder.appendQueryParameter("rgid", rgid)
                    }
                    builder.appendQueryParameter("lang", LocalizedStrings.getLanguageTag())
                    redirectURL = builder.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            when (backType) {
                "1" -> {
                    //记录页面分析日志
                    if (app.util.DebugLog.isDebug) {
                        recordLog(
                            "loadUrl: ${redirectURL}\n" +
                                    "loadMethod: post\n" +
                                    "loadTime: ${System.currentTimeMillis()}\n" +
                                    "\n" +
                                    "postParam: $postParam"
                        )
                    }
                    returnIcon.value?.setImageResource(R.drawable.ic_close_black)
                    if (!TextUtils.isEmpty(redirectURL)) {
                        // The !! holds because the URL was just checked as non-empty and is not
                        // reassigned later.
                        webView2?.postDelayed({
                            postUrl(redirectURL!!, postParam)
                        }, 500)
                    }
                }

                "2", "3", "4" -> {
                    //记录页面分析日志
                    if (app.util.DebugLog.isDebug) {
                        recordLog(
                            "loadUrl: ${redirectURL}\n" +
                                    "loadMethod: get\n" +
                                    "loadTime: ${System.currentTimeMillis()}"
                        )
                    }
                    returnIcon.value?.setImageResource(R.drawable.ic_close_black)
                    if (!TextUtils.isEmpty(redirectURL)) {
                        webView2?.postDelayed({
                            webView2?.loadUrl(redirectURL!!)
                        }, 500)
                    }
                }

                else -> {
                    //记录页面分析日志
                    if (app.util.DebugLog.isDebug) {
                        recordLog(
                            "loadUrl: ${redirectURL}\n" +
                                    "loadMethod: post\n" +
                                    "loadTime: ${System.currentTimeMillis()}\n" +
                                    "\n" +
                                    "postParam: $postParam"
                        )
                    }
                    if (!TextUtils.isEmpty(redirectURL)) {
                        webView2?.postDelayed({
                            postUrl(redirectURL!!, postParam)
                        }, 500)
                    }
                }
            }
            // This runs right away, before the load that was posted with a 500 ms delay.
            webView2?.setCashierId(cashierId)
        }
    }

    /**
     * Fills the result object in place, and only when backType is "1". For other types the object
     * is left unchanged.
     */
    override fun onPayResult(data: H5PayResultBean) {
        if (backType == "1") {
            data.orderIdList = orderIdList
            data.invoiceNoList = invoiceNoList
            data.payScene = payScene
        }
    }

    /**
     * The return type is non-null, so missing beans fall back to "". "3" builds a new bean from
     * authApplyId and the current language tag each time it is called.
     */
    override fun getPageParameter(): Any {
        return when (backType) {
            "3" -> {
                CashierAuthExtraBean().apply {
                    codCardApplyId = authApplyId
                    lang = LocalizedStrings.getLanguageTag()
                }
            }
            "4" -> {
                applyBean ?: ""
            }
            else -> {
                extraMsgBean ?: ""
            }
        }
    }

    /**
     * The body is the UTF-8 bytes of postParam. When postParam is null, nothing is loaded.
     */
    private fun postUrl(redirectURL: String, postParam: String?) {
        val postData: ByteArray? = postParam?.toByteArray()
        if (postData != null) {
            webView2?.postUrl(
                redirectURL,
                postData
            )
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        // The JS listener is unregistered before the view is destroyed. Nulling the field
        // afterwards turns later calls into no-ops.
        unRegisterJsListener(webView2)
        webView2?.let {
            webView2?.run {
                webView2?.destroy()
            }
        }
        webView2 = null
    }

    override fun onReturnClick() {
        // "1" opens the payment result page with the same order lists and pay scene and posts
        // event 1046. "2" and "4" open the order list. Both branches then finish. "3", null and
        // other values fall through to super.
        when (backType) {
            "1" -> {
                ARouter.getInstance()
                    .build("/home/payment/payment_result")
                    .withStringArrayList("orderIdList", orderIdList)
                    .withStringArrayList("invoiceNoList", invoiceNoList)
                    .withString("payScene", payScene)
                    .navigation()

                //发送eb消息
                EventPoster.postWhat(1046)

                // The return skips super.onReturnClick so back is not handled twice.
                finish()
                return
            }
            "2", "4" -> {
                ARouter.getInstance().build("/home/order/order_list").navigation()
                finish()
                return
            }
        }
        super.onReturnClick()
    }

    override fun widgetClick(v: View) {

    }


}
