/*
 * Turns each community link bean into a card view, captures that card as a PNG on a background
 * thread, and swaps the matching thisshoplink tags in the page HTML for img tags that point at the
 * saved files. renderCommunityLinks inflates one card per bean into rootLayout. Each card's
 * one-shot layout listener starts its Glide image loads, and the Glide listeners call
 * postRemovalTask. That method posts a BitmapCaptureCallback to the HandlerThread. The callback
 * rewrites htmlSource and then sends the card to RemovalHandler, which removes it and raises
 * processedCount. When processedCount reaches the bean count, the layout is cleared and the
 * rewritten HTML goes into the WebView. loadProcessedHtml is a separate path that only puts
 * placeholder images in the tags.
 */
package com.belvitro.obridex.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityWebLinkBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.app.BaseFragment
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

class CommunityWebRenderer {
    /**
     * WebView from the latest renderCommunityLinks call; RemovalHandler loads the final HTML into
     * it.
     */
    private var webView: WebView? = null
    private var pageId: String? = null
    /**
     * Working copy of the page HTML. BitmapCaptureCallback replaces tags in it one capture at a
     * time, so it holds partial results until every item is counted.
     */
    private var htmlSource: String? = null
    /**
     * Beans whose card was captured and saved. Each capture scans this list to pick the
     * replacement for a tag's link value.
     */
    private var linkList: ArrayList<CommunityWebLinkBean>? = null

    // 线程异步处理中转
    private var handlerThread: HandlerThread? = null
    /**
     * RemovalHandler for the current render; it stays null until the first item reaches
     * postRemovalTask.
     */
    private var handler: Handler? = null

    // 已处理的数量
    private var processedCount: Int = 0

    /**
     * Does nothing unless rootLayout has at least one child. Otherwise every thisshoplink tag is
     * replaced by the bundled placeholder image, with no capture. For example, '<thisshoplink
     * link="a"></thisshoplink>' becomes one placeholder img, because the lazy middle group stops
     * at the first closing form that matches.
     */
    fun loadProcessedHtml(
            webView: WebView?, html: String?, rootLayout: LinearLayout?
    ) {
        if (rootLayout != null && rootLayout.childCount > 0) {
            WebViewUtils.loadRichText(
                webView,

                html?.replace("<(thisshoplink)(.*?)(/>|></thisshoplink>|>)".toRegex(),
                    "<img src=\"file:///android_asset/img/ic_community_web.png\" />")
            )
        }
    }

    /**
     * Entry point for a render. It resets the per-render state, adds one card per known bean type,
     * and finishes at once only when no bean needed an asynchronous capture. Otherwise
     * RemovalHandler finishes the render after the last card is removed.
     */
    fun renderCommunityLinks(
        baseFragment: BaseFragment,
        webView: WebView?, rootLayout: LinearLayout?,
        html: String?, dataList: List<CommunityWebLinkBean>?, pageId: String?,
    ) {
        // The first child of rootLayout sets the card height, so an empty layout aborts the render
        // just like missing HTML or data. Nothing is loaded into the WebView in that case.
        if (webView == null || TextUtils.isEmpty(html) || dataList.isNullOrEmpty() || rootLayout == null || rootLayout.childCount <= 0) {
            return
        }
        this.webView = webView
        this.pageId = pageId
        this.htmlSource = html
        linkList?.clear()
        linkList = ArrayList()
        processedCount = 0
        // Cleared so the next postRemovalTask builds a RemovalHandler bound to this call's
        // rootLayout and totalItems instead of a previous render's.
        handler = null
        // The capture thread is started when none is held and reused; it is dropped once all
        // items of a render are done, so a later render starts a new one.
        if (handlerThread == null) {
            handlerThread = HandlerThread("CommunityWebDeal")
            handlerThread?.start()
        }
        val firstView = rootLayout.getChildAt(0)
        // Every card is laid out and captured at this size. For example, a 1080px-wide layout
        // whose first child is 300px tall with paddingTop 16 gives 1080 by 332.
        val params = LinearLayout.LayoutParams(rootLayout.width,
            firstView.height + firstView.paddingTop * 2)
        val totalItems = dataList.size
        for (bean in dataList) {
            when (bean.dataType) {
                1 -> {
                    // 商品
                    addGoodsItem(baseFragment, bean, rootLayout, params, totalItems)
                }
                2 -> {
                    // 内容
                    addContentItem(baseFragment, bean, rootLayout, params, totalItems)
                }
                else -> {
                    // Beans that are neither goods (1) nor content (2) add no view and count as
                    // finished immediately.
                    processedCount++
                }
            }
        }
        // True only if every bean was settled without a layout listener, such as three beans of
        // type 0. The untouched htmlSource is then loaded at once.
        if (processedCount >= totalItems) {
            handlerThread?.quitSafely()
            handlerThread = null
            rootLayout.removeAllViews()
            WebViewUtils.loadRichText(webView, htmlSource)
        }
    }

    /**
     * Builds a content card with a main image, an avatar, a video marker for contentType 2, and an
     * auth badge when authTypeFlag is positive. The two image loads are deferred to
     * ContentItemLayoutListener.
     */
    private fun addContentItem(
        baseFragment: BaseFragment, bean: CommunityWebLinkBean,
        rootLayout: LinearLayout, params: LinearLayout.LayoutParams, totalItems: Int,
    ) {
        val context = baseFragment.context
        // With no context no view can be inflated, so the item is counted as done so the total can
        // still be reached.
        if (context == null) {
            processedCount++
            return
        }
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.layout_community_web_content_detail, null)
        val imgImage = itemView?.findViewById<ImageView>(R.id.iv_img)
        val ivVideo = itemView?.findViewById<ImageView>(R.id.iv_video)
        val ivHead = itemView?.findViewById<ImageView>(R.id.iv_head)
        val tvTitle = itemView?.findViewById<TextView>(R.id.tv_title)
        val ivLegal = itemView.findViewById<ImageView>(R.id.iv_legal)
        val tvName = itemView?.findViewById<TextView>(R.id.tv_name)
        if (bean.contentType == 2) {
            ivVideo?.visibility = View.VISIBLE
        } else {
            ivVideo?.visibility = View.GONE
        }
        tvTitle?.text = bean.dataTitle
        tvName?.text = bean.nickName

        if (bean.authTypeFlag > 0) {
            ivLegal?.visibility = View.VISIBLE
        } else {
            ivLegal?.visibility = View.GONE
        }
        // Shared by both image listeners of this card. Each finished or missing image adds one,
        // and the step that brings it to 2 moves the card on.
        var waitLoadTask = Ref.IntRef()
        val itemViewTreeObserver = itemView?.viewTreeObserver
        if (itemViewTreeObserver == null) {
            processedCount++
        } else {
            itemViewTreeObserver.addOnGlobalLayoutListener(
                ContentItemLayoutListener(
                    itemView, imgImage, waitLoadTask, this, baseFragment, bean, ivHead, rootLayout,
                    params, totalItems
                )
            )
        }
        // The card must be attached so it is measured and laid out. The global layout listener
        // registered above fires only after that.
        rootLayout.addView(itemView, params)
    }

    /**
     * Builds a goods card with title, formatted price and a localized buy label. Its single image
     * load is deferred to GoodsItemLayoutListener.
     */
    private fun addGoodsItem(
        baseFragment: BaseFragment, bean: CommunityWebLinkBean,
        rootLayout: LinearLayout, params: LinearLayout.LayoutParams, totalItems: Int,
    ) {
        val context = baseFragment.context
        if (context == null) {
            processedCount++
            return
        }
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.layout_community_web_goods_detail, null)
        val imgImage = itemView?.findViewById<ImageView>(R.id.iv_img)
        val tvTitle = itemView?.findViewById<TextView>(R.id.tv_title)
        val tvPrice = itemView?.findViewById<TextView>(R.id.tv_price)
        val tvBuy = itemView?.findViewById<TextView>(R.id.tv_buy)

        tvTitle?.text = bean.dataTitle

        // Runs only when the price view exists; the formatting itself is left to TextFormatHelper.
        tvPrice?.let { TextFormatHelper.setPriceSpans(it, bean.itemPriceAmt) }
        tvBuy?.text =
            LocalizedStrings.getString2(R.string.buy_right_now,
                "commodity\$commodity_detail\$now_buy")

        val itemViewTreeObserver = itemView?.viewTreeObserver
        if (itemViewTreeObserver == null) {
            processedCount++
        } else {
            itemViewTreeObserver.addOnGlobalLayoutListener(
                GoodsItemLayoutListener(itemView, imgImage, this, baseFragment, bean, rootLayout,
                    params, totalItems)
            )
        }

        rootLayout.addView(itemView, params)
    }

    /**
     * Runs once after the content card's first layout and starts its main image and avatar loads,
     * each of which reports into the shared waitLoadTask counter.
     */
    class ContentItemLayoutListener(
        private val itemView: View?,
        private val imgImage: ImageView?,
        private val waitLoadTask: Ref.IntRef,
        private val renderer: CommunityWebRenderer,
        private val baseFragment: BaseFragment,
        private val bean: CommunityWebLinkBean,
        private val ivHead: ImageView?,
        private val rootLayout: LinearLayout,
        private val params: LinearLayout.LayoutParams,
        private val totalItems: Int,
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first because global layout fires on every layout pass. Without this, the
            // images would be loaded and counted again.
            itemView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            if (imgImage == null) {
                // A missing image view counts as one finished load. If both are missing, the
                // second increment reaches 2 and the item is counted without any capture.
                if (++waitLoadTask.element >= 2) {
                    renderer.processedCount++
                }
            } else {
                // 加载内容图
                ImageLoader.loadUrl(baseFragment,
                    ImageLoader.resolveImageUrl(bean.dataImgUrl,
                        "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), imgImage,
                    R.drawable.ic_web_default_img, listener =
                    ContentItemImageListener(waitLoadTask, renderer, rootLayout, itemView, bean,
                        params, totalItems))
            }

            if (ivHead == null) {
                if (++waitLoadTask.element >= 2) {
                    renderer.processedCount++
                }
            } else {
                // 加载头像
                ImageLoader.loadCircle(baseFragment,
                    ImageLoader.resolveImageUrl(bean.header,
                        "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), ivHead,
                    R.drawable.ic_web_default_head, listener =
                    ContentItemHeadListener(waitLoadTask, renderer, rootLayout, itemView, bean,
                        params, totalItems))
            }
        }


        /**
         * Glide listener for the content image. Success and failure are treated the same, and the
         * card is captured after a 120ms delay once both of its loads are in.
         */
        class ContentItemImageListener(
            private val waitLoadTask: Ref.IntRef,
            private val renderer: CommunityWebRenderer,
            private val rootLayout: LinearLayout,
            private val itemView: View?,
            private val bean: CommunityWebLinkBean,
            private val params: LinearLayout.LayoutParams,
            private val totalItems: Int,
        ) : RequestListener<Drawable> {


            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean,
            ): Boolean {
                // Whichever of the two listeners finishes second sees 2 and posts the capture; the
                // first does nothing.
                if (++waitLoadTask.element >= 2) {
                    // 生成截图
                    renderer.postRemovalTask(rootLayout, itemView, bean, params, totalItems,
                        120L)
                }
                // Returning false lets Glide set the drawable on the view itself. The capture
                // delay leaves time for that to be drawn.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                if (++waitLoadTask.element >= 2) {
                    // 生成截图
                    renderer.postRemovalTask(rootLayout, itemView, bean, params, totalItems,
                        120L)
                }
                return false
            }

        }

        /**
         * Glide listener for the avatar. It has the same counting rule as ContentItemImageListener
         * but uses a 100ms capture delay.
         */
        class ContentItemHeadListener(
            private val waitLoadTask: Ref.IntRef,
            private val renderer: CommunityWebRenderer,
            private val rootLayout: LinearLayout,
            private val itemView: View?,
            private val bean: CommunityWebLinkBean,
            private val params: LinearLayout.LayoutParams,
            private val totalItems: Int,
        ) : RequestListener<Drawable> {

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean,
            ): Boolean {
                if (++waitLoadTask.element >= 2) {
                    // 生成截图
                    renderer.postRemovalTask(rootLayout, itemView, bean, params, totalItems,
                        100L)
                }
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                if (++waitLoadTask.element >= 2) {
                    // 生成截图
                    renderer.postRemovalTask(rootLayout, itemView, bean, params, totalItems,
                        100L)
                }
                return false
            }

        }

    }

    /**
     * Goods cards have one image, so no counter is needed. Its completion, success or failure,
     * posts the capture directly.
     */
    class GoodsItemLayoutListener(
        private val itemView: View?,
        private val imgImage: ImageView?,
        private val renderer: CommunityWebRenderer,
        private val baseFragment: BaseFragment,
        private val bean: CommunityWebLinkBean,
        private val rootLayout: LinearLayout,
        private val params: LinearLayout.LayoutParams,
        private val totalItems: Int,
    ) :
        ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            itemView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            if (imgImage == null) {
                // Without an image view the goods item is counted as done without being captured
                // or removed.
                renderer.processedCount++
            } else {
                // 加载商品图
                ImageLoader.loadUrl(baseFragment,
                    ImageLoader.resolveImageUrl(bean.dataImgUrl,
                        "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), imgImage,
                    R.drawable.ic_web_default_img, listener =
                    GoodsItemListener(renderer, rootLayout, itemView, bean, params, totalItems))
            }
        }


        /**
         * Posts the capture with a 110ms delay whether the goods image loaded or failed, so a card
         * with a broken image is still captured.
         */
        class GoodsItemListener(
            private val renderer: CommunityWebRenderer,
            private val rootLayout: LinearLayout,
            private val itemView: View?,
            private val bean: CommunityWebLinkBean,
            private val params: LinearLayout.LayoutParams,
            private val totalItems: Int,
        ) : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean,
            ): Boolean {
                // 生成截图
                renderer.postRemovalTask(rootLayout, itemView, bean, params, totalItems, 110L)
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                // 生成截图
                renderer.postRemovalTask(rootLayout, itemView, bean, params, totalItems, 110L)
                return false
            }

        }


    }

    /**
     * Synchronized on the renderer so concurrent callers create at most one RemovalHandler per
     * render.
     */
    @Synchronized
    private fun postRemovalTask(rootLayout: LinearLayout,
                                itemView: View?, bean: CommunityWebLinkBean,
                                params: LinearLayout.LayoutParams, totalItems: Int, delay: Long,
    ) {
        // Returns without counting the item.
        if (itemView == null) {
            return
        }
        // Handler() binds to the looper of the thread that first reaches this point, which for
        // Glide listeners is the main thread.
        if (handler == null) {
            // The removal handler is created once per render call, bound to that call's layout
            // and count; each removal message carries the item view it removes.
            handler = RemovalHandler(rootLayout, itemView, this, totalItems)
        }
        // With no background looper available, the card is not captured; it is only removed after
        // 100ms.
        if (handlerThread?.looper == null) {
            handler?.let { it.sendMessageDelayed(it.obtainMessage(0, itemView), 100L) }
        } else {
            // A new Handler is created for each item on the shared background looper. The delay
            // passed by the listener sets when the capture runs.
            Handler(handlerThread!!.looper, BitmapCaptureCallback(itemView, params, this,
                bean)).sendEmptyMessageDelayed(0, delay)
        }

    }

    /**
     * Receives one message per captured or skipped card and performs the view removal, counting
     * and final load on the thread it was created on.
     */
    @SuppressLint("HandlerLeak")
    class RemovalHandler(
        private val rootLayout: LinearLayout?, private val itemView: View,
        private val renderer: CommunityWebRenderer, private val totalItems: Int,
    ) : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.obj holds the card to remove. The constructor's itemView, the first card to
            // reach postRemovalTask, is only used when obj is not a View.
            rootLayout?.removeView((msg.obj as? View) ?: itemView)
            renderer.processedCount++
            if (renderer.processedCount >= totalItems) {
                // The last card has been counted, so the capture thread is stopped and dropped and
                // the leftover views are cleared before the HTML is shown.
                renderer.handlerThread?.quitSafely()
                renderer.handlerThread = null
                rootLayout?.removeAllViews()
                // 加载富文本
                val rendered = renderer.htmlSource
                WebViewUtils.loadRichText(renderer.webView, rendered)
            }
        }
    }

    /**
     * Runs on the background thread. It renders the card to a bitmap, saves it, records the bean,
     * and rewrites every tag in htmlSource whose link matches a captured bean.
     */
    class BitmapCaptureCallback(
        private val itemView: View,
        private val params: LinearLayout.LayoutParams,
        private val renderer: CommunityWebRenderer,
        private val bean: CommunityWebLinkBean,
    ) :
        Handler.Callback {

        override fun handleMessage(msg: Message): Boolean {
            // Uses the render's fixed card width and height, not the view's own measured size.
            val img: Bitmap? =
                BitmapUtils.captureViewWithSize(itemView, params.width, params.height)
            if (img != null) {
                // 保存图片到本地
                val imgPath = BitmapUtils.saveToTempFile(img, Bitmap.CompressFormat.PNG)
                bean.imagePath = "<img src=\"file://$imgPath\" extraLink=\"${bean.dataLink}\" " +
                        "extraPgId=\"${renderer.pageId}\" />"
                renderer.linkList?.add(bean)
                if (renderer.htmlSource.isNullOrEmpty().not()) {
                    val pat = "<(thisshoplink)(.*?)(/>|></thisshoplink>|>)"
                    val r = Regex(pat)
                    // All tags are rescanned on each capture. Tags whose link has no captured bean
                    // yet stay in place for a later capture to replace.
                    val matcherRes = r.findAll(renderer.htmlSource!!)
                    matcherRes.forEachIndexed { _, match ->
                        val sourceLink = match.value
                        val linkList =
                            renderer.parseAttributes(sourceLink, "thisshoplink", "link")
                                ?: return@forEachIndexed
                        // Only the first link value of a tag is used. A tag whose link parses to
                        // nothing, or whose html is empty, is left unchanged.
                        linkList.firstOrNull()?.let { link ->
                            renderer.linkList?.forEach {
                                if (link == it.dataLink) {
                                    // A captured bean with an empty imagePath falls back to the
                                    // placeholder asset, as in loadProcessedHtml.
                                    renderer.htmlSource =
                                        if (it.imagePath.isNullOrEmpty()) renderer.htmlSource?.replace(
                                            sourceLink,
                                            "<img src=\"file:///android_asset/img/ic_community_web.png\" />")
                                        else renderer.htmlSource?.replace(sourceLink,
                                            it.imagePath!!)

                                    // This ends only the current bean's lambda. Later beans are
                                    // still compared, but sourceLink is already gone from
                                    // htmlSource, so their replace finds nothing.
                                    return@forEach
                                }
                            }
                        }
                    }
                }
            }
            // Sent whether or not the capture produced a bitmap, so the card is still removed and
            // counted.
            renderer.handler?.let { it.sendMessage(it.obtainMessage(0, itemView)) }
            return false
        }
    }

    /**
     * Collects the non-empty values of attr from every tagName tag in html. It returns null for
     * empty html and an empty list when nothing matches.
     */
    private fun parseAttributes(html: String?, tagName: String, attr: String): List<String>? {
        if (TextUtils.isEmpty(html)) {
            return null
        }
        val valueList: MutableList<String> = ArrayList()
        // With tagName thisshoplink and attr link, '<thisshoplink link="abc" />' gives group 1
        // "abc". The optional quotes are consumed around the lazy value and the space-led tail
        // before '>'.
        val pat =
            "<${tagName}[^<>]*?\\s${attr}=['\"]?(.*?)['\"]?(\\s.*?)?>"

        val r: Pattern = Pattern.compile(pat)
        // 现在创建 matcher 对象
        val m = r.matcher(html!!)
        while (m.find()) {
            // group(1) exists in this pattern on every find, so empty values are skipped by the
            // check rather than by the catch.
            try {
                val value = m.group(1)
                if (value.isNullOrEmpty().not()) valueList.add(value!!)
            } catch (e: Exception) {
            }
        }
        return valueList

    }
}
