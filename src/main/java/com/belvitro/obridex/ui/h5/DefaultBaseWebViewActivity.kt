/*
 * Base class for the in-app web page screens, driven by intent extras for the URL, title, load
 * method, POST body and optional brand id. initViews stores those extras and binds the views, and
 * initListeners and initData then read the stored values, so they depend on initViews running
 * first. initData adds routing and language query parameters to the URL and clears the cache. It
 * then loads the page after a 500 ms delay, by GET or by POST. When a brand id is present, the
 * brand's follow state is fetched and a follow button toggles it on the server; releaseResources
 * unregisters the JS bridge and destroys the WebView.
 */
package com.belvitro.obridex.ui.h5

import app.util.DebugLog
import lib.statusbar.util.StatusBarUtils
import app.http.client.HttpManager
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BrandBasicBean
import com.belvitro.obridex.bean.FavoritesShopBean
import com.belvitro.obridex.ui.base.BaseH5Activity
import com.belvitro.obridex.weight.webview.MyWebView
import com.belvitro.obridex.weight.webview.control.H5ReceivedTitleControl
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

abstract class DefaultBaseWebViewActivity : BaseH5Activity() {
    private var webView: MyWebView? = null
    private var titleBarRoot: View? = null
    private var followButton: TextView? = null
    private var brandId: String? = null
    /**
     * Holds the empty string only until initViews runs; a missing "url" extra turns it into null,
     * and initData later replaces it with the decorated URL.
     */
    private var url: String? = ""
    private var urlTitle: String? = ""
    /**
     * Only the value 1 selects POST in initData; Bundle.getInt gives 0 for a missing key, so GET
     * is the default.
     */
    private var loadMethod: Int? = 0
    /**
     * JSON object text that loadUrlByPost turns into a form-style request body.
     */
    private var postData: String? = ""

    override fun initViews() {
        super.initViews()
        // Runs only when the intent has extras; without them the field defaults above stay in
        // place and brandId stays null.
        intent?.extras?.apply {
            url = getString("url")?.trim()
            urlTitle = getString("urlTitle")
            loadMethod = getInt("method")
            postData = getString("postData")
            brandId = getString("brandId")
        }
        titleBarRoot = findViewById(R.id.v_title_bar_root)
        // Shows the passed title right away; when it is empty, the page's own title can fill it in
        // later through the listener set in initListeners.
        titleText.value?.text = urlTitle
        webView = findViewById(R.id.my_web_view)
        // Paired with unRegisterJsListener in releaseResources.
        registerJsListener(webView)
        followButton = findViewById(R.id.tv_brand_follow)
    }

    override fun initListeners() {
        super.initListeners()
        // The page title callback is installed only when no title was passed in, so an explicit
        // urlTitle is never replaced.
        if (TextUtils.isEmpty(urlTitle)) {
            webView?.setOnH5ReceivedTitle(object : H5ReceivedTitleControl {
                override fun setReceivedTitle(title: String) {
                    // The title callback may arrive off the main thread, so the TextView is
                    // updated through runOnUiThread; an empty title keeps the current text.
                    runOnUiThread {
                        if (!TextUtils.isEmpty(title)) {
                            titleText.value?.text = title
                        }
                    }
                }
            })
        }
        followButton?.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_default_web_view_layout
    }

    override fun getNavBar(): View? {
        return titleBarRoot
    }

    override fun setStatusBar(colorValue: Int, alphaValue: Int) {
        // Ignores both colour arguments and makes the status bar translucent without an offset
        // view.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initParams() {

    }

    override fun initData() {
        // Starts as the raw URL so that, if parsing or building throws, the undecorated URL is
        // still loaded.
        var h5Url: String? = url
        try {
            url?.let {
                val builder: Uri.Builder = Uri.parse(it).buildUpon()
                val pageAnalyzer = PageAnalyzer
                val routingGate = pageAnalyzer.getActivityRoute(this)
                val routingGateID = pageAnalyzer.getActivityKey(this)
                if (!TextUtils.isEmpty(routingGate)) {
                    builder.appendQueryParameter("rg", routingGate)
                }
                if (!TextUtils.isEmpty(routingGateID)) {
                    builder.appendQueryParameter("rgid", routingGateID)
                }
                builder.appendQueryParameter("lang", LocalizedStrings.getLanguageTag())
                h5Url = builder.build().toString()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        // h5Url is null only when url was null, and in that case url stays null.
        h5Url?.run { url = h5Url }
        webView?.clearCache(true)
        // The load is posted to the WebView with a 500 ms delay and reads url and postData when it
        // runs, not when it is scheduled.
        webView?.postDelayed({
            // method 1 loads the page by POST, anything else by GET
            if (loadMethod != 1) {
                loadUrlByGet(url)
            } else {
                loadUrlByPost(url, postData)
            }
        }, 500)

        // The follow button is shown and its state fetched only for brand pages, that is, only
        // when a brand id was passed.
        if (!TextUtils.isEmpty(brandId)) {
            loadBrandInfo()
            followButton?.visibility = View.VISIBLE
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_brand_follow -> toggleFollow(followButton?.isSelected)
        }
    }

    private fun toggleFollow(isFollowed: Boolean?) {
        showProgressDialog()
        // A button that is not selected sends "y" to follow; a selected button, or a null state
        // when the button is missing, sends "n".
        val s = if (isFollowed == false) {
            "y"
        } else {
            "n"
        }
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.modifyFavorites(s, brandId,
                "2", takeInterfaceLogBuilder(1), getPageReferrer(), getPageId()), object : ResultListener<ResponseHandler<FavoritesShopBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<FavoritesShopBean>) {
                // The progress dialog is dismissed on every answer, a business error included.
                dismissProgressDialog()
                resultData.apply {
                    if (handleServerError()) {
                        // The button flips its own local state and does not read the follow flag
                        // from the response.
                        followButton?.apply { isSelected = !followButton!!.isSelected }
                        followButton?.text = if (followButton!!.isSelected) {
                            getLanguageString(R.string.shop_followed, "store_common_didFollow")
                        } else {
                            getLanguageString(R.string.shop_follow, "store_common_follow")
                        }
                        EventPoster.postWhatWithObj(1109, "2")
                    }
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
        }))
    }

    private fun loadBrandInfo() {
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.getBrandInfo(brandId),
                object : ResultListener<ResponseHandler<BrandBasicBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<BrandBasicBean>) {
                resultData.apply {
                    if (handleServerError()) {
                        val bean = data
                        // The button shows as followed only when the flag equals "y"; a null bean
                        // or any other value means not followed.
                        followButton?.isSelected = "y" == bean?.getIsFavorite()
                        followButton?.text = if (followButton!!.isSelected) {
                            getLanguageString(R.string.shop_followed, "store_common_didFollow")
                        } else {
                            getLanguageString(R.string.shop_follow, "store_common_follow")
                        }
                    }
                }
            }

            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
            }
        }))
    }

    private fun loadUrlByGet(url: String?) {
        // A null or empty URL loads nothing.
        if (url.isNullOrEmpty()) {
            return
        }
        if (DebugLog.isDebug) {
            val sbDebug = StringBuilder()
            sbDebug.appendLine("loadUrl: $url")
            sbDebug.appendLine("loadMethod: get")
            sbDebug.append("loadTime: " + System.currentTimeMillis())
            recordLog(sbDebug.toString())
        }
        webView?.loadUrl(url)
    }

    private fun loadUrlByPost(url: String?, postData: String?) {
        try {
            var postParam: String? = ""
            // For example, postData {"a":"1","b":"x"} gives "a=1&b=x&"; keys come in HashMap
            // order, values are concatenated as they are, and the trailing "&" is kept.
            val hashMap = JSON.parseObject(postData, HashMap::class.java)
            // A null map leaves postParam empty, so the request body is empty.
            hashMap?.run {
                entries.forEach {
                    postParam += it.key.toString() + "=" + it.value + "&"
                }
            }
            // Any exception from parsing or posting is caught below and printed, and the page is
            // not loaded.
            if (!TextUtils.isEmpty(url)) {
                if (DebugLog.isDebug) {
                    val sbDebug = StringBuilder()
                    sbDebug.appendLine("loadUrl: $url")
                    sbDebug.appendLine("loadMethod: post")
                    sbDebug.append("loadTime: " + System.currentTimeMillis())
                    sbDebug.appendLine()
                    sbDebug.append("\npostParam: $postParam")
                    recordLog(sbDebug.toString())
                }
                webView?.postUrl(url!!, postParam?.toByteArray()!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        // The JS listener is removed before destroy, and setting webView to null makes any later
        // ?. calls do nothing.
        unRegisterJsListener(webView)
        webView?.run {
            destroy()
        }
        webView = null
    }
}
