/*
 * Hosts the app's five bottom tabs (home, community feed, auth, cart, account) as fragments in one
 * container: each fragment is created on first use, then shown or hidden rather than replaced, and
 * the tab bar is drawn from menuList, which cached navigation blocks can override. initData picks
 * the first tab, starts the periodic refresh tasks, opens any deep link from the launch intent,
 * loads app configuration and checks the install referrer. Configuration comes either from one
 * static endpoint that uses Last-Modified, where a 304 falls back to the cached "app_config" file
 * through AppConfigFallback or MarketingFallback, or from separate version, live, activity and
 * risk requests. Shared state is currentTab (-1 until a tab is chosen), feedRenewBean and the
 * global AppStatusCache.liveAnchor, and EventPoster events drive tab switches and refreshes. The
 * listener and callback classes at the top store server results into AppPrefs, SettingsStore or
 * SessionCacheHelper.
 */
package com.belvitro.obridex.ui

import android.net.Uri
import android.text.TextUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.AnalysisRequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.net.parser.JsonApiRequest
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.FileStore
import com.belvitro.obridex.bean.AppDataConfigBean
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.utils.HomeDialogManager
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.url.UrlParamUtils
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.util.DebugLog
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.auth.ui.main.AuthMainFragment
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.ServerTimeSync
import com.belvitro.common.cache.AnalysisDbHelper
import com.belvitro.common.cache.MarketingMsgCache
import com.belvitro.common.config.RemoteConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseData
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.RmsAidUtils
import com.belvitro.common.utils.SessionStore
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.AppHolder as AppStatusCache
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.FeedRenewBean
import com.belvitro.obridex.bean.HomeNoticeBean
import com.belvitro.obridex.bean.LiveAnchorBean
import com.belvitro.obridex.bean.MarketingMsgBean
import com.belvitro.obridex.bean.MessageCountBean
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.api2.CustomerApi as AccountRepository
import com.belvitro.obridex.api2.MmsApi as ActivityApi
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.CustomerServiceApi as MarketingApi
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.model.ItemDetailBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.home.NewCommunityFragment
import com.belvitro.obridex.ui.distribution.urlparse.DistributionUrlParser
import com.belvitro.obridex.ui.home.HomeFragment
import com.belvitro.obridex.ui.mine.UserCenterFragment
import com.belvitro.obridex.ui.products.CartFragment
import com.belvitro.obridex.utils.BaseActivityHandler
import com.belvitro.obridex.utils.CacheCleaner
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.widget.utils.TaskScheduler
import com.thaifintech.obridex.BuildConfig
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.net.http.HttpMethod
import app.util.FileRecorder
import app.http.client.HttpManager
import app.auth.request.AuthRequests
import lib.tracker.ActivityTracker
import lib.statusbar.util.StatusBarUtils
import java.util.ArrayList
import java.util.Random
import java.util.UUID

/**
 * Receives the result of the install referrer connection. Response codes 0, 1 and 2 (the library's
 * OK, SERVICE_UNAVAILABLE and FEATURE_NOT_SUPPORTED) all set the referrer flag in AppPrefs, but
 * only code 0 reads and stores a referrer. Any other code leaves the flag untouched.
 */
class InstallReferrerListener(private val client: InstallReferrerClient) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        try {
            when (responseCode) {
                0 -> {
                    // The flag is set before the referrer is read, so it stays set even if reading
                    // throws and the catch below swallows the error.
                    AppPrefs.getInstance().setInstallReferrerFlag(true)
                    val response = client.installReferrer
                    val referrerUrl = response.installReferrer
                    // The connection is ended only on this success branch, and only after the
                    // referrer string has been read from the response.
                    client.endConnection()
                    // Skips an empty referrer and the placeholder value in which both utm_source
                    // and utm_medium are "(not set)". In that case nothing is stored and the
                    // message keeps its earlier value.
                    if (!TextUtils.isEmpty(referrerUrl) && referrerUrl?.trim() != "utm_source=(not%20set)&utm_medium=(not%20set)") {
                        // A host is prepended so the referrer query string can be parsed as a URI
                        val uri = Uri.parse("https://www.baidu.com?$referrerUrl")
                        // Only utm_source is kept. For example, the referrer
                        // "utm_source=abc&utm_medium=cpc" stores "abc".
                        val utmSource = UrlParamUtils.getParam(uri, "utm_source")
                        AppPrefs.getInstance().setInstallReferrerMsg(utmSource)
                    }
                }
                1 -> {
                    DebugLog.log("NewMainActivity", "InstallReferrer SERVICE_UNAVAILABLE")
                    AppPrefs.getInstance().setInstallReferrerFlag(true)
                }
                2 -> {
                    DebugLog.log("NewMainActivity", "InstallReferrer FEATURE_NOT_SUPPORTED")
                    AppPrefs.getInstance().setInstallReferrerFlag(true)
                }
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    /**
     * A disconnect is only logged. No reconnect is attempted, so a referrer that was not delivered
     * is not retried here.
     */
    override fun onInstallReferrerServiceDisconnected() {
        DebugLog.log("NewMainActivity", "InstallReferrer onInstallReferrerServiceDisconnected")
    }
}


/**
 * Runs when the static config request answers 304 and applies the copy cached in the "app_config"
 * file. An empty file triggers the same separate requests that are used when static config is off.
 * A parsed bean is applied on the UI thread, because this can be called from a network callback.
 */
class AppConfigFallback(private val activity: NewMainActivity) : () -> Unit {
    override fun invoke() {
        try {
            val content = FileStore.readFile("app_config")
            if (TextUtils.isEmpty(content)) {
                // The empty-file path calls these methods on the calling thread, unlike the parsed
                // path below, which posts to the UI thread.
                activity.applyAppConfigOnUi()
                activity.loadNavigationConfig(true)
                activity.checkVersion()
                activity.requestLiveAnchor()
                activity.requestActivityInfo()
                activity.requestRiskConfig()
                return
            }

            // If parsing yields no data, or data of another type, the safe cast gives null. Then
            // nothing is applied and no fallback request is sent.
            val configResponse = JsonApiRequest(AppDataConfigBean::class.java, "").parse(content)?.data as? AppDataConfigBean
            if (configResponse != null) {
                activity.runOnUiThread {
                    activity.applyAppDataConfig(configResponse)
                }
            }
        } catch (error: Exception) {
            // A read or parse failure falls back to the same separate requests as an empty file.
            error.printStackTrace()
            activity.applyAppConfigOnUi()
            activity.loadNavigationConfig(true)
            activity.checkVersion()
            activity.requestLiveAnchor()
            activity.requestActivityInfo()
            activity.requestRiskConfig()
        }
    }
}

/**
 * Marketing counterpart of AppConfigFallback: it reads the "marketingConfig" section of the cached
 * file and shows the dialog stored under usePage. An empty file or a failure triggers a live popup
 * request, while a missing entry shows nothing.
 */
class MarketingFallback(
    private val activity: NewMainActivity,
    private val usePage: String
) : () -> Unit {
    override fun invoke() {
        try {
            val content = FileStore.readFile("app_config")
            if (TextUtils.isEmpty(content)) {
                activity.requestMarketingPopup()
                return
            }

            val configResponse = JsonApiRequest(
                AppDataConfigBean.ConfigMarketingBean::class.java,
                "marketingConfig",
                ""
            ).parse(content)?.data as? AppDataConfigBean.ConfigMarketingBean
            // usePage is the page key chosen by queryStaticMarketingData, such as "indexPage",
            // "myPage" or "cashRewardChannel".
            configResponse?.dataMap?.get(usePage)?.let { bean ->
                HomeDialogManager.showMarketingDialog(activity, bean, usePage)
            }
        } catch (error: Exception) {
            error.printStackTrace()
            activity.requestMarketingPopup()
        }
    }
}

/**
 * A successful response goes to handleError(null). Failures are ignored.
 */
class NullResultCallback : ResultListener<ResponseHandler<Any>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<Any>
    ) {
        resultData.handleError(null)
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

/**
 * Stores the string payload through setNetDunMsg only when the status is success. Failures are
 * ignored.
 */
class ConfigStringCallback : ResultListener<ResponseHandler<String>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<String>
    ) {
        if (resultData.status.isSuccess()) {
            SettingsStore.getInstance().setNetDunMsg(resultData.data)
        }
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

/**
 * Same handling as the listener in requestActivityInfo: browse activities are cached on success
 * and failures are ignored.
 */
class BrowseActivityCallback : ResultListener<ResponseHandler<List<BrowseActivityBean>>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<List<BrowseActivityBean>>
    ) {
        if (resultData.status.isSuccess()) {
            SessionCacheHelper.saveBrowseActivities(resultData.data)
        }
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

/**
 * On success it posts event 1033 with the bean when data is present, then stores the data as
 * authApplyBean. A null payload therefore still overwrites the stored bean.
 */
class AuthApplyStatusCallback : ResultListener<ResponseHandler<AuthApplyStatusBean>> {
    override fun onSuccess(
        responseInfo: ResponseInfo,
        resultData: ResponseHandler<AuthApplyStatusBean>
    ) {
        if (resultData.status.isSuccess()) {
            resultData.data?.let {
                EventPoster.postWhatWithObj(1033, it)
            }
            SettingsStore.getInstance().authApplyBean = resultData.data
        }
    }

    override fun onFailure(
        e: HttpException,
        errorMessage: String?
    ) {
    }
}

/**
 * Serializes the collected JSON and sends it as a device log request with a default
 * ResponseHandler, so the response is not inspected.
 */
object GatherMsgHandler : (org.json.JSONObject) -> Unit {
    override fun invoke(json: org.json.JSONObject) {
        AnalysisRequestFactory.createDeviceLogParams(json.toString()).request(ResponseHandler<Any>())
    }
}

/**
 * The tab views come in sets (layout, small icon, title, large "main" icon, and for some tabs a
 * dot or badge). updateTabView decides which of them is visible for the selected, unselected and
 * remotely configured states.
 */
class NewMainActivity : BaseActivity() {
    /**
     * Lottie view that temporarily replaces the community tab while a live scene is running. See
     * updateLiveAnimation and showLiveEnd.
     */
    private var lottieCommunityMainAnimation: LottieAnimationView? = null
    private var authLayout: ConstraintLayout? = null
    private var authIcon: ImageView? = null
    private var authText: TextView? = null
    private var authMainIcon: ImageView? = null
    /**
     * Red dot on the auth tab. requestAuthDot shows it, and tapping the tab hides it.
     */
    private var authDot: View? = null
    private var cartLayout: ConstraintLayout? = null
    private var cartIcon: ImageView? = null
    private var cartText: TextView? = null
    private var cartMainIcon: ImageView? = null
    /**
     * Cart badge. It shows the item count when that count is nonzero and is hidden for guests and
     * on failed requests.
     */
    private var cartNumText: TextView? = null
    private var accountLayout: ConstraintLayout? = null
    private var accountIcon: ImageView? = null
    private var accountText: TextView? = null
    private var accountMainIcon: ImageView? = null
    /**
     * Read once in initData and exposed through getStatusBarHeight.
     */
    private var statusBarHeight = 0

    /**
     * Last unread total from requestMessageCount, readable through getMessageCount.
     */
    private var messageCount = 0
    /**
     * When true, updateLiveAnimation does nothing. It is changed only through
     * setLiveAnimationPlayed.
     */
    private var liveAnimationPlayed = false
    /**
     * Latest feed renew response. Its red-dot flags drive communityDot, and events 1034 and 1036
     * clear it.
     */
    private var feedRenewBean: FeedRenewBean? = null
    /**
     * Id of the periodic feed task, kept so requestFeedRenew can reset that task. It is assigned
     * only when the tasks are scheduled for a non-guest.
     */
    private var feedTaskId: String? = null

    /**
     * Time of the last back press on the home tab, used for the 1500 ms double-press exit.
     */
    private var lastBackPressTime: Long = 0L
    private var dialogShowing = false

    /**
     * Each tab fragment stays null until its tab is first shown, then is kept for the activity's
     * lifetime and toggled with show and hide.
     */
    private var homeFragment: HomeFragment? = null
    private var communityFragment: NewCommunityFragment? = null
    private var authFragment: AuthMainFragment? = null
    private var cartFragment: CartFragment? = null
    private var userCenterFragment: UserCenterFragment? = null
    private var homeLayout: ConstraintLayout? = null
    private var homeIcon: ImageView? = null
    private var homeText: TextView? = null
    private var homeMainIcon: ImageView? = null
    private var communityLayout: ConstraintLayout? = null
    private var communityContainer: ConstraintLayout? = null
    private var communityIcon: ImageView? = null
    private var communityText: TextView? = null
    private var communityMainIcon: ImageView? = null
    private var communityDot: View? = null

    /**
     * Holds one descriptor per tab, with the list index equal to the tab index (0 home, 1 feed, 2
     * auth/points, 3 cart, 4 account). initViews fills it, and applyBlockConfig overrides entries
     * from cached navigation blocks.
     */
    private val menuList = ArrayList<ItemDetailBean>()

    /**
     * Stays -1 until the first tab is selected. onTabClicked uses -1 to skip home popups on that
     * first selection.
     */
    private var currentTab = -1

    override fun getLayoutId(): Int {
        return R.layout.module_activity_new_main_layout
    }

    override fun getPageId(): String {
        return ""
    }

    override fun isResumeSuppressed(): Boolean = true

    /**
     * 界面控件初始化
     */
    override fun initViews() {
        homeLayout = findViewById(R.id.cl_main_home)
        homeIcon = findViewById(R.id.iv_home)
        homeText = findViewById(R.id.tv_home)
        homeMainIcon = findViewById(R.id.iv_home_main)
        communityLayout = findViewById(R.id.cl_main_community)
        communityContainer = findViewById(R.id.cl_community)
        communityIcon = findViewById(R.id.iv_community)
        communityText = findViewById(R.id.tv_community)
        communityMainIcon = findViewById(R.id.iv_community_main)
        communityDot = findViewById(R.id.v_community_dot)
        lottieCommunityMainAnimation = findViewById(R.id.lav_community_main)
        authLayout = findViewById(R.id.cl_main_auth)
        authIcon = findViewById(R.id.iv_auth)
        authText = findViewById(R.id.tv_auth)
        authMainIcon = findViewById(R.id.iv_auth_main)
        authDot = findViewById(R.id.v_auth_dot)
        cartLayout = findViewById(R.id.cl_main_cart)
        cartIcon = findViewById(R.id.iv_cart)
        homeLayout = findViewById(R.id.cl_main_home)
        cartText = findViewById(R.id.tv_cart)
        cartMainIcon = findViewById(R.id.iv_cart_main)
        cartNumText = findViewById(R.id.tv_cart_num)
        accountLayout = findViewById(R.id.cl_main_account)
        accountIcon = findViewById(R.id.iv_account)
        accountText = findViewById(R.id.tv_account)
        accountMainIcon = findViewById(R.id.iv_account_main)

        // Clearing first means a repeated initViews rebuilds the list instead of appending. Each
        // entry takes a selected drawable, a normal drawable, and English and Thai titles, added
        // in tab order.
        menuList.clear()
        menuList.add(
            ItemDetailBean(
                R.drawable.ic_shop_sel,
                R.drawable.ic_shop_nor,
                LocalizedStrings.getStringForLanguage(
                    R.string.main, "common\$tabbar\$home",
                    "en"
                ),
                LocalizedStrings.getStringForLanguage(
                    R.string.main, "common\$tabbar\$home",
                    "th"
                )
            )
        )
        menuList.add(
            ItemDetailBean(
                R.drawable.ic_feed_sel,
                R.drawable.ic_feed_nor,
                LocalizedStrings.getStringForLanguage(
                    R.string.feed, "common_tabbar_feed",
                    "en"
                ),
                LocalizedStrings.getStringForLanguage(
                    R.string.feed, "common_tabbar_feed",
                    "th"
                )
            )
        )
        menuList.add(
            ItemDetailBean(
                R.drawable.ic_point_sel,
                R.drawable.ic_point_unsel,
                LocalizedStrings.getStringForLanguage(
                    R.string.menu_points,
                    "common\$tabbar\$point",
                    "en"
                ),
                LocalizedStrings.getStringForLanguage(
                    R.string.menu_points,
                    "common\$tabbar\$point",
                    "th"
                )
            )
        )
        menuList.add(
            ItemDetailBean(
                R.drawable.ic_cart_sel,
                R.drawable.ic_shopping_cart_nor,
                LocalizedStrings.getStringForLanguage(
                    R.string.product_cart,
                    "ShoppingCart\$cart_list\$cart_tabbar",
                    "en"
                ),
                LocalizedStrings.getStringForLanguage(
                    R.string.product_cart,
                    "ShoppingCart\$cart_list\$cart_tabbar",
                    "th"
                )
            )
        )
        menuList.add(
            ItemDetailBean(
                R.drawable.ic_account_sel,
                R.drawable.ic_personal_nor,
                LocalizedStrings.getStringForLanguage(
                    R.string.my, "common\$tabbar\$member",
                    "en"
                ),
                LocalizedStrings.getStringForLanguage(
                    R.string.my, "common\$tabbar\$member",
                    "th"
                )
            )
        )

        // Binds to BaseActivityHandler only in non-release build types.
        if (BuildConfig.BUILD_TYPE != "release") {
            BaseActivityHandler.bindActivity(this)
        }
    }

    /**
     * 控件添加监听事件
     */
    override fun initListeners() {
        // All five tab layouts share this activity as their click listener.
        homeLayout?.setOnClickListener(this)
        communityLayout?.setOnClickListener(this)
        authLayout?.setOnClickListener(this)
        cartLayout?.setOnClickListener(this)
        accountLayout?.setOnClickListener(this)
    }

    /**
     * 刷新底部导航全部Tab
     */
    override fun initParams() {
        // Redraws every tab. While currentTab is -1 all five are drawn unselected.
        // loadNavigationConfig calls this again after applying block overrides.
        updateTabView(0, currentTab == 0)
        updateTabView(1, currentTab == 1)
        updateTabView(2, currentTab == 2)
        updateTabView(3, currentTab == 3)
        updateTabView(4, currentTab == 4)
    }

    /**
     * Ends the active page trace when a non-home tab is current, or when the home tab is current
     * and its fragment is on the "home" page. With currentTab -1, or home on another page, nothing
     * is ended.
     */
    fun trackCurrentPage() {
        if (currentTab == 0 && homeFragment?.getPageName() == "home") {
            AnalysisLogFileUtils.endPageTrace()
            return
        }
        if (currentTab > 0) {
            AnalysisLogFileUtils.endPageTrace()
        }
    }

    override fun getPageReferrer(): String {
        // getTabPageName gives "main" for -1 and null for a fragment not created yet, and null
        // becomes an empty string here.
        return getTabPageName(currentTab) ?: ""
    }

    /**
     * 更新底部导航Tab当前项
     * @param index Int
     * @param selected Boolean
     */
    private fun updateTabView(index: Int, selected: Boolean) {
        // The range check also covers the -1 old index that switchTab passes on the first
        // selection.
        if (index < 0 || index >= menuList.size) {
            return
        }
        val bean: ItemDetailBean = menuList[index]
        // Selected tabs use color and maxQuantity, unselected ones use imageUrl and sortIndex.
        // After applyBlockConfig, imageUrl holds the block icon and color holds the first data
        // entry's string, so a configured tab swaps remote images on selection.
        val imageUrl = if (selected) bean.color else bean.imageUrl
        val drawableId = if (selected) bean.maxQuantity else bean.sortIndex
        // In English the title is note (the block's enUS name) with name as fallback. In any other
        // language it is size (the thTH name) with brand as fallback.
        val title = if (LocalizedStrings.getLanguage() == "en") {
            if (TextUtils.isEmpty(bean.note)) bean.name else bean.note
        } else {
            if (TextUtils.isEmpty(bean.size)) bean.brand else bean.size
        }
        val textColor = if (selected) {
            getColorCompat(R.color._FFF34602)
        } else {
            getColorCompat(R.color._FF4C4C4C)
        }
        when (index) {
            0 -> {
                // isAvailable stays true unless a navigation block configured the tab. In that
                // state the selected home tab shows only the large main icon, and the unselected
                // one shows the small icon and title.
                if (bean.isAvailable) {
                    if (selected) {
                        homeIcon?.visibility = View.GONE
                        homeText?.visibility = View.GONE
                        homeMainIcon?.visibility = View.VISIBLE
                        ImageLoader.loadResource(applicationContext, drawableId, homeMainIcon)
                    } else {
                        homeIcon?.visibility = View.VISIBLE
                        homeText?.visibility = View.VISIBLE
                        homeMainIcon?.visibility = View.GONE
                        ImageLoader.loadResource(applicationContext, drawableId, homeIcon)
                        homeText?.text = title
                        homeText?.setTextColor(textColor)
                    }
                } else {
                    // A block-configured home tab shows only the main icon. A URL is loaded with
                    // OSS resize-to-180 webp parameters and the drawable as placeholder, and an
                    // empty URL falls back to the drawable.
                    homeIcon?.visibility = View.GONE
                    homeText?.visibility = View.GONE
                    homeMainIcon?.visibility = View.VISIBLE
                    if (TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.loadResource(applicationContext, drawableId, homeMainIcon)
                    } else {
                        ImageLoader.loadUrl(
                            applicationContext,
                            ImageLoader.resolveImageUrl(imageUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80", true),
                            homeMainIcon,
                            placeholder = drawableId
                        )
                    }
                }
            }

            1 -> {
                // Unlike home, an available community tab never switches to the main icon.
                // Selection only changes its drawable and title color. The Lottie view is hidden
                // here.
                if (bean.isAvailable) {
                    communityContainer?.visibility = View.VISIBLE
                    communityIcon?.visibility = View.VISIBLE
                    communityText?.visibility = View.VISIBLE
                    communityMainIcon?.visibility = View.GONE
                    lottieCommunityMainAnimation?.visibility = View.GONE
                    ImageLoader.loadResource(applicationContext, drawableId, communityIcon)
                    communityText?.text = title
                    communityText?.setTextColor(textColor)
                } else {
                    // INVISIBLE rather than GONE keeps the icon and title space in the layout
                    // while the main icon is shown. Any running live animation is hidden and
                    // cleared.
                    communityContainer?.visibility = View.VISIBLE
                    communityIcon?.visibility = View.INVISIBLE
                    communityText?.visibility = View.INVISIBLE
                    communityMainIcon?.visibility = View.VISIBLE
                    lottieCommunityMainAnimation?.visibility = View.GONE
                    lottieCommunityMainAnimation?.clearAnimation()
                    if (TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.loadResource(applicationContext, drawableId, communityMainIcon)
                    } else {
                        ImageLoader.loadUrl(
                            applicationContext,
                            ImageLoader.resolveImageUrl(imageUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80", true),
                            communityMainIcon,
                            placeholder = drawableId
                        )
                    }
                }
            }

            // Tabs 2 to 4 share one layout rule in authLayoutIcon, with no selected-only main-icon
            // state.
            2 -> authLayoutIcon(authIcon, authText, authMainIcon, bean.isAvailable, drawableId, imageUrl, textColor, title)

            3 -> authLayoutIcon(cartIcon, cartText, cartMainIcon, bean.isAvailable, drawableId, imageUrl, textColor, title)

            4 -> authLayoutIcon(accountIcon, accountText, accountMainIcon, bean.isAvailable, drawableId, imageUrl, textColor, title)
        }
    }

    /**
     * Available tabs show the small icon and title in the given color. Configured tabs hide them
     * as INVISIBLE and show the main icon, loaded from the resized URL or, when the URL is empty,
     * from the drawable.
     */
    private fun authLayoutIcon(iconView: ImageView?, textView: TextView?, mainIcon: ImageView?, available: Boolean, drawableId: Int, imageUrl: String?, textColor: Int, title: String?) {
        if (available) {
            iconView?.visibility = View.VISIBLE
            textView?.visibility = View.VISIBLE
            mainIcon?.visibility = View.GONE
            ImageLoader.loadResource(applicationContext, drawableId, iconView)
            textView?.text = title
            textView?.setTextColor(textColor)
        } else {
            iconView?.visibility = View.INVISIBLE
            textView?.visibility = View.INVISIBLE
            mainIcon?.visibility = View.VISIBLE
            if (TextUtils.isEmpty(imageUrl)) {
                ImageLoader.loadResource(applicationContext, drawableId, mainIcon)
            } else {
                ImageLoader.loadUrl(
                    applicationContext,
                    ImageLoader.resolveImageUrl(imageUrl, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80", true),
                    mainIcon,
                    placeholder = drawableId
                )
            }
        }
    }

    /**
     * 切换tab执行逻辑
     * @param index Int
     */
    private fun switchTab(index: Int) {
        if (index == currentTab && index >= menuList.size) {
            return
        }
        // Unselects the old tab before recording the new index, then draws the new tab as
        // selected.
        updateTabView(currentTab, false)
        currentTab = index
        updateTabView(index, true)
    }

    /**
     * 底部Tab点击处理
     * @param view View?
     * @param clickAgain Boolean 是否点击了当前Tab
     * @param needPushTab Boolean 是否上报Tab点击埋点
     * @param showId 社区子页面下标, -1代表不切换
     */
    private fun onTabClicked(view: View?, clickAgain: Boolean = false, needPushTab: Boolean = false, showId: Int = -1) {
        // Shared by user taps (clickAgain and needPushTab true, through widgetClick) and
        // programmatic switches (both false). A repeated tap on the current tab refreshes its
        // fragment instead of switching.
        if (view == null) {
            return
        }
        if (view.id == R.id.cl_main_home) {
            // A repeated home tap scrolls to top and refreshes in place. The trace ends only when
            // the fragment is not on its "home" page, because that case is otherwise handled on
            // the switch path below.
            if (clickAgain && currentTab == 0) {
                if (homeFragment?.getPageName() != "home") {
                    AnalysisLogFileUtils.endPageTrace()
                }
                homeFragment?.scrollToTopAndRefresh()
                trackNavTab(currentTab)
                return
            }
            // Ends the home trace before switching, when the fragment is on its "home" page.
            if (homeFragment?.getPageName() == "home") {
                AnalysisLogFileUtils.endPageTrace()
            }
            // False only for the very first selection from -1. At launch, initData shows home
            // dialogs through checkHomeDialog instead.
            val needShowDialog = currentTab != -1
            switchTab(0)
            showFragmentSafely(view, needPushTab = needPushTab)
            if (needShowDialog) {
                showHomePopups()
            }
        } else if (view.id == R.id.cl_main_community) {
            if (clickAgain && currentTab == 1) {
                communityFragment?.scrollToTopAndRefresh()
                trackNavTab(currentTab)
                return
            }
            switchTab(1)
            showFragmentSafely(view, showId, needPushTab)
        } else if (view.id == R.id.cl_main_auth) {
            // Any click on the current auth tab, repeated or programmatic, only logs the nav
            // event. The fragment is not refreshed.
            if (currentTab == 2) {
                trackNavTab(currentTab)
                return
            }
            switchTab(2)
            showFragmentSafely(view, needPushTab = needPushTab)

            //当前是否显示小红点
            if (authDot != null && authDot!!.visibility == View.VISIBLE) {
                //隐藏红点
                authDot?.visibility = View.GONE
                // After the dot is hidden locally, the server-side mark is removed through
                // queryMessageBadges.
                queryMessageBadges()
            }
        } else if (view.id == R.id.cl_main_cart) {
            //点击购物车
            if (!SettingsStore.getInstance().isLogin()) {
                // Without a login the tab does not change. The nav event is logged and the login
                // page opens for request code 1024, and onActivityResult forwards the result to
                // cartFragment.
                trackNavTab(currentTab)
                ARouter.getInstance().build("/home/login/login")
                    .withTransition(R.anim.activity_enter, R.anim.activity_origin)
                    .navigation(this, 1024)
                return
            }
            if (clickAgain && currentTab == 3) {
                cartFragment?.scrollToTopAndRefresh()
                trackNavTab(currentTab)
                return
            }
            switchTab(3)
            showFragmentSafely(view, needPushTab = needPushTab)
        } else if (view.id == R.id.cl_main_account) {
            //点击账号
            if (clickAgain && currentTab == 4) {
                userCenterFragment?.scrollToTopAndRefresh()
                trackNavTab(currentTab)
                return
            }
            switchTab(4)
            showFragmentSafely(view, needPushTab = needPushTab)
            // Opening the account tab requests a marketing popup, which picks "myPage" because
            // currentTab is now 4.
            requestMarketingPopup()
        }
    }

    /**
     * 安全显示Fragment
     * @param view View
     * @param showId Int
     * @param needPushTab Boolean
     */
    private fun showFragmentSafely(view: View, showId: Int = -1, needPushTab: Boolean = false) {
        // The first attempt adds the fragment if needed. On any exception it retries in addOnly
        // mode, which also checks the fragment manager for an existing tag.
        try {
            // 先尝试正常显示Fragment
            showFragment(view, false, showId, needPushTab)
        } catch (e: Exception) {
            e.printStackTrace()
            // 如果失败，使用降级方案
            showFragment(view, true, showId, needPushTab)
        }
    }

    /**
     * 显示指定Fragment
     * @param view View
     * @param showId Int
     * @param addOnly Boolean
     */
    private fun showFragment(view: View, addOnly: Boolean, showId: Int, needPushTab: Boolean) {

        // Each branch picks the fragment to show (creating it if null), the four others to hide,
        // and the tag used when adding it to fl_content.
        val traceTag: String
        val showFragment: BaseFragment?
        val hideFragment1: BaseFragment?
        val hideFragment2: BaseFragment?
        val hideFragment3: BaseFragment?
        val hideFragment4: BaseFragment?
        when (view.id) {
            R.id.cl_main_home -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                }
                showFragment = homeFragment
                hideFragment1 = communityFragment
                hideFragment2 = authFragment
                hideFragment3 = cartFragment
                hideFragment4 = userCenterFragment
                traceTag = "MainHome"
            }

            R.id.cl_main_community -> {
                if (communityFragment == null) {
                    communityFragment = NewCommunityFragment()
                    // The start tab is passed only when the fragment is created: "3" if the cached
                    // live anchor has bolGoingScene "y", otherwise "1". On creation, showId is
                    // ignored.
                    val bundle = Bundle()
                    bundle.putString("tab_index", if (AppStatusCache.liveAnchor?.bolGoingScene == "y") "3" else "1")
                    communityFragment?.arguments = bundle
                } else {
                    // On an existing fragment, a non-negative showId switches its inner tab
                    // directly. The default -1 leaves it unchanged.
                    if (showId >= 0) {
                        communityFragment?.switchToTab(showId)
                    }
                }
                showFragment = communityFragment
                hideFragment1 = homeFragment
                hideFragment2 = authFragment
                hideFragment3 = cartFragment
                hideFragment4 = userCenterFragment
                traceTag = "MainCommunity"
            }

            R.id.cl_main_auth -> {
                if (authFragment == null) {
                    authFragment = AuthMainFragment()
                }
                showFragment = authFragment
                hideFragment1 = homeFragment
                hideFragment2 = communityFragment
                hideFragment3 = cartFragment
                hideFragment4 = userCenterFragment
                traceTag = "MainAuth"
            }

            R.id.cl_main_cart -> {
                if (cartFragment == null) {
                    cartFragment = CartFragment()
                }
                showFragment = cartFragment
                hideFragment1 = homeFragment
                hideFragment2 = communityFragment
                hideFragment3 = authFragment
                hideFragment4 = userCenterFragment
                traceTag = "MainCart"
            }

            R.id.cl_main_account -> {
                if (userCenterFragment == null) {
                    userCenterFragment = UserCenterFragment()
                }
                showFragment = userCenterFragment
                hideFragment1 = homeFragment
                hideFragment2 = communityFragment
                hideFragment3 = authFragment
                hideFragment4 = cartFragment
                traceTag = "MainUser"
            }

            else -> {
                //默认首页
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                }
                showFragment = homeFragment
                hideFragment1 = communityFragment
                hideFragment2 = authFragment
                hideFragment3 = cartFragment
                hideFragment4 = userCenterFragment
                traceTag = "MainHome"
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        if (addOnly) {
            // In addOnly mode the fragment is added only when it is neither added nor present
            // under its tag. It is shown either way.
            if (!showFragment!!.isAdded && supportFragmentManager.findFragmentByTag(traceTag) == null) {
                transaction.add(R.id.fl_content, showFragment, traceTag)
            }
            transaction.show(showFragment)
        } else {
            if (showFragment!!.isAdded) {
                transaction.show(showFragment)
            } else {
                transaction.add(R.id.fl_content, showFragment, traceTag)
                transaction.show(showFragment)
            }
        }

        // Fragments not yet created are null and are skipped.
        hideFragment1?.let { transaction.hide(it) }
        hideFragment2?.let { transaction.hide(it) }
        hideFragment3?.let { transaction.hide(it) }
        hideFragment4?.let { transaction.hide(it) }

        transaction.commit()

        // switchTab has already updated currentTab, so this ends the previous trace for tabs 1 to
        // 4. The home tab's trace is ended in onTabClicked.
        if (currentTab > 0) {
            AnalysisLogFileUtils.endPageTrace()
        }
        // The nav event is logged only for user taps and similar callers that pass needPushTab.
        if (needPushTab) {
            trackNavTab(currentTab)
        }

        // Starts a new page trace for the shown fragment, with the source label "navTab".
        AnalysisLogFileUtils.startPageTrace(showFragment, this, "navTab")
    }

    private fun trackNavTab(index: Int) {
        // Maps the tab to the letter logged as value, and index is sent one-based. For example,
        // tab 3 logs index 4, value "c" and page "cart".
        val navTabSeq = when (index) {
            0 -> "h"
            1 -> "f"
            2 -> "i"
            3 -> "c"
            4 -> "a"
            else -> ""
        }
        AnalysisLogFileUtils.logBusinessEventDefault("nav", pageName = getTabPageName(index),
            content = "navTab", index = index + 1, value = navTabSeq)
    }

    private fun getTabPageName(index: Int): String? {
        // Tabs 0 to 2 report their fragment's page name, which is null until that fragment exists.
        // Cart and account use fixed names, and any other index, including -1, gives "main".
        return when (index) {
            0 -> homeFragment?.getPageName()
            1 -> communityFragment?.getPageName()
            2 -> authFragment?.getPageName()
            3 -> "cart"
            4 -> "myHome"
            else -> "main"
        }
    }

    /**
     * 首页检查弹框
     */
    private fun checkHomeDialog() {
        // With no cached homepage-user block, the regular home dialog is shown. A logged-in user's
        // profile is fetched first so handleUserMessage can choose the dialog, and a user who is
        // not logged in gets the newcomer dialog with the block.
        val settingsStore = SettingsStore.getInstance()
        val block = settingsStore.getHomepageUserDialogMsg()
        if (block == null) {
            HomeDialogManager.showHomeDialog(this)
            return
        }
        val isLogin = settingsStore.isLogin()
        if (isLogin) {
            refreshUserData()
        } else {
            //未登录，展示新人弹框
            HomeDialogManager.showHomeNewComerDialog(this, block)
        }
    }

    override fun gatherMsg() {
        // Starts aid collection with an empty callback. The periodic gather task in
        // scheduleBackgroundTasks also calls this.
        RmsAidUtils.collectAid(ThisCommonApp.app) { }
    }

    override fun initData() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)

        // Without refresh, the tabs are redrawn only if cached navigation blocks exist.
        loadNavigationConfig()
        val settingsStore = SettingsStore.getInstance()
        var isForceCommunityPage = false
        if (settingsStore.isLogin()) {
            val homeNoticeBean = settingsStore.getHomeNoticeMsg()
            // A logged-in user whose cached notice has creditStatus "2" starts on the community
            // tab, and the home dialog check is skipped.
            if (homeNoticeBean != null && homeNoticeBean.creditInfo?.creditStatus == "2") {
                isForceCommunityPage = true
                HomeDialogManager.requestHomeNotice("1")
                onTabClicked(communityLayout)
            }
        }
        if (!isForceCommunityPage) {
            // Starts on the home tab with no nav log. Because currentTab is still -1, no home
            // popups are requested here.
            onTabClicked(homeLayout, false, false)
            checkHomeDialog()
        }

        scheduleBackgroundTasks()

        // Deep links from the launch intent are handled after the first tab is shown, so the pages
        // they open sit above it.
        handleLaunchIntent(intent)

        loadInitialData()
        // The referrer response is handled by InstallReferrerListener, which stores the result.
        if (!SessionStore.instance.isReferrerChecked()) {
            val referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient.startConnection(InstallReferrerListener(referrerClient))
        }
        // Page tracking starts after the data requests and the referrer check have been started.
        ActivityTracker.startTracking(this)
    }

    /**
     * 事件处理
     * @param eventMsg EventMsg
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // Handles bus events that the base class leaves unhandled. Each code maps to a tab switch
        // or a refresh, and unknown codes are ignored.
        when (eventMsg.what) {
            1027 -> {
                //跳转账号页面
                onTabClicked(accountLayout, false, false)
            }

            1041 -> {
                //跳转购物车页面
                onTabClicked(cartLayout, false, false)
                EventPoster.postWhat(1037)
            }

            1044 -> {
                // Guests have no cart, so the badge is hidden instead of requested.
                if (!SettingsStore.getInstance().isGuest()) {
                    requestCartBadge()
                } else {
                    cartNumText?.visibility = View.GONE
                }
            }

            1094 -> {
                // refresh = true redraws the tabs even when no blocks are cached, and the home
                // dialog choice runs again.
                loadNavigationConfig(true)
                checkHomeDialog()
            }

            1131 -> {
                requestLiveAnchor()
            }
            1161 -> {
                requestMessageCount()
            }
            1034, 1036 -> {
                // Clears the community dot and the cached feed data together, so showLiveEnd does
                // not bring the dot back from stale flags.
                communityDot?.visibility = View.GONE
                feedRenewBean = null
            }
            1035 -> {
                homeFragment?.resumePageRefreshLater()
                requestLiveAnchor()
                requestCartBadge()
                requestAuthDot()
                // The home notice is refreshed unless the auth tab is current. A String payload is
                // also opened as a URL.
                if (currentTab != 2) {
                    requestHomeNotice()
                }
                if (eventMsg.any is String) {
                    PageUtils.openActivityUrl(this, eventMsg.any as String)
                }
            }
        }
    }

    /**
     * 事件处理
     * @param eventMsg EventMsg
     */
    override fun shouldFinishOnEvent(eventMsg: EventMsg): Boolean {
        // A non-Int payload counts as 0 (home). For -1 the tab stays unchanged. Tab 1 passes arg1
        // as the community sub-tab, and any unlisted number opens home. The method always returns
        // false.
        val tab: Int = if (eventMsg.any is Int) eventMsg.any as Int else 0
        when (tab) {
            -1 -> {
            }
            1 -> onTabClicked(communityLayout, clickAgain = false, needPushTab = false, showId = eventMsg.arg1)
            2 -> onTabClicked(authLayout, clickAgain = false, needPushTab = false)
            3 -> {
                //跳转购物车页面
                onTabClicked(cartLayout, false, false)
                EventPoster.postWhat(1037)
            }
            4 -> onTabClicked(accountLayout, clickAgain = false, needPushTab = false)
            else -> onTabClicked(homeLayout, clickAgain = false, needPushTab = false)
        }
        return false
    }

    private fun loadInitialData() {
        //是否使用静态配置接口
        if (RemoteConfig.isStaticConfigEnabled()) {
            // With static config one request supplies all sections, and applyAppDataConfig falls
            // back per section. Otherwise the four data requests are sent separately.
            getAppDataConfigMsg()
        } else {
            checkVersion()
            requestLiveAnchor()
            requestActivityInfo()
            requestRiskConfig()
        }
        // The auth dot is requested on both paths, and requestAuthDot itself returns early without
        // a login.
        requestAuthDot()
    }

    private fun scheduleBackgroundTasks() {
        val settingStore = SettingsStore.getInstance()
        // Guests get only the gather task below, and their cart badge is hidden. Logged-in users
        // also get cart, message and feed refresh tasks.
        if (!settingStore.isGuest()) {
            //定时刷新购物车数量
            TimeManagerUtils.getInstance().addTask(-1, UUID.randomUUID().toString().replace("-", ""), (Random().nextInt(27) + 3).toLong(), object: ProgressCallback {
                override fun onProgress(taskId: String, progress: Long, max: Long) {
                    if (progress <= max) {
                        // The guest check is repeated when the task fires, because the login state
                        // can change after scheduling.
                        if (!SettingsStore.getInstance().isGuest()) {
                            requestCartBadge()
                        } else {
                            cartNumText?.visibility = View.GONE
                        }
                    }
                }
            })

            //定时刷信息条数
            TimeManagerUtils.getInstance().addTask(-1, UUID.randomUUID().toString().replace("-", ""), (Random().nextInt(27) + 3).toLong(), object: ProgressCallback {
                override fun onProgress(taskId: String, progress: Long, max: Long) {
                    if (progress <= max && !SettingsStore.getInstance().isGuest()) {
                        requestMessageCount()
                    }
                }
            })

            //定时刷新动态数据(动态tab)
            feedTaskId = UUID.randomUUID().toString().replace("-", "")
            TimeManagerUtils.getInstance().addTask(-1, feedTaskId, (Random().nextInt(27) + 3).toLong(), object: ProgressCallback {
                override fun onProgress(taskId: String, progress: Long, max: Long) {
                    if (progress <= max && !SettingsStore.getInstance().isGuest()) {
                        requestFeedRenew()
                    }
                }
            })
        } else {
            cartNumText?.visibility = View.GONE
        }

        //定时采集信息
        TimeManagerUtils.getInstance().addTask(-1, UUID.randomUUID().toString().replace("-", ""), (Random().nextInt(27) + 3).toLong(), object: ProgressCallback {
            override fun onProgress(taskId: String, progress: Long, max: Long) {
                if (progress <= max) {
                    gatherMsg()
                }
            }
        })
    }

    /**
     * 处理外部Intent启动事件
     * @param intent Intent
     */
    @SuppressLint("WrongConstant")
    private fun handleLaunchIntent(intent: Intent) {
        // Handles four launch inputs in order: the push templateNo (logged as "pushc"), the
        // jumpUrl deep link, the adJumpUrl extra, and the jump trade number and coupon id stored
        // in SettingsStore.
        val bundle = intent.extras
        if (bundle != null) {
            val jumpUrl = bundle.getString("jumpUrl", "")
            val templateNo = bundle.getString("templateNo", "")
            if (!TextUtils.isEmpty(templateNo)) {
                AnalysisLogFileUtils.logBusinessEventDefault("pushc", pageName = getPageReferrer(), msgId = templateNo)
            }

            if (!TextUtils.isEmpty(jumpUrl)) {
                // The two product callbacks get their arguments in different orders, (channel,
                // share, item) and (channel, item, share), and both are mapped to the same
                // openGoodsDetail call. Mall links are ignored here.
                DistributionUrlParser.dispatchDistributionLink(jumpUrl, onOtherAction = { channelNo, shareCode, itemId ->
                    openGoodsDetail(itemId, channelNo = channelNo, shareCode = shareCode)
                }, onItemDetailAction = { channelNo, itemId, shareCode ->
                    openGoodsDetail(itemId, channelNo = channelNo, shareCode = shareCode)
                }, onMallAction = { _, _, _ ->
                }, onUrlAction = {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        // The URL opens 300 ms later on the main looper instead of right away.
                        PageUtils.openActivityUrl(this, it)
                    }, 300)
                })
            }

            val advertisingId = bundle.getString("adJumpUrl", "")
            // When the extra is absent, the empty default string is passed on.
            PageUtils.openActivityUrl(this, advertisingId)
        }

        val sessionStore = SettingsStore.getInstance()
        val jumpTradeNo = sessionStore.getJumpTradeNo()
        val couponId = sessionStore.getCouponId()

        // 跳转页面
        PageUtils.openActivityUrl(this, jumpTradeNo)
        if (!couponId.isBlank()) {
            // The coupon id is passed as the item id, with the stored trade number as jumpUrl.
            openGoodsDetail(couponId, jumpUrl = jumpTradeNo)
            sessionStore.setCouponId("")
        }
        sessionStore.setJumpTradeNo("")
    }

    /**
     * 首页公告信息
     */
    private fun requestHomeNotice() {
        // Stores the notice when the status is success. initData later reads its creditInfo to
        // choose the first tab. Failures keep the old notice.
        addHttpHandler(HttpManager.getInstance().post(CmisRequests.queryNotices(), object : ResultListener<ResponseData<HomeNoticeBean>> {
            override fun onFailure(e: HttpException, msg: String?) {

            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<HomeNoticeBean>) {
                if (resultData.status.isSuccess) {
                    //保存首页公告信息
                    SettingsStore.getInstance().setHomeNoticeMsg(resultData.data)
                }
            }
        }))
    }

    /**
     * 交易Tab小红点
     */
    private fun requestAuthDot() {
        // Requires a login. A handled response with data "y" shows the auth dot, any other value
        // hides it, and failures leave the dot as it is.
        if (!SettingsStore.getInstance().isLogin()) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(CmisRequests.queryCardApplyMark(), object : ResultListener<ResponseData<String>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<String>) {
                if (resultData.handleError(null)) {
                    val data = resultData.data
                    if ("y" == data) {
                        authDot?.visibility = View.VISIBLE
                    } else {
                        authDot?.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
            }
        }))
    }

    /**
     * 获取购物车商品数量
     */
    private fun requestCartBadge() {
        // A nonzero count is shown as text. A count of 0, a failed status or a network failure
        // hides the badge.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.getCartItemCount(), object : ResultListener<ResponseData<String>> {
            override fun onFailure(e: HttpException, msg: String?) {
                cartNumText?.visibility = View.GONE
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<String>) {
                if (resultData.status.isSuccess) {
                    val count = DecimalUtils.parseInt(resultData.data)
                    if (count != 0) {
                        cartNumText?.visibility = View.VISIBLE
                        cartNumText?.text = count.toString()
                    } else {
                        cartNumText?.visibility = View.GONE
                    }
                } else {
                    cartNumText?.visibility = View.GONE
                }
            }
        }))
    }

    /**
     * 首页活动信息
     */
    fun requestActivityInfo() {
        // The browse activities are cached in SessionCacheHelper only when the status is success.
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryBrowseTasks(), object : ResultListener<ResponseData<List<BrowseActivityBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<List<BrowseActivityBean>>) {
                if (resultData.status.isSuccess) {
                    SessionCacheHelper.saveBrowseActivities(resultData.data)
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
            }
        }))
    }

    /**
     * 获取弹窗接口
     */
    fun requestMarketingPopup() {
        val settingsStore = SettingsStore.getInstance()
        // Users whose tertiary id is not recorded get "cashRewardChannel" on any tab. Otherwise
        // tab 0 gives "indexPage", tab 4 gives "myPage", and any other tab gives null. For
        // example, on the cart tab with the id recorded, no request is sent.
        val msgType = if (SessionCacheHelper.isTertiaryIdNotRecorded(settingsStore.getUserId())) "cashRewardChannel" else when (currentTab) {
            0 -> "indexPage"
            4 -> "myPage"
            else -> null
        }
        // The request is also gated on MarketingMsgCache allowing a popup today.
        if (!TextUtils.isEmpty(msgType) && MarketingMsgCache.getInstance().canShowToday()) {
            addHttpHandler(HttpManager.getInstance().post(MarketingApi.buildMarketingNoticeRequest(msgType), object : ResultListener<ResponseData<MarketingMsgBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<MarketingMsgBean>) {
                    if (resultData.handleError(null)) {
                        val data = resultData.data
                        if (null != data) {
                            HomeDialogManager.showMarketingDialog(this@NewMainActivity, data, msgType)
                        }
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {
                }
            }))
        }
    }

    /**
     * 获取未读消息条数
     */
    private fun requestMessageCount() {
        addHttpHandler(HttpManager.getInstance().post(MarketingApi.buildUnreadStatisticRequest("y"), object : ResultListener<ResponseData<MessageCountBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<MessageCountBean>) {
                if (resultData.status.isSuccess) {
                    val data = resultData.data
                    try {
                        val settingStore = SettingsStore.getInstance()
                        // The new-message flag is true when totalCount parses above zero. Event
                        // 1050 is posted after any success, even if storing the count threw.
                        settingStore.setHasNewMessage(DecimalUtils.parseInt(data?.totalCount) > 0)
                        setMessageCount(DecimalUtils.parseInt(data?.totalCount))
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                    EventPoster.postWhat(1050)
                }

            }

            override fun onFailure(e: HttpException, msg: String?) {
            }
        }))
    }

    /**
     * 请求网易盾配置信息
     */
    fun requestRiskConfig() {
        // The risk config string is stored on success. Failures keep the previous value.
        addHttpHandler(HttpManager.getInstance().post(ShopRequestFactory.getNetEasyRiskConfig(), object : ResultListener<ResponseData<String>> {

            override fun onFailure(e: HttpException, msg: String?) {
                // 不需要降级处理
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<String>) {
                if (resultData.status.isSuccess) {
                    SettingsStore.getInstance().setNetEasyRiskConfig(resultData.data)
                }
            }
        }))
    }

    /**********************************动态更新**********************************/
    /**
     * 动态tab更新
     */
    fun requestFeedRenew() {
        // The feed task is reset through TimeManagerUtils before each request, whether the call
        // came from the timer or from elsewhere.
        TimeManagerUtils.getInstance().resetTask(feedTaskId)
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getFeedRenew(), object : ResultListener<ResponseData<FeedRenewBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<FeedRenewBean>) {
                if (resultData.status.isSuccess) {
                    val data = resultData.data
                    feedRenewBean = data
                    // The dot appears only when feedRedDot is "y" and the community container is
                    // visible. While the live animation covers the container, the dot is hidden
                    // until showLiveEnd checks again.
                    if ("y" == feedRenewBean?.feedRedDot) {
                        if (communityContainer?.visibility == View.VISIBLE) {
                            communityDot?.visibility = View.VISIBLE
                        } else {
                            communityDot?.visibility = View.GONE
                        }
                    } else {
                        communityDot?.visibility = View.GONE
                    }
                    //将动态数据同步给动态
                    communityFragment?.updateFeedRenew(feedRenewBean)
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {

            }
        }))
    }

    /**
     * 底部Tab商城直播动画逻辑
     */
    fun requestLiveAnchor() {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveTabConfig(), object : ResultListener<ResponseData<LiveAnchorBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<LiveAnchorBean>) {
                if (resultData.status.isSuccess) {
                    val bean = resultData.data
                    // The live anchor is stored globally, where showFragment uses it to pick the
                    // community start tab. The account fragment then refreshes its live entry and
                    // the tab animation is checked.
                    AppStatusCache.liveAnchor = bean
                    userCenterFragment?.refreshLiveEntry()
                    updateLiveAnimation()
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
            }
        }))
    }

    /**
     * 底部Tab商城直播动画逻辑
     */
    fun updateLiveAnimation() {
        // The animation plays only when it is not marked as played and the live scene flag is "y".
        // This method never sets liveAnimationPlayed itself.
        if (!liveAnimationPlayed) {
            val bean = AppStatusCache.liveAnchor

            if (bean?.bolGoingScene == "y") {
                lottieCommunityMainAnimation?.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    // Ending or cancelling the animation both restore the normal community tab
                    // through showLiveEnd.
                    override fun onAnimationEnd(animation: Animator) {
                        showLiveEnd()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        showLiveEnd()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                lottieCommunityMainAnimation?.playAnimation()
                lottieCommunityMainAnimation?.visibility = View.VISIBLE
                // INVISIBLE keeps the community container's space while the Lottie view covers it.
                communityContainer?.visibility = View.INVISIBLE
            }
        }
    }

    private fun showLiveEnd() {
        lottieCommunityMainAnimation?.visibility = View.GONE
        communityContainer?.visibility = View.VISIBLE
        // Unlike requestFeedRenew, this also shows the dot for followRedDot "y", and it does not
        // check the container's visibility.
        if ("y" == feedRenewBean?.feedRedDot || "y" == feedRenewBean?.followRedDot) {
            communityDot?.visibility = View.VISIBLE
        } else {
            communityDot?.visibility = View.GONE
        }
    }

    /**
     * 显示首页弹窗
     */
    fun showHomePopups() {
        // A pending repayment notice takes precedence over marketing popups. Otherwise the
        // marketing data comes from static config or the live endpoint.
        if (HomeDialogManager.hasRepaymentNotice()) {
            HomeDialogManager.showBillMarketingDialog(this@NewMainActivity)
        } else {
            if (RemoteConfig.isStaticConfigEnabled()) {
                queryStaticMarketingData()
            } else {
                requestMarketingPopup()
            }
        }
    }

    override fun widgetClick(v: View) {
        // Every widget click is treated as a user tap, which refreshes a repeated tab and logs the
        // nav event.
        onTabClicked(v, true, true, -1)
    }

    /**
     * 按返回键监听
     */
    override fun onBackPressed() {
        //购物车Fragment处理
        if (cartFragment != null && cartFragment?.handleBackPressed() == true) {
            return
        }

        if (currentTab > 0) {
            onTabClicked(homeLayout, false, false)
        } else {
            val currentTime = System.currentTimeMillis()
            // On the home tab, the first press shows a toast and a second press within 1500 ms
            // exits. For example, presses at 0 ms and 1200 ms exit, while a press at 2000 ms only
            // shows the toast again.
            if (currentTime - lastBackPressTime > 1500) { // 1500ms 内连续按返回才退出
                lastBackPressTime = currentTime
                showToast(getLanguageString(R.string.exit_app_tips, "common_common_ExitAppTips"))
            } else {
                super.onBackPressed() // 真正退出
            }
        }
    }

    override fun setStatusBar(flag: Int, flag2: Int) {
        // The flag arguments are ignored, and the status bar is made translucent with alpha 0.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun releaseResources() {
        // Tears down app-wide helpers (analysis database, debug file recorder, caches, timers,
        // scheduler, server time sync and tracker), clears the session's jump, notice, dialog and
        // coupon values, and clears tracked activities.
        AnalysisDbHelper.instance.close()
        if (DebugLog.isDebug) {
            FileRecorder.getInstance().flush()
            FileRecorder.getInstance().close()
        }

        CacheCleaner.clearAll()

        TimeManagerUtils.getInstance().stopAll()
        TaskScheduler.getInstance().shutdown()
        ServerTimeSync.instance.stop()
        ActivityTracker.clear()
        //清除session交易信息
        SettingsStore.getInstance().setJumpTradeNo("")
        SettingsStore.getInstance().setHomeNoticeMsg(null)
        SettingsStore.getInstance().setHomepageUserDialogMsg(null)
        SettingsStore.getInstance().setCouponId("")
        ObridexApp.clearActivities()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // New extras are processed from the intent parameter, so a reused activity handles later
        // deep links as well.
        handleLaunchIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result, including login request 1024 from the cart tab, to the cart
        // fragment if it has been created.
        cartFragment?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        // Event 1135 is posted before the base class pauses.
        EventPoster.postWhat(1135)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        //切换到前台/后台超过60分钟
        if (AppStatusCache.lastTime != 0L) {
            if (System.currentTimeMillis() - AppStatusCache.lastTime >= 60 * 60 * 1000) {
                AppStatusCache.lastTime = 0L
                when (currentTab) {
                    0 -> {
                        homeFragment?.resumePageRefreshLater()
                        communityFragment?.markNeedRefresh()
                    }
                    1 -> {
                        homeFragment?.markPendingPageRefresh()
                        communityFragment?.refreshPage()
                    }
                    else -> {
                        homeFragment?.markPendingPageRefresh()
                        communityFragment?.markNeedRefresh()
                    }
                }
            } else {
                // lastTime is reset in both cases, so the elapsed check runs once per return from
                // the background.
                AppStatusCache.lastTime = 0L
                homeFragment?.onPageResume()
                communityFragment?.onPageResume()
            }
        } else {
            homeFragment?.onPageResume()
            communityFragment?.onPageResume()
        }
    }

    fun getFeedRenewBean(): FeedRenewBean? = feedRenewBean

    fun getStatusBarHeight(): Int = statusBarHeight

    /**
     * Returns -1 until the first tab has been selected.
     */
    fun getCurrentTab() = currentTab

    fun getMessageCount() = messageCount

    fun reloadAuthFragment() {
        authFragment?.reload()
    }

    /**
     * Only this setter changes the flag, and true stops updateLiveAnimation from playing.
     */
    fun setLiveAnimationPlayed(liveAnimationPlayed: Boolean) {
        this.liveAnimationPlayed = liveAnimationPlayed
    }

    fun queryMessageBadges() {
        // Sends the removeCardApplyMark request for logged-in users. Its response and failures are
        // ignored.
        if (!SettingsStore.getInstance().isLogin()) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(CmisRequests.removeCardApplyMark(), object : ResultListener<ResponseData<String>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<String>) {
            }

            override fun onFailure(e: HttpException, msg: String?) {
            }

        }))
    }

    fun setMessageCount(messageCount: Int) {
        this.messageCount = messageCount
    }

    /** Set by HomeDialogManager while one of the home dialogs is on screen. */
    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    /** A home dialog's chain goes on with the queued bill notice or the marketing popup. */
    fun showNextDialog() = showHomePopups()

    /** Once a home dialog is closed, the notification prompt of the home tab may show. */
    fun onDialogDismissed() = HomeDialogManager.showNotificationDialog(this, 0)

    /** Opens the product detail page for a pushed or shared item. */
    private fun openGoodsDetail(itemId: String?, skuId: String? = null, activityId: String? = null,
                                channelNo: String? = null, shareCode: String? = null, jumpUrl: String? = null) {
        // Empty arguments are passed as null extras. The route's extra keys differ from the
        // parameter names: activityId goes to "marketCode", channelNo to "channelId" and shareCode
        // to "shareCustId".
        ARouter.getInstance().build("/home/products/details/new")
            .withString("itemId", itemId)
            .withString("skuId", skuId)
            .withString("marketCode", activityId)
            .withString("channelId", channelNo)
            .withString("shareCustId", shareCode)
            .withString("jumpUrl", jumpUrl)
            .navigation()
    }

    /**
     * 读取本地缓存的底部导航配置
     */
    fun loadNavigationConfig(refresh: Boolean = false) {
        // Maps each cached block type to a tab index (home 0, feed 1, credit 2, cart 3, me 4).
        // Blocks with other types, or with a dataResult that is not a BlockManageDataBean, are
        // skipped, and an applied override stays in menuList.
        val list: List<BlockManage>? = SettingsStore.getInstance().mainTabMsg
        if (!list.isNullOrEmpty()) {
            for (block in list) {
                if (block.dataResult is BlockManageDataBean) {
                    val bean = block.dataResult as BlockManageDataBean
                    when (bean.blockType) {
                        "start_page_appnav_cart" -> applyBlockConfig(bean, 3)
                        "start_page_appnav_feed" -> applyBlockConfig(bean, 1)
                        "start_page_appnav_home" -> applyBlockConfig(bean, 0)
                        "start_page_appnav_me" -> applyBlockConfig(bean, 4)
                        "start_page_appnav_credit" -> applyBlockConfig(bean, 2)
                    }
                }
            }
            // A non-empty list always redraws the tabs. An empty list redraws them only on refresh
            // and leaves earlier overrides in place.
            initParams()
        } else if (refresh) {
            initParams()
        }
    }

    /**********************************数据请求模块**********************************/
    /**
     * 获取App静态配置信息
     */
    private fun getAppDataConfigMsg() {
        val httpHandler = object : ResultListener<ResponseData<AppDataConfigBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<AppDataConfigBean>) {
                // Stores this response's Last-Modified header for later conditional requests. A
                // response without data falls back to the four separate requests.
                SettingsStore.getInstance().setLastModified(responseInfo.response.header("Last-Modified"))
                val dataBean = resultData.data ?: run {
                    checkVersion()
                    requestLiveAnchor()
                    requestActivityInfo()
                    requestRiskConfig()
                    return
                }
                applyAppDataConfig(dataBean)
            }

            override fun onFailure(e: HttpException, msg: String?) {
                // 304 means the config is unchanged since the stored Last-Modified, so the cached
                // copy is applied and nothing is re-requested.
                if (e.exceptionCode == 304) {
                    AppConfigFallback(this@NewMainActivity).invoke()
                } else {
                    checkVersion()
                    requestLiveAnchor()
                    requestActivityInfo()
                    requestRiskConfig()
                }
            }
        }
        // Sent as a GET through execute rather than post, so the server can answer 304 against the
        // stored Last-Modified value.
        addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getAppConfig(), httpHandler))
    }

    /**
     * Each config section is applied from the bean when present and fetched by its own request
     * when missing. The exception is configValue, which has no fallback request.
     */
    fun applyAppDataConfig(dataBean: AppDataConfigBean?) {
        if (dataBean == null) {
            return
        }
        //版本更新
        if (dataBean.versionInfoAndroid == null) {
            checkVersion()
        } else {
            showVersionIfNeeded(dataBean.versionInfoAndroid)
        }
        //首页活动消息提示
        if (dataBean.activityInfo == null) {
            requestActivityInfo()
        } else {
            SessionCacheHelper.saveBrowseActivities(dataBean.activityInfo.dataList)
        }
        if (dataBean.configValue != null) {
            SettingsStore.getInstance().setConfigVersion(dataBean.configValue.configValue)
        }
        if (dataBean.liveTabConfig == null) {
            requestLiveAnchor()
        } else {
            // Only bolMainLiveTab and bolGoingScene are copied into the global live anchor before
            // the animation is checked.
            val liveAnchorBean = LiveAnchorBean().apply {
                bolMainLiveTab = dataBean.liveTabConfig.bolMainLiveTab
                bolGoingScene = dataBean.liveTabConfig.bolGoingScene
            }

            AppStatusCache.liveAnchor = liveAnchorBean
            updateLiveAnimation()

        }
        //营销弹窗
        if (HomeDialogManager.hasRepaymentNotice()) {
            // A pending repayment notice again takes precedence. Otherwise the static marketing
            // config is checked only for its "indexPage" entry, whatever the current tab.
            HomeDialogManager.showBillMarketingDialog(this)
        } else if (dataBean.marketingConfig == null) {
            requestMarketingPopup()
        } else {
            dataBean.marketingConfig.dataMap?.let { dataMap ->
                dataMap["indexPage"]?.let {
                    HomeDialogManager.showMarketingDialog(this, it, "indexPage")
                }
            }
        }
        if (dataBean.cosNetEasyRiskConfig == null) {
            requestRiskConfig()
        } else {
            SettingsStore.getInstance().setNetEasyRiskConfig(dataBean.cosNetEasyRiskConfig.configValue)
        }
    }

    private fun queryStaticMarketingData() {
        val settingsStore = SettingsStore.getInstance()
        // Chooses the page key by the same rule as requestMarketingPopup. No request is sent when
        // the key is null or the daily limit has been reached.
        val msgType = if (SessionCacheHelper.isTertiaryIdNotRecorded(settingsStore.getUserId())) "cashRewardChannel" else when (
            currentTab) {
            0 -> "indexPage"
            4 -> "myPage"
            else -> null
        }
        if (!TextUtils.isEmpty(msgType) && MarketingMsgCache.getInstance().canShowToday()) {
            val httpHandler = object : ResultListener<ResponseData<AppDataConfigBean.ConfigMarketingBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<AppDataConfigBean.ConfigMarketingBean>) {
                    SettingsStore.getInstance().setLastModified(responseInfo.response.header("Last-Modified"))
                    // Stores Last-Modified as the app config request does. A response without data
                    // falls back to the live popup request, and a missing page entry shows
                    // nothing.
                    val dataBean = resultData.data ?: run {
                        requestMarketingPopup()
                        return
                    }
                    dataBean.dataMap?.let { dataMap ->
                        dataMap[msgType]?.let {
                            HomeDialogManager.showMarketingDialog(this@NewMainActivity, it, msgType)
                        }
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {
                    if (e.exceptionCode == 304) {
                        // On 304 the cached marketing section is used. Other failures fall back to
                        // the live popup request.
                        MarketingFallback(this@NewMainActivity, msgType.orEmpty()).invoke()
                    } else {
                        requestMarketingPopup()
                    }
                }
            }
            addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getAppConfig(6), httpHandler))
        }

    }

    fun applyAppConfigOnUi() {
        // 配置未变化(HTTP 304)，沿用本地已有配置
    }

    private fun applyBlockConfig(bean: BlockManageDataBean, index: Int) {
        if (index < 0 || index >= menuList.size) return
        // Marking the tab unavailable switches updateTabView to the remote main-icon layout. The
        // unselected image becomes the block icon, and the selected image becomes the first data
        // entry when that entry is a String.
        menuList[index].isAvailable = false
        menuList[index].imageUrl = bean.blockIcon
        if (!bean.dataList.isNullOrEmpty()) {
            if (bean.dataList?.get(0)?.dataResult is String) {
                menuList[index].color = bean.dataList?.get(0)?.dataResult as String
            }
        }
        // These names take precedence over the built-in titles in updateTabView, and a null name
        // falls back to them.
        menuList[index].note = bean.blockName?.enUS
        menuList[index].size = bean.blockName?.thTH
    }

    /**
     * 获取用户信息(静态配置接口)
     */
    private fun requestLoggedInUserMessage() {
        // Requires a login. It fetches the profile from the static endpoint by user id, and a
        // response without data or a failure retries through requestUserMessage.
        val settingsStore = SettingsStore.getInstance()
        if (!settingsStore.isLogin()) return
        val handler = object : ResultListener<ResponseData<UserMessageBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<UserMessageBean>) {
                val dataBean = resultData.data ?: run {
                    requestUserMessage()
                    return
                }
                handleUserMessage(dataBean)
            }

            override fun onFailure(e: HttpException, msg: String?) {
                requestUserMessage()
            }

        }
        addHttpHandler(HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getUserMessage(settingsStore.getUserId()), handler))
    }

    private fun handleUserMessage(bean: UserMessageBean) {
        TextUtils.isEmpty(bean.firstOrderDate)
        val isInstallmentEmpty = TextUtils.isEmpty(bean.firstInstallmentDate)
        val settingsStore = SettingsStore.getInstance()
        val block = settingsStore.getHomepageUserDialogMsg()
        // The newcomer dialog shows only when the first installment date is empty, the block is
        // cached, and the user is not in authStatus "16" with the commit still pending. Every
        // other case shows the regular home dialog.
        val needCommitAuth = bean.authStatus == "16" && !bean.isCommitStatus
        if (!needCommitAuth && isInstallmentEmpty && block != null) {
            HomeDialogManager.showHomeNewComerDialog(this, block)
        } else {
            HomeDialogManager.showHomeDialog(this)
        }
        // The block is cleared after one use, so the newcomer dialog is not offered again in this
        // session.
        settingsStore.setHomepageUserDialogMsg(null)
    }

    /**
     * 获取用户信息
     */
    private fun requestUserMessage() {
        if (!SettingsStore.getInstance().isLogin()) return
        // A failure or an error status clears the block and shows the regular home dialog. A
        // success without data only clears the block. A success with data stores the profile and
        // lets handleUserMessage choose.
        addHttpHandler(HttpManager.getInstance().post(AccountRepository.getUserBasicInfo(), object : ResultListener<ResponseData<UserMessageBean>> {
            override fun onFailure(e: HttpException, msg: String?) {
                SettingsStore.getInstance().setHomepageUserDialogMsg(null)
                HomeDialogManager.showHomeDialog(this@NewMainActivity)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseData<UserMessageBean>) {
                if (resultData.handleError(null)) {
                    val dataBean = resultData.data
                    if (dataBean == null) {
                        SettingsStore.getInstance().setHomepageUserDialogMsg(null)
                    } else {
                        SettingsStore.getInstance().setUserMessage(dataBean)
                        handleUserMessage(dataBean)
                    }
                } else {
                    SettingsStore.getInstance().setHomepageUserDialogMsg(null)
                    HomeDialogManager.showHomeDialog(this@NewMainActivity)
                }
            }
        }))
    }

    private fun refreshUserData() {
        // Uses the static endpoint (which falls back to requestUserMessage) when static config is
        // on, and requestUserMessage directly when it is off.
        if (RemoteConfig.isStaticConfigEnabled()) {
            requestLoggedInUserMessage()
        } else {
            requestUserMessage()
        }
    }
    /**********************************数据请求模块**********************************/
}
