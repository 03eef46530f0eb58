/*
 * Runs a shop's storefront screen: four tab fragments (home, all goods, feed, categories) share
 * one container, and a chat button sits beside them. initData reads the shop id and parameters
 * from the intent, selects the home tab, checks whether the Feed tab has content and starts
 * loadShopData. The results come back through the overridden callbacks, which cache them in fields
 * and pass them to whichever fragments already exist. Fragments read that shared state through the
 * public getters. Following the shop, the coupon dialog and login redirects feed into the same
 * merchantInfo, couponShown and pendingLogin flags, and onResume acts on those flags.
 */
package com.belvitro.obridex.ui.shop

import lib.statusbar.util.StatusBarUtils
import com.belvitro.common.analysis.AnalysisPageHelper

import app.http.client.HttpManager

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.cache.VoucherStatusManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.CommunityFollowListBean
import com.belvitro.obridex.bean.ShopFollowCardBean
import com.belvitro.obridex.bean.ShopMerchantInfoBean
import com.belvitro.obridex.model.ShopCouponInfo
import com.belvitro.obridex.model.TypedItem
import com.belvitro.obridex.ui.base.BaseCustomerActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.ShopCouponDialog
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Each tab fragment is created lazily once and then only shown or hidden, never removed, so a
 * fragment keeps its state across tab switches and stays reachable for the update calls below.
 */
class ShopMainActivity : BaseShopActivity() {
    /**
     * When this is non-empty, onMerchantInfoLoaded reports the visit through submitBrowseActivity
     * with the wishing-tree task fields; otherwise it uses dealBrowseActivity.
     */
    private var marketCode: String? = null
    private var homeFragment: ShopHomeFragment? = null
    private var allFragment: ShopAllFragment? = null
    private var feedFragment: ShopFeedFragment? = null
    private var categoriesFragment: ShopCategoriesFragment? = null
    /**
     * Holds the serializable "map" extra as given. The chat branches and fragments read its
     * "codShopId" entry.
     */
    var shopParams: HashMap<String, String>? = null
        private set
    /**
     * Holds the "isTemp" extra, or an empty string when that key is absent. It is passed to
     * loadShopData both on start and when onResume reloads.
     */
    private var tempFlag: String? = null
    /**
     * Taken from the "codShopId" entry of shopParams. It stays null when there are no extras or no
     * map, and then every request below is sent with a null shop id.
     */
    var shopId: String? = null
        private set
    /**
     * Reaches the home fragment only through the arguments bundle set when that fragment is first
     * created; later changes are not forwarded.
     */
    private var skuId: String? = null
    /**
     * Becomes true once a logged-in user has been shown the coupon dialog or has closed it. While
     * it is true, checkLoginThenFollow also calls receiveFollowCard after toggling the follow.
     */
    private var couponShown = false
    /**
     * The flgStatus passed with the last getBlockData call.
     */
    var blockListFlag: Boolean = false
        private set
    /**
     * Set just before the coupon flows open the login screen, so that onResume reloads shop data
     * when the user comes back.
     */
    var pendingLogin: Boolean = false
    /**
     * Set when a coupon dialog is closed and cleared at the start of onResume, just before the
     * home fragment's updateLottieVisibility runs.
     */
    var pendingRefresh: Boolean = false

    // Views for tab title
    private var llHome: LinearLayout? = null
    /**
     * The home tab shows either this circular shop logo or the plain icon-and-text pair
     * (ivHomeNor, tvHomeNor), never both. Each tab branch toggles between them.
     */
    private var ivHomeLar: ImageView? = null
    private var ivHomeNor: ImageView? = null
    private var tvHomeNor: TextView? = null
    private var llAll: LinearLayout? = null
    private var ivAll: ImageView? = null
    private var tvAll: TextView? = null
    private var llFeed: LinearLayout? = null
    private var ivFeed: ImageView? = null
    private var tvFeed: TextView? = null
    private var llCategories: LinearLayout? = null
    private var ivCategories: ImageView? = null
    private var tvCategories: TextView? = null
    private var llChat: LinearLayout? = null
    private var tvChat: TextView? = null
    /**
     * Holds 0 for home, 1 for all, 2 for feed and 3 for categories. It starts at -1 so the first
     * widgetClick on home is not stopped by the "already selected" guard.
     */
    private var currentTab = -1

    override fun getPageReferrer(): String? =
        "shop"

    /**
     * Returns the "codShopId" entry of the "map" extra. A missing extra, a map of another type or
     * a non-String value all give null, and any exception is swallowed.
     */
    override fun getPageId(): String? {
        try {
            val map =
                intent?.extras?.getSerializable("map") as? HashMap<*, *>
            return map?.get("codShopId") as? String
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * Returns false here because this activity sends its own browse report from
     * onMerchantInfoLoaded.
     */
    override fun shouldHandleBrowseActivity(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_shop_main_layout
    }

    override fun releaseResources() {
        // No additional resources to release
    }

    /**
     * Every later access to these views uses ?., so a view missing from the layout only skips its
     * updates.
     */
    override fun initViews() {
        llHome = findViewById(R.id.ll_home)
        ivHomeLar = findViewById(R.id.iv_home_lar)
        ivHomeNor = findViewById(R.id.iv_home_nor)
        tvHomeNor = findViewById(R.id.tv_home_nor)
        llAll = findViewById(R.id.ll_all)
        ivAll = findViewById(R.id.iv_all)
        tvAll = findViewById(R.id.tv_all)
        llFeed = findViewById(R.id.ll_feed)
        ivFeed = findViewById(R.id.iv_feed)
        tvFeed = findViewById(R.id.tv_feed)
        llCategories = findViewById(R.id.ll_categories)
        ivCategories = findViewById(R.id.iv_categories)
        tvCategories = findViewById(R.id.tv_categories)
        llChat = findViewById(R.id.ll_chat)
        tvChat = findViewById(R.id.tv_chat)
    }

    /**
     * widgetClick tells these five containers apart by view id.
     */
    override fun initListeners() {
        llHome?.setOnClickListener(this)
        llAll?.setOnClickListener(this)
        llFeed?.setOnClickListener(this)
        llCategories?.setOnClickListener(this)
        llChat?.setOnClickListener(this)
    }

    override fun initParams() {
        tvHomeNor?.setText(
            getLanguageString(
                R.string.merchant_home,
                "store_tabbar_home"
            )
        )
        tvAll?.setText(
            getLanguageString(
                R.string.merchant_all,
                "store_tabbar_allGoods"
            )
        )
        tvFeed?.setText(getLanguageString(R.string.feed, "common_tabbar_feed"))
        tvCategories?.setText(
            getLanguageString(
                R.string.merchant_category,
                "store_tabbar_category"
            )
        )
        tvChat?.setText(
            getLanguageString(
                R.string.merchant_chat,
                "store_tabbar_customerService"
            )
        )
    }

    /**
     * The order matters. Extras must be parsed first because loadCommunityFollow and loadShopData
     * both read shopId, and the home fragment must exist before any callback tries to refresh it.
     */
    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            // An absent key gives an empty string rather than null.
            tempFlag = extras.getString("isTemp", "")
            shopParams =
                extras.getSerializable("map") as HashMap<String, String>
            marketCode = extras.getString("marketCode", null)
            // 从map中提取shopId
            if (shopParams != null) {
                shopId = shopParams!!.get("codShopId")
            }
            // skuId是可选参数
            skuId = extras.getString("skuId")
        }

        // Initialize home tab as selected
        ivHomeNor?.setVisibility(View.VISIBLE)
        // This is the tab state before the merchant loads: plain home icon and text, shown and
        // selected, with the logo hidden. onMerchantInfoLoaded later swaps them for the logo.
        ivHomeNor?.setSelected(true)
        tvHomeNor?.setVisibility(View.VISIBLE)
        tvHomeNor?.setSelected(true)
        ivHomeLar?.setVisibility(View.GONE)
        // switchFragment is called directly, so currentTab stays -1. The later widgetClick(llHome)
        // from onMerchantInfoLoaded therefore still passes the guard and applies the home styling.
        llHome?.let { switchFragment(it) }

        // Check community follow status to show/hide Feed tab
        loadCommunityFollow()

        // Load shop data now that views are initialized
        loadShopData(shopId, tempFlag)
    }

    /**
     * Each tab branch returns early if that tab is already current. Otherwise it restyles every
     * tab, swaps fragments and records the new index. The chat branch routes to one of several
     * chat screens or to login.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ll_home -> {
                // This guard also means that when onMerchantInfoLoaded calls widgetClick(llHome)
                // while home is already current, nothing changes beyond the visibility it has just
                // set.
                if (currentTab == 0) return
                // Selecting home shows the shop logo instead of the selected icon and text, so
                // home has no setSelected(true) call.
                ivHomeLar?.setVisibility(View.VISIBLE)
                ivHomeNor?.setVisibility(View.GONE)
                tvHomeNor?.setVisibility(View.GONE)
                ivAll?.setSelected(false)
                tvAll?.setSelected(false)
                ivFeed?.setSelected(false)
                tvFeed?.setSelected(false)
                ivCategories?.setSelected(false)
                tvCategories?.setSelected(false)
                switchFragment(v)
                currentTab = 0
            }

            R.id.ll_all -> {
                if (currentTab == 1) return
                // Leaving home restores the plain icon and text, unselected, and hides the logo.
                // The feed and categories branches repeat the same steps.
                ivHomeNor?.setVisibility(View.VISIBLE)
                ivHomeNor?.setSelected(false)
                tvHomeNor?.setVisibility(View.VISIBLE)
                tvHomeNor?.setSelected(false)
                ivHomeLar?.setVisibility(View.GONE)
                ivAll?.setSelected(true)
                tvAll?.setSelected(true)
                ivFeed?.setSelected(false)
                tvFeed?.setSelected(false)
                ivCategories?.setSelected(false)
                tvCategories?.setSelected(false)
                switchFragment(v)
                currentTab = 1
            }

            R.id.ll_feed -> {
                if (currentTab == 2) return
                ivHomeNor?.setVisibility(View.VISIBLE)
                ivHomeNor?.setSelected(false)
                tvHomeNor?.setVisibility(View.VISIBLE)
                tvHomeNor?.setSelected(false)
                ivHomeLar?.setVisibility(View.GONE)
                ivAll?.setSelected(false)
                tvAll?.setSelected(false)
                ivFeed?.setSelected(true)
                tvFeed?.setSelected(true)
                ivCategories?.setSelected(false)
                tvCategories?.setSelected(false)
                switchFragment(v)
                currentTab = 2
            }

            R.id.ll_categories -> {
                if (currentTab == 3) return
                ivHomeNor?.setVisibility(View.VISIBLE)
                ivHomeNor?.setSelected(false)
                tvHomeNor?.setVisibility(View.VISIBLE)
                tvHomeNor?.setSelected(false)
                ivHomeLar?.setVisibility(View.GONE)
                ivAll?.setSelected(false)
                tvAll?.setSelected(false)
                ivFeed?.setSelected(false)
                tvFeed?.setSelected(false)
                ivCategories?.setSelected(true)
                tvCategories?.setSelected(true)
                switchFragment(v)
                currentTab = 3
            }

            R.id.ll_chat -> {
                // The same flag dims llChat to 0.4 alpha in onMerchantInfoLoaded, so the button
                // looks disabled as well as ignoring taps.
                if ("4" == merchant?.flgStatus) {
                    // 商家禁用状态，不允许聊天
                    return
                }
                val access: SettingsStore =
                    SettingsStore.getInstance()
                // Unlike the coupon flows, this login redirect does not set pendingLogin, so
                // returning from login does not reload shop data.
                if (access.hasUserToken()) {
                    val merchantInfo = merchant
                    // Until onMerchantInfoLoaded has run, merchant is null and a logged-in tap
                    // does nothing.
                    if (merchantInfo != null) {
                        // For customer type "4", only an Int businessSourceType of 4 is passed. No
                        // shop id is sent, and nothing opens if shopParams is null.
                        if (merchantInfo.codCustomerType == "4") {
                            if (shopParams != null) {
                                ARouter.getInstance()
                                    .build("/home/main/customer/chat")
                                    .withInt("businessSourceType", 4)
                                    .navigation()
                            }
                        } else if (merchantInfo.codCustomerType == "2") {
                            // For customer type "2", the chat screen gets the shop id from
                            // shopParams, a String businessSourceType of "4" and userType 2.
                            if (shopParams != null) {
                                // 跳转会话，businessSourceType设4置为商家，userType设置为2设置为商家
                                ARouter.getInstance()
                                    .build("/home/main/customer/chat")
                                    .withString("shopId", shopParams!!.get("codShopId"))
                                    .withString("businessSourceType", "4")
                                    .withInt("userType", 2)
                                    .navigation()
                            }
                        } else {
                            // 使用公共方法启动客服聊天
                            if (SessionCacheHelper.isPrivacyNotAccepted()) {
                                // Passes the merchant's customer-info string as idsJson, plus its
                                // URL, logo and shop name, to the shared customer-contact helper.
                                contactShopCustomer(
                                    idsJson = merchantInfo.txtCustomerInfo,
                                    productUrl = merchantInfo.codMerchantUrl,
                                    imageUrl = merchantInfo.codImgUrl,
                                    title = merchantInfo.shopName
                                )
                            } else {
                                // When isPrivacyNotAccepted returns false, the generic chat route
                                // opens with no extras.
                                ARouter.getInstance()
                                    .build("/home/main/customer/chat")
                                    .navigation()
                            }
                        }
                    }
                } else {
                    // 跳转登录
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }
    }

    /**
     * Picks the fragment for the tapped tab, creating it on first use, and collects the other
     * three to hide. It then adds the target to fl_main if needed, shows it, hides the others and
     * commits. For example, tapping "all" on first use adds ShopAllFragment and hides home, plus
     * feed and categories if they exist.
     */
    private fun switchFragment(view: View) {
        var targetFragment: Fragment? = null
        var currentFragment: BaseShopFragment? = null
        var hideFragment2: ShopBaseFragment? = null
        var hideFragment3: ShopBaseFragment? = null

        when (view.id) {
            R.id.ll_home -> {
                if (homeFragment == null) {
                    homeFragment = ShopHomeFragment()
                    // 传递skuId参数到Fragment
                    val bundle = Bundle()
                    bundle.putString("skuId", skuId)
                    homeFragment?.arguments = bundle
                }
                // Despite its name, currentFragment is just one of the three fragments to hide.
                targetFragment = homeFragment
                currentFragment = allFragment
                hideFragment2 = feedFragment
                hideFragment3 = categoriesFragment
            }

            R.id.ll_all -> {
                if (allFragment == null) {
                    allFragment = ShopAllFragment()
                }
                targetFragment = allFragment
                currentFragment = homeFragment
                hideFragment2 = feedFragment
                hideFragment3 = categoriesFragment
            }

            R.id.ll_feed -> {
                if (feedFragment == null) {
                    feedFragment = ShopFeedFragment()
                }
                targetFragment = feedFragment
                currentFragment = homeFragment
                hideFragment2 = allFragment
                hideFragment3 = categoriesFragment
            }

            R.id.ll_categories -> {
                if (categoriesFragment == null) {
                    categoriesFragment = ShopCategoriesFragment()
                }
                targetFragment = categoriesFragment
                currentFragment = homeFragment
                hideFragment2 = allFragment
                hideFragment3 = feedFragment
            }
        }

        // A single transaction means the show and the hides apply together, so two tabs are never
        // visible at once.
        val ft = getSupportFragmentManager().beginTransaction()
        // Callers must pass one of the four tab views; any other id leaves targetFragment null,
        // and this line throws.
        if (targetFragment!!.isAdded()) {
            ft.show(targetFragment)
        } else {
            ft.add(R.id.fl_main, targetFragment)
            ft.show(targetFragment)
        }
        // The other fragments may not have been created yet, so each hide is skipped while its
        // fragment is null.
        if (currentFragment != null) {
            ft.hide(currentFragment)
        }
        if (hideFragment2 != null) {
            ft.hide(hideFragment2)
        }
        if (hideFragment3 != null) {
            ft.hide(hideFragment3)
        }
        ft.commit()
    }

    /**
     * Read-only access to the merchant info for the fragments and the chat branch. It is null
     * until onMerchantInfoLoaded runs.
     */
    val merchant: ShopMerchantInfoBean?
        get() = merchantInfo

    /**
     * Ignores the requested color and alpha and always applies the same translucent status bar.
     */
    override fun setStatusBar(statusBarColor: Int, statusBarAlpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Updates the cached flag first so later reads of merchant agree, then pushes the state to
     * each existing fragment. Home uses updateFavorite and the others use updateFollowState.
     */
    override fun onFavoriteStatusChanged(bolFavoriteShop: String?) {
        if (merchantInfo != null) {
            merchantInfo!!.bolFavoriteShop = bolFavoriteShop
        }
        if (homeFragment != null) {
            homeFragment!!.updateFavorite(bolFavoriteShop)
        }
        if (allFragment != null) {
            allFragment!!.updateFollowState(bolFavoriteShop)
        }
        if (feedFragment != null) {
            feedFragment!!.updateFollowState(bolFavoriteShop)
        }
        if (categoriesFragment != null) {
            categoriesFragment!!.updateFollowState(bolFavoriteShop)
        }
    }

    /**
     * Written only by getBlockData. blockList_V2 exposes the same reference publicly.
     */
    internal var blockList: MutableList<BlockManageDataBean?>? = null
    private var merchantInfo: ShopMerchantInfoBean? = null

    val blockList_V2: MutableList<BlockManageDataBean?>?
        get() = blockList

    /**
     * Copies the list as a list of nullable items; a null input stores null. Only the home
     * fragment is told to refresh, so the other tabs read blockList_V2 whenever they need it.
     */
    override fun getBlockData(list: MutableList<BlockManageDataBean>?, flgStatus: Boolean) {
        this.blockList = list?.toMutableList<BlockManageDataBean?>()
        this.blockListFlag = flgStatus
        if (homeFragment != null) {
            homeFragment!!.updateBlockList()
        }
    }

    /**
     * Caches the merchant info, refreshes every existing fragment and switches the home tab to the
     * shop logo. It then jumps back to home, sets the chat button's alpha, requests follow cards
     * when a bean arrived and sends the browse report.
     */
    override fun onMerchantInfoLoaded(bean: ShopMerchantInfoBean?) {
        this.merchantInfo = bean

        if (homeFragment != null) {
            homeFragment!!.refreshShopInfo()
        }
        if (allFragment != null) {
            allFragment!!.refreshShopInfo()
        }
        if (categoriesFragment != null) {
            categoriesFragment!!.refreshShopInfo()
        }
        if (feedFragment != null) {
            feedFragment!!.refreshShopInfo()
        }

        ivHomeNor?.setVisibility(View.GONE)
        tvHomeNor?.setVisibility(View.GONE)
        ivHomeLar?.setVisibility(View.VISIBLE)
        // Adds an image-processing query to the logo URL, asking for a 90-pixel-wide WebP at
        // quality 80, and loads it into the logo view as a circle.
        ImageLoader.loadCircle(
            this, ImageLoader.resolveImageUrl(
                bean?.codImgUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), ivHomeLar
        )
        // If another tab is current, this switches back to home and clears the other tabs'
        // selection. If home is current, the guard returns at once.
        llHome?.let { widgetClick(it) }
        if ("4" == bean?.flgStatus) {
            llChat?.setAlpha(0.4f)
        } else {
            llChat?.setAlpha(1F)
        }

        // A null bean still refreshes the fragments and the tab styling, but no follow cards are
        // requested.
        if (bean != null) {
            loadFollowCard(shopId)
        }

        // browse店铺，使用submitBrowseActivity（包含marketCode）
        if (!TextUtils.isEmpty(marketCode)) {
            val activityBrowseBean = BrowseActivityBean()
            activityBrowseBean.marketCode = marketCode
            activityBrowseBean.taskType = "pageBrowse"
            activityBrowseBean.taskCode = "wishingtree_shop_browse"
            activityBrowseBean.relationId = shopId
            activityBrowseBean.typLabelId = bean?.typLabelId
            activityBrowseBean.linkCodeAndroid = "wishingtree"
            submitBrowseActivity(activityBrowseBean)
        } else {
            // browse店铺（不带marketCode）
            dealBrowseActivity(shopId, bean?.typLabelId)
        }
    }

    /**
     * Builds the card items and stops if there are none. A logged-in user sees the dialog only
     * when the cached merchant is not followed, the passed flag is "y" and VoucherStatusManager
     * reports this user and shop as expired. A logged-out user always sees it, and "receive" leads
     * to login.
     */
    override fun showCouponDialog(
        bolFavoriteShop: String?,
        txtCoin: String?,
        followCardList: List<ShopFollowCardBean.ShopFollowCardListBean>?
    ) {
        val types = buildFollowCardItems(followCardList)
        if (types != null && !types.isEmpty()) {
            if (SettingsStore.getInstance()
                    .hasUserToken()
            ) { //已登陆
                // Example: a cached flag of null or "n" with an incoming "y" passes. A cached "y",
                // or an incoming "n" or null, skips the dialog.
                if ((TextUtils.isEmpty(merchantInfo?.bolFavoriteShop) || "n" == merchantInfo?.bolFavoriteShop)
                    && !TextUtils.isEmpty(bolFavoriteShop) && "y" == bolFavoriteShop
                ) { //非关注,只显示
                    val currentUserId = SettingsStore.getInstance()
                        .userAccount
                    val needShowCoupon =
                        VoucherStatusManager.getInstance()
                            .isVoucherStatusExpired(
                                currentUserId,
                                shopId
                            )
                    //判断这张优惠券是否需要展示,需要展示就显示这张优惠券
                    if (needShowCoupon) {
                        //展示优惠券
                        val dialog = ShopCouponDialog()
                        dialog.bindCoupon(
                            ShopCouponInfo(txtCoin, types),
                            object : ShopCouponDialog.CouponActionListener {
                                // When couponShown is already true, checkLoginThenFollow
                                // calls receiveShopCoupon itself, so the direct call runs
                                // only otherwise.
                                override fun onReceive(view: View) {
                                    checkLoginThenFollow()
                                    if (!couponShown) {
                                        receiveFollowCard(shopId)
                                    }
                                }

                                // Closing saves the voucher status again and marks the coupon as
                                // shown. It also sets pendingRefresh before asking the home
                                // fragment to update its animation visibility.
                                override fun onClose() {
                                    VoucherStatusManager
                                        .getInstance()
                                        .saveVoucherStatus(
                                            SettingsStore.getInstance()
                                                .userAccount,
                                            shopId
                                        )
                                    this@ShopMainActivity.couponShown = true
                                    pendingRefresh = true
                                    if (homeFragment != null) {
                                        homeFragment!!.updateLottieVisibility()
                                    }
                                }
                            })
                        dialog.showFromActivity(this, "shop_coupon_dialog")
                        // The status is saved as soon as the dialog is shown, not only on close,
                        // so the record exists even if the dialog never reports a close.
                        VoucherStatusManager
                            .getInstance()
                            .saveVoucherStatus(
                                SettingsStore.getInstance()
                                    .userAccount,
                                shopId
                            )
                        this@ShopMainActivity.couponShown = true
                    }
                }
            } else { //未登录状态展示
                val mCouponDialog = ShopCouponDialog()
                mCouponDialog.bindCoupon(ShopCouponInfo(txtCoin, types),
                    object : ShopCouponDialog.CouponActionListener {
                        // pendingLogin makes onResume reload the shop data once the user returns
                        // from login.
                        override fun onReceive(view: View) {
                            //跳转登陆
                            pendingLogin = true
                            ARouter.getInstance().build("/home/login/login").navigation()
                        }

                        // The logged-out close path does not save any voucher status or set
                        // couponShown.
                        override fun onClose() {
                            pendingRefresh = true
                            if (homeFragment != null) {
                                homeFragment!!.updateLottieVisibility()
                            }
                        }
                    })
                mCouponDialog.showFromActivity(this, "shop_coupon_dialog")
            }
        }
    }

    /**
     * 按卡片数量组装关注卡片列表项：1024 单个卡片，1025 两个卡片，1026 无数据项
     */
    private fun buildFollowCardItems(
        list: List<ShopFollowCardBean.ShopFollowCardListBean>?
    ): ArrayList<TypedItem>? {
        // Null or empty input returns null, so showCouponDialog shows nothing. For example, 3
        // cards give [1024(c0), 1026, 1025(c1,c2)] and 4 cards give [1025(c0,c1), 1026,
        // 1025(c2,c3)]. With 5 or more cards, only the first five are laid out and the rest are
        // dropped.
        if (list != null && !list.isEmpty()) {
            val items = ArrayList<TypedItem>()
            if (list.size == 1) {
                items.add(TypedItem(1024, list[0]))
            } else if (list.size == 2) {
                items.add(TypedItem(1024, list[0]))
                items.add(TypedItem(1026))
                items.add(TypedItem(1024, list[1]))
            } else if (list.size == 3) {
                items.add(TypedItem(1024, list[0]))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[1], list[2])))
            } else if (list.size == 4) {
                items.add(TypedItem(1025, arrayListOf(list[0], list[1])))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[2], list[3])))
            } else if (list.size >= 5) {
                items.add(TypedItem(1024, list[0]))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[1], list[2])))
                items.add(TypedItem(1026))
                items.add(TypedItem(1025, arrayListOf(list[3], list[4])))
            }
            return items
        }
        return null
    }

    /**
     * Reloads the shop whenever pendingLogin is set, then clears pendingRefresh before the home
     * fragment re-evaluates its animation.
     */
    override fun onResume() {
        super.onResume()
        if (pendingLogin) {
            loadShopData(shopId, tempFlag)
        }

        pendingRefresh = false
        if (homeFragment != null) {
            homeFragment!!.updateLottieVisibility()
        }
    }

    override fun onBackPressed() {
        // If a GSYVideoPlayer video is in full-screen window mode, back leaves full screen and
        // keeps the activity open.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Finishes after opening the empty-shop route, so back does not return to this shop.
     */
    override fun navigateToEmptyShop() {
        ARouter.getInstance().build("/home/shop/empty").navigation()
        finish()
    }

    /**
     * 加载关注的社群，控制 Feed tab 是否显示。
     * 有内容则显示 Feed tab，无内容则隐藏。
     */
    private fun loadCommunityFollow() {
        // Asks for followed community content for this shop. Its response only decides whether the
        // Feed tab is visible.
        val request = CommunityRequest
            .getFollowContentList(
                2, shopId, 1, 1
            )
        addHttpHandler(
            HttpManager.getInstance().post(
                request,
                object : ResultListener<ResponseHandler<CommunityFollowListBean>> {
                    override fun onSuccess(
                        rsp: ResponseInfo,
                        result: ResponseHandler<CommunityFollowListBean>
                    ) {
                        // The tab changes only when handleServerError returns true and data is
                        // present. A null data object, a server error or a network failure leaves
                        // llFeed as the layout defines it.
                        if (result.handleServerError()) {
                            val data = result.data ?: return
                            if (data.contentDataList?.isNotEmpty() == true) {
                                llFeed?.setVisibility(View.VISIBLE)
                            } else {
                                llFeed?.setVisibility(View.GONE)
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        // 失败时不做处理
                    }
                })
        )
    }

    /**
     * 已登录则切换收藏状态，未登录则跳转登录
     */
    fun checkLoginThenFollow() {
        // Logged in, this toggles the follow and, once couponShown is set, also claims the follow
        // card. Logged out, it sets pendingLogin and opens login with custom enter animations.
        if (SettingsStore.getInstance().hasUserToken()) {
            toggleFavorite()
            if (couponShown) {
                receiveFollowCard(shopId)
            }
        } else {
            pendingLogin = true
            val postcard = ARouter.getInstance().build("/home/login/login")
            postcard.withTransition(
                R.anim.activity_enter,
                R.anim.activity_origin
            )
            postcard.navigation()
        }
    }

    /**
     * 切换收藏状态，并同步更新页面内所有Fragment的关注状态和粉丝数量显示
     */
    private fun toggleFavorite() {
        // Does nothing until merchantInfo is loaded. Only "y" flips to "n"; null, empty or "n"
        // flips to "y".
        val bean = merchantInfo ?: return
        val newFavorite = if (bean.bolFavoriteShop == "y") "n" else "y"
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.modifyFavorites(
                    newFavorite,
                    merchantInfo?.shopId,
                    "1",
                    takeInterfaceLogBuilder(2),
                    AnalysisPageHelper.getPageName(this),
                    AnalysisPageHelper.getPageCode(this)
                ),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, msg: String?) {
                        showNetFailure(e)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(rsp: ResponseInfo, result: ResponseHandler<*>) {
                        if (result.handleServerError()) {
                            // Local state changes only after the server confirms, so a failed
                            // request leaves the follow flag and the count as they were.
                            merchantInfo?.bolFavoriteShop = newFavorite
                            if (newFavorite == "y") {
                                showToast(
                                    getLanguageString(
                                        R.string.follow_success,
                                        "store_common_followSuccess"
                                    )
                                )
                                // The follower count is kept as a string. Following turns "12"
                                // into "13", and an empty or null count becomes "1".
                                val count = if (!TextUtils.isEmpty(merchantInfo?.favoritesNum)) {
                                    (merchantInfo!!.favoritesNum!!.toInt() + 1).toString()
                                } else {
                                    "1"
                                }
                                merchantInfo?.favoritesNum = count
                                val followText = getLanguageString(
                                    R.string.shop_followed,
                                    "store_common_didFollow"
                                )
                                val followersText = count + " " + getLanguageString(
                                    R.string.shop_followers,
                                    "store_common_followers"
                                )
                                // Each existing fragment gets the same state and texts; fragments
                                // not yet created are skipped.
                                homeFragment?.setFollowStatus(true, followText, followersText)
                                allFragment?.setFollowStatus(true, followText, followersText)
                                feedFragment?.setFollowStatus(true, followText, followersText)
                                categoriesFragment?.setFollowStatus(true, followText, followersText)
                            } else {
                                showToast(
                                    getLanguageString(
                                        R.string.cancel_follow,
                                        "store_common_cancelFollowSuccess"
                                    )
                                )
                                // Unfollowing turns "12" into "11", and an empty or null count
                                // becomes "0".
                                val count = if (!TextUtils.isEmpty(merchantInfo?.favoritesNum)) {
                                    (merchantInfo!!.favoritesNum!!.toInt() - 1).toString()
                                } else {
                                    "0"
                                }
                                merchantInfo?.favoritesNum = count
                                val followText = getLanguageString(
                                    R.string.shop_follow,
                                    "store_common_follow"
                                )
                                val followersText = count + " " + getLanguageString(
                                    R.string.shop_followers,
                                    "store_common_followers"
                                )
                                homeFragment?.setFollowStatus(false, followText, followersText)
                                allFragment?.setFollowStatus(false, followText, followersText)
                                feedFragment?.setFollowStatus(false, followText, followersText)
                                categoriesFragment?.setFollowStatus(false, followText, followersText)
                            }
                            // The same event is posted after both follow and unfollow.
                            EventPoster.postWhatWithObj(1109, "1")
                        }
                    }
                })
        )
    }
}
