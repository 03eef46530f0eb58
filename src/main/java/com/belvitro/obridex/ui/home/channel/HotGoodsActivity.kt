/*
 * Builds a hot-goods page whose vertical list is assembled from separate network responses: a
 * banner item, a ranking item, a tab bar item and a tab pages item, each inserted by its own
 * loader started in initData. Scrolling sums each dy into scrollOffset, which moves the background
 * image up and fades in the top bar. Pull-to-refresh and load-more go to whichever tab fragment
 * selectTab last stored, and finishRefreshing and enableLoadMore set the refresh layout state.
 * Subscription status is fetched into subscribeBean, and the subscribe button cancels, subscribes
 * directly or opens an email dialog whose result comes back through onResult. The companion flag
 * isDialogShown is shared by every instance, so the banner dialog shows only once while the class
 * stays loaded.
 */
package com.belvitro.obridex.ui.home.channel

import android.os.Bundle
import com.belvitro.obridex.ui.base.BaseFragment
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager as HttpClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import lib.statusbar.util.StatusBarUtils
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.FragmentTabAdapter
import com.belvitro.obridex.adapters.HotGoodsAdapter
import com.belvitro.obridex.adapters.HotGoodsBannerAdapter
import com.belvitro.obridex.adapters.HotGoodsRankingAdapter
import com.belvitro.obridex.bean.HotGoodsBannerBean
import com.belvitro.obridex.bean.HotGoodsRankingBean
import com.belvitro.obridex.bean.HotGoodsSubscribeBean
import com.belvitro.obridex.bean.HotGoodsTabBean
import com.belvitro.obridex.interfaces.StringCallback
import com.belvitro.obridex.model.KeyValue
import com.belvitro.obridex.model.ProviderItem
import com.belvitro.obridex.model.RecommendTabItem
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.StickyHeaderDecoration
import com.belvitro.obridex.weight.dialog.CommonActivityDialog
import com.belvitro.obridex.weight.dialog.HotGoodsSubscribeDialog
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class HotGoodsActivity : RecommendTabBaseActivity(), StringCallback {

    private var bgImage: ImageView? = null
    private var topBgView: View? = null
    private var statusView: View? = null
    private var backView: ImageView? = null
    private var titleView: TextView? = null
    private var subscribeView: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var tabLayoutView: View? = null
    private var blankView: View? = null

    /**
     * Sum of every dy delivered to onScrolled, starting at 0 at the top. It is never reset, so it
     * matches the list's absolute scroll position only while every scroll step arrives through the
     * listener.
     */
    private var scrollOffset: Int = 0
    private var adapter: HotGoodsAdapter? = null
    private var tabFragment: HotGoodsTabFragment? = null
    /**
     * Height of blankView, read once after its first layout pass. It is passed to the tab pages
     * item when tabs load, and stays 0 if the tabs response arrives before that layout pass.
     */
    private var tabOffset: Int = 0
    /**
     * Last subscription status from the server. It is null before any status response and again
     * after a successful subscribe or cancel, which makes the next click on an unselected button
     * fetch the status again.
     */
    private var subscribeBean: HotGoodsSubscribeBean? = null

    override fun getLayoutId(): Int = R.layout.activity_hot_goods

    override fun getPageReferrer(): String {
        return "hotgoods"
    }

    override fun releaseResources() {

    }

    override fun initViews() {
        bgImage = findViewById(R.id.iv_bg)
        topBgView = findViewById(R.id.v_top_bg)
        statusView = findViewById(R.id.v_status)
        val titleLayout: ConstraintLayout? = findViewById(R.id.cl_title)

        backView = findViewById(R.id.iv_back)
        titleView = findViewById(R.id.tv_title)
        subscribeView = findViewById(R.id.tv_subscribe)

        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv_list)
        tabLayoutView = findViewById(R.id.cl_tab)
        blankView = findViewById(R.id.v_blank)
        // The same tab bar view goes to the tab manager setup here and to StickyHeaderDecoration
        // below.
        tabLayoutView?.let { buildRecommendTabManager(it) }

        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // With the item animator removed, items inserted at the head or the end of the list by the
        // separate loaders appear without an animation.
        recyclerView?.itemAnimator = null
        recyclerView?.addItemDecoration(StickyHeaderDecoration(tabLayoutView))
        // The adapter starts with no data. Every item is added later as its response arrives.
        adapter = HotGoodsAdapter(this, null)
        recyclerView?.adapter = adapter

    }

    override fun initListeners() {
        backView?.setOnClickListener(this)
        subscribeView?.setOnClickListener(this)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: scrolling down by 30 and then 20 gives 50, and scrolling back up by 10
                // gives 40.
                scrollOffset += dy
                updateHeaderOnScroll(scrollOffset)
            }
        })

        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_more -> {
                    // A click on a position outside the adapter data ends the handler without
                    // navigating. Otherwise the ranking route opens whatever the item is.
                    val item = adapter?.data?.getOrNull(position)
                            ?: return@setOnItemChildClickListener
                    ARouter.getInstance().build("/home/main/hot_goods/ranking").navigation()
                }
            }
        }
    }

    override fun initParams() {
        titleView?.text = getLanguageString(R.string.good_things, "goodsRanking_hotGoods_title")
        subscribeView?.text = getLanguageString(R.string.subscribe, "goodsRanking_hotGoods_Subscribe")

        // Pull-to-refresh reloads the current tab page from page 1, and load-more asks it for its
        // next page. Both do nothing until selectTab has stored a fragment.
        refreshLayout?.setOnRefreshListener { tabFragment?.loadPage(1) }
        // Load-more stays disabled until enableLoadMore turns it on.
        refreshLayout?.setOnLoadMoreListener { tabFragment?.loadNextPage() }
    }

    /**
     * Direction 1 checks downward scrolling, so this is true once the list cannot scroll further
     * down. It is false while recyclerView is not bound.
     */
    fun isAtBottom(): Boolean {
        val rv = recyclerView ?: return false
        return !rv.canScrollVertically(1)
    }

    override fun setStatusBar(color: Int, mode: Int) {
        // The color and mode arguments are ignored. The status bar is made translucent over the
        // image at alpha 0.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        // The spacer is sized to the status bar height so the title bar sits below the system bar
        // on the translucent status bar.
        val layoutParams: ViewGroup.LayoutParams? = statusView?.layoutParams
        layoutParams?.height = StatusBarUtils.getStatusBarHeight(this)
        statusView?.layoutParams = layoutParams

        ImageLoader.loadResource(this, R.drawable.ic_hot_goods_bg, bgImage)
        blankView?.let {
            // The listener removes itself on the first global layout, so tabOffset is measured
            // once.
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    blankView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    blankView?.let { view -> tabOffset = view.height }
                }
            })
        }

        // Load-more is disabled here and is re-enabled only through enableLoadMore.
        refreshLayout?.setEnableLoadMore(false)
        showProgressDialog()
        // When the banner dialog has not been shown yet, a first banner request may show it as a
        // dialog. The plain request below still runs and adds the banner list item, so two banner
        // requests run on a first visit.
        if (!isDialogShown) {
            loadBanners(true)
        }
        loadBanners()
        loadRankings()
        loadTabs()
        // Status is fetched only with a user token and with notify false, so a failure shows
        // nothing and the progress dialog is left alone.
        if (SettingsStore.getInstance().hasUserToken()) {
            loadSubscribeStatus()
        }
    }

    /**
     * Stores the fragment that refresh and load-more act on, and moves the tab bar selection to
     * index.
     */
    fun selectTab(tabFragment: HotGoodsTabFragment, index: Int) {
        this.tabFragment = tabFragment
        tabManager?.setSelectedIndex(index)
    }

    /**
     * The selected tab position is forwarded to the adapter, which refreshes its provider for that
     * position.
     */
    override fun onItemSelected(position: Int, item: String) {
        adapter?.refreshProvider(position)
    }

    /**
     * Handles the subscription status response. With notify true (a user click), failures are
     * shown, the progress dialog is dismissed, and a not-subscribed result goes on to subscribe or
     * to ask for an email.
     */
    class SubscribeResultCallback(
        private val notify: Boolean,
        private val ctx: HotGoodsActivity
    ) : ResultListener<ResponseHandler<HotGoodsSubscribeBean>> {

        override fun onFailure(e: HttpException, errormsg: String?) {
            if (notify) {
                ctx.showNetFailure(e)
                ctx.dismissProgressDialog()
            }
        }

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<HotGoodsSubscribeBean>) {
            if (resultData.handleError(null)) {
                resultData.data?.let { data ->
                    ctx.subscribeBean = data
                    // Only "y" counts as subscribed. Any other value, null included, takes the
                    // unsubscribed branch.
                    if ("y" == data.isSubscribe) {
                        ctx.subscribeView?.let {
                            it.isSelected = true
                            it.text = ctx.getLanguageString(R.string.subscribed, "goodsRanking_hotGoods_Subscribed")
                        }
                        if (notify) {
                            ctx.showToast(ctx.getLanguageString(
                                R.string.subscribed_success, "goodsRanking_hotGoods_Subscribe_suc"))
                            ctx.dismissProgressDialog()
                        }
                    } else {
                        ctx.subscribeView?.let {
                            it.isSelected = false
                            it.text = ctx.getLanguageString(
                                R.string.subscribe, "goodsRanking_hotGoods_Subscribe")
                        }
                        if (notify) {
                            // With an authenticated email the subscription is requested directly
                            // as action 1, with no email.
                            if ("y" == data.isAuthEmail) {
                                ctx.requestSubscribe(1)
                            } else {
                                // Otherwise the dialog opens prefilled with the unactivated email.
                                // Its listener is this activity, so a submitted email returns
                                // through onResult.
                                val dialog = HotGoodsSubscribeDialog()
                                dialog.setListener(ctx)
                                val arguments = Bundle()
                                arguments.putString("email", data.noActivateEmail)
                                dialog.arguments = arguments
                                dialog.showFromActivity(ctx, "SubscribeDialog")
                            }
                        }
                    }
                }
            }
            // On the notify path the progress dialog is dismissed even when handleError fails or
            // data is null.
            if (notify) {
                ctx.dismissProgressDialog()
            }
        }
    }

    /**
     * Subscribe button: a selected button cancels with action 2. An unselected one fetches the
     * status first if none is stored, subscribes directly if the stored email is authenticated,
     * and otherwise asks for an email. Without a user token it opens the login route instead.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_subscribe -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    if (v.isSelected) {
                        showProgressDialog()
                        requestSubscribe(2)
                    } else {
                        if (subscribeBean == null) {
                            showProgressDialog()
                            loadSubscribeStatus(true)
                        } else {
                            if ("y" == subscribeBean?.isAuthEmail) {
                                showProgressDialog()
                                requestSubscribe(1)
                            } else {
                                val dialog = HotGoodsSubscribeDialog()
                                dialog.setListener(this)
                                val arguments = Bundle()
                                arguments.putString("email", subscribeBean?.noActivateEmail)
                                dialog.arguments = arguments
                                dialog.showFromActivity(this, "SubscribeDialog")
                            }
                        }
                    }
                } else {
                    ARouter.getInstance().build("/home/login/login")
                        .withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
                }
            }
        }
    }

    /**
     * The email string from HotGoodsSubscribeDialog is sent with action 1.
     */
    override fun onResult(s: String) {
        showProgressDialog()
        requestSubscribe(1, s)
    }

    // action 1 subscribes, 2 cancels the subscription
    private fun requestSubscribe(action: Int, email: String? = null) {
        addHttpHandler(
            HttpClient.getInstance().post(
                CommunityRequest.maintainGoodsSubscribe(action, email),
                object : ResultListener<ResponseHandler<Any?>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {
                        dismissProgressDialog()
                        // Only a passing server check changes state. subscribeBean is cleared so
                        // later unselected clicks reload the status, and the button's selected
                        // flag and text follow the action that was sent.
                        if (resultData.handleServerError()) {
                            subscribeBean = null
                            val view = subscribeView
                            if (action == 1) {
                                view?.let {
                                    it.isSelected = true
                                    it.text = getLanguageString(
                                        R.string.subscribed,
                                        "goodsRanking_hotGoods_Subscribed"
                                    )
                                }
                                showToast(getLanguageString(
                                    R.string.subscribed_success,
                                    "goodsRanking_hotGoods_Subscribe_suc"))
                            } else {
                                view?.let {
                                    it.isSelected = false
                                    it.text = getLanguageString(
                                        R.string.subscribe,
                                        "goodsRanking_hotGoods_Subscribe"
                                    )
                                }
                                showToast(getLanguageString(
                                    R.string.subscribed_cancel,
                                    "goodsRanking_hotGoods_Subscribe_cancel"))
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * Ends both the refresh and load-more animations and turns load-more off, then requests a new
     * layout pass on the refresh layout.
     */
    fun finishRefreshing() {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.requestLayout()
    }

    /**
     * Load-more is enabled before finishLoadMore ends the running load-more animation.
     */
    fun enableLoadMore() {
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.requestLayout()
        refreshLayout?.finishLoadMore()
    }

    /**
     * notify defaults to false for the silent load in initData. widgetClick passes true so the
     * callback continues the subscribe flow.
     */
    private fun loadSubscribeStatus(notify: Boolean = false) {
        addHttpHandler(
            HttpClient.getInstance().post(
                CommunityRequest.getHotGoodsSubscribe(),
                SubscribeResultCallback(notify, this)
            )
        )
    }

    // with firstLoad the first banner is shown once as a dialog instead of being added to the list
    private fun loadBanners(firstLoad: Boolean = false) {
        addHttpHandler(
            HttpClient.getInstance().post(
                CommunityRequest.getBannerList(if (firstLoad) "y" else null),
                object : ResultListener<ResponseHandler<List<HotGoodsBannerBean>>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<HotGoodsBannerBean>>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val list = resultData.data
                            if (!list.isNullOrEmpty()) {
                                // On the first load only the first banner is shown, in
                                // CommonActivityDialog. The flag is set before showing, and the
                                // early return keeps the banners out of the list.
                                if (firstLoad && !isDialogShown) {
                                    list.firstOrNull()?.let {
                                        isDialogShown = true
                                        val dialog = CommonActivityDialog()
                                        val data = KeyValue(it.imgPath, it.linkUrl)
                                        dialog.setActivityBean(data)
                                        dialog.showFromActivity(this@HotGoodsActivity, "CommonActivityDialog")
                                    }
                                    return
                                }
                                // 1001: banner item
                                adapter?.addData(0, ProviderItem(1001, HotGoodsBannerAdapter(this@HotGoodsActivity, list.toMutableList())))
                                Handler().postDelayed({ recyclerView?.scrollToPosition(0) }, 100)
                            }
                        }
                    }
                }
            )
        )
    }

    private fun loadRankings() {
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.getFineGoodsRanking(1, 4),
                object : ResultListener<ResponseHandler<List<HotGoodsRankingBean>>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<HotGoodsRankingBean>>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val list = resultData.data
                            // Fewer than 4 rankings, or none, adds no ranking item.
                            if (list != null && list.size >= 4) {
                                // The ranking item goes right after a banner if one is already
                                // first. Example: banner first gives [1001, 1002]. Ranking first
                                // gives [1002], then the banner at index 0 gives [1001, 1002].
                                // Tabs first gives [1003, 1004], then the ranking at 0 gives
                                // [1002, 1003, 1004].
                                val lastData = adapter?.data?.firstOrNull()
                                val isBannerExist = lastData?.itemType == 1001
                                val rankingAdapter = HotGoodsRankingAdapter(this@HotGoodsActivity, list.toMutableList())
                                rankingAdapter.setOnItemClickListener { _, view, position ->
                                    val item = rankingAdapter.getItemOrNull(position)
                                    item?.let {
                                        // Only type 5 adds rankingId to the detail URL. Other
                                        // types send only categoryIdIII and type.
                                        if (it.type == 5){
                                            val url = NetConfig.m1Url + "/m/category/leaderboard/detail?categoryIdIII=${item.categoryIdIII}&type=${item.type}&rankingId=${item.rankingId}"
                                            ARouter.getInstance().build("/home/h5/default_web").withString("url", url).navigation()
                                        }else{
                                            val url = NetConfig.m1Url + "/m/category/leaderboard/detail?categoryIdIII=${item.categoryIdIII}&type=${item.type}"
                                            ARouter.getInstance().build("/home/h5/default_web").withString("url", url).navigation()
                                        }
                                    }

                                }
                                // 1002: ranking item, placed after the banner when there is one
                                if (isBannerExist) {
                                    adapter?.addData(1, ProviderItem(1002, rankingAdapter))
                                } else {
                                    adapter?.addData(0, ProviderItem(1002, rankingAdapter))
                                }
                                Handler().postDelayed({ recyclerView?.scrollToPosition(0) }, 100)
                            }
                        }
                    }
                }
            )
        )
    }

    private fun loadTabs() {
        addHttpHandler(
            HttpClient.getInstance().post(
                CommunityRequest.getHotGoodsTabList(1, 99),
                object : ResultListener<ResponseHandler<List<HotGoodsTabBean>>> {
                    override fun onFailure(e: HttpException, errormsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<HotGoodsTabBean>>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val list = resultData.data
                            if (!list.isNullOrEmpty()) {
                                val tabItems = ArrayList<RecommendTabItem>()
                                val fragments = ArrayList<BaseFragment>()
                                // tabItems and fragments are filled in the same order, so tab
                                // index i matches fragment i. Each fragment gets its ranking id as
                                // the itemId argument, and only the first tab starts selected.
                                list.forEachIndexed { index, item ->
                                    val tabItem = RecommendTabItem()
                                    tabItem.title = item.rankingId
                                    tabItem.content = item.goodsName
                                    tabItem.isSelected = index == 0
                                    tabItems.add(tabItem)
                                    fragments.add(HotGoodsTabFragment().apply {
                                        val arguments = Bundle()
                                        arguments.putString("itemId", item.rankingId)
                                        this.arguments = arguments
                                    })
                                }
                                tabManager?.addTabBeans(tabItems)

                                val tabAdapter = FragmentTabAdapter(this@HotGoodsActivity)
                                tabAdapter.setNewData(fragments)
                                // 1003: tab bar item, 1004: tab pages item
                                adapter?.addData(ProviderItem(1003))
                                adapter?.addData(
                                    ProviderItem(
                                        1004,
                                        tabOffset,
                                        tabAdapter
                                    )
                                )
                                Handler().postDelayed({ recyclerView?.scrollToPosition(0) }, 100)
                            }
                        }
                    }
                }
            )
        )

    }

    // moves the background up and fades in the top bar while scrolling
    private fun updateHeaderOnScroll(scrollOffset: Int) {
        // Example: background height 600 and top bar height 200 give a range of 400. Offset 100
        // gives translationY -100 and alpha 0.25. Offset 500 is capped at -400 and alpha 1. Offset
        // 0 or less resets both. If either view is missing, the method returns without changes.
        if (scrollOffset <= 0) {
            bgImage?.translationY = 0F
            topBgView?.alpha = 0F
        } else {
            val bgImageHeight = bgImage?.height ?: return
            val topBgViewHeight = topBgView?.height ?: return
            val range = bgImageHeight - topBgViewHeight
            if (scrollOffset >= range) {
                bgImage?.translationY = -range.toFloat()
                topBgView?.alpha = 1F
            } else {
                bgImage?.translationY = -scrollOffset.toFloat()
                topBgView?.alpha = scrollOffset * 1F / range
            }
        }
    }

    companion object {

        // whether the banner dialog was already shown
        var isDialogShown: Boolean = false
    }
}
