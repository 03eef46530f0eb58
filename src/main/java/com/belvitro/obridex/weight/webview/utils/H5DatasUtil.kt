/*
 * Sends app data into page JavaScript running in a WebView. Each method serializes the value with
 * JsonUtils, escapes apostrophes, and runs one JavaScript call whose only argument is that JSON
 * wrapped in single quotes. Below API 19 (KITKAT) the script goes through loadUrl with a
 * javascript: URL, so resultCallback is never called. From API 19 evaluateJavascript is used, and
 * resultCallback receives the script's result. A null WebView skips the script but still
 * serializes the value and writes the log line. That log line goes to FileRecorder only while
 * DebugLog.isDebug is set.
 */
package com.belvitro.obridex.weight.webview.utils

import android.os.Build
import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebView
import app.util.DebugLog
import app.util.FileRecorder
import com.belvitro.obridex.utils.JsonUtils

/**
 * 返回给H5的数据处理
 **/
object H5DatasUtil {

    /***input h5 web method and params log file, only not formal use*/
    private fun inputToWebFile(tag: String?, content: String?) {
        if (DebugLog.isDebug) {
            FileRecorder.getInstance().writeLog(tag, content)
        }
    }

    fun setCustomDatas(
        mWebView: WebView?,
        funcName:String?,
        data: Any?,
        resultCallback: ValueCallback<String>? = null,
        logTag: String? = null
    ) {
        // A null or empty funcName falls back to setDatas, so the data goes to
        // JSBridgeCall.pushData instead of a named member.
        if (TextUtils.isEmpty(funcName)) {
            setDatas(mWebView, data, resultCallback, logTag)
            return
        }
        // The JSON is placed inside single quotes, so apostrophes in the serialized data are
        // escaped first.
        val result = JsonUtils.toJson(data).replace("'", "\\'")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView?.loadUrl("javascript:JSBridgeCall.$funcName('$result')")
        } else {
            mWebView?.evaluateJavascript(
                "javascript:JSBridgeCall.$funcName('$result')",
                resultCallback
            )
        }
        inputToWebFile(logTag, "\n返回给H5数据: $funcName('$result')")
    }

    /***
     * 返回给H5的数据
     * @param data
     */
    fun setDatas(
        mWebView: WebView?,
        data: Any?,
        resultCallback: ValueCallback<String>? = null,
        logTag: String? = null
    ) {
        val result = JsonUtils.toJson(data).replace("'", "\\'")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView?.loadUrl("javascript:JSBridgeCall.pushData('$result')")
        } else {
            mWebView?.evaluateJavascript(
                "javascript:JSBridgeCall.pushData('$result')",
                resultCallback
            )
        }
        inputToWebFile(logTag, "\n返回给H5数据: pushData('$result')")
    }

    /***
     * 返回titlebar给H5的数据
     * @param data
     */
    fun setTitlebarDatas(
        mWebView: WebView?,
        funcName:String?,
        data: Any?,
        resultCallback: ValueCallback<String>? = null,
        logTag: String? = null
    ) {
        val result = JsonUtils.toJson(data).replace("'", "\\'")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Unlike the other two methods, funcName is called as a global function rather than as
            // a member of JSBridgeCall. For example, funcName f with JSON {"k":"it's"} runs
            // javascript:f('{"k":"it\'s"}').
            mWebView?.loadUrl("javascript:$funcName('$result')")
        } else {
            mWebView?.evaluateJavascript("javascript:$funcName('$result')", resultCallback)
        }
        inputToWebFile(logTag, "\n返回给H5数据: $funcName('$result')")
    }
}
