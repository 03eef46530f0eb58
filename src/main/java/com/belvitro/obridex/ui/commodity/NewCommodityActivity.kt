/*
 * Shows a product detail page and manages the fragment that renders it. initViews reads the launch
 * extras and finds the views, then initData sizes the status bar spacer, starts the Lottie loading
 * animations and requests the product details. CommodityRequestCallback puts either
 * CommodityFragment or CommodityEmptyFragment into fl_commodity_root. Back presses, pauses, video
 * touches and permission results are forwarded to whichever CommodityFragment sits in that
 * container, and every such lookup tolerates an empty container. The instance is pushed onto
 * PerClassActivityStackManager in onCreate and popped in releaseResources, and createVideoView
 * stores the url that getVideoOptionBuilder later hands to the player.
 */
package com.belvitro.obridex.ui.commodity

import lib.statusbar.util.StatusBarUtils

import app.http.client.HttpManager

import com.alibaba.android.arouter.launcher.ARouter

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.ui.base.BaseVideoPlayerActivity
import com.belvitro.obridex.utils.PerClassActivityStackManager
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.obridex.weight.player.ThaiVideoPlayer
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class NewCommodityActivity : BaseVideoPlayerActivity<StandardGSYVideoPlayer?>() {

    companion object {
        /**
         * Looks up the fragment currently in the container, so a touch does nothing while the
         * empty fragment is shown or before the first commit.
         */
        private fun onVideoTouch(activity: NewCommodityActivity) {
            val commodityFragment = activity.supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
            if (commodityFragment is CommodityFragment) {
                commodityFragment.handleVideoTouch()
            }
        }

        /**
         * This is the entry point the request callback uses to swap the page content; a null bean
         * selects the empty fragment.
         */
        fun showCommodityFragment(activity: NewCommodityActivity, bean: CommodityBean?) {
            activity.addCommodityFragment(bean)
        }
    }

    private var statusBarView: View? = null
    private var itemPic: String? = null
    private var loadingLayout: ConstraintLayout? = null
    private var itemId: String? = null
    private var marketCode: String? = null
    private var groupId: String? = null
    private var sceneId: String? = null
    private var spuId: String? = null
    private var jumpExtraBean: JumpExtraBean? = null
    private var videoUrl: String? = null
    private var videoPlayer: ThaiVideoPlayer? = null
    private var backButton: ImageView? = null
    private var cartButton: ImageView? = null
    private var menuButton: ImageView? = null
    private var contentLottieView: LottieAnimationView? = null
    private var buttonLottieView: LottieAnimationView? = null
    private var loadingPicView: ImageView? = null

    /**
     * Reads the id straight from the intent rather than from the itemId field, so it works even
     * before initViews runs; it feeds the business log value.
     */
    fun getItemId(): String? = intent?.extras?.getString("itemId", null)

    fun getGroupId(): String? = groupId

    fun getMarketCode(): String? = marketCode

    /**
     * This pop pairs with the push in onCreate. Failures while cancelling the animations are
     * swallowed so teardown still finishes.
     */
    override fun releaseResources() {
        PerClassActivityStackManager.getInstance().popActivity(this@NewCommodityActivity)
        try {
            contentLottieView?.cancelAnimation()
            buttonLottieView?.cancelAnimation()
        } catch (_: Exception) {
        }
    }

    override fun getPageName(): String = "commodity"

    fun getGsyVideoPlayer(): StandardGSYVideoPlayer? = videoPlayer

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // Event 1035 reloads with isRefresh set, so the reply updates the existing
            // CommodityFragment instead of replacing the container.
            1035 -> {
                loadCommodity(itemId, true)
            }
        }
    }

    /**
     * Depends on initViews having already found statusBarView; if that view is missing, the spacer
     * is left unsized and loading still starts.
     */
    override fun initData() {
        val layoutParams = statusBarView?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(this@NewCommodityActivity)
        statusBarView?.layoutParams = layoutParams
        showLoading()

        // 加载商品
        loadCommodity(itemId, false)

    }

    /**
     * The first argument receives whatever id the caller passes (itemId from initData and the
     * refresh event), not the spuId field. The call is logged under "skuc" with the page name
     * "commodity", and the handler is registered through addHttpHandler.
     */
    private fun loadCommodity(spuId: String?, isRefresh: Boolean) {
        val call = ShopApiRequests.getCommodityDetails(spuId, marketCode, groupId, AnalysisLogFileUtils.createBusinessLogDefault("skuc", getPageName(), getAction(), value = getItemId(), msgId = getMsgId(), extra = jumpExtraBean))
        addHttpHandler(HttpManager.getInstance().post(call, CommodityRequestCallback(isRefresh, this@NewCommodityActivity)))
    }


    /**
     * Ignores the requested color and alpha and makes the status bar fully translucent with alpha
     * 0, letting the page draw underneath it.
     */
    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this@NewCommodityActivity, 0, null)
    }

    override fun isOrientationEnabled(): Boolean = false

    override fun isShowStatusBar(): Boolean = false

    override fun getLayoutId(): Int = R.layout.module_activity_commodity_layout

    override fun initViews() {
        // Without extras every field stays null, and loadCommodity then sends a null id.
        intent?.extras?.let {
            itemPic = it.getString("item_pic", null)
            itemId = it.getString("itemId", null)
            marketCode = it.getString("marketCode", null)
            groupId = it.getString("groupId", null)
            sceneId = it.getString("sceneId", null)
            spuId = it.getString("spuId", null)
            jumpExtraBean = it.getParcelable("extra_key_jump_extra_bean")
        }

        loadingLayout = findViewById(R.id.ctl_loading)
        statusBarView = findViewById(R.id.v_status)
        loadingPicView = findViewById(R.id.iv_loading_pic)
        backButton = findViewById(R.id.iv_back)
        cartButton = findViewById(R.id.iv_cart)
        menuButton = findViewById(R.id.iv_menu)
        contentLottieView = findViewById(R.id.lav_content)
        buttonLottieView = findViewById(R.id.lav_button)

        // Shows item_pic as the placeholder behind the loading animation, requested resized to
        // width 1080 as webp at quality 80.
        ImageLoader.loadUrl(this@NewCommodityActivity,
            ImageLoader.resolveImageUrl(itemPic, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), loadingPicView)

    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_cart -> {
                // The cart route needs a stored user token; without one the user is routed to
                // login instead.
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/products/cart1").navigation()
                } else {
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
            R.id.iv_menu -> {
                QuickNavDialog.newInstance(this)
            }
        }
    }

    override fun initListeners() {
        backButton?.setOnClickListener(this)
        cartButton?.setOnClickListener(this)
        menuButton?.setOnClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The fragment gets first refusal: its own back handling, then closing the video. Only
        // when both return false, or the lookup throws, does the default back behaviour run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                val fragment = supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
                if (fragment is CommodityFragment) {
                    if (fragment.handleBackKey()) return true
                    if (fragment.dismissVideoOnBack()) return true
                }
            } catch (e: Exception) {
            }

        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initParams() {
    }

    override fun onFullscreenToggled() {
    }

    /**
     * Pausing the host also pauses the fragment's media through onHostPause.
     */
    override fun onPause() {
        super.onPause()
        try {
            val fragment = supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
            if (fragment is CommodityFragment) {
                fragment.onHostPause()
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PerClassActivityStackManager.getInstance().pushActivity(this@NewCommodityActivity)
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        // Every prepared video starts muted.
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true)
    }

    /**
     * Calls the same onHostPause as onPause when a video starts preparing.
     */
    override fun onStartPrepared(url: String?, vararg objects: Any?) {
        try {
            val fragment = supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
            if (fragment is CommodityFragment) {
                fragment.onHostPause()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Plays from cache, starts once prepared, turns off gesture and auto rotation, and hides the
     * controls after 100 ms; the url is whatever createVideoView stored last.
     */
    override fun getVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideoOptionBuilder()
            .setUrl(videoUrl)
            .setCacheWithPlay(true)
            .setStartAfterPrepared(true)
            .setVideoTitle(" ")
            .setIsTouchWiget(false)//大小屏幕切换是否需要手势
            .setRotateViewAuto(false)//是否自动旋转
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
            .setNeedShowWifiTip(false).setDismissControlTime(100)
    }

    override fun getVideoPlayer(): ThaiVideoPlayer? = videoPlayer

    fun getOrientationUtils(): OrientationUtils? = orientationUtils

    /**
     * A null or empty url returns null and creates no player. Each other call inflates a new
     * layout and overwrites videoPlayer, so getVideoPlayer returns only the latest player.
     */
    fun createVideoView(videoUrl: String?): ViewGroup? {
        if (TextUtils.isEmpty(videoUrl)) return null
        this@NewCommodityActivity.videoUrl = videoUrl
        val videoLayout = View.inflate(this@NewCommodityActivity, R.layout.module_adapter_video_layout, null) as ViewGroup

        videoPlayer = videoLayout.findViewById(R.id.vv_video)
        videoPlayer?.titleTextView?.visibility = View.GONE
        videoPlayer?.backButton?.visibility = View.GONE
        initVideo2()

        videoPlayer?.setOnVideoTouchListener {
            NewCommodityActivity.onVideoTouch(this@NewCommodityActivity)
        }
        return videoLayout
    }

    /**
     * Both animations load from the "images" asset folder before playing; hideLoading undoes all
     * three steps.
     */
    private fun showLoading() {
        contentLottieView?.setImageAssetsFolder("images")
        contentLottieView?.setAnimation("commodity_content_loading.json")
        contentLottieView?.playAnimation()
        buttonLottieView?.setImageAssetsFolder("images")
        buttonLottieView?.setAnimation("commodity_button_loading.json")
        buttonLottieView?.playAnimation()
        loadingLayout?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        contentLottieView?.cancelAnimation()
        buttonLottieView?.cancelAnimation()
        loadingLayout?.visibility = View.GONE
    }


    /**
     * isRefresh selects between updating the shown fragment and building the first one; the
     * activity is held until the reply arrives.
     */
    private class CommodityRequestCallback(private val isRefresh: Boolean,
            private val activity: NewCommodityActivity): ResultListener<ResponseHandler<CommodityBean>> {
        /**
         * Network failure of the first load replaces the container with the empty fragment before
         * the failure notice, so the page never stays on the loading state without content; a failed
         * refresh leaves the screen unchanged.
         */
        override fun onFailure(ex: HttpException, errorMsg: String?) {
            if (!isRefresh) NewCommodityActivity.showCommodityFragment(activity, null)
            activity.showNetFailure(ex)
        }

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CommodityBean>) {
            // On a refresh, only a successful result updates the page, and only if a
            // CommodityFragment is showing. Errors and the empty fragment leave the screen
            // untouched.
            if (isRefresh) {
                if (resultData.handleError(null)) {
                    val commodityFragment = activity.supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
                    if (commodityFragment is CommodityFragment) {
                        commodityFragment.refreshCommodity(resultData.data)
                    }
                }
                return
            }

            if (resultData.handleError(null)) {
                val commodityBean = resultData.data
                // spuId is taken from the response before the fragment is built, so
                // addCommodityFragment passes it on in the arguments.
                activity.spuId = commodityBean?.itemSpuId
                // A product whose skuData is null or an empty list gets the empty fragment, just
                // like an error result.
                if (commodityBean?.skuData.isNullOrEmpty()) {
                    NewCommodityActivity.showCommodityFragment(activity, null)
                } else {
                    NewCommodityActivity.showCommodityFragment(activity, resultData.data)
                }
            } else {
                NewCommodityActivity.showCommodityFragment(activity, null)
            }
        }

    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        // super always runs first. Code 5555 goes to the ItemsFragment and 8911 to the
        // BasicInfoFragment; null permission names are dropped before forwarding.
        when (requestCode) {
            5555 -> {
                try {
                    val fragment = supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
                    if (fragment is CommodityFragment) {
                        val itemsFragment = fragment.itemsFragment
                        if (itemsFragment is ItemsFragment) {
                            itemsFragment.onGranted(requestCode, perms.filterNotNull())
                        }
                    }
                } catch (e: Exception) {
                }
            }

            8911 -> {
                try {
                    val fragment = supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
                    if (fragment is CommodityFragment) {
                        val basicInfoFragment = fragment.basicInfoFragment
                        if (basicInfoFragment is BasicInfoFragment) {
                            basicInfoFragment.onGranted(requestCode, perms.filterNotNull())
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Unlike the granted path, super runs only for codes other than 5555 and 8911, and an
     * exception anywhere skips the whole handling.
     */
    override fun onPermissionsDeniedHandled(requestCode: Int, perms: List<String?>) {
        try {
            when (requestCode) {
                5555 -> {
                    val fragment = supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
                    if (fragment is CommodityFragment) {
                        val itemsFragment = fragment.itemsFragment
                        if (itemsFragment is ItemsFragment) {
                            itemsFragment.onDenied(requestCode, perms.filterNotNull())
                        }
                    }
                }

                8911 -> {
                    val fragment = supportFragmentManager.findFragmentById(R.id.fl_commodity_root)
                    if (fragment is CommodityFragment) {
                        val basicInfoFragment = fragment.basicInfoFragment
                        if (basicInfoFragment is BasicInfoFragment) {
                            basicInfoFragment.onDenied(requestCode, perms.filterNotNull())
                        }
                    }
                }

                else -> {
                    super.onPermissionsDeniedHandled(requestCode, perms)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Uses replace, so repeated loads swap the fragment instead of stacking it. Both fragments get
     * the same arguments; bean is null only for the empty fragment. Committed allowing state loss,
     * as the reply may come after the state is saved; initData loads the product again on
     * recreation.
     */
    private fun addCommodityFragment(bean: CommodityBean?) {
        val transaction = supportFragmentManager.beginTransaction()
        val args = Bundle()
        args.putParcelable("commodityBean", bean)
        args.putString("itemId", itemId)
        args.putString("sceneId", sceneId)
        // On the first load this is the spuId just read from the response, not the launch extra.
        args.putString("spuId", spuId)
        args.putParcelable("extra_key_jump_extra_bean", jumpExtraBean)
        val fragment: Fragment
        if (bean != null) {
            fragment = CommodityFragment()
            fragment.setArguments(args)
            transaction.replace(R.id.fl_commodity_root, fragment)
        } else {
            fragment = CommodityEmptyFragment()
            fragment.setArguments(args)
            transaction.replace(R.id.fl_commodity_root, fragment)
        }
        transaction.commitAllowingStateLoss()
    }

}
