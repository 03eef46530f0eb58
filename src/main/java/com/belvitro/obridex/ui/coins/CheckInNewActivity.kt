/*
 * Runs the check-in screen: a collapsing header with the coin balance, the saved amount, rotating
 * search hints, an auto-playing banner and a strip of goods tabs tied to a ViewPager2 of goods
 * pages. initData sizes the status bar spacers and starts four requests, and the check-in info
 * response stores baseInfo, fills the header texts and header fragment, then orders the tabs by
 * comparing the balance with the deduction limit and builds one CheckInGoodsFragment per tab. A
 * follow-up goods query removes the tab with order id "3" when it returns nothing or fails,
 * keeping goodsTabs, goodsFragments and the pager's own page list in step. The tab strip and the
 * pager drive each other: a tab click moves the pager, and a page change re-marks the enabled tab
 * and centres it. AppBarLayout offsets swap the expanded and collapsed title bars and pause the
 * header animations once the bar is fully collapsed.
 */
package com.belvitro.obridex.ui.coins

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.cache.KeywordHistoryCache
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CheckInShopTitleAdapter
import com.belvitro.obridex.adapters.CommonBannerAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.bean.CheckInActivityGoodsBean
import com.belvitro.obridex.bean.CheckInBaseInfoBean
import com.belvitro.obridex.bean.CheckInMedalBean
import com.belvitro.obridex.bean.DiscoverySearchBean
import com.belvitro.obridex.bean.HomeDataBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.OrderActionInfo
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.mine.UserWishingTreeFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.scroll.AutoScrollCheckInIconView
import com.belvitro.obridex.weight.scroll.AutoScrollCheckInSearchView
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.UUID
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils
import lib.view.tag.ChangeTagItem
import app.util.DebugLog

class CheckInNewActivity : BaseActivity() {

    /**
     * Header fragment declared in the layout, looked up in setupViews; null if the layout holds no
     * fragment of this type under that id.
     */
    private var headerFragment: CheckInHeaderNewFragment? = null
    private var wishingTreeFragment: UserWishingTreeFragment? = null
    /**
     * Latest check-in info from loadCheckInInfo; read by the app bar listener to decide whether
     * the coin scroller may start, and copied into each goods fragment's arguments.
     */
    private var baseInfo: CheckInBaseInfoBean? = null
    /**
     * Tab models in display order; the entry whose enabled flag is true is the selected tab.
     * Rebuilt on every successful check-in response and trimmed by removeEmptyGoodsTabs.
     */
    private var goodsTabs: MutableList<OrderActionInfo>? = null
    /**
     * Goods pages in the same order as goodsTabs; index i here must match tab i and pager page i,
     * so any removal is made here and in pagerAdapter together.
     */
    private var goodsFragments: MutableList<BaseFragment>? = null
    private var pagerAdapter: GoodsPagerAdapter? = null
    private var shopTitleAdapter: CheckInShopTitleAdapter? = null
    
    private lateinit var statusBar: Space
    private lateinit var background: ImageView
    private var appBarLayout: AppBarLayout? = null
    private lateinit var titleBarPackUp: ConstraintLayout
    private lateinit var scrollTextLayout: ConstraintLayout
    private lateinit var tcoinText: TextView
    private lateinit var searchLayout: LinearLayout
    private lateinit var titleBarSpread: ConstraintLayout
    private lateinit var tcoinIcon2: ImageView
    private lateinit var savedText: TextView
    private lateinit var savedLayout: ConstraintLayout
    private lateinit var listTopBgSquare: View
    private lateinit var listTopBgCorner: View
    private lateinit var searchText: TextView
    private lateinit var goodsPager: ViewPager2
    private lateinit var backButton: ImageView
    private lateinit var backButton2: ImageView
    private var recyclerView: RecyclerView? = null
    private lateinit var statusBar2: View
    private lateinit var searchView: AutoScrollCheckInSearchView
    private var bannerAdapter: CommonBannerAdapter? = null
    private lateinit var iconView: AutoScrollCheckInIconView
    private var indicator: IndicatorView? = null
    private lateinit var shopTitleRecycler: RecyclerView
    /**
     * One scroller reused for every tab centring; its target position is reset before each smooth
     * scroll.
     */
    private var smoothScroller: CenterSmoothScroller? = null
    /**
     * Last state saved from the tab strip's layout manager on each scroll event.
     */
    private var layoutState: Parcelable? = null

    override fun getLayoutId(): Int = R.layout.activity_check_in_new

    /**
     * Binds every view by id, then configures the banner carousel before setupViews; all lateinit
     * views are assigned here, so listeners and requests must run after this method.
     */
    override fun initViews() {
        background = findViewById(R.id.v_bg)
        statusBar = findViewById(R.id.status_bar)
        backButton = findViewById(R.id.iv_back)
        val titleBar: ConstraintLayout = findViewById(R.id.csl_title_bar)
        val listTop: ConstraintLayout = findViewById(R.id.csl_list_top)
        savedLayout = findViewById(R.id.csl_saved)
        iconView = findViewById(R.id.ats_icon)
        shopTitleRecycler = findViewById(R.id.rv_shop_title)
        appBarLayout = findViewById<AppBarLayout>(R.id.abl)
        listTopBgSquare = findViewById(R.id.v_list_top_bg_square)
        listTopBgCorner = findViewById(R.id.v_list_top_bg_corner)
        titleBarSpread = findViewById(R.id.csl_title_bar_spread)
        statusBar2 = findViewById(R.id.status_bar2)
        titleBarPackUp = findViewById(R.id.csl_title_bar_pack_up)
        searchView = findViewById(R.id.ats_search)
        searchLayout = findViewById(R.id.ly_search)
        backButton2 = findViewById(R.id.iv_back2)
        tcoinText = findViewById(R.id.tv_tcoin)
        scrollTextLayout = findViewById(R.id.csl_scroll_text)
        savedText = findViewById(R.id.tv_title_bar_saved)
        searchText = findViewById(R.id.tv_search)
        goodsPager = findViewById(R.id.vp_goods_list)
        tcoinIcon2 = findViewById(R.id.iv_title_bar_tcoin2)
        recyclerView = findViewById<RecyclerView>(R.id.rv)
        indicator = findViewById<IndicatorView>(R.id.civ_indicator)

        //轮播图配置
        val config = GalleryBannerLayoutManager.Config()
        // With infinite scrolling and no side items, the banner shows one full-width item at a
        // time, 10 dp apart, advancing every 4000 ms.
        config.infinite = true  //是否无限滚动
        config.autoPlay = true //是否自动播放
        config.sideSpace = 0 //两端保留的Item个数
        config.sideItemScale = 1f //两端Item的缩放值
        config.itemSpace = DensityUtils2.dp2px(10) //ItemSpace
        config.autoPlayInterval = 4000 //自动循环的时间间隔
        val layoutManager = GalleryBannerLayoutManager(config)
        recyclerView?.layoutManager = layoutManager

        bannerAdapter = CommonBannerAdapter(this, null, DensityUtils2.dp2px(10))
        recyclerView?.adapter = bannerAdapter

        // The layout manager reports the current banner position and item count on scroll, keeping
        // the indicator dots in sync with the auto-play.
        layoutManager.setScrollAction { position, count ->
            indicator?.setIndicatorSizeAndIndex(count, position)
        }

        setupViews()
    }

    /**
     * Creates the tab strip and pager adapters with empty data; they are filled later by the
     * check-in response through setNewInstance.
     */
    private fun setupViews() {
        // Safe casts leave these null if the layout holds a different fragment type, and every
        // later use goes through ?. so missing fragments are skipped.
        headerFragment = supportFragmentManager.findFragmentById(R.id.fragment_header) as? CheckInHeaderNewFragment
        wishingTreeFragment = supportFragmentManager.findFragmentById(R.id.fragment_wishing_tree) as? UserWishingTreeFragment
        searchText.text = getLanguageString(R.string.shop_search, "store_common_search")
        
        // 设置商品类型RecyclerView
        shopTitleRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal linear layout is the default; removeEmptyGoodsTabs may later swap in a
        // two-column grid.
        shopTitleRecycler.addItemDecoration(SpacingItemDecoration(16, DensityUtils2.dp2px(24)))
        smoothScroller = CenterSmoothScroller(this)
        
        // 设置ViewPager2和适配器
        goodsFragments = mutableListOf()
        // The pager adapter uses this activity's fragment manager and lifecycle, so the goods
        // pages live as long as the screen.
        pagerAdapter = GoodsPagerAdapter(this)
        goodsPager.adapter = pagerAdapter
        shopTitleAdapter = CheckInShopTitleAdapter(null)
        shopTitleRecycler.adapter = shopTitleAdapter
    }

    /**
     * Routes view clicks through widgetClick and wires the two-way selection between the tab strip
     * and the pager, the app bar collapse effects and the banner clicks.
     */
    override fun initListeners() {
        backButton.setOnClickListener(this)
        backButton2.setOnClickListener(this)
        savedLayout.setOnClickListener(this)
        searchLayout.setOnClickListener(this)
        scrollTextLayout.setOnClickListener(this)
        tcoinText.setOnClickListener(this)
        tcoinIcon2.setOnClickListener(this)

        // 商品类型点击监听
        shopTitleAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = shopTitleAdapter?.data?.getOrNull(position) ?: return@setOnItemClickListener
            // A tab that is already enabled is the current one, so a second tap changes nothing.
            if (item.enabled) return@setOnItemClickListener// 已经选中，不重复处理
            // 先滚动到选中item
            scrollTabIntoView(position, shopTitleRecycler)
            // 更新tab选中状态
            shopTitleAdapter?.data?.forEachIndexed { idx, goods ->
                goods.enabled = idx == position
            }
            // Setting currentItem also fires onPageSelected below, which marks the same tab again
            // and schedules a second centring scroll to the same position.
            adapter.notifyDataSetChanged()
            goodsPager.currentItem = position
        }

        // ViewPager2页面切换监听
        goodsPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the tab strip in step when the user swipes the pager: exactly the tab at the
            // new page index becomes enabled, assuming tab and page lists have the same order and
            // length.
            override fun onPageSelected(position: Int) {
                shopTitleAdapter?.data?.forEachIndexed { idx, goods ->
                    goods.enabled = idx == position
                }
                shopTitleAdapter?.notifyDataSetChanged()
                // 切换时也要滚动到居中
                scrollTabIntoView(position, shopTitleRecycler)
            }
        })

        shopTitleRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The state is saved from the layout manager that scrolled and restored on the tab
                // strip's layout manager; the listener is attached only to the tab strip.
                layoutState = recyclerView.layoutManager?.onSaveInstanceState()
                layoutState?.let {
                    shopTitleRecycler.layoutManager?.onRestoreInstanceState(it)
                }
            }
        })

        // 监听AppBarLayout的滚动
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset) > 100) {
                // 如果移动的距离大于100,则说明充分滑动了
                listTopBgCorner.visibility = View.INVISIBLE //不显示圆角的布局
                // verticalOffset is 0 when fully expanded and grows negative as the bar collapses,
                // so its absolute value is the distance scrolled. Beyond 100 px the collapsed
                // title bar and square list top are shown.
                listTopBgSquare.visibility = View.VISIBLE //不显示顶部圆角的布局
                titleBarPackUp.visibility = View.VISIBLE //显示另一个头部展开
                titleBarSpread.visibility = View.INVISIBLE //隐藏展开状态下的头部
                // Both auto-scroll views are switched into their collapsed-state mode here and
                // back in the expanded branch below.
                searchView.onThird()
                iconView.onSecond()
            } else if (Math.abs(verticalOffset) == 0) {
                titleBarPackUp.visibility = View.INVISIBLE //不显示另一个头部展开
                titleBarSpread.visibility = View.VISIBLE //显示展开状态下的头部
                listTopBgCorner.visibility = View.VISIBLE //显示圆角的布局
                listTopBgSquare.visibility = View.INVISIBLE //显示顶部圆角的布局
                // At offset 0 the coin scroller is restarted only when the loaded balance parses
                // to a non-zero value; before baseInfo arrives nothing is changed for it.
                searchView.onSecond()
                baseInfo?.let {
                    if (DecimalUtils.parseLong(it.integralBalance) != 0L) {
                        iconView.onThird()
                    }
                }
            } else if (Math.abs(verticalOffset) <= 100) {
                // Between 1 and 100 px only the list top background switches to the rounded form;
                // the title bars keep whatever state the last branch set. Example: an offset of
                // -50 gives 50, which skips the first two branches and lands here.
                listTopBgCorner.visibility = View.VISIBLE //显示圆角的布局
                listTopBgSquare.visibility = View.INVISIBLE //显示顶部圆角的布局
            }
            // Fully collapsed when the scrolled distance reaches the total range; the non-zero
            // check stops a bar with nothing to collapse from being treated as collapsed at offset
            // 0, which would otherwise satisfy 0 >= 0.
            if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange && appBarLayout.totalScrollRange != 0) {
                //闭合
                headerFragment?.pauseAnimations()
                background.visibility = View.GONE
            } else {
                headerFragment?.startMainAnimation()
                background.visibility = View.VISIBLE
            }
        })
        // banner轮播点击事件
        bannerAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean: ShareLinkInfo? = bannerAdapter?.getItemOrNull(position)
            bean?.let {
                val jumpBean = it.jump
                // Opens the banner's jump URL; a banner without jump data passes a null URL.
                PageUtils.openActivityUrl(this@CheckInNewActivity, jumpBean?.url)
            }
        }

    }

    /**
     * [targetView] 需要判断的view
     */
    fun isViewVisible(targetView: View): Boolean {
        // getLocalVisibleRect fills the rect with the visible part in the view's own coordinates
        // and returns whether any part of the view is visible on screen.
        val visibleRect = Rect()
        return targetView.getLocalVisibleRect(visibleRect)
    }

    override fun initParams() {}

    override fun setStatusBar(color: Int, id: Int) {
        // Ignores the color and id arguments and always makes the status bar translucent over the
        // background image; the status bar spacers are sized in initData.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun releaseResources() {
        // Resets both auto-scroll views to their first state when the screen releases its
        // resources.
        iconView.onFirst()
        searchView.onFirst()
    }


    /**
     * Asks for the goods of one list type only to decide whether the order-id "3" tab stays. The
     * returned items are not shown here; an empty list, a handled error response or a network
     * failure all lead to removeEmptyGoodsTabs.
     */
    fun loadGoodsList(listType : Int) {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryPlayTypeItems(listType),
                object : ResultListener<ResponseHandler<MutableList<CheckInActivityGoodsBean>>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<CheckInActivityGoodsBean>>) {
                        // Only a response that passes handleError with a non-empty list keeps the
                        // tabs unchanged.
                        if (resultData.handleError(null)) {
                            if (resultData.data.isNullOrEmpty() || resultData.data!!.size == 0) {
                                removeEmptyGoodsTabs()
                            }
                        } else {
                            removeEmptyGoodsTabs()
                        }
                    }

                    override fun onFailure(e: HttpException, response: String?) {
                        removeEmptyGoodsTabs()
                    }
                }
            )
        )
    }

    /**
     * Runs after initViews and setupViews. It resets both scrollers, sets the status bar spacers
     * to the real status bar height and shows the cached balance before any request returns.
     */
    override fun initData() {
        iconView.onSecond()
        searchView.onSecond()
        val statusHeight = StatusBarUtils.getStatusBarHeight(this)
        val lp = statusBar.layoutParams
        lp?.height = statusHeight
        statusBar.layoutParams = lp

        val statusBar2Lp = statusBar2.layoutParams
        statusBar2Lp?.height = statusHeight
        statusBar2.layoutParams = statusBar2Lp
        // 设置背景
        ImageLoader.loadResource(
            this,
            R.drawable.bg_check_in_main,
            background
        )
        //1.每次打开页面 先显示用户拥有的tcoin
        val userInfo = SettingsStore.getInstance().userMessage
        userInfo?.let {
            if (TextUtils.isEmpty(it.integralBalance)) {
                // A stored user with a blank balance shows "0"; when no user message is stored the
                // text is left as in the layout.
                tcoinText.setText("0")
            } else {
                tcoinText.text =
                    NumberFormatter.formatMoney(
                        it.integralBalance,
                        goldSimble = false
                    )
            }
        }
        // The progress dialog shown here is dismissed in loadCheckInInfo's success or failure
        // callback; the other three requests run alongside and do not dismiss it.
        showProgressDialog()
        loadCheckInInfo()
        loadSearchKeywords()
        loadMedalInfo()
        loadBannerBlocks()
    }

    /**
     * Fetches hot search terms for the rotating search hint. A response with null data, or a
     * network failure, falls back to loadDefaultSearchWords; an empty list is kept as is and
     * clears the hints.
     */
    private fun loadSearchKeywords() {
        addHttpHandler(
            HttpManager.getInstance().execute(HttpMethod.GET, ShopRequestFactory.getHotSearch(), object : ResultListener<ResponseHandler<MutableList<DiscoverySearchBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<DiscoverySearchBean>>) {
                    if (resultData.data == null) {
                        loadDefaultSearchWords()
                    } else {
                            val searches = ArrayList<String?>()
                            val historyList = ArrayList<KeyWordHistoryEntity>()
                            if (!resultData.data.isNullOrEmpty()) {
                                // Every term is also stored as a keyword history entity of type 3
                                // stamped with the current time; null titles are stored as history
                                // but filtered out of the hint list.
                                for (searchBean in resultData.data ?: mutableListOf()) {
                                    val keyWordHistoryEntity = KeyWordHistoryEntity()
                                    keyWordHistoryEntity.time = System.currentTimeMillis()
                                    keyWordHistoryEntity.value = searchBean.searchTitle
                                    keyWordHistoryEntity.type = 3
                                    historyList.add(keyWordHistoryEntity)
                                    searches.add(searchBean.searchTitle)
                                }
                            }
                            searchView.setList(searches.filterNotNull())

                            KeywordHistoryCache.getInstance().saveEntityList(historyList)
                    }
                }

                override fun onFailure(e: HttpException, response: String?) {
                    showNetFailure(e)
                    loadDefaultSearchWords()
                }
            })
        )
    }

    /**
     * Loads the balance, savings and limits that drive the header and the tab layout. flag is
     * passed through to the header fragment unchanged. Called once from initData and again
     * whenever event 1068 arrives without a payload, each time rebuilding all tabs and pages.
     */
    fun loadCheckInInfo(flag: Boolean = false) {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryCheckInBaseInfo(),
                object : ResultListener<ResponseHandler<CheckInBaseInfoBean>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CheckInBaseInfoBean>) {
                        // Dismissed before the error check, so the dialog closes on server errors
                        // too.
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.let { data ->
                                baseInfo = data
                                // The coin scroller alternates between the formatted balance and
                                // the formatted exchange amount.
                                iconView.setList(
                                    listOf(
                                        NumberFormatter.formatMoney(data.integralBalance, goldSimble = false),
                                        NumberFormatter.formatMoney(data.exchangeAmount)
                                    )
                                )
                                tcoinText.setText(NumberFormatter.formatMoney(data.integralBalance, goldSimble = false))

                                // Auto-scroll starts only for a non-blank, non-zero balance; a
                                // zero or missing balance parks the scroller with onSecond
                                // instead.
                                if (!data.integralBalance.isNullOrBlank() && DecimalUtils.parseLong(data.integralBalance) != 0L) {
                                    iconView.startAutoScroll()
                                } else {
                                    iconView.onSecond()
                                }
                                // 设置多样式文字
                                val textStyle = ChangeTagItem("{T}", getLanguageString(R.string.check_in_saved, "home_cheack_in_save"))
                                textStyle.textColor = (ContextCompat.getColor(this@CheckInNewActivity, R.color.white))
                                textStyle.isSelected = (true)
                                textStyle.textSize = (DensityUtils2.sp2px(12))

                                val textStyle2 = ChangeTagItem("{T1}", "\u0e3f")
                                textStyle2.textColor = (ContextCompat.getColor(this@CheckInNewActivity, R.color._FFFFE431))
                                textStyle2.textSize = (DensityUtils2.sp2px(12))
                                textStyle2.isSelected = (true)

                                val textStyle3 = ChangeTagItem("{T2}", NumberFormatter.formatMoney(data.amtDeduction, false, false))
                                textStyle3.textColor = (ContextCompat.getColor(this@CheckInNewActivity, R.color._FFFFE431))
                                textStyle3.textSize = (DensityUtils2.sp2px(15))
                                textStyle3.isSelected = (true)

                                SpanTextFormatter.setTextWithConfigArray(
                                    savedText,
                                    "{T} {T1}{T2}",
                                    textStyle,
                                    textStyle2,
                                    textStyle3
                                )

                                // The header fragment receives the same data so its own widgets
                                // refresh with this response.
                                headerFragment?.updateCheckInInfo(data, flag)

                                // 构建商品类型数据
                                goodsTabs = mutableListOf()
                                val deduction = OrderActionInfo().apply {
                                    actionLabel = getLanguageString(R.string.shopping_deduction, "lb_addGoods_first")
                                    orderId = "1"
                                    enabled = false
                                }
                                val getTcoin = OrderActionInfo().apply {
                                    actionLabel = getLanguageString(R.string.shopping_get_tcoin, "lb_addGoods_two")
                                    orderId = "2"
                                    enabled = false
                                }
                                val getDoubleTcoin = OrderActionInfo().apply {
                                    actionLabel = getLanguageString(R.string.shopping_get_double_tcoin, "lb_addGoods_three")
                                    orderId = "3"
                                    enabled = false
                                }

                                // Tab order depends on the balance relative to the deduction
                                // limit. Example with a limit of 100, so the half mark is 50: a
                                // balance of 30 puts the double-coin tab first and selected, 70
                                // puts the get-coin tab first, and 100 or more puts the deduction
                                // tab first.
                                val balance = DecimalUtils.parseFloat(data.integralBalance)
                                val deductionLimit = DecimalUtils.parseFloat(data.integralDeductionLimit)
                                // Float times 0.5 gives a Double, so the comparisons below mix
                                // Float and Double values.
                                val halfDeductionLimit = deductionLimit * 0.5

                                // In every branch the selected tab is placed first, so index 0 is
                                // always the enabled tab when the list is handed to the adapters.
                                when {
                                    // 第一种场景：余额 <= 0.5 × TCoin抵扣限制
                                    balance <= halfDeductionLimit -> {
                                        getDoubleTcoin.enabled = true
                                        goodsTabs?.apply {
                                            add(getDoubleTcoin)
                                            add(getTcoin)
                                            add(deduction)
                                        }
                                    }
                                    // 第二种场景：0.5 × TCoin抵扣限制 < 余额 < TCoin抵扣限制
                                    balance > halfDeductionLimit && balance < deductionLimit -> {
                                        getTcoin.enabled = true
                                        goodsTabs?.apply {
                                            add(getTcoin)
                                            add(getDoubleTcoin)
                                            add(deduction)
                                        }
                                    }
                                    // 第三种场景：余额 >= TCoin抵扣限制
                                    balance >= deductionLimit -> {
                                        deduction.enabled = true
                                        goodsTabs?.apply {
                                            add(deduction)
                                            add(getTcoin)
                                            add(getDoubleTcoin)
                                        }
                                    }
                                    // 默认情况
                                    else -> {
                                            deduction.enabled = true
                                            goodsTabs?.apply {
                                                add(deduction)
                                                add(getTcoin)
                                                add(getDoubleTcoin)
                                            }
                                    }
                                }
                                // The tab adapter is given the goodsTabs list itself, so later
                                // removals from goodsTabs show after a notify.
                                shopTitleAdapter?.setNewInstance(goodsTabs)

                                // 创建Fragment
                                goodsFragments?.clear()
                                goodsFragments?.let { fragments ->
                                    goodsTabs?.forEach { goodsBean ->
                                        val fragment = CheckInGoodsFragment()
                                        val args = Bundle()
                                        args.putString("queryGoodsType", goodsBean.orderId)
                                        // baseInfo was assigned from this same response above, so
                                        // each page receives the balance, exchange amount and
                                        // deduction limit of this response.
                                        baseInfo?.let {bean->
                                            args.putString("integralBalance", bean.integralBalance.toString())
                                            args.putString("exchangeAmount", bean.exchangeAmount)
                                            args.putString("integralDeductionLimit", bean.integralDeductionLimit)
                                        }
                                        goodsBean.orderId?.let {
                                            fragment.queryType = it
                                        }
                                        fragment.arguments = args
                                        goodsFragments?.add(fragment)
                                    }
                                    // The adapter copies the fragments into its own page list,
                                    // which is why removeEmptyGoodsTabs must remove from both
                                    // lists.
                                    pagerAdapter?.setNewInstance(fragments)
                                }
                            }
                            // 由loadGoodsList负责移除空tab
                            loadGoodsList(1)
                        }
                    }
                    // On failure no tabs or pages are built and loadGoodsList is not called, so
                    // the tab strip stays as it was.
                    override fun onFailure(e: HttpException, response: String?) {
                        // 加载失败
                        showNetFailure(e)
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**
     * 为搜索框加载默认搜索词列表。
     */
    private fun loadDefaultSearchWords() {
        // Fallback for search hints. Only a response passing handleError replaces the hints; null
        // data gives an empty hint list, and a failure only shows the network error.
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getDiscoverySearch(),
                object : ResultListener<ResponseHandler<MutableList<DiscoverySearchBean>>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<DiscoverySearchBean>>) {
                        if (resultData.handleError(null)) {
                            val searches = ArrayList<String?>()
                            val historyList = ArrayList<KeyWordHistoryEntity>()
                            if (resultData.data != null) {
                                for (searchBean in resultData.data!!) {
                                    val keyWordHistoryEntity = KeyWordHistoryEntity()
                                    keyWordHistoryEntity.time = System.currentTimeMillis()
                                    keyWordHistoryEntity.value = searchBean.searchTitle
                                    keyWordHistoryEntity.type = 3
                                    historyList.add(keyWordHistoryEntity)
                                    searches.add(searchBean.searchTitle)
                                }
                            }
                            searchView.setList(searches.filterNotNull())

                            KeywordHistoryCache.getInstance().saveEntityList(historyList)
                        }
                    }

                    override fun onFailure(e: HttpException, response: String?) {
                        showNetFailure(e)
                    }
                }
            )

        )
    }


    fun loadMedalInfo() {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryCheckInMedal(),
                object : ResultListener<ResponseHandler<CheckInMedalBean>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CheckInMedalBean>) {
                        // The medal data is passed even when null once handleServerError passes;
                        // the header fragment decides how to show it.
                        if (resultData.handleServerError()) {
                            headerFragment?.showMedals(resultData.data)
                        }
                    }

                    // A failure only reports the error; the header keeps its current medal state.
                    override fun onFailure(e: HttpException, response: String?) = showNetFailure(e)
                }
            )
        )
    }

    // 加载banner block数据
    private fun loadBannerBlocks(showDialog: Boolean = true) {
        // initData calls this with the default, so a progress dialog is shown here too; this
        // method's callbacks do not dismiss one.
        if (showDialog) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getBlockHost(
                    "Checkin_page",
                    1, null, false, "", null, -1
                ),
                object : ResultListener<ResponseHandler<HomeDataBean>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<HomeDataBean>) {
                        // Only the first block with modelId "1085" is used. Each of its entries
                        // becomes a banner only when dataResult is a String, which is stored as
                        // the banner code alongside the entry's jump; desc and title are fixed
                        // strings.
                        if (resultData.handleError(null)) {
                            val model = resultData.data?.blockManageData
                                ?.firstOrNull { it.modelId == "1085" }
                            val infos = mutableListOf<ShareLinkInfo>()
                            model?.dataList?.forEach { blockBean ->
                                blockBean?.let {
                                    (it.dataResult as? String)?.let { urlStr ->
                                        val banner = ShareLinkInfo().apply {
                                            jump = it.jump
                                            code = urlStr.toString()
                                            desc = "355"
                                            title = "120"
                                        }
                                        infos.add(banner)
                                    }
                                }
                            }
                            val hasData = infos.isNotEmpty()
                            // With no usable entries both the carousel and the indicator are
                            // hidden. Example: one banner shows the carousel but hides the
                            // indicator, while three show both with the indicator at index 0.
                            if (hasData) {
                                bannerAdapter?.setNewInstance(infos)
                                indicator?.setIndicatorSizeAndIndex(infos.size, 0)
                                recyclerView?.visibility = View.VISIBLE
                                indicator?.visibility = if (infos.size > 1) View.VISIBLE else View.GONE
                            } else {
                                recyclerView?.visibility = View.GONE
                                indicator?.visibility = View.GONE
                            }
                        }
                    }

                    // A failed banner request is ignored and leaves the carousel as laid out.
                    override fun onFailure(e: HttpException, response: String?) {}
                }
            )
        )
    }

    override fun getPageId(): String = "check_in"

    /**
     * Each click logs an analytics event before navigating; the search click hands over the search
     * view's current hint as itemHint so the search page can preset it.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_back, R.id.iv_back2 -> finish()
            R.id.csl_saved -> {
                AnalysisLogFileUtils.logBusinessEventDefault(
                    "tcoinsaved",
                    PageAnalyzer.getPageTitle(this),
                )
                ARouter.getInstance().build("/home/mine/coins/deduction_record").navigation()
            }

            R.id.csl_scroll_text, R.id.tv_tcoin, R.id.iv_title_bar_tcoin2 -> {
                AnalysisLogFileUtils.logBusinessEventDefault(
                    "tcoinam",
                    PageAnalyzer.getPageTitle(this),
                )
                ARouter.getInstance().build("/home/mine/coins").navigation()
            }
            R.id.ly_search -> {
                AnalysisLogFileUtils.logBusinessEventDefault(
                    "searchbci",
                    PageAnalyzer.getPageTitle(this),
                )
                val map = HashMap<String, String>()
                map["itemHint"] = searchView.getCurrentItem().toString()
                ARouter.getInstance().build("/home/message/search/common")
                    .withParcelable("extra_key_analysis_bean",
                        JumpAnalysisBean(PageAnalyzer.getPageName(this))
                    )
                    .withString("page_name", PageAnalyzer.getPageName(this))
                    .withSerializable("map", map)
                    .withInt("type", 1).navigation()
            }
        }
    }

    /**
     * Drops every tab whose orderId is "3", relays out the strip for the tabs that remain and
     * marks the first tab selected. Called after the goods query reports no data or fails; a
     * second call finds nothing to remove but still resets the layout manager.
     */
    fun removeEmptyGoodsTabs() {
        val tabsToRemove = mutableListOf<OrderActionInfo>()
        goodsTabs?.forEach { goodsBean ->
            if (goodsBean.orderId == "3") {
                tabsToRemove.add(goodsBean)
            }
        }
        goodsTabs?.removeAll(tabsToRemove)
        // 货源为两个时 以网格形式展示
        if (goodsTabs?.size == 2) {
            shopTitleRecycler.layoutManager = GridLayoutManager(this, 2)
        } else {
            shopTitleRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
        if (goodsTabs.isNullOrEmpty()) {
        } else {
            // The removed tab was enabled only when it stood first, so enabling index 0 leaves
            // exactly one selected tab in each tab order built by loadCheckInInfo.
            goodsTabs!![0].enabled = true
        }
        // Indexes here follow goodsFragments, which was added to the pager in the same order by
        // setNewInstance. Removing the single "3" page makes the pager indexes after it shift by
        // one, so the page is taken out of goodsFragments as well to keep both lists in step.
        goodsFragments?.toList()?.forEachIndexed { index, fragment ->
            val goodsFragment = fragment as? CheckInGoodsFragment
            // Iterating a copy lets goodsFragments be modified inside the loop without a
            // concurrent modification error.
            if (goodsFragment?.queryType == "3") {
                goodsFragments?.removeAt(index)
                pagerAdapter?.remove(index)
            }
        }
        // 刷新适配器
        shopTitleAdapter?.notifyDataSetChanged()
    }

    /**
     * Centres the tab at position using the shared CenterSmoothScroller. Negative or out-of-range
     * positions, a missing scroller or a layout manager that is not linear are ignored.
     */
    fun scrollTabIntoView(position: Int, rv: RecyclerView) {
        val scroller = smoothScroller ?: return
        if (position < 0) return
        val lm = rv.layoutManager as? LinearLayoutManager ?: return
        if (position >= lm.itemCount) return
        // The 100 ms delay lets a layout pass after notifyDataSetChanged finish before the smooth
        // scroll starts; exceptions thrown by startSmoothScroll are only logged.
        rv.postDelayed({
            scroller.targetPosition = position
            try {
                lm.startSmoothScroll(scroller)
            } catch (e: Exception) {
                DebugLog.log(CheckInNewActivity::class.java.simpleName, "RecyclerView.mViewFlinger on a null object reference")
            }
        }, 100)
    }

    /**
     * Event 1068 without a payload reloads all check-in info, rebuilding the tabs and pages; with
     * the payload "tree_finish" only the wishing tree entrance is refreshed, and other payloads
     * are ignored.
     */
    override fun onUnhandledEvent(msg: EventMsg) {
        super.onUnhandledEvent(msg)
        when (msg.what) {
            1068 -> {
                if (msg.any == null) {//打卡无参数
                    loadCheckInInfo()
                } else {
                    if (msg.any == "tree_finish") {//心愿树
                        wishingTreeFragment?.refreshTreeEntrance()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * 将目标项滚动到 RecyclerView 的居中位置。
     */
    inner class CenterSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        /**
         * Ignores snapPreference and returns the distance that puts the item's centre on the
         * list's centre. Example: an item spanning 100 to 200 in a box from 0 to 400 gives 200 -
         * 150 = 50, moving the item 50 px forward.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            return boxCenter - viewCenter
        }
    }
    /**
     * Serves pre-built fragments instead of creating them on demand, with stable ids per page so
     * that single pages can be removed without rebuilding the others.
     */
    class GoodsPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

        data class PageItem(val id: Long, val fragment: BaseFragment)

        /**
         * Convenience constructor using the activity's fragment manager and lifecycle, as
         * setupViews does.
         */
        constructor(fragmentActivity: BaseActivity) : this(fragmentActivity.supportFragmentManager, fragmentActivity.lifecycle)


        private var pageItems = mutableListOf<PageItem>()

        override fun getItemCount(): Int = pageItems.size

        override fun createFragment(position: Int): Fragment {
            // Returns the stored instance, so the fragment handed in through setNewInstance is the
            // one the pager shows.
            return pageItems[position].fragment
        }

        /**
         * getItemId and containsItem are overridden together; FragmentStateAdapter uses them to
         * tell which fragments still belong to the data after a removal or reset.
         */
        override fun getItemId(position: Int): Long {
            return pageItems[position].id
        }

        override fun containsItem(itemId: Long): Boolean {
            return pageItems.any { it.id == itemId }
        }

        override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
            val item = pageItems.getOrNull(position)
            val fragment = item?.fragment
            // A page whose fragment reports getSourcePage() as "true" keeps its view holder out of
            // recycling.
            if (fragment?.getSourcePage() == "true") {
                holder.setIsRecyclable(false)
            } else {
                holder.setIsRecyclable(true)
            }
            super.onBindViewHolder(holder, position, payloads)
        }

        /**
         * The caller must remove the matching entry from its own fragment list; position is the
         * index in this adapter's page list.
         */
        fun remove(position: Int) {
            pageItems.removeAt(position)
            notifyItemRemoved(position)
        }

        fun setNewInstance(fragments: List<BaseFragment>) {
            pageItems.clear()
            for (fragment in fragments) {
                // Ids are fresh on every call, so an existing fragment instance is given a new id
                // each time the list is reset.
                val id = UUID.randomUUID().hashCode().toLong()
                pageItems.add(PageItem(id, fragment))
            }
            notifyDataSetChanged()
        }
    }
}
