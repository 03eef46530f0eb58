package com.belvitro.obridex.weight.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.format.ActivityChecker
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.UrlOpener
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.webview.bean.WindowBlankTouch
import com.belvitro.obridex.weight.webview.control.H5CallControl
import com.belvitro.obridex.weight.webview.control.H5FinishControl
import com.belvitro.obridex.weight.webview.control.H5ReceivedTitleControl
import com.belvitro.obridex.weight.webview.interfaces.H5JsInterface
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils

import app.util.DebugLog
import app.util.FileRecorder

import java.io.FileInputStream
import java.util.HashMap

class MyWebView : WebView {
    companion object {
        private val TAG: String = MyWebView::class.java.simpleName
    }

    /**
     * Gets scroll-direction and offset callbacks from onScrollChanged; while null, scroll changes
     * only move the progress bar.
     */
    private var listener: OnScrollListener? = null
    /**
     * Created and registered as the page's JavaScript bridge in initWebViewSettings;
     * setRecordFileName forwards the log file name to it.
     */
    var h5JsInterface: H5JsInterface? = null
    private var progressBar: ProgressBar? = null
    private var mWebRecordFileName: String? = null
    private var mAnalytics: FirebaseAnalytics? = null
    private var h5ReceivedTitleControl: H5ReceivedTitleControl? = null
    /**
     * True from onPageStarted until onPageFinished; the bar shows only while this is true and
     * progress is below 100.
     */
    private var isStart = true
    private var onH5OpenFileChoose: UrlOpener? = null
    /**
     * Last finished URL that does not contain "error_"; loadLast reloads it, so the error page
     * loaded by stop never becomes the retry target.
     */
    private var lastUrl: String? = null
    private var h5OnFinishControl: H5FinishControl? = null
    /**
     * Switches the touch analytics in the touch listener; false until setDebug is called.
     */
    private var isOpen: Boolean = false
    /**
     * Pending file-chooser answers: the multi-Uri one comes from onShowFileChooser, the single-Uri
     * one from the openFileChooser overloads. Whoever handles the picker result must read these
     * fields and call onReceiveValue.
     */
    var mFilePathCallbackAboveL: ValueCallback<Array<Uri>>? = null
    var mFilePathCallback: ValueCallback<Uri>? = null

    /**
     * 是否缓存cash
     */
    private var isCashOpen = false

    /**
     * line 分享后链接
     */
    private var lineShareUrl = ""

    /**
     * 收银员
     */
    private var cashierId: String? = ""

    /**
     * Each constructor ends in initUI; Kotlin has already run the property initializers by then,
     * so the client objects that initWebViewSettings installs exist.
     */
    constructor(context: Context) : super(context) {
        initUI(null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initUI(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        initUI(attrs)
    }

    fun setOnH5ReceivedTitle(h5ReceivedTitleControl: H5ReceivedTitleControl) {
        this.h5ReceivedTitleControl = h5ReceivedTitleControl
    }

    fun setDebug(isOpen: Boolean = false) {
        this.isOpen = isOpen
    }

    /**
     * Flattens a JSON object into a Bundle of strings for logEvent. Each non-null value is stored
     * with toString under its key's toString, and null values are dropped. A null input gives an
     * empty bundle, not null. Example: {"x":"10,20","w":1080} gives x="10,20" and w="1080".
     */
    private fun bundleFromJson(json: String?): Bundle? {
        val bundle = Bundle()
        if (json != null) {
            val map: Map<*, *>? = JSON.parseObject(json, HashMap::class.java)
            if (map != null) {
                val set: Set<Map.Entry<*, *>> = map.entries
                for (entry in set) {
                    if (entry.value != null) {
                        bundle.putString(entry.key.toString(), entry.value.toString())
                    }
                }
            }
        }
        return bundle
    }

    fun setOnH5OpenFileChoose(onH5OpenFileChoose: UrlOpener) {
        this.onH5OpenFileChoose = onH5OpenFileChoose
    }

    /**
     * All three methods are called from onScrollChanged on every scroll change that passes their
     * thresholds.
     */
    open interface OnScrollListener {
        fun onScrollDown()
        fun onScrollUp()
        fun scrollHeight(height: Int)
    }

    /**
     * Installed in initWebViewSettings; host callbacks are read when each event arrives, so
     * setters may be called after construction.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        // Example: progress 40 during a load shows the bar at 40. Any report of 100 or more hides
        // it and calls onFinish.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (progressBar != null) {
                progressBar?.progress = newProgress
            }
            // Once onPageFinished has cleared isStart, the bar stays hidden even if progress is
            // below 100.
            if (progressBar != null && isStart && newProgress < 100) {
                progressBar?.visibility = VISIBLE
            } else if (progressBar != null) {
                progressBar?.visibility = GONE
            }

            if (newProgress >= 100 && h5OnFinishControl != null) {
                h5OnFinishControl?.onFinish()
            }
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            // Titles containing "error_" are withheld, matching the URL filter in onPageFinished.
            if (!title.contains("error_") && h5ReceivedTitleControl != null) {
                h5ReceivedTitleControl?.setReceivedTitle(title)
            }
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            if (onH5OpenFileChoose != null) {
                //通知webview打开系统文件选择弹窗
                onH5OpenFileChoose?.open("*/*")
            }
            mFilePathCallback = uploadMsg
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            if (onH5OpenFileChoose != null) {
                //通知webview打开系统文件选择弹窗
                onH5OpenFileChoose?.open(acceptType)
            }
            mFilePathCallback = uploadMsg
        }

        override fun openFileChooser(
            uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String
        ) {
            if (onH5OpenFileChoose != null) {
                //通知webview打开系统文件选择弹窗
                onH5OpenFileChoose?.open(acceptType)
            }
            mFilePathCallback = uploadMsg
        }

        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            if (onH5OpenFileChoose != null) {
                var isVideo = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (fileChooserParams.acceptTypes != null) {
                        for (it in fileChooserParams.acceptTypes) {
                            if (it.contains("video")) {
                                isVideo = true
                            }
                        }
                    }
                }
                //通知webview打开系统文件选择弹窗
                onH5OpenFileChoose?.open(if (isVideo) "video/*" else "*/*")
            }
            mFilePathCallbackAboveL = filePathCallback
            return true
        }
    }

    /**
     * Builds a full-width, 1dp horizontal progress bar as a child view, then applies the settings.
     * A failure while building the bar is printed and skipped, which can leave progressBar null;
     * later uses go through ?. and initWebViewSettings runs either way.
     */
    private fun initUI(attrs: AttributeSet?) {
        try {
            mAnalytics = FirebaseAnalytics.getInstance(context)
            //显示进度条
            progressBar = ProgressBar(
                context, attrs, android.R.attr.progressBarStyleHorizontal
            )
            progressBar?.max = 100
            progressBar?.progressDrawable = ContextCompat.getDrawable(
                context, R.drawable.webview_top_progress
            )
            progressBar?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(
                    context, 1f
                )
            )
            // Drops any existing children before the bar is added.
            removeAllViews()
            addView(progressBar)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initWebViewSettings()
    }

    /**
     * Installed in initWebViewSettings; reads isCashOpen, lineShareUrl and h5OnCallControl on each
     * call.
     */
    private val MyWebViewClient_Web: WebViewClient = object : WebViewClient() {
        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }

        // API 23+ variant logs the code and description; older builds log the error object as a
        // whole. inputToWebFile writes only when DebugLog is enabled.
        override fun onReceivedError(
            view: WebView, request: WebResourceRequest, error: WebResourceError
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DebugLog.log(
                    "myWebView", "===onReceivedError[errorCode]: \$${error.errorCode}" + "===" +
                            "onReceivedError[errorCode]:" + error.description + "==="
                )
                inputToWebFile("===onReceivedError[errorCode]: \$${error.errorCode}" + "===\n" + "===onReceivedError[description]: " + error.description + "===")
            } else {
                DebugLog.log("myWebView", "===onReceivedError:$error" + "===")
                inputToWebFile("===onReceivedError: " + error + "===")
            }
        }

        // Clears isStart so later progress events keep the bar hidden, and records the URL for
        // loadLast unless it contains "error_".
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            isStart = false
            if (!url.contains("error_")) {
                lastUrl = url
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            isStart = true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("https://social-plugins.line.me/lineit/share") ||
                url.startsWith("https://line.me/R/msg/text/")
            ) {
                lineShareUrl = url
            }
            if (url.startsWith("intent://")) {
                try {
                    // Adding BROWSABLE and clearing component and selector limits the parsed
                    // intent to activities that accept browsable intents, not a named component.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    // NEW_TASK lets startActivity work when the view's context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    view.context.startActivity(intent)
                } catch (ignored: java.lang.Exception) {
                    try {
                        if (!TextUtils.isEmpty(lineShareUrl.trim())) {
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(lineShareUrl.trim()))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            view.context.startActivity(intent)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                lineShareUrl = ""
                return true
            }
            if (url.startsWith("tel:")) {
                if (h5OnCallControl != null) {
                    h5OnCallControl?.onCall(url)
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedHttpError(
            view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse
        ) {
            errorResponse.statusCode
        }

        // With setCash(true), requests for .js/.css files present in the local web directory are
        // answered from disk. Anything else, including a null URL, falls through to the default
        // load.
        override fun shouldInterceptRequest(
            view: WebView?, request: WebResourceRequest?
        ): WebResourceResponse? {
            var resourceResponse: WebResourceResponse? = null
            if (isCashOpen) {
                val url = request?.url
                if (url != null) {
                    val tempResponse: WebResourceResponse? = checkLocalWebResourceResponse(url)
                    if (tempResponse != null) {
                        resourceResponse = tempResponse
                    }
                }
            }
            return resourceResponse ?: super.shouldInterceptRequest(view, request)
        }

        // String-URL variant with the same rule as the WebResourceRequest overload.
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            if (isCashOpen && url != null) {
                val uri = Uri.parse(url)
                val tempResponse: WebResourceResponse? = checkLocalWebResourceResponse(uri)
                if (tempResponse != null) {
                    return tempResponse
                }
            }
            return super.shouldInterceptRequest(view, url)
        }

        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String, failingUrl: String
        ) {
            DebugLog.log(
                "myWebView", "===onReceivedError[errorCode]: ${errorCode}" + "===" +
                        "onReceivedError[description]: " + description + "===" + "onReceivedError[failingUrl]: $failingUrl" + "==="
            )
            inputToWebFile("===onReceivedError[errorCode]: ${errorCode}" + "===\n" + "===onReceivedError[description]: " + description + "===" + "\n" + "===onReceivedError[failingUrl]: $failingUrl" + "===")
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    private fun checkLocalWebResourceResponse(
        requestUrl: Uri, type: String? = ""
    ): WebResourceResponse? {
        var tempResponse: WebResourceResponse? = null
        val url = requestUrl.toString()
        if (NetConfig.isAllowedUrl(url)) {
            val fileName = requestUrl.lastPathSegment
            if (fileName != null && (fileName.endsWith(".js") || fileName.endsWith(".css"))) {
                val localFileUrl = FileUtils.getWebDirPath() + fileName
                if (FileUtils.fileExists(localFileUrl)) {
                    try {
                        //使用本地css和js文件进行拦截
                        var mimetype: String? = type
                        // Both callers here pass only the Uri, so type is "" and the MIME type
                        // comes from the extension: .css gives text/css and .js gives
                        // application/x-javascript.
                        if (TextUtils.isEmpty(mimetype)) {
                            mimetype = if (fileName.endsWith(".css")) {
                                "text/css"
                            } else "application/x-javascript"
                        }
                        tempResponse = WebResourceResponse(
                            mimetype, "utf-8", FileInputStream(localFileUrl)
                        )
                    } catch (e: Exception) {

                    }
                }
            }
        }

        return tempResponse
    }

    /**
     * Null until setOnCall; until then tel: links are swallowed with no action.
     */
    private var h5OnCallControl: H5CallControl? = null
    /**
     * The block gets the whole URL with its scheme, e.g. "tel:123"; empty strings are skipped.
     */
    fun setOnCall(block: (tel: String) -> Unit) {
        h5OnCallControl = object : H5CallControl {
            override fun onCall(tel: String) {
                if (!TextUtils.isEmpty(tel)) {
                    block(tel)
                }
            }
        }
    }

    fun setOnH5Finish(h5FinishControl: H5FinishControl) {
        this.h5OnFinishControl = h5FinishControl
    }

    /**
     * Sets visibility directly; the next onProgressChanged applies its own rule and may undo this.
     */
    fun setShowProgress(isShow: Boolean) {
        if (isShow) {
            progressBar?.visibility = VISIBLE
        } else {
            progressBar?.visibility = GONE
        }
    }

    fun setListener(listener: OnScrollListener) {
        this.listener = listener
    }

    /**
     * 设置统计文件名称
     */
    fun setRecordFileName(fileName: String?) {
        // Stored for inputToWebFile and forwarded to the JS bridge, which exists once construction
        // has finished.
        this.mWebRecordFileName = fileName
        h5JsInterface?.setRecordFileName(fileName)
    }

    /**
     * 是否写入日志文件
     */
    private fun inputToWebFile(log: String?) {
        // Error details reach the record file only while DebugLog is enabled; a null file name is
        // passed to FileRecorder as is.
        if (DebugLog.enabled) {
            FileRecorder.getInstance().write(mWebRecordFileName, log)
        }
    }

    /**
     * Posted to the UI queue; does nothing until some page without "error_" has finished. The
     * reload goes through the loadUrl override, so the cookie and cache mode are set again.
     */
    fun loadLast() {
        post {
            if (!TextUtils.isEmpty(lastUrl)) {
                loadUrl(lastUrl!!)
            }
        }
    }

    /**
     * 清除cookie
     */
    private fun removeCookie() {
        // Removes session and persistent cookies, then persists the change: CookieSyncManager.sync
        // before API 21, CookieManager.flush from API 21 on.
        CookieSyncManager.createInstance(context)
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookie()
        cookieManager.removeAllCookie()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
    }

    fun setCashierId(cashierId: String?) {
        this.cashierId = cashierId
    }

    fun setCash(isCashOpen: Boolean) {
        this.isCashOpen = isCashOpen
    }

    private fun stop(webView: WebView) {
        try {
            webView.stopLoading()
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.toString())
        }
        try {
            webView.clearView()
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.toString())
        }
        webView.post {
            webView.clearCache(true)
            webView.loadUrl("about:blank")
            webView.loadUrl("file:///android_asset/error_${LocalizedStrings.getLanguage()}.html")
        }
    }

    /**
     * 同步JS的coookie
     */
    private fun syncCookie(url: String?): Boolean {
        // Accepts cookies, third-party ones too from API 21, and sets a lang cookie with the
        // current language tag for the URL. Returns whether any cookie is now stored for it; any
        // exception gives false. loadUrl ignores the result.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(context)
            }
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(this, true)
            }
            cookieManager.setCookie(url, "lang=" + LocalizedStrings.getLanguageTag())

            val isPreLollipop = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
            if (isPreLollipop) {
                CookieSyncManager.createInstance(context).sync()
            }
            return !TextUtils.isEmpty(cookieManager.getCookie(url))
        } catch (e: java.lang.Exception) {
        }
        return false
    }

    /**
     * Runs from initUI once per constructor; calling it again would create and register another
     * bridge and touch listener.
     */
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    fun initWebViewSettings() {
        setBackgroundColor(resources.getColor(android.R.color.white))
        webViewClient = MyWebViewClient_Web
        webChromeClient = mWebChromeClient
        h5JsInterface = H5JsInterface(context, this)
        addJavascriptInterface(h5JsInterface!!, "ThisshopJSBridge")

        this.isClickable = true
        // The listener always returns false, so the WebView still handles every touch. On
        // ACTION_UP with debug on, it logs "windowTouch" with the page URL, tap coordinates,
        // account, screen size and network state. Failures are printed and ignored.
        this.setOnTouchListener { _, event ->
            try {
                if (event.action == MotionEvent.ACTION_UP && isOpen && mAnalytics != null) {
                    val touch = WindowBlankTouch(url, "${event.x},${event.y}",
                        SettingsStore.getInstance().userAccount, DeviceInfo.getInstance().width.toString() + " * " + DeviceInfo.getInstance().height,
                        NetConfig.networkState
                    )
                    mAnalytics?.logEvent(
                        "windowTouch", bundleFromJson(JsonUtils.toJson(touch))
                    )
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            false
        }

        val ws = settings

        // Appends a name, a version and the app_scheme_2 string, joined by "/", to the default
        // user agent.
        ws.userAgentString =
            ws.userAgentString + " " + "Thisshop" + "/" + "4.3.0" + "/" + resources.getString(
                R.string.app_scheme_2
            )
        ws.javaScriptEnabled = true
        ws.javaScriptCanOpenWindowsAutomatically = true
        ws.allowContentAccess = true
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        ws.setSupportZoom(true)
        ws.builtInZoomControls = false
        ws.loadsImagesAutomatically = true
        ws.allowUniversalAccessFromFileURLs = false
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        ws.setGeolocationEnabled(true)

        ws.pluginState = WebSettings.PluginState.ON_DEMAND
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        ws.setAppCacheMaxSize(8 * 1024 * 1024)

        ws.allowFileAccess = true
        ws.setDomStorageEnabled(true)
        ws.setAppCacheEnabled(true)
        ws.setDatabaseEnabled(true)
        // App cache and database share <cacheDir>/webviewCache.
        val path: String? = ObridexApp.app.cacheDir?.path
        val cachePath = "$path/webviewCache"
        ws.setAppCachePath(cachePath)
        ws.setDatabasePath(cachePath)
        // Compatibility mode lets an https page load some http subresources, as the platform
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Each load first sets the language cookie, then picks the cache mode. LOAD_DEFAULT is used
     * when ActivityChecker reports a network; otherwise LOAD_CACHE_ELSE_NETWORK serves cached
     * copies even when stale.
     */
    override fun loadUrl(url: String) {
        //加cookie
        syncCookie(url)
        if (ActivityChecker.isNetworkAvailable(context)) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        super.loadUrl(url)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Restore failures are printed instead of reaching the caller.
        try {
            super.onRestoreInstanceState(state)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onScrollChanged(
        scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        // Moves the bar to the scroll offset so it stays at the top of the visible area. This
        // works only when its params are AbsoluteLayout.LayoutParams.
        val layoutParams = progressBar?.layoutParams
        var layoutParams1: AbsoluteLayout.LayoutParams? = null
        if (layoutParams is AbsoluteLayout.LayoutParams) {
            layoutParams1 = layoutParams
        }
        layoutParams1?.x = scrollX
        layoutParams1?.y = scrollY
        progressBar?.layoutParams = layoutParams1
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        // A direction needs a change of at least 2 px: scrollY going from 100 to 103 calls
        // onScrollDown, 100 to 99 calls neither, and 100 to 90 calls onScrollUp. scrollHeight gets
        // the new scrollY on every change.
        if (listener != null) {
            if (scrollY - oldScrollY >= 2) {
                listener?.onScrollDown()
            }
            if (oldScrollY - scrollY >= 2) {
                listener?.onScrollUp()
            }
            if (listener != null) {
                listener?.scrollHeight(scrollY)
            }
        }
    }
}
