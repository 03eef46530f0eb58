/*
 * Runs a campaign page: a scrolling list with a header, a sticky row of label tabs and one product
 * section per label, under a title bar that fades in as the header scrolls away. loadData fetches
 * the page and rebuilds everything: addHeader fills the header, then a placeholder row, the label
 * sections and a trailing row are appended. Tab taps scroll the list through onItemAction, and
 * when the list settles the tab manager is told which section is on top. The shared scrolling flag
 * keeps these two paths from triggering each other. Paged loads in loadMoreProducts extend either
 * the header's recommendation list or one label section.
 */
package com.belvitro.obridex.ui.effective.active

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.config.AppConfig
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.EffectiveAdapter
import com.belvitro.obridex.adapters.EffectiveBannerAdapter
import com.belvitro.obridex.adapters.EffectiveProductAdapter
import com.belvitro.obridex.adapters.EffectiveTabProductAdapter
import com.belvitro.obridex.bean.EffectiveDataBean
import com.belvitro.obridex.bean.EffectiveProductBean
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.ItemListener
import com.belvitro.obridex.interfaces.SimpleCallback
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.model.TabState
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.tab.EffectiveTabManagerUtils
import com.belvitro.obridex.weight.decoration.StickyHeaderDecoration
import com.belvitro.obridex.weight.dialog.ShareComponentDialog
import com.belvitro.obridex.weight.time.EffectiveTimerDownView
import com.belvitro.widget.layoutmanager.CustomBaseLayoutManager
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.belvitro.widget.view.IndicatorView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import lib.statusbar.util.StatusBarUtils

/**
 * Acts as the ItemListener for the tab manager. Receives tab taps and toggles from it and scrolls
 * the list to match.
 */
class EffectiveActivity(
) : BaseActivity(), ItemListener {
    private var backgroundImage: ImageView? = null
    private var statusBarView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var tabContainer: ConstraintLayout? = null
    private var popBgView: View? = null
    private var creditBgImage: ImageView? = null
    private var creditText: TextView? = null

    private var emptyView: View? = null
    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null
    private var homeText: TextView? = null
    private var emptyGroup: Group? = null

    private var adapter: EffectiveAdapter? = null
    private var productAdapter: EffectiveProductAdapter? = null
    private var aidView: View? = null
    /**
     * Last title bar look applied by updateTitleAlpha: 0 before the first call, 2 for white icons,
     * 1 for dark icons. It lets repeated calls skip resetting the same images and colours.
     */
    private var titleStyle = 0
    private var tabManager: EffectiveTabManagerUtils? = null
    /**
     * Market code from the first-page response. It is sent with every paged product query and
     * passed to the recommendation adapter.
     */
    private var marketCode: String? = null
    /**
     * Label of the header's recommendation list. It is set in addHeader and used by the "more"
     * button.
     */
    private var labelId: String? = null
    private var moreContainer: ConstraintLayout? = null
    private var lineView: View? = null
    /**
     * Layout position of the first visible row when the list last settled. A tab is reselected
     * only when this position changes.
     */
    private var scrollIndex = 0
    /**
     * True while the list is scrolled by code after a tab action. onScrollStateChanged then skips
     * tab syncing, so the programmatic scroll does not select a different tab. It is cleared 500
     * ms later.
     */
    private var scrolling = false
    /**
     * Set when an auth button sends a logged-out user to login. Event 1035 then reloads with
     * refresh = true, which shows the result toast or opens the auth page.
     */
    private var pendingLogin = false
    /**
     * 实名认证标准：y-是 n-否
     */
    private var realNameAuthFlag: String? = ""

    /**
     * Ignores both arguments and makes the status bar translucent. The content is drawn beneath
     * it, and statusBarView, sized in initData, stands in for its background.
     */
    override fun setStatusBar(statusColorRes: Int, darkFont: Int) {
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun getPageId(): String {
        return "activity_student"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_effective
    }

    override fun initViews() {
        backgroundImage = findViewById(R.id.iv_bg)
        statusBarView = findViewById(R.id.v_status)
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv_list)
        tabContainer = findViewById(R.id.cl_tab)
        val tabRecyclerView = findViewById<RecyclerView>(R.id.rv_tab)
        val tabGroup = findViewById<Group>(R.id.group_expand)
        creditBgImage = findViewById(R.id.iv_credit_bg)
        creditText = findViewById(R.id.tv_credit)
        popBgView = findViewById(R.id.v_pop_bg)

        emptyView = findViewById(R.id.v_empty)
        emptyImage = findViewById(R.id.iv_empty)
        emptyText = findViewById(R.id.tv_empty)
        homeText = findViewById(R.id.tv_home)
        emptyGroup = findViewById(R.id.group_empty)

        // The activity is passed twice, as context and as the ItemListener that receives tab
        // actions.
        tabManager = EffectiveTabManagerUtils(
            this
            , this
        )
        recyclerView?.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView?.itemAnimator = null
        // The decoration is given the tab container that stays pinned while the tab sections
        // scroll under it.
        recyclerView?.addItemDecoration(StickyHeaderDecoration(tabContainer))

        // Starts empty. Rows and the header are only added once loadData succeeds.
        adapter = EffectiveAdapter(this, null)
        recyclerView?.adapter = adapter
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            // p tells which title bar button was hit. The left one closes the page and the right
            // one opens the share dialog.
            override fun onClicked(v: View, p: Int, text: String?) {
                when (p) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                    CommonTitleBar.ACTION_RIGHT_BUTTON -> {
                        ShareComponentDialog.show(
                            this@EffectiveActivity,
                            ShareBean().apply {
                                imageUrlStr = getString(R.string.effective_image_url)
                                // The share link is the configured web host plus a fixed page
                                // path.
                                link = AppConfig.getWebHost() + "/m/apppage/student"
                                title = getLanguageString(R.string.identity_effective_title, "student_activity_title")
                                subtitle = getLanguageString(R.string.identity_effective_top_tip, "student_activity_student_tips")
                            }
                        )
                    }
                }
            }
        })

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Does nothing until addHeader has bound aidView. The fade is measured against
                // that header view.
                val position: View = aidView ?: return
                // marginTop is where aidView would sit on screen with the header unscrolled below
                // the status and title bars. The gap to its actual screen Y gives the scroll
                // distance. For example, marginTop 480, screen Y 430 and height 100 give a gap of
                // 50 and an alpha of 0.5.
                val marginTop = (statusBarView?.height ?: 0) + (titleBar?.height ?: 0) + position.top
                val location = IntArray(2)
                position.getLocationOnScreen(location)
                // A gap of zero or less keeps the bar transparent. A gap of at least aidView's
                // height makes it fully opaque.
                if (marginTop - location[1] < position.height) {
                    updateTitleAlpha(when {
                        marginTop - location[1] <= 0 ->  0f
                        else -> {
                            (marginTop - location[1])*1.0f/position.height
                        }
                    })
                } else {
                    updateTitleAlpha(1f)
                }

                // The floating credit button shows only for users whose auth flag is not "y", once
                // aidView has scrolled to within 30 px of the screen top or above it. The
                // visibility checks avoid resetting views that are already in the wanted state on
                // every scroll frame.
                if (realNameAuthFlag != "y" && location[1]-30 <=0) {
                    if (creditBgImage?.visibility != View.VISIBLE) {
                        creditBgImage?.visibility = View.VISIBLE
                        creditText?.visibility = View.VISIBLE
                    }
                } else {
                    if (creditBgImage?.visibility != View.GONE) {
                        creditBgImage?.visibility = View.GONE
                        creditText?.visibility = View.GONE
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Tab syncing happens only once the list comes to rest, not on every frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager
                if (!scrolling && layoutManager is LinearLayoutManager) {
                    // This returns -1 on an empty list, and any position below 2 selects the first
                    // tab. Otherwise layout position p maps to tab p - 2, so position 5 selects
                    // tab 3.
                    val position = layoutManager.findFirstVisibleItemPosition()
                    if (scrollIndex != position) {
                        // the header and the tab placeholder come before the tab sections
                        if (position < 2) {
                            scrollIndex = 0
                            tabManager?.selectTab(0)
                        } else {
                            scrollIndex = position
                            tabManager?.selectTab(position - 2)
                        }
                    }
                }
            }
        })

        // Child clicks inside list rows are the "more" taps of label sections, which page that
        // section in.
        adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onProductItemChildClick(adapter, view, position)
        }
        creditBgImage?.setOnClickListener(this)
        homeText?.setOnClickListener(this)
        // The empty state overlay swallows touches, so the list beneath it cannot be scrolled or
        // tapped.
        emptyView?.setOnTouchListener { view, event -> onTabTouch(view, event) }
    }

    override fun initParams() {
        // Each text takes a local resource plus a key. getLanguageString is given both and returns
        // the text to show.
        titleBar?.centerTextView?.text = getLanguageString(R.string.identity_effective_title, "student_activity_title")
        creditText?.text = getLanguageString(R.string.identity_effective_title, "student_activity_Certification")
        creditText?.text = getLanguageString(R.string.go_to_auth, "student_activity_Certification")
        emptyText?.text = getLanguageString(R.string.identity_effective_empty_tips, "student_activity_EmptyTips")
        homeText?.text = getLanguageString(R.string.go_home, "bill\$BillStageResult\$Backhome")
    }

    /**
     * Lets the other classes this activity is handed to reach the same tab manager.
     */
    fun getTabManagerUtils(): EffectiveTabManagerUtils? {
        return tabManager
    }

    override fun initData() {
        // Gives the status bar placeholder the real status bar height, so the title bar sits below
        // the system icons.
        val lp = statusBarView?.layoutParams
        lp?.height = StatusBarUtils.getStatusBarHeight(this)
        statusBarView?.layoutParams = lp
        // The title starts transparent with white icons over the header image. lastAlpha is -1 at
        // this point, so this call always applies.
        updateTitleAlpha(0f)
        ImageLoader.loadResource(this, R.drawable.ic_effective_bg, backgroundImage)
        ImageLoader.loadResource(this, R.drawable.ic_effective_btn, creditBgImage)
        loadData(false)
    }

    override fun onUnhandledEvent(event: EventMsg) {
        super.onUnhandledEvent(event)
        // Event 1035 reloads the page, as a refresh only if a login was started from this page.
        // Event 1036 shows every auth prompt again.
        when (event.what) {
            1035 -> {
                if (pendingLogin) {
                    pendingLogin = false
                    loadData(true)
                } else {
                    loadData(false)
                }
            }
            1036 -> {
                tipsText?.visibility = View.VISIBLE
                authBgImage?.visibility = View.VISIBLE
                authText?.visibility = View.VISIBLE
                creditBgImage?.visibility = View.VISIBLE
                creditText?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called when a tab is tapped. Tab i is at layout position i + 2, behind the header and the
     * placeholder row. The offset of the tab container's height puts the section just below the
     * pinned tabs.
     */
    override fun onItemAction(position: Int, item: String) {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // This blocks tab syncing while the jump settles, so the section's own position cannot
            // reselect a neighbouring tab. The flag is cleared after 500 ms.
            scrolling = true
            layoutManager.scrollToPositionWithOffset(position + 2, tabContainer?.height ?: 0)
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    clearScrollingFlag()
                }, 500L
            )
        }
    }

    /**
     * isCheck shows the dimming view behind the opened tab panel. If the pinned tab row is not on
     * screen yet, the list first jumps to row 1, the placeholder, so the tab row reaches the top.
     */
    override fun onViewToggle(view: View, isCheck: Boolean) {
        if (isCheck) {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val parent = tabContainer
                popBgView?.visibility = View.VISIBLE
                if (parent == null || parent.visibility != View.VISIBLE) {
                    scrolling = true
                    layoutManager.scrollToPositionWithOffset(1, 0)
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            clearTabScrollFlag()
                        }, 500L
                    )
                }
            }
        } else {
            popBgView?.visibility = View.GONE
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_home -> EventPoster.postWhat(1025)
            // The floating credit button and the header's auth button act the same. A user with a
            // token goes straight to the auth page. Otherwise the login page opens and
            // pendingLogin makes the later reload report the auth result.
            R.id.iv_credit_bg, R.id.iv_auth_bg -> {
                if (SettingsStore.getInstance().hasUserToken()) {
                    ARouter.getInstance().build("/home/auth/main").navigation()
                } else {
                    pendingLogin = true
                    ARouter.getInstance().build("/home/login/login").withTransition(R.anim.activity_enter, R.anim.activity_origin).navigation()
                }
            }
            R.id.cl_more -> {
                // Loads the next page of the header's recommendation list, 4 items at a time.
                // Position -1 tells loadMoreProducts to target productAdapter.
                loadMoreProducts(labelId, pageNum+1, 4, -1)
            }
        }
    }

    private fun clearTabScrollFlag() {
            scrolling = false
    }

    // consumes every touch on the empty view
    private fun onTabTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    private fun clearScrollingFlag() {
        scrolling = false
    }

    /**
     * refresh = true marks a reload after login from this page. Only then does a success show the
     * student toast or open the auth page. Each load fully rebuilds the header, tabs and sections.
     */
    private fun loadData(refresh: Boolean) {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                MmsApi.queryFirstPageEffectiveData(),
                object : ResultListener<ResponseHandler<EffectiveDataBean>> {
                    override fun onFailure(error: HttpException, message: String?) {
                        showNetFailure(error)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(info: ResponseInfo, result: ResponseHandler<EffectiveDataBean>) {
                        if (result.status.isSuccess) {
                            result.data?.also { data ->
                                marketCode = data.marketCode
                                // The old header, rows and tabs are cleared before rebuilding, so
                                // a reload does not stack duplicate sections.
                                adapter?.removeAllHeaderView()
                                adapter?.setNewInstance(null)
                                tabManager?.clearTabs()
                                tabManager?.bindFirstRow(tabContainer)
                                addHeader(data)
                                data.normalLabelInfoList?.also {
                                    if (it.isNotEmpty()) {
                                        // The rows are ordered as placeholder (1001), one section
                                        // (1002) per label, then a trailing row (1003). Tab i
                                        // therefore lines up with layout position i + 2.
                                        adapter?.addData(TabState(1001))
                                        val tabList = arrayListOf<ItemDisplayInfo>()
                                        val list = arrayListOf<TabState>()
                                        var tabState: TabState
                                        it.forEachIndexed { index, bean ->
                                            val title = if (LocalizedStrings.getLanguage() == "en")
                                                bean.labelNameEn else bean.labelNameTh
                                            val tab = ItemDisplayInfo(0, title, bean.labelId).apply {
                                                // The first tab starts selected.
                                                isSelected = index == 0
                                            }
                                            tabList.add(tab)

                                            tabState = TabState(
                                                1002,
                                                EffectiveTabProductAdapter(this@EffectiveActivity, bean.itemInfoList)
                                            )
                                            // A section offers "more" only when the server reports
                                            // hasNext as "y".
                                            tabState.setActive(bean.hasNext == "y")
                                            tabState.tabTag = bean
                                            tabState.title = title
                                            // The page count starts at 1, the page already shown.
                                            tabState.setPageCount(1)
                                            list.add(tabState)
                                        }
                                        tabManager?.addTabs(tabList)
                                        adapter?.addData(list)
                                        adapter?.addData(TabState(1003))
                                    }
                                }
                                if (refresh) {
                                    // After login, a user with auth flag "y" gets one of two
                                    // toasts depending on whether careerType is "5". Anyone else
                                    // is sent to the auth page.
                                    if (data.flgRealNameAuth == "y") {
                                        if (data.careerType == "5") {
                                            showToast(getLanguageString(R.string.identity_effective_student, "student_activity_tips_isStudent"))
                                        } else {
                                            showToast(getLanguageString(R.string.identity_effective_not_student, "student_activity_tips_isNotStudent"))
                                        }
                                    } else {
                                        ARouter.getInstance().build("/home/auth/main").navigation()
                                    }
                                }
                                // Runs after the tabs are rebuilt, so the tab manager can reapply
                                // a selection against the new list.
                                tabManager?.restoreSelection()
                            }
                        } else if (result.status.replyCode == "600438") {
                            updateTitleAlpha(1f)
                            titleBar?.rightImageButton?.visibility = View.INVISIBLE
                            ImageLoader.loadResource(this@EffectiveActivity, R.drawable.ic_no_brand, emptyImage)
                            emptyGroup?.visibility = View.VISIBLE
                        } else {
                            result.handleServerError()
                        }
                        // The dialog is dismissed on every success path, including a success with
                        // null data.
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    /**
     * Page of the header recommendation list already shown. The first-page response supplies page
     * 1, so the first "more" asks for page 2.
     */
    private var pageNum = 1

    /**
     * position -1 targets the header recommendation list. Any other value is an index into the
     * list adapter's data and targets that label section. The items are appended only when
     * handleServerError returns true.
     */
    private fun loadMoreProducts(label: String?, page: Int, pageSize: Int, position: Int) {
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                MmsApi.queryEffectiveProducts(marketCode, label, page, pageSize),
                object : ResultListener<ResponseHandler<List<EffectiveProductBean>>> {
                    override fun onFailure(error: HttpException, message: String?) {
                        showNetFailure(error)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(info: ResponseInfo, result: ResponseHandler<List<EffectiveProductBean>>) {
                        if (result.handleServerError()) {
                            result.data?.also {
                                if (position == -1) {
                                    productAdapter?.addData(it)
                                } else {
                                    val data = adapter?.data?.getOrNull(position)
                                    data?.also { data -> data.adapter?.addData(it) }
                                }
                            }
                            // For the header list, "more" stays visible while total rows exceed
                            // pages loaded times page size. With a count of 10 and size 4, page 2
                            // gives 10 > 8, so "more" stays. Page 3 gives 10 > 12, which is false,
                            // so it hides.
                            if (position == -1) {
                                pageNum++
                                if (result.page.count > pageNum * pageSize) {
                                    lineView?.visibility = View.VISIBLE
                                    moreContainer?.visibility = View.VISIBLE
                                } else {
                                    lineView?.visibility = View.GONE
                                    moreContainer?.visibility = View.GONE
                                }
                            } else {
                                val data = adapter?.data?.getOrNull(position)
                                data?.also { data ->
                                    // setPageCount ignores its count, so the section's page is
                                    // advanced here; "more" stays while rows remain past it.
                                    data.nextPage()
                                    // With a count of 20 and size 6, page 2 gives 20 > 12 and page
                                    // 3 gives 20 > 18, so "more" stays. Page 4 gives 20 > 24,
                                    // which is false, so "more" goes. notifyDataSetChanged redraws
                                    // the section's button.
                                    data.setActive(result.page.count > data.page * pageSize)
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                        dismissProgressDialog()
                    }
                }
            )
        )
    }

    private fun onProductItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Repeated taps on the same view are dropped, so one tap cannot fire two page loads.
        if (ClickUtil.getInstance().isRepeatClick(view)) return
        // The parameter named adapter shadows the field, so the activity's list adapter is reached
        // by qualified name.
        val data = this@EffectiveActivity.adapter?.data
        data?.also {
            val item = it.getOrNull(position)
            item?.also {
                // Requests the section's next page, 6 items at a time, and passes the row index so
                // the result lands in that section.
                loadMoreProducts(item.tabTag?.labelId, item.page + 1, 6, position)
            }
        }
    }

    /**
     * Rebuilt on every load. The views it finds are kept in fields used by the scroll listener,
     * event handling, "more" clicks and updateTitleAlpha.
     */
    private fun addHeader(data: EffectiveDataBean) {
        @SuppressLint("InflateParams")
        val mHeaderView = layoutInflater.inflate(R.layout.layout_identity_effective_header, null)
        val bannerView = mHeaderView?.findViewById<RecyclerView>(R.id.rv_banner)
        val indicatorCiv = mHeaderView?.findViewById<IndicatorView>(R.id.civ_indicator)
        val cardImage = mHeaderView?.findViewById<ImageView>(R.id.iv_card)
        val timeText = mHeaderView?.findViewById<TextView>(R.id.tv_time)
        // The previous header's countdown is stopped before timerView is replaced. Otherwise it
        // would keep running and could still fire onDone.
        timerView?.stopTimer()
        timerView = mHeaderView?.findViewById(R.id.tdv_time)
        tipsText = mHeaderView?.findViewById(R.id.tv_tips)
        val btnBgImage = mHeaderView?.findViewById<ImageView>(R.id.iv_btn_bg)
        aidView = mHeaderView?.findViewById(R.id.v_aid)
        authBgImage = mHeaderView?.findViewById(R.id.iv_auth_bg)
        authText = mHeaderView?.findViewById(R.id.tv_auth)
        val topImage = mHeaderView?.findViewById<ImageView>(R.id.iv_top)
        val tipText = mHeaderView?.findViewById<TextView>(R.id.tv_tip)
        val productRV = mHeaderView?.findViewById<RecyclerView>(R.id.rv_product)
        lineView = mHeaderView?.findViewById(R.id.v_line)
        moreContainer = mHeaderView?.findViewById(R.id.cl_more)
        val moreText = mHeaderView?.findViewById<TextView>(R.id.tv_more)
        val productGroup = mHeaderView?.findViewById<Group>(R.id.group_product)

        ImageLoader.loadResource(this@EffectiveActivity, R.drawable.ic_effective_card_bg, cardImage)
        ImageLoader.loadResource(this@EffectiveActivity, R.drawable.ic_effective_btn_bg, btnBgImage)
        ImageLoader.loadResource(this@EffectiveActivity, R.drawable.ic_effective_btn, authBgImage)
        ImageLoader.loadResource(this@EffectiveActivity, R.drawable.ic_effective_top, topImage)

        // Banner carousel items are unscaled, 10 dp apart, and auto play on a 3000 interval. The
        // indicator follows the carousel through setScrollAction.
        val bannerManager: CustomBaseLayoutManager = GalleryBannerLayoutManager(GalleryBannerLayoutManager.Config().apply {
            sideItemScale = 1.0f
            autoPlay = true
            itemSpace = DensityUtils.dpToPx(this@EffectiveActivity, 10f)
            sideSpace = 0
            autoPlayInterval = 3000
        })
        bannerView?.layoutManager = bannerManager
        bannerView?.adapter = EffectiveBannerAdapter(this@EffectiveActivity, data.bannerList)
        // A null banner list gives the indicator zero dots.
        indicatorCiv?.setIndicatorSize(data.bannerList?.size?:0)
        bannerManager.setScrollAction { position, size ->
            indicatorCiv?.setIndicatorSizeAndIndex(size, position)
        }

        // Before the campaign starts, the timer counts from the system date to the start time.
        // Afterwards it counts to the end time. The label text changes to match.
        if (DateTimeUtils.parseDateTime(data.datMarketBegin) > DateTimeUtils.parseDateTime(data.sysDate)) {
            timeText?.text = getLanguageString(R.string.start_at, "home\$home_flashList\$starting_in")
            timerView?.setEndTime(data.sysDate, data.datMarketBegin, true, showThird = true)
        } else {
            timeText?.text = getLanguageString(R.string.flash_end_in, "home\$home_flashList\$ending_in")
            timerView?.setEndTime(data.sysDate, data.datMarketEnd, true, showThird = true)
        }
        timerView?.setListener(object : SimpleCallback {
            // When the countdown finishes, the page switches to the same empty state used for
            // reply code 600438.
            override fun onDone() {
                updateTitleAlpha(1f)
                titleBar?.rightImageButton?.visibility = View.INVISIBLE
                ImageLoader.loadResource(this@EffectiveActivity, R.drawable.ic_no_brand, emptyImage)
                emptyGroup?.visibility = View.VISIBLE
            }
        })
        timerView?.startTimer()

        // Saved for the scroll listener, which uses it to decide whether the floating credit
        // button may appear.
        realNameAuthFlag = data.flgRealNameAuth
        // y,n
        // y-认证了  n-未认证
        if (data.flgRealNameAuth == "y") {
            tipsText?.visibility = View.GONE
            authBgImage?.visibility = View.GONE
            authText?.visibility = View.GONE
            creditBgImage?.visibility = View.GONE
            creditText?.visibility = View.GONE
        } else {
            tipsText?.text = getLanguageString(R.string.identity_effective_tips, "student_activity_tips")
            authText?.text = getLanguageString(R.string.go_to_auth, "student_activity_Certification")
            tipsText?.visibility = View.VISIBLE
            authBgImage?.visibility = View.VISIBLE
            authText?.visibility = View.VISIBLE
            creditBgImage?.visibility = View.VISIBLE
            creditText?.visibility = View.VISIBLE
        }
        authBgImage?.setOnClickListener(this)
        tipText?.text = getLanguageString(R.string.identity_effective_top_tip, "student_activity_student_tips")
        moreText?.text = getLanguageString(R.string.view_more, "home\$home\$view_more")
        moreContainer?.setOnClickListener(this)
        productRV?.layoutManager = LinearLayoutManager(this@EffectiveActivity, LinearLayoutManager.VERTICAL, false)
        // With no recommendation info, the recommendation block and its "more" controls are
        // hidden. Otherwise "more" depends on the server's hasNext flag being "y".
        if (data.recommendInfo == null) {
            lineView?.visibility = View.GONE
            moreContainer?.visibility = View.GONE
            productGroup?.visibility = View.GONE
        } else {
            lineView?.visibility = View.VISIBLE
            moreContainer?.visibility = View.VISIBLE
            productGroup?.visibility = View.VISIBLE
            data.recommendInfo?.also {
                labelId = it.labelId
                if (it.hasNext == "y") {
                    moreContainer?.visibility = View.VISIBLE
                    lineView?.visibility = View.VISIBLE
                } else {
                    moreContainer?.visibility = View.GONE
                    lineView?.visibility = View.GONE
                }
                productAdapter = EffectiveProductAdapter(this@EffectiveActivity, marketCode, it.itemInfoList)
                productRV?.adapter = productAdapter
            }
        }
        // Added last, after the remaining header views have been configured.
        adapter?.addHeaderView(mHeaderView)
    }

    private var authText: TextView? = null
    private var authBgImage: ImageView? = null
    private var timerView: EffectiveTimerDownView? = null
    private var tipsText: TextView? = null
    /**
     * Starts at -1, a value the 0..255 alpha never takes, so the first updateTitleAlpha call
     * always applies.
     */
    private var lastAlpha = -1

    /**
     * Alpha 0..1 is scaled to 0..255. Below 127 the bar uses white icons and title text over the
     * image. From 127 up it uses dark ones, so 0.5 gives 127 and turns dark, while 0.49 gives 124
     * and stays white. Equal scaled values return early.
     */
    private fun updateTitleAlpha(alpha: Float) {
        val a = (alpha * 255).toInt()
        if (lastAlpha == a) return
        lastAlpha = a
        when {
            a < 127 -> {
                if (titleStyle != 2) {
                    titleBar?.leftImageButton?.setImageResource(R.drawable.ic_back_white)
                    titleBar?.rightImageButton?.setImageResource(R.drawable.ic_share_white)
                    titleBar?.centerTextView?.setTextColor(getColorCompat(R.color.cl_white))
                    titleStyle = 2
                }
            }
            else -> {
                if (titleStyle != 1) {
                    titleBar?.leftImageButton?.setImageResource(R.drawable.ic_return_black)
                    titleBar?.rightImageButton?.setImageResource(R.drawable.ic_share_black)
                    titleBar?.centerTextView?.setTextColor(getColorCompat(R.color._FF333333))
                    titleStyle = 1
                }
            }
        }
        // The status bar placeholder and title bar share the same alpha, so they fade together.
        statusBarView?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color._FFCDCDCD), a))
        titleBar?.setBackgroundColor(ColorUtils.withAlpha(getColorCompat(R.color.cl_white), a))
    }

    /**
     * Stops the header countdown so it does not keep ticking, or fire onDone, after the page is
     * released.
     */
    override fun releaseResources() {
        timerView?.stopTimer()
    }

}
