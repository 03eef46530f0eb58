/*
 * Shows a web page from the intent's "url" extra inside a pull-to-refresh layout, under a
 * translucent status bar. initParams sets the title text, and initViews binds the views, registers
 * the JS listener and posts the first load. Pulling to refresh reloads the page. Two event codes
 * from the event bus drive the page: 1030 reloads it and 1035 calls goBackHistory.
 * releaseResources unregisters the listener and destroys the web view.
 */
package com.belvitro.obridex.ui.h5

import android.text.TextUtils
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.ui.base.BaseH5Activity
import com.belvitro.obridex.weight.webview.MyWebView
import com.thaifintech.obridex.R
import app.util.DebugLog
import lib.statusbar.util.StatusBarUtils

/**
 * @describe 蜂箱
 */
class BeeBoxWebActivity : BaseH5Activity() {
    override fun getLayoutId(): Int {
        return R.layout.module_activity_bee_box_web_layout
    }

    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Exposes the layout bound in initViews to the base class, so it returns null before initViews
     * runs.
     */
    override fun getRefreshLayout(): SmartRefreshLayout? = refreshLayout

    private var webView4: MyWebView? = null

    /**
     * A missing intent or missing extra leaves this empty, and in that case no page is ever
     * loaded.
     */
    private var url: String = ""

    override fun initParams() {
        titleText.value?.text = getLanguageString(R.string.bee_box, "")
    }


    override fun widgetClick(v: View) {
    }


    override fun initViews() {
        super.initViews()
        url = intent?.extras?.getString("url", "")?:""
        refreshLayout = findViewById(R.id.refreshLayout)
        webView4 = findViewById(R.id.web_view)
        registerJsListener(webView4)
        // The load is posted to the web view's queue, so it runs after initViews returns. The
        // empty-URL check happens at that later point.
        webView4?.post {
            if (!TextUtils.isEmpty(url)) {
                if (DebugLog.isDebug) {
                    recordLog("loadUrl: $url\n" + "loadMethod: get\n" + "loadTime: ${System.currentTimeMillis()}")
                }
                webView4?.loadUrl(url)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        refreshLayout?.setOnRefreshListener {
            // The refresh indicator is told to finish after 2500 ms, whether or not the reload has
            // completed by then.
            refreshLayout?.finishRefresh(2500)
            // The reload is posted to the web view rather than run inside the refresh callback.
            webView4?.post {
                webView4?.reload()
            }
        }
    }

    override fun initData() {
    }

    override fun setStatusBar(statusBarColor: Int, statusBarAlpha: Int) {
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // Events are first passed to the base handler. Codes other than 1030 and 1035 get no extra
        // handling here.
        when (eventMsg.what) {
            1030 -> {
                webView4?.reload()
            }
            1035 -> {
                goBackHistory()
            }
            else -> {}
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        unRegisterJsListener(webView4)
        webView4?.destroy()
        // Dropping the reference makes later reloads from events or refresh no-ops through the
        // safe calls.
        webView4 = null
    }
}
