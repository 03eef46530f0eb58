/*
 * Prepares WebViews that show HTML with images. It applies settings, registers a script bridge
 * named dealImageTag, and installs a client that sends link navigation to PageUtils. After each
 * page load, injected script makes every img call the bridge's openImage on tap. The wrappers
 * built by loadHtmlContent and loadRichText rewrite each image source through getImageTag when the
 * page runs, so setupWebView has to come before loading content for the bridge to be present.
 * destroyWebView detaches and releases the view.
 */
package com.belvitro.obridex.utils

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.obridex.baselib.utils.ImageLoader

object WebViewUtils {

    /**
     * Exposed to page scripts as window.dealImageTag.
     */
    class ImageTagBridge(baseFragment: BaseFragment) {

        private var activity: BaseActivity? = null
        private var fragment: BaseFragment? = baseFragment

        /**
         * Called from page script for each img src, on a WebView background thread rather than the
         * main thread. Sources starting with http go through ImageLoader.resolveImageUrl with the
         * query string below. Other sources come back unchanged, and empty ones become an empty
         * string.
         */
        @JavascriptInterface
        fun getImageTag(src: String?): String {
            if (TextUtils.isEmpty(src)) return ""
            return if (src!!.startsWith("http") || src.startsWith("https")) {
                ImageLoader.resolveImageUrl(src, "?x-oss-process=image/resize,w_750/format,webp/quality,q_70", true)
            } else {
                src
            }
        }

        /**
         * An absolute image URL opens the image detail route with a one-element urlList and
         * returns. Otherwise, for example with a relative or empty src, extraLink is handed to
         * PageUtils together with the fragment.
         */
        @JavascriptInterface
        fun openImage(
            imgSrc: String?,
            extraLink: String?,
            extraPgId: String?,
            location: Int
        ) {
            if (!TextUtils.isEmpty(imgSrc) && (imgSrc!!.startsWith("http") || imgSrc.startsWith("https"))) {
                val urlList = ArrayList<String>()
                urlList.add(imgSrc)

                val builder = ARouter.getInstance().build("/home/products/details/image")
                builder.withStringArrayList("urlList", urlList)
                builder.navigation()
                return
            }
            fragment?.let {
                PageUtils.openFragmentUrl(it, extraLink)
            }
            activity?.let {
                PageUtils.openActivityUrl(it, extraLink)
            }
        }
    }

    /**
     * Returns the view's settings after applying them, or null for a null view; setupWebView
     * reuses the returned object to set the cache path.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(webView: WebView?): WebSettings? {
        webView?.setScrollContainer(false)
        webView?.setVerticalScrollBarEnabled(false)
        webView?.setHorizontalScrollBarEnabled(false)
        val webSettings = webView?.settings
        webSettings?.setAllowUniversalAccessFromFileURLs(false)
        webSettings?.setUseWideViewPort(true)
        webSettings?.setLoadWithOverviewMode(true)
        webSettings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings?.setAppCacheEnabled(true)
        webSettings?.setDomStorageEnabled(true)
        // A text zoom of 100 keeps page text at its authored size whatever the system font scale
        // is.
        webSettings?.setTextZoom(100)
        webSettings?.setGeolocationEnabled(true)
        webSettings?.setAppCacheMaxSize(Long.MAX_VALUE)
        webSettings?.setPluginState(WebSettings.PluginState.ON_DEMAND)
        webSettings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings?.setSaveFormData(false)
        webSettings?.setJavaScriptEnabled(true)
        webSettings?.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings?.setAllowFileAccess(true)
        webSettings?.setAllowContentAccess(true)
        webSettings?.setSupportZoom(true)
        webSettings?.setBuiltInZoomControls(false)
        webSettings?.setLoadsImagesAutomatically(true)
        webSettings?.setBlockNetworkImage(false)
        // From API 21, compatibility mode lets an https page load some http resources, such as
        // images, that strict mode would block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webSettings != null) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
        webSettings?.setAllowFileAccessFromFileURLs(false)
        return webSettings
    }

    /**
     * The view is removed from its parent before destroy, because a WebView should be out of the
     * view hierarchy when destroyed. A null view does nothing.
     */
    fun destroyWebView(webView: WebView?) {
        val parent = webView?.parent
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        webView?.destroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(baseFragment: BaseFragment, webView: WebView?) {
        val webSettings = configureWebSettings(webView)
        webView?.addJavascriptInterface(ImageTagBridge(baseFragment), "dealImageTag")
        baseFragment.context?.let {
            // The cache path is skipped when the fragment has no context.
            webSettings?.setAppCachePath(it.cacheDir.toString() + "/webviewCache")
        }
        webView?.setWebViewClient(object : WebViewClient() {
            // Runs after every load in this view, so tap handlers are reattached on each
            // navigation. Images added to the DOM later get none, and pos is the image's document
            // index, passed as location.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Make every image on the page open through the bridge when tapped
                webView?.loadUrl("javascript:(" +
                        "function(){" +
                        " var imgs = document.getElementsByTagName('img');" +
                        " for(var i = 0; i < imgs.length; i ++){" +
                        " imgs[i].pos = i;" +
                        " imgs[i].onclick = function(){" +
                        " window.dealImageTag.openImage(this.src, this.getAttribute(\"extraLink\"), this.getAttribute(\"extraPgId\"), this.pos);" +
                        " }" +
                        " }" +
                        " }" +
                        " )()")
            }

            // Every navigation the page starts is cancelled here and passed to
            // PageUtils.openFragmentUrl, so links never load inside this view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                PageUtils.openFragmentUrl(baseFragment, url)
                return true
            }
        })
    }

    /**
     * With useHeader, desc is wrapped in a page with a fixed viewport, 15px text and a script that
     * routes each img through getImageTag at full width; a null desc gives an empty body. Without
     * useHeader, a null or empty desc loads nothing and leaves the previous content.
     */
    fun loadHtmlContent(webView: WebView?, desc: String?, useHeader: Boolean) {
        if (useHeader) {
            val data = "<html> \n" +
                    "<head> \n" +
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\">\n" +
                    "<style type=\"text/css\"> \n" +
                    "body {font-size:15px;}\n" +
                    "</style> \n" +
                    "</head> \n" +
                    "<body>" +
                    "<a onselectstart =\"return false\">${desc ?: ""}</a>" +
                    "</body>" +
                    "<script type='text/javascript'>" +
                    "var img = document.getElementsByTagName('img');\n" +
                    "for(var p in img){\n" +
                    " img[p].src=window.dealImageTag.getImageTag(img[p].src)\n" +
                    "img[p].style = 'width: 100%;'\n" +
                    "img[p].style.height ='auto'\n" +
                    "}\n" +
                    "</script>" +
                    "</html>"
            // Relative links and images resolve against NetConfig.gatewayUrl. The script sits
            // after body, so the img elements exist when it runs.
            webView?.loadDataWithBaseURL(NetConfig.gatewayUrl, data, "text/html", "utf-8", null)
        } else if (!TextUtils.isEmpty(desc)) {
            webView?.loadDataWithBaseURL(NetConfig.gatewayUrl, desc!!, "text/html", "utf-8", null)
        }
    }

    /**
     * Uses the same wrapper as loadHtmlContent with a header, but with grey, left-aligned,
     * zero-margin styling. A null richContent appears as the literal text null.
     */
    fun loadRichText(webView: WebView?, richContent: String?) {
        val data = "<html> \n" +
                "<head> \n" +
                "<style type=\"text/css\"> \n" +
                "body {text-align:left; font-size:14px/20px; color:#666666; padding:0; margin:0}\n" +
                "</style> " +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\"> \n" +
                "</head> \n" +
                "<body>" +
                "<a onselectstart =\"return false\">$richContent</a>" +
                "</body>" +
                "<script type='text/javascript'>" +
                "var img = document.getElementsByTagName('img');\n" +
                "for(var p in img){\n" +
                " img[p].src=window.dealImageTag.getImageTag(img[p].src)\n" +
                "img[p].style = 'width: 100%;'\n" +
                "img[p].style.height ='auto'\n" +
                "}\n" +
                "</script>" +
                "</html>"
        webView?.loadDataWithBaseURL(NetConfig.gatewayUrl, data, "text/html", "utf-8", null)
    }
}
