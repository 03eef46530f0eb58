/*
 * Base for fragments that show a WebView: loadData sets it up, onDestroyView destroys it before
 * the superclass teardown, and subclasses load HTML through WebViewUtils. getWebView is called
 * anew for each step and may return null.
 */
package com.belvitro.obridex.ui.base

import android.webkit.WebView
import com.belvitro.obridex.utils.WebViewUtils

abstract class BaseWebFragment : BaseFragment() {

    abstract fun getWebView(): WebView?

    override fun loadData() {
        WebViewUtils.setupWebView(this, getWebView())
    }

    override fun onDestroyView() {
        WebViewUtils.destroyWebView(getWebView())
        super.onDestroyView()
    }

    /**
     * 公开方法供子类调用加载富文本
     */
    fun loadHtmlContent(htmlContent: String, useBody: Boolean = true) {
        WebViewUtils.loadHtmlContent(getWebView(), htmlContent, useBody)
    }

    override fun releaseResources() {
    }

}
