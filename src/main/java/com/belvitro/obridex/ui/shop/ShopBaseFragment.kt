/*
 * Builds a shop screen with a collapsing header that shows the merchant logo, name, follower
 * count, labels and follow button. The app bar background fades in to white as the header
 * collapses, and a back-to-top button appears once the main list has scrolled more than one screen
 * height. Shop parameters, id and merchant come from the hosting ShopMainActivity: loadData copies
 * them, then refreshShopInfo fills the header. Subclasses set up the main list in
 * setupRecyclerView and choose, through isFlexLayout, between the plain header and the header with
 * sort tabs. Every view access is null-safe, so calls made before initViews binds the views change
 * nothing on screen.
 */
package com.belvitro.obridex.ui.shop

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.SharePhotoBean
import com.belvitro.obridex.bean.ShopMerchantInfoBean
import com.belvitro.obridex.format.UrlParser as StringFormatter
import com.belvitro.obridex.interfaces.MapCallback
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.utils.tab.CommoditySortTabs
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils
import kotlin.math.abs

@Suppress("unused", "MemberVisibilityCanBePrivate")
abstract class ShopBaseFragment : BaseShopFragment(), OnRefreshLoadMoreListener,
    MapCallback {

    /**
     * Filter map handed to the search screen and to CommoditySortTabs; loadData fills it from the
     * host activity and setParams can replace it.
     */
    @JvmField protected var params: HashMap<String, String>? = null
    @JvmField protected var merchantInfo: ShopMerchantInfoBean? = null
    @JvmField protected var refreshLayout: SmartRefreshLayout? = null
    /**
     * The host activity's shopId, sent with the search analysis bean and the share bean.
     */
    @JvmField protected var pgId: String? = null

    /**
     * Running sum of the main list's vertical scroll deltas, compared against the device height to
     * decide whether the back-to-top button shows; the back-to-top click resets it to 0.
     */
    private var scrollOffset = 0
    /**
     * Last applied app bar alpha, from 0 to 255, kept so an unchanged value skips
     * setBackgroundColor.
     */
    private var headerAlpha = 0

    private var statusTopView: View? = null
    private var topOneView: View? = null
    private var topTwoView: View? = null

    private var logoImage: ImageView? = null
    private var shopNameText: TextView? = null
    private var followersText: TextView? = null
    private var labelsRecyclerView: RecyclerView? = null
    private var followButton: TextView? = null
    private var menuImage: ImageView? = null
    private var closeImage: ImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var searchText: TextView? = null
    private var sortLayout: ConstraintLayout? = null
    private var contentLayout: LinearLayout? = null

    private var recyclerView: RecyclerView? = null
    private var toTopImage: ImageView? = null

    private var labelsAdapter: LabelsAdapter? = null

    override fun getLayoutId(): Int = R.layout.module_fragment_shop_base_layout

    /**
     * Binds every view by id before setupRecyclerView runs, so subclasses see the bound list; the
     * labels adapter and layout manager are created only when an activity is attached.
     */
    override fun initViews(view: View) {
        statusTopView = view.findViewById(R.id.v_status_top)
        topOneView = view.findViewById(R.id.v_top_one)
        topTwoView = view.findViewById(R.id.v_top_two)
        logoImage = view.findViewById(R.id.iv_logo)
        shopNameText = view.findViewById(R.id.tv_shop_name)
        followersText = view.findViewById(R.id.tv_shop_followers)
        labelsRecyclerView = view.findViewById(R.id.rv_labels)
        followButton = view.findViewById(R.id.tv_btn_follow)
        menuImage = view.findViewById(R.id.iv_shop_menu)
        closeImage = view.findViewById(R.id.iv_shop_close)
        appBarLayout = view.findViewById(R.id.abl_layout)
        searchText = view.findViewById(R.id.tv_search)
        sortLayout = view.findViewById(R.id.ctl_sort)
        contentLayout = view.findViewById(R.id.ll_layout)
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        recyclerView = view.findViewById(R.id.rv)
        toTopImage = view.findViewById(R.id.iv_to_top)
        activity?.let {
            labelsRecyclerView?.layoutManager = ShopFlexLayoutManager(it)
            labelsAdapter = LabelsAdapter(it, null)
            labelsRecyclerView?.adapter = labelsAdapter
            // With no item animator the main list redraws updated items without change animations.
            recyclerView?.itemAnimator = null
        }
        setupRecyclerView(recyclerView)
    }

    /**
     * Receives null when the layout has no view with id rv.
     */
    abstract fun setupRecyclerView(recyclerView: RecyclerView?)
    override fun onDataReady(map: HashMap<String, String>?) {
    }

    /**
     * Registers this fragment as click listener for five views; onViewClicked switches on the same
     * ids.
     */
    override fun initListeners(view: View) {
        followButton?.setOnClickListener(this)
        menuImage?.setOnClickListener(this)
        closeImage?.setOnClickListener(this)
        searchText?.setOnClickListener(this)
        toTopImage?.setOnClickListener(this)
        // Converts the offset to a collapse fraction; for example, a scroll range of 300 and an
        // offset of -150 give 0.5.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout: AppBarLayout, verticalOffset: Int ->
            updateHeaderAlpha(abs(verticalOffset) * 1.0f / layout.totalScrollRange)
        })
        refreshLayout?.setOnRefreshLoadMoreListener(this)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling toward later items, so the sum grows downward and
                // shrinks back when scrolling up.
                scrollOffset += dy
                toTopImage?.let {
                    // At or below one screen height the button slides out if visible; above it,
                    // the button slides in if hidden. With a height of 2000, an offset of 2100
                    // shows it.
                    if (DeviceInfo.getInstance().height >= scrollOffset) {
                        if (it.isShown) {
                            ViewAnimator.slideOut(it)
                        }
                    } else {
                        if (!it.isShown) {
                            ViewAnimator.slideIn(it)
                        }
                    }
                }

            }
        })
    }

    override fun initData(view: View) {
        searchText?.text = getLanguageString(R.string.search_in_shop, "store_search_goods_in_store")
    }

    /**
     * Truncates 255 times the fraction, so 0.5 gives 127. A range of 0 gives 0f/0, which is NaN,
     * and NaN.toInt() is 0.
     */
    private fun updateHeaderAlpha(alpha: Float) {
        val a = (255 * alpha).toInt()
        if (headerAlpha == a) return
        headerAlpha = a
        // White with the computed alpha, so the fully collapsed header ends opaque white.
        val c = ColorUtils.withAlpha(getColorCompat(R.color._FFFFFFFF), a)
        appBarLayout?.setBackgroundColor(c)
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_search -> {
                // Opens the in-shop search route, passing the current params map, an analysis bean
                // built from this fragment's title and pgId, and the host's class name.
                val router = ARouter.getInstance().build("/home/message/shop/search")
                router.withSerializable("map", params)
                router.withParcelable(
                    "extra_key_analysis_bean",
                    JumpAnalysisBean(PageAnalyzer.getFragmentTitle(this), pgId)
                )
                router.withString(
                    "page_name",
                    (activity as? ShopMainActivity)?.localClassName
                )
                router.navigation()
            }
            R.id.tv_btn_follow -> followWithLoginCheck()
            R.id.iv_shop_menu -> {
                val shareBean = ShareBean()
                // The share link is the shop's mall path with the shop id and the current language
                // tag as a query parameter.
                shareBean.link =
                    NetConfig.m1Url + "/m/mall/" + merchantInfo?.shopId + "?lang=" + LocalizedStrings.getLanguageTag()
                shareBean.linkTitle = getLanguageString(
                    R.string.view_detail,
                    "common_share_viewDetail"
                )
                shareBean.subtitle = getLanguageString(
                    R.string.share_shop_detail_sub_title,
                    "shop_share_subtitle"
                )
                shareBean.title = StringFormatter.nullToEmpty(merchantInfo?.codMerchantName)
                val sharePhotoBean = SharePhotoBean()
                sharePhotoBean.title = merchantInfo?.shopName
                sharePhotoBean.qrCode = getString(R.string.share_download_url)
                sharePhotoBean.shareType = 1
                // Image fields of both beans are set only for a non-empty logo URL; otherwise they
                // stay at their defaults.
                if (!TextUtils.isEmpty(merchantInfo?.codImgUrl)) {
                    shareBean.imageStr = merchantInfo?.codImgUrl
                    shareBean.imageUrlStr = merchantInfo?.codImgUrl
                    sharePhotoBean.imgPath = merchantInfo?.codImgUrl
                }
                shareBean.sharePhotoBean = sharePhotoBean
                // The dialog is created only when an activity is attached; otherwise the click
                // ends without sharing.
                shareBean.pgId = pgId
                (activity ?: return).also { context ->
                    QuickNavDialog.newInstance(context, shareBean)
                }
            }
            // Only a ShopMainActivity host is finished; any other host ignores the click.
            R.id.iv_shop_close -> (activity as? ShopMainActivity ?: return).finish()
            // Jumps the list to the top and clears scrollOffset so the scroll listener starts
            // counting from zero, expands the header with animation, then hides the clicked
            // button.
            R.id.iv_to_top -> {
                recyclerView?.scrollToPosition(0)
                scrollOffset = 0
                appBarLayout?.setExpanded(true, true)
                ViewAnimator.slideOut(view)
            }
        }
    }

    override fun releaseResources() {
    }

    /**
     * Sizes the status bar spacer to the status bar height, or to 0 when detached, so the header
     * content sits below the system bar.
     */
    override fun loadData() {
        val statusBarHeight = if (activity == null) 0 else {
            StatusBarUtils.getStatusBarHeight(activity)
        }
        val lp = statusTopView?.layoutParams
        lp?.height = statusBarHeight
        statusTopView?.layoutParams = lp

        // Both stay null when the host is not a ShopMainActivity.
        params = (activity as? ShopMainActivity)?.shopParams
        pgId = (activity as? ShopMainActivity)?.shopId

        // Fills the header from the host's merchant data before the header variant is chosen.
        refreshShopInfo()

        // The flex variant shows the second top view and the sort bar, with tabs built from
        // params, bound to contentLayout and reporting back through this MapCallback.
        if (isFlexLayout()) {
            topOneView?.visibility = View.GONE
            topTwoView?.visibility = View.VISIBLE
            sortLayout?.visibility = View.VISIBLE
            val sortTabs = CommoditySortTabs(params, this)
            sortTabs.bindPrimaryView(contentLayout)
            sortTabs.setSelectedTab()
        } else {
            sortLayout?.visibility = View.GONE
            topOneView?.visibility = View.VISIBLE
            topTwoView?.visibility = View.GONE
        }

        // The back-to-top button starts hidden whatever the earlier scroll state.
        ViewAnimator.slideOut(toTopImage)
    }


    /**
     * Rereads merchant data from the host on every call; when it is null, merchantInfo becomes
     * null and the header views keep their previous contents.
     */
    @SuppressLint("SetTextI18n")
    fun refreshShopInfo() {
        merchantInfo = (activity as? ShopMainActivity)?.merchant
        merchantInfo?.let {
            ImageLoader.loadUrl(
                this,
                ImageLoader.resolveImageUrl(
                    it.codImgUrl,
                    "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
                ),
                logoImage
            )
            shopNameText?.text = StringFormatter.nullToEmpty(merchantInfo?.shopName)
            // Only the exact string "y" counts as followed; null or any other value shows the
            // follow label.
            val isFollowed = "y" == merchantInfo?.bolFavoriteShop
            if (isFollowed) {
                followButton?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
            } else {
                followButton?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
            }
            followButton?.isSelected = isFollowed
            followersText?.text = "${merchantInfo?.favoritesNum} ${
                getLanguageString(
                    R.string.shop_followers,
                    "store_common_followers"
                )
            }"
            // Null or empty labels hide the labels list. Otherwise each label becomes one item
            // whose type depends on whether codImagePath is empty, and the list is replaced as a
            // whole.
            val labels = merchantInfo?.merchantDataTag
            if (labels.isNullOrEmpty()) {
                labelsRecyclerView?.visibility = View.GONE
            } else {
                val multiItems = ArrayList<MultiItem>()
                for (label in labels) {
                    if (TextUtils.isEmpty(label.codImagePath)) {
                        multiItems.add(MultiItem(4, label))
                    } else {
                        multiItems.add(MultiItem(2, label))
                    }
                }
                labelsAdapter?.setList(multiItems)
                labelsRecyclerView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the button state, its text and the follower text directly from the caller without
     * changing merchantInfo.
     */
    open fun setFollowStatus(followed: Boolean, statusName: String, followers: String) {
        followButton?.isSelected = followed
        followButton?.text = statusName
        followersText?.text = followers
    }

    /**
     * Writes the flag into merchantInfo first; when merchantInfo is null the check fails and the
     * button shows the unfollowed state.
     */
    fun updateFollowState(bolFavoriteShop: String?) {
        // Like refreshShopInfo, this updates both the button text and its selected state.
        merchantInfo?.bolFavoriteShop = bolFavoriteShop
        val isFollowed = "y" == merchantInfo?.bolFavoriteShop
        if (isFollowed) {
            followButton?.text = getLanguageString(R.string.shop_followed, "store_common_didFollow")
        } else {
            followButton?.text = getLanguageString(R.string.shop_follow, "store_common_follow")
        }
        followButton?.isSelected = isFollowed
    }

    // 上拉加载
    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    // 下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    /**
     * Whether the sort bar with its tabs is shown instead of the plain header.
     */
    abstract fun isFlexLayout(): Boolean

    /**
     * GONE rather than INVISIBLE, so a hidden sort bar takes up no layout space.
     */
    protected fun setSortLayoutVisible(isVisible: Boolean) {
        sortLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    protected fun setParams(params: HashMap<String, String>?) {
        this.params = params
    }

    protected fun getParams() = params

    protected fun getRefreshLayout() = refreshLayout

    protected fun getMerchantInfo() = merchantInfo

    protected fun getPgId() = pgId
}
