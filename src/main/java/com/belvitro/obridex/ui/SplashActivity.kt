/*
 * Drives the launch screen: it starts background refreshes of bundled resource tables, loads
 * start-page ad blocks, shows a cached ad with a countdown, and then opens the welcome or main
 * screen. initData fires every request in one pass. Network callbacks feed the block data into
 * handleStartPageBlocks and addStartPageData, which read and advance rotation indexes kept in
 * SettingsStore. Countdown ticks, the skip and ad clicks, and request failures all end in
 * jumpToMain, whose flags let only the first caller navigate. The ad image is fetched on one
 * launch and shown on a later one, because showLaunchAlert requires the URL that downloadIcon
 * saved after a completed preload.
 */
package com.belvitro.obridex.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.AppConfigBean
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ApiUrls
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.net.parser.EntityParser
import com.belvitro.common.net.parser.ErrorCodeParser
import com.belvitro.common.net.parser.ImgKeyParser
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.FileStore
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.bean.HomeNoticeBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.util.DebugLog
import app.http.client.HttpManager
import kotlin.concurrent.thread

class SplashActivity : BaseActivity() {

    /**
     * Ad block shown on this launch; it stays non-null only when an ad was displayed, and
     * startMainActivity forwards its jump URL, so skip and countdown end clear it first.
     */
    private var blockManage: BlockManage? = null
    private var adImageView: ImageView? = null
    private var skipView: TextView? = null

    /**
     * Set by the first jumpToMain that passes its checks, so later timer ticks, clicks or
     * callbacks cannot start a second activity.
     */
    private var hasNavigated = false
    /**
     * Decremented before display, so the first tick shows "SKIP 3s"; ticks at 3, 2, then 1 mean
     * the ad stays up about two seconds after the immediate first tick.
     */
    private var countdown = 4

    /**
     * Runs on the main looper so tick handling and view updates stay on the UI thread; message
     * what 0 is the only message it acts on.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                countdown--
                skipView?.text = "SKIP ${countdown}s"
                // At 1 the countdown counts as expired; the ad is dropped so no ad jump URL is
                // passed on.
                if (countdown <= 1) {
                    blockManage = null
                    jumpToMain(false)
                } else {
                    scheduleCountdown(false)
                }
            }
        }
    }

    /**
     * Cleared only for one start-page reply code and never set back here, which stops every later
     * jumpToMain for this activity.
     */
    private var canNavigate = true

    /**
     * Collects launch extras and an optional jump URL in handleIntentData, and later the ad URL;
     * startMainActivity reuses it as the main-screen intent.
     */
    private val launchIntent = Intent()

    // -------------------- 资源文件更新 --------------------

    private fun importErrorCodeFile() {
        // Reads the packaged error-code table; an empty result skips parsing but still reaches the
        // download below.
        val json = FileStore.readRawResource(this, R.raw.errorcodes)
        if (!TextUtils.isEmpty(json)) {
            if (ErrorCodeParser(true).parse(json)) {
                // The signal is stored only after a successful parse, so a failed import is
                // retried on the next launch by checkErrorCodeUpdate.
                SettingsStore.getInstance().setErrorCodeSignal("4.3.0")
            }
        }
        // The download runs whether the bundled import succeeded or not.
        downloadErrorCodeFile()
    }

    private fun importLanguageFile() {
        val json = FileStore.readRawResource(this, R.raw.language)
        if (!TextUtils.isEmpty(json)) {
            if (EntityParser(true).parse(json)) {
                SettingsStore.getInstance().setLanguageSignal("4.3.0")
                // Posts the same event LanguageCallback posts when a downloaded language file
                // updates.
                EventPoster.postWhat(1026)
            }
        }
        downloadLanguageFile()
    }

    private fun importImageKeys() {
        val json = FileStore.readRawResource(this, R.raw.imagekeys)
        if (!TextUtils.isEmpty(json)) {
            if (ImgKeyParser(true).parse(json)) {
                SettingsStore.getInstance().setImageKeySignal("4.3.0")
            }
        }
        downloadImageKeyFile()
    }

    private fun downloadErrorCodeFile() {
        val request = ShopRequestFactory.getErrorCodeConfig()
        DebugLog.log("SplashActivity", "downErrorCodeFileToDb：start request")
        HttpManager.getInstance().execute(HttpMethod.GET, request, ErrorCodeCallback())
    }

    private fun downloadLanguageFile() {
        val request = ShopRequestFactory.getThisshopConfig()
        DebugLog.log("SplashActivity", "downLanguageFileToDb：start request")
        HttpManager.getInstance().execute(HttpMethod.GET, request, LanguageCallback())
    }

    private fun downloadImageKeyFile() {
        val request = ShopRequestFactory.getImgConfig()
        DebugLog.log("SplashActivity", "downImageKeyFileToDb：start request")
        HttpManager.getInstance().execute(HttpMethod.GET, request, ImageKeyCallback())
    }

    // -------------------- API 请求 --------------------

    private fun requestAppConfig() {
        // When the static-data flag is off, the config call is skipped entirely and the start page
        // is requested directly.
        if (AppPrefs.getInstance().isApiStaticDataFlag()) {
            val request = ApiUrls.getConfigParams()
            HttpManager.getInstance().execute(
                HttpMethod.GET, request,
                object : ResultListener<ResponseHandler<AppConfigBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AppConfigBean?>
                    ) {
                        val data = resultData.data
                        if (data != null) {
                            // isStaticApi "y" routes to requestSplashBlocks, and any other value
                            // routes to requestStartPage; the value is saved below as the fallback
                            // for later failures.
                            NetConfig.debugMode = data.isStaticApi == "y"
                            if (NetConfig.debugMode) {
                                requestSplashBlocks()
                            } else {
                                requestStartPage()
                            }
                            // The address is saved only when all six id and name fields are
                            // non-empty; TextUtils.isEmpty is true for null, so each !! below sees
                            // a non-null object.
                            data.address?.let { addressBean ->
                                if (!TextUtils.isEmpty(addressBean.province?.dictId) &&
                                    !TextUtils.isEmpty(addressBean.city?.dictId) &&
                                    !TextUtils.isEmpty(addressBean.district?.dictId) &&
                                    !TextUtils.isEmpty(addressBean.province?.dictName) &&
                                    !TextUtils.isEmpty(addressBean.city?.dictName) &&
                                    !TextUtils.isEmpty(addressBean.district?.dictName)
                                ) {
                                    val chooseAddress = ChooseAddressInfo().apply {
                                        provinceId = addressBean.province!!.dictId
                                        province = addressBean.province!!.dictName
                                        cityId = addressBean.city!!.dictId
                                        city = addressBean.city!!.dictName
                                        districtId = addressBean.district!!.dictId
                                        district = addressBean.district!!.dictName
                                        postCode = addressBean.district!!.filter1
                                    }
                                    SettingsStore.getInstance().setDefaultArrivalAddress(chooseAddress)
                                }
                            }
                            SettingsStore.getInstance().setIsUdeskFlag(data.useskClose)
                            AppPrefs.getInstance().setApiStaticData(data.isStaticApi)
                        } else {
                            // A response with no data falls back to the value saved on an earlier
                            // successful call, the same as the failure path.
                            NetConfig.debugMode = AppPrefs.getInstance().getApiStaticData() == "y"
                            if (NetConfig.debugMode) {
                                requestSplashBlocks()
                            } else {
                                requestStartPage()
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        NetConfig.debugMode = AppPrefs.getInstance().getApiStaticData() == "y"
                        if (NetConfig.debugMode) {
                            requestSplashBlocks()
                        } else {
                            requestStartPage()
                        }
                    }
                }
            )
        } else {
            NetConfig.debugMode = false
            requestStartPage()
        }
    }

    private fun requestStartPage() {
        // Rolling counter sent with the request: a stored 5000 becomes 5001, which exceeds the
        // limit and wraps to 1; any lower value just advances by one.
        var currentIndex = SettingsStore.getInstance().adIndex
        currentIndex++
        if (currentIndex > 5000) {
            currentIndex = 1
        }
        SettingsStore.getInstance().setAdIndex(currentIndex)

        val request = ShopApiRequests.getBlockHost(
            "Start_page", 1, null, false, "", null, SettingsStore.getInstance().adIndex
        )
        HttpManager.getInstance().post(request,
            object : ResultListener<ResponseHandler<HomeDataBean?>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<HomeDataBean?>
                ) {
                    // On success the data is handled twice, in different ways: addStartPageData
                    // stores dialog and tab data on a worker thread, and handleStartPageBlocks
                    // picks the ad to show.
                    if (resultData.handleError(null)) {
                        val homeData = resultData.data
                        addStartPageData(homeData?.blockManageData, false)
                        handleStartPageBlocks(homeData?.blockManageData, false)
                    } else {
                        // For this reply code navigation is blocked instead of falling through to
                        // the main screen; every other error leaves at once.
                        if (resultData.status.replyCode == "900303") {
                            canNavigate = false
                        } else {
                            jumpToMain(false)
                        }
                    }
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    jumpToMain(false)
                }
            }
        )
    }

    private fun requestSplashBlocks() {
        val request = ShopRequestFactory.getStartPage()
        HttpManager.getInstance().execute(
            HttpMethod.GET, request,
            object : ResultListener<ResponseHandler<HomeDataBean?>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<HomeDataBean?>
                ) {
                    val homeData = resultData.data
                    // Empty or failed results fall back to requestStartPage, so the splash route
                    // always ends in one of the two block handlers or a jump.
                    if (homeData == null) {
                        requestStartPage()
                    } else {
                        addStartPageData(homeData.blockManageData, true)
                        handleStartPageBlocks(homeData.blockManageData, true)
                    }
                }

                override fun onFailure(e: HttpException, errorMsg: String?) {
                    requestStartPage()
                }
            }
        )
    }

    private fun requestHomeNotice() {
        // Runs only for a signed-in user; the stored notice is cleared first, so an old notice
        // does not survive a failed or empty reply.
        if (SettingsStore.getInstance().hasUserToken()) {
            SettingsStore.getInstance().setHomeNoticeMsg(null)
            val request = CmisRequests.queryNotices()
            val handler = HttpManager.getInstance().post(request,
                object : ResultListener<ResponseHandler<HomeNoticeBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<HomeNoticeBean?>
                    ) {
                        if (resultData.status.isSuccess) {
                            val noticeBean = resultData.data
                            // Stores the notice only when it carries credit or repayment info;
                            // failures are ignored and leave the cleared value.
                            if (noticeBean != null &&
                                (noticeBean.creditInfo != null || noticeBean.repaymentInfo != null)
                            ) {
                                SettingsStore.getInstance().setHomeNoticeMsg(noticeBean)
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, errorMsg: String?) {}
                }
            )
            // The returned handler is passed to addHttpHandler on the base activity.
            addHttpHandler(handler)
        }
    }

    // -------------------- 启动页数据处理 --------------------

    private fun handleStartPageBlocks(blocks: List<BlockManageDataBean>?, isSplash: Boolean) {
        // Only the first launchAlert block is used; any others are ignored.
        blocks?.filter { it.blockType == "launchAlert" }?.firstOrNull()?.let { block ->
            if (isSplash) {
                // Splash route rotates through the list by a stored index. Example with three
                // items and index 2: item 2 is shown if preloaded, and 3 is stored; there is no
                // item 3, so -1 is stored. On the next launch getOrNull(-1) shows nothing, 0 is
                // stored, and item 0 is preloaded for the launch after that.
                val index = SettingsStore.getInstance().adIndexStatic
                SettingsStore.getInstance().setAdIndexStatic(index + 1)
                val dataList = block.dataList
                dataList?.getOrNull(index)?.let { showLaunchAlert(it) }
                dataList?.getOrNull(index + 1)?.let { nextItem ->
                    downloadIcon(nextItem.dataResult?.toString())
                } ?: run {
                    SettingsStore.getInstance().setAdIndexStatic(-1)
                }
            } else {
                // The other route always offers item 0 for display and preloads item 1 for a later
                // launch.
                block.dataList?.forEachIndexed { idx, item ->
                    when (idx) {
                        0 -> showLaunchAlert(item)
                        1 -> downloadIcon(item?.dataResult?.toString())
                    }
                }
            }
        }

        // When no ad was accepted by showLaunchAlert, the splash ends at once instead of waiting
        // for a countdown that never started.
        if (blockManage == null) {
            jumpToMain(false)
        }
    }

    private fun showLaunchAlert(manage: BlockManage) {
        val imgUrl = manage.dataResult?.toString()
        // The ad is shown only if this exact URL finished preloading on an earlier launch;
        // otherwise nothing happens and blockManage stays null.
        if (SettingsStore.getInstance().adImgUrl == imgUrl) {
            adImageView?.visibility = View.VISIBLE
            skipView?.visibility = View.VISIBLE
            adImageView?.isEnabled = true
            skipView?.isEnabled = true
            blockManage = manage

            // Appends image-processing parameters to the URL before loading.
            val processedUrl = ImageLoader.resolveImageUrl(
                imgUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(this, processedUrl, adImageView, 0)
            // Immediate first tick, so the skip text updates at once and later ticks follow every
            // second.
            scheduleCountdown(true)

            // Logs an exposure event for the displayed ad; jumpToMain logs a separate event only
            // when the ad itself is clicked.
            val analyzeBean = JumpExtraBean().apply {
                itemId = "launchAlert"
                otherId = blockManage?.contentId
                navName = blockManage?.contentName?.enUS
            }
            AnalysisLogFileUtils.logExtraEventDefault(
                "hpex", PageAnalyzer.getPageTitle(this),
                extra = analyzeBean
            )
        }
    }

    private fun addStartPageData(blocks: List<BlockManageDataBean>?, isSplash: Boolean) {
        // Empty or null block lists leave stored tab and dialog data untouched, because the
        // clearing below happens inside the thread.
        if (blocks.isNullOrEmpty()) return
        thread {
            // Tab data is cleared first, so it stays null unless this response has a
            // start_page_appnav block.
            SettingsStore.getInstance().setMainTabMsg(null)
            blocks.forEach { block ->
                when (block.blockType) {
                    "homeAlert" -> {
                        if (isSplash) {
                            val prefs = SettingsStore.getInstance()
                            // Same rotation pattern as launchAlert: an item at the stored index
                            // advances the index by one, and running past the end resets it to 0.
                            // An item whose dataResult is not a non-empty String still advances
                            // the index but is not stored.
                            val index = prefs.homeAlertIndexStatic
                            block.dataList?.getOrNull(index)?.let { homepageItem ->
                                if (homepageItem.dataResult is String &&
                                    !TextUtils.isEmpty(homepageItem.dataResult?.toString())
                                ) {
                                    SettingsStore.getInstance().setHomepageDialogMsg(homepageItem)
                                }
                                prefs.setHomeAlertIndexStatic(index + 1)
                            } ?: run {
                                SettingsStore.getInstance().setHomeAlertIndexStatic(0)
                            }
                        } else {
                            block.dataList?.firstOrNull()?.let { item ->
                                if (item.dataResult is String &&
                                    !TextUtils.isEmpty(item.dataResult?.toString())
                                ) {
                                    SettingsStore.getInstance().setHomepageDialogMsg(item)
                                }
                            }
                        }
                    }
                    "start_page_appnav" -> {
                        block.dataList?.let { mainTabMsg ->
                            SettingsStore.getInstance().setMainTabMsg(mainTabMsg)
                        }
                    }
                    "newcomer_alert" -> {
                        // Only the first newcomer item is considered, and only a non-empty String
                        // result is stored.
                        block.dataList?.firstOrNull()?.let { newcomerItem ->
                            if (newcomerItem.dataResult is String &&
                                !TextUtils.isEmpty(newcomerItem.dataResult?.toString())
                            ) {
                                SettingsStore.getInstance().setHomepageUserDialogMsg(newcomerItem)
                            }
                        }
                    }
                }
            }
            // Posted once after every block is processed, from the worker thread.
            EventPoster.postWhat(1094)
        }
    }

    // -------------------- 导航/导航控制 --------------------

    private fun scheduleCountdown(immediate: Boolean) {
        // true schedules the first tick with no delay; false schedules the next tick one second
        // later.
        val delayMs = if (immediate) 0L else 1000L
        handler.sendEmptyMessageDelayed(0, delayMs)
    }

    private fun jumpToMain(fromAd: Boolean) {
        // Both guards must pass: hasNavigated stops a second navigation, and canNavigate blocks
        // the one reply-code case.
        if (!hasNavigated && canNavigate) {
            hasNavigated = true
            // Removes pending ticks so the countdown cannot call back after navigation has
            // started.
            cancelCountdown()

            if (fromAd) {
                val analyzeBean = JumpExtraBean().apply {
                    itemId = "launchAlert"
                    otherId = blockManage?.contentId
                    navName = blockManage?.contentName?.enUS
                }
                AnalysisLogFileUtils.logBusinessEventDefault(
                    "hpu", PageAnalyzer.getPageTitle(this),
                    extra = analyzeBean
                )
            }

            // The first launch goes to WelcomeActivity and clears the flag, so the launch extras
            // and ad URL are not passed in that case.
            if (SettingsStore.getInstance().isFirstOpenApp()) {
                SettingsStore.getInstance().setIsFirstOpenApp(false)
                startActivity(Intent(this, WelcomeActivity::class.java))
                finish()
            } else {
                // Callers run on the main thread or in network callbacks, and runOnUiThread makes
                // sure the activity starts on the UI thread.
                runOnUiThread { startMainActivity() }
            }
        }
    }

    private fun startMainActivity() {
        launchIntent.setClass(this, NewMainActivity::class.java)
        // Only a kept ad, from a click on the image, adds its jump URL; skip and countdown end
        // null blockManage first.
        blockManage?.let { manage ->
            launchIntent.putExtra("adJumpUrl", manage.jump?.url)
        }
        startActivity(launchIntent)
        finish()
    }

    private fun cancelCountdown() {
        // Removes every queued tick, which are all message what 0.
        handler.removeMessages(0)
    }

    // -------------------- 初始化/点击/生命周期 --------------------

    override fun getLayoutId(): Int = R.layout.module_activity_splash_layout

    override fun initParams() {}

    @SuppressLint("HandlerLeak")
    override fun initViews() {
        adImageView = findViewById(R.id.iv_img)
        skipView = findViewById(R.id.tv_skip)
    }

    override fun initListeners() {
        skipView?.setOnClickListener(this)
        adImageView?.setOnClickListener(this)
    }

    override fun initData() {
        // handleIntentData runs before any request, so the launch extras are in launchIntent
        // before a callback can call jumpToMain.
        FileStore.clearCache()
        handleIntentData()

        requestHomeNotice()

        // Starts the ad flow, which ends in navigation; the resource checks below keep running in
        // the background whether or not it has ended.
        requestAppConfig()

        checkLanguageVersion()

        checkErrorCodeUpdate()

        checkImageKeyUpdate()

        // Runs in the same pass without waiting for any of the requests above.
        SessionCacheHelper.updateVersionCounter()
        SessionCacheHelper.clearUserInfo()
    }

    override fun widgetClick(view: View) {
        fun processClick() {
            when (view.id) {
                R.id.iv_img -> {
                    // An image click keeps blockManage, so the ad's jump URL goes to the main
                    // screen and a click event is logged.
                    jumpToMain(true)
                }
                R.id.tv_skip -> {
                    // Skip drops the ad, so no ad jump URL is passed on.
                    blockManage = null
                    jumpToMain(false)
                }
            }
        }
        processClick()
    }

    override fun setStatusBar(transparent: Int, color: Int) {
    }

    override fun releaseResources() {
        // Stops pending ticks so the handler does not call jumpToMain after the activity is
        // released.
        cancelCountdown()
        hasNavigated = false
    }

    // -------------------- Intent 处理 --------------------

    private fun handleIntentData() {
        // Local copy of the activity's own intent; it shadows the launchIntent field, which is
        // reached here through this.
        val launchIntent = intent
        if (launchIntent == null) return

        // All incoming extras are copied forward whatever the scheme, so they reach the main
        // screen too.
        launchIntent.extras?.let { extras ->
            this.launchIntent.putExtras(extras)
        }

        if (launchIntent.scheme != "obridex" && launchIntent.scheme != "thisshop") return

        val dataString = launchIntent.dataString?.replace(launchIntent.scheme + "://", "")
            ?: return

        // An empty remainder adds no jumpUrl extra.
        if (dataString.isEmpty()) return

        this.launchIntent.putExtra("jumpUrl", dataString)
    }

    // -------------------- 资源版本检查 --------------------

    private fun checkLanguageVersion() {
        // A matching signal means the bundled file was imported on an earlier launch, so only the
        // download runs; otherwise the import runs on a new thread and then downloads.
        if (SettingsStore.getInstance().languageSignal == "4.3.0") {
            downloadLanguageFile()
        } else {
            Thread { importLanguageFile() }.start()
        }
    }

    private fun checkErrorCodeUpdate() {
        if (SettingsStore.getInstance().errorCodeSignal == "4.3.0") {
            downloadErrorCodeFile()
        } else {
            Thread { importErrorCodeFile() }.start()
        }
    }

    private fun checkImageKeyUpdate() {
        if (SettingsStore.getInstance().imageKeySignal == "4.3.0") {
            downloadImageKeyFile()
        } else {
            Thread { importImageKeys() }.start()
        }
    }

    // -------------------- 图片下载 --------------------

    private fun downloadIcon(imgUrl: String?) {
        // Runs on a new thread; a blank URL returns without loading anything.
        thread {
            try {
                if (TextUtils.isEmpty(imgUrl)) return@thread
                val manager = ImageLoader.requestManagerFor(applicationContext)
                // Loads into a bitmap with full disk caching, so the image is on disk before a
                // later launch shows it.
                manager?.asBitmap()?.load(imgUrl)
                    ?.diskCacheStrategy(DiskCacheStrategy.ALL)
                    ?.into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The URL is recorded only after the bitmap is ready; showLaunchAlert
                            // compares against this value on a later launch.
                            SettingsStore.getInstance().setAdImgUrl(imgUrl)
                        }

                        override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {}
                    })
            } catch (e: Exception) {
                // Load errors are only printed, so the stored ad URL stays unchanged.
                e.printStackTrace()
            }
        }
    }

    // -------------------- 回调 --------------------

    class ErrorCodeCallback : ResultListener<Boolean> {
        /**
         * These callbacks are nested classes without inner, so they hold no reference to the
         * activity; each only logs whether its table was updated.
         */
        override fun onSuccess(responseInfo: ResponseInfo, resultData: Boolean) {
            if (resultData) {
                DebugLog.log("SplashActivity", "downErrorCodeFileToDb：onSuccess update success")
            } else {
                DebugLog.log("SplashActivity", "downErrorCodeFileToDb：onSuccess not update")
            }
        }

        override fun onFailure(e: HttpException, errorMsg: String?) {
            DebugLog.log("SplashActivity", "downErrorCodeFileToDb：onFailure")
        }
    }

    class LanguageCallback : ResultListener<Boolean> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: Boolean) {
            if (resultData) {
                DebugLog.log("SplashActivity", "downLanguageFileToDb：onSuccess update success")
                // A language update also posts its event, the same one the bundled import posts.
                EventPoster.postWhat(1026)
            } else {
                DebugLog.log("SplashActivity", "downLanguageFileToDb：onSuccess not update")
            }
        }

        override fun onFailure(e: HttpException, errorMsg: String?) {
            DebugLog.log("SplashActivity", "downLanguageFileToDb：onFailure")
        }
    }

    class ImageKeyCallback : ResultListener<Boolean> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: Boolean) {
            if (resultData) {
                DebugLog.log("SplashActivity", "downImageKeyFileToDb：onSuccess update success")
            } else {
                DebugLog.log("SplashActivity", "downImageKeyFileToDb：onSuccess not update")
            }
        }

        /**
         * Failures are only logged; the next launch downloads again.
         */
        override fun onFailure(e: HttpException, errorMsg: String?) {
            DebugLog.log("SplashActivity", "downImageKeyFileToDb：onFailure")
        }
    }
}
