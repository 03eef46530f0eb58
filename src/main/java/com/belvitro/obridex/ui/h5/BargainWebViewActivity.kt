/*
 * Hosts a web page passed in the intent's "url" extra, under a translucent status bar and a custom
 * title bar. initViews reads the URL, binds the views, recolours the root, adds an end drawable to
 * the title and registers the JS listener on the web view. initData clears the web cache and loads
 * the URL 500 ms later. releaseResources unregisters the listener, destroys the view and drops the
 * reference.
 */
package com.belvitro.obridex.ui.h5

import android.view.View
import app.util.DebugLog
import app.util.ResourceHelper
import lib.statusbar.util.StatusBarUtils
import com.belvitro.obridex.ui.base.BaseH5Activity
import com.belvitro.obridex.weight.webview.MyWebView
import com.thaifintech.obridex.R

class BargainWebViewActivity : BaseH5Activity() {

    private var titleBarRoot: View? = null

    private var webView3: MyWebView? = null

    /**
     * This is empty when the extra is missing, and loadUrl then returns without loading.
     */
    private var url: String = ""

    override fun getLayoutId(): Int {
        return R.layout.module_activity_bargain_web_view_layout
    }

    override fun getNavBar(): View? {
        // Hands the base class the title bar view found in initViews, so it is null until
        // initViews runs.
        return titleBarRoot
    }

    override fun widgetClick(v: View) {
    }

    override fun initViews() {
        super.initViews()
        // A missing intent, missing extras or missing key all collapse to an empty string.
        url = intent?.extras?.getString("url", "")?:""
        titleBarRoot = findViewById(R.id.v_title_bar_root)
        webView3 = findViewById(R.id.web_view)
        baseRootLayout.value?.let {
            it.setBackgroundColor(ResourceHelper.getColor(this, R.color._DD4137))
        }
        titleText.value?.run {
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.pic_slash, 0)
        }
        registerJsListener(webView3)
    }

    override fun initParams() {

    }

    override fun setStatusBar(statusBarColor: Int, statusBarAlpha: Int) {
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun initData() {
        webView3?.clearCache(true)
        // The load is posted to run 500 ms later. If webView3 is null, nothing is scheduled.
        webView3?.postDelayed({
            loadUrl(url)
        }, 500)
    }

    private fun loadUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        // In debug builds only, the URL, method and time of the load are recorded before loading.
        if (DebugLog.isDebug) {
            recordLog("loadUrl: $url\n" + "loadMethod: get\n" + "loadTime: ${System.currentTimeMillis()}")
        }
        webView3?.loadUrl(url)
    }

    override fun releaseResources() {
        super.releaseResources()
        unRegisterJsListener(webView3)
        webView3?.destroy()
        // If a delayed load from initData still runs after this, loadUrl reaches the view through
        // the null field and does nothing.
        webView3 = null
    }
}
