/*
 * Shows one product category as a two-column staggered list of mixed rows, all held in a single
 * HomeRvAdapter. Each row is an ItemTypeHolder that carries an integer view type and a payload.
 * loadData empties the list and calls loadClassifyBrand. showCategoryNames adds the header rows
 * and requests product page 1, and showProductList appends product rows and sets
 * SmartRefreshLayout's load-more state. showBanner, showHomeRanking and showRecommendStores work
 * on or insert next to existing type 20 and type 29 rows, and exposures recorded by
 * RecyclerViewExposureTracker are cached under sessionId until releaseResources deletes them.
 */
package com.belvitro.obridex.ui.home

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.ClassifyNaviconItemAdapter
import com.belvitro.obridex.adapters.HomeBannerAdapter
import com.belvitro.obridex.adapters.HomeClassifyStoreListAdapter
import com.belvitro.obridex.adapters.HomeRvAdapter
import com.belvitro.obridex.bean.BlockManageDataBean
import com.belvitro.obridex.bean.CategoryListBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HomeRankingBean
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.interfaces.RefreshListener
import com.belvitro.obridex.model.ClassifyNavItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.model.ShareLinkInfo
import com.belvitro.obridex.ui.NewMainActivity
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.utils.getScrollOffset
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.belvitro.common.config.NetConfig

/**
 * 首页分类页面
 */
open class HomeClassifyFragment : BaseHomeClassifyFragment() {
    /**
     * View references are bound in initViews and stay null before it runs, so most uses below go
     * through safe calls.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    private var backToTopView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: LottieAnimationView? = null
    private var loadingContainer: NestedScrollView? = null

    // 当前页面的首页适配器实例
    private var adapter: HomeRvAdapter? = null

    // 回到顶部按钮的点击监听器，外部（如Activity）可设置
    private var backToTopListener: RefreshListener? = null

    // 曝光记录ID，用于关联曝光缓存
    private var sessionId: String = System.currentTimeMillis().toString()

    // 分类英文名称
    private var nameEn: String? = ""

    // 分类本地语言名称
    private var nameLocal: String? = ""

    // 分类ID
    private var categoryId: String = ""

    // 记录Fragment是否被隐藏（隐藏时不刷新列表）
    private var hidden: Boolean = false

    // 商品列表当前页码
    private var pageIndex: Int = 1

    // 将首次曝光的条目写入曝光缓存（广告商品的taskId加后缀01）
    private fun reportExposure(holder: ItemTypeHolder, recordId: String, taskId: String?) {
        // Rows with a null payload are skipped, and only ItemCardState and GoodsDataListBean
        // payloads are recorded; any other payload type is ignored.
        val data: Any = holder.any ?: return
        if (data is ItemCardState) {
            val state: ItemCardState = data
            val label: String = state.label ?: return
            // An ItemCardState row needs a non-empty label and a non-empty taskId. The label
            // becomes both the expId and the itemId inside the stored JSON.
            if (label.isEmpty() || taskId.isNullOrEmpty()) return

            val jump = JumpExtraBean()
            jump.itemId = state.label
            jump.navName = state.hint

            val entity = AnalysisExpEntity()
            entity.recordId = recordId
            entity.expId = state.label
            entity.taskId = taskId
            entity.time = System.currentTimeMillis()
            // The jump bean is serialized with fastjson, so the cached entity carries the same
            // fields that a click would pass on.
            entity.value = JSON.toJSONString(jump)
            AnalysisExpManager.getInstance().insertIfAbsent(entity)

        } else if (data is GoodsDataListBean) {
            val goods: GoodsDataListBean = data
            // Goods without a spuId are not recorded. taskId is not checked on this branch because
            // the tracker callback only calls this method with a non-empty taskId.
            if ((goods.spuId ?: "").isEmpty()) return

            val jump = JumpExtraBean()
            jump.spuId = goods.spuId
            jump.traceId = goods.traceId
            jump.traceInfo = goods.traceInfo
            jump.sceneId = goods.sceneId
            jump.shopId = goods.codShopId
            jump.cateId = goods.classId
            jump.adno = getSecondaryPageId()
            jump.adpid = goods.adpid

            val entity = AnalysisExpEntity()
            entity.recordId = recordId
            entity.expId = goods.spuId
            // Promoted goods (adpid "1") get the task suffix "01". For example, taskId "T5" is
            // stored as "T501", which matches the suffix that logExposure appends for the adiex
            // log.
            entity.taskId = if ("1" == goods.adpid) taskId + "01" else taskId
            entity.time = System.currentTimeMillis()
            entity.value = JSON.toJSONString(jump)
            AnalysisExpManager.getInstance().insertIfAbsent(entity)
        }
    }

    // 上报曝光日志（广告曝光使用后缀01）
    private fun logExposure(recordId: String?) {
        // Writes three exposure logs for the same page id: rex and iex with recordId as given, and
        // adiex with "01" appended.
        AnalysisLogFileUtils.logExposure(
            "rex",
            PageAnalyzer.getFragmentPageId(this), recordId
        )
        AnalysisLogFileUtils.logExposure(
            "iex",
            PageAnalyzer.getFragmentPageId(this), recordId
        )
        AnalysisLogFileUtils.logExposure(
            "adiex",
            PageAnalyzer.getFragmentPageId(this), recordId + "01"
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRefreshRequested() {
        // onHiddenChanged only stores the flag, so a refresh skipped while hidden is not repeated
        // when the fragment is shown again.
        if (hidden) return
        adapter?.notifyDataSetChanged()
    }


    // 将列表滚动到最顶部并隐藏返回顶部按钮
    fun scrollToTop() {
        // Jumps straight to position 0 without smooth scrolling, then hides the back-to-top
        // button.
        recyclerView?.scrollToPosition(0)
        backToTopView?.let { ViewAnimator.slideOut(it) }
    }

    /**
     * 设置返回顶部按钮的点击监听器
     */
    fun setBackToTopListener(listener: RefreshListener) {
        backToTopListener = listener
    }

    /**
     * 设置当前分类的本地语言和英文名称，用于顶部提示信息
     */
    fun setLocalizedNames(localName: String?, enName: String?) {
        // The names are read later by clearProductList to build the tips text. onAttach overwrites
        // both whenever arguments exist, so values set before attach do not survive.
        nameLocal = localName
        nameEn = enName
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Present arguments overwrite categoryId and both names, and a missing key falls back to
        // an empty string. categoryId is therefore empty when it is not supplied, and that empty
        // id is what later loads use.
        val args = getArguments()
        if (args != null) {
            categoryId = args.getString("categoryId", "")
            nameLocal = args.getString("nameLocal", "")
            nameEn = args.getString("nameEn", "")
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_home_classify_layout

    /**
     * Appends rows rather than removing any: an empty type 18 row, then a type 20 row whose
     * payload carries the tips text.
     */
    override fun clearProductList() {
        val payload = ItemCardState().apply {
            expanded  = true
            priceShown = true
            // When the language is "th", nameLocal is used; for any other language nameEn is used.
            // A null or blank name leaves payload unset.
            val text: String? = if (LocalizedStrings.getLanguage() == "th") nameLocal else nameEn
            if (!text.isNullOrBlank()) {
                // "{T}" in the localized template is replaced case-sensitively by the name. For
                // example, the template "Top in {T}" with the name "Phones" gives "Top in Phones".
                this.payload = getLanguageString(
                    R.string.classify_top_tips, "goodsClass_topTips"
                ).replace("{T}", text, false)
            }
            title = "#FFFFFFFF"
        }
        adapter?.addData(ItemTypeHolder(18, ItemCardState()))
        // This type 20 row is the one that showHomeRanking fills with items and that showBanner
        // and showRecommendStores use as their anchor.
        adapter?.addData(ItemTypeHolder(20, payload))
    }

    override fun initData(view: View) {
    }

    override fun initViews(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.rv)
        backToTopView = view.findViewById(R.id.iv_to_top)
        loadingView = view.findViewById(R.id.lav_loading)
        loadingContainer = view.findViewById(R.id.nsv_loading)

        // Two spans, laid out vertically.
        recyclerView?.layoutManager =
            CustomStaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL)
        recyclerView?.addItemDecoration(SpacingItemDecoration(9, 0, DensityUtils2.dp(10)))

        adapter = HomeRvAdapter(this, 1, null)
        recyclerView?.adapter = adapter

        // The loading overlay is pushed down 35dp only when the parent is HomeFragment. Other
        // hosts keep the margin from the layout.
        val parentFragment = getParentFragment()
        if (parentFragment is HomeFragment) {
            val container = loadingContainer
            if (container != null) {
                // The cast requires the container's parent to be a ConstraintLayout; with any
                // other parent it throws ClassCastException.
                val params: ConstraintLayout.LayoutParams =
                    container.getLayoutParams() as ConstraintLayout.LayoutParams
                params.topMargin = DensityUtils2.dp(35)
                container.setLayoutParams(params)
            }
        }
    }

    override fun onViewClicked(view: View) {
    }

    override fun initListeners(view: View) {
        // 防触摸穿透
        loadingContainer?.setOnTouchListener { _, _ ->
            true
        }

        // Each load-more gesture calls onLoadMore, which requests the next page.
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnLoadMoreListener {
            onLoadMore()
        }

        // The first callback receives a first-exposure flag, the adapter position and a taskId.
        // The second receives a recordId for the exposure logs.
        recyclerView?.let { rv ->
            RecyclerViewExposureTracker().setup(
                rv, { firstExp, position, taskId ->
                    if (firstExp && !taskId.isNullOrEmpty()) {
                        // getItemOrNull returns null for a position that is out of range, for
                        // example after the list was emptied, and in that case nothing is cached.
                        adapter?.getItemOrNull(position)?.let { item ->
                            reportExposure(
                                item, sessionId, taskId
                            )
                        }
                    }
                }, { recordId ->
                    logExposure(recordId)
                }
            )

            rv.addOnScrollListener(AutoHideScrollListener(
                this@HomeClassifyFragment, backToTopView, object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val parentFragments = this@HomeClassifyFragment.parentFragment
                        if (parentFragments is HomeFragment) {
                            // Passes HomeFragment the negated value of getScrollOffset, so an
                            // offset of 120 arrives as -120.
                            parentFragments.onScrollChanged(true, -(recyclerView.getScrollOffset()), false)
                        }
                    }
                }
            ))
        }
        backToTopView?.setOnClickListener { view ->
            onBackToTopClick(view)
        }

        adapter?.setOnItemClickListener { adapter, _, position ->
            this@HomeClassifyFragment.onGoodsItemClick(adapter, position)
        }

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            this@HomeClassifyFragment.onItemChildClick(adapter, position, view)
        }
    }

    private fun onLoadMore() {
        // Pre-increments before the request, so after page 1 the next request asks for page 2.
        loadProductList(categoryId, ++pageIndex)
    }

    // 点击"回到顶部"按钮：滚动、隐藏按钮并通知监听器
    private fun onBackToTopClick(@Suppress("UNUSED_PARAMETER") v: View?) {
        scrollToTop()
        // After scrolling, the listener is notified through its onLoadMore method.
        backToTopListener?.onLoadMore();
    }

    // 商品列表Item点击：跳转商品详情页，广告商品记录点击事件
    private fun onGoodsItemClick(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        // Looks the row up in this fragment's adapter; the adapter parameter is not used.
        val item = this.adapter?.getItemOrNull(position) ?: return
        // Only type 0 rows, which showProductList adds for goods, open the detail page.
        if (item.itemType == 0) {
            val data = item.any
            if (data is GoodsDataListBean) {
                val goods: GoodsDataListBean = data
                val jump = JumpExtraBean()
                jump.traceId = goods.traceId
                jump.traceInfo = goods.traceInfo
                jump.sceneId = goods.sceneId
                jump.shopId = goods.codShopId
                jump.cateId = goods.classId
                jump.adno = getSecondaryPageId()
                jump.adpid = goods.adpid
                jump.spuId = goods.spuId
                // A click event (adskuc) is logged only for promoted goods, and it is logged
                // before navigation.
                if ("1" == goods.adpid) {
                    AnalysisLogFileUtils.logBusinessEvent(
                        "adskuc",
                        PageAnalyzer.getFragmentPageId(this), PageAnalyzer.getFragmentRoute(this), extra = jump
                    )
                }
                // Opens the detail route with the item id, its image URL and the jump bean passed
                // as a Parcelable.
                val postcard = ARouter.getInstance().build("/home/products/details/new")
                postcard.withString("itemId", goods.itemId)
                postcard.withString("item_pic", goods.mobileImgUrl)
                postcard.withParcelable("extra_key_jump_extra_bean", jump)
                postcard.navigation()
            }
        }
    }

    // 列表子控件点击：处理"更多"等逻辑
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, position: Int, view: View) {
        val item: ItemTypeHolder = this.adapter?.getItemOrNull(position) ?: return
        when (item.itemType) {
            // On a type 29 row, only the tv_more child opens the store list, and it is filtered by
            // this categoryId.
            29 -> {
                if (view.getId() == R.id.tv_more) {
                    val postcard = ARouter.getInstance().build("/home/classify/store_list")
                    postcard.withString("categoryId", this.categoryId)
                    postcard.navigation()
                }
            }
            20 -> {
                // Maps the three ranking cards to indexes 0 to 2. tv_more opens the ranking page
                // instead and yields -1, so no leaderboard page follows.
                val index: Int = when (view.getId()) {
                    R.id.cv_one -> 0
                    R.id.cv_two -> 1
                    R.id.cv_three -> 2
                    R.id.tv_more -> {
                        val postcard = ARouter.getInstance().build("/home/main/ranking")
                        postcard.withString("itemId", this.categoryId)
                        postcard.navigation()
                        -1
                    }
                    else -> -1
                }

                val data = item.any
                val list = if (data is ItemCardState) data.items else null
                // The index must fall inside the row's items. For example, tapping cv_three when
                // only two ranking items exist gives index 2, which is not below size 2, so
                // nothing opens.
                if (list != null && index >= 0 && index < list.size) {
                    // items here are the HomeRankingBean list set by showHomeRanking.
                    val rankingItem = list[index] as HomeRankingBean

                    // The leaderboard URL is built from NetConfig.m1Url and the tapped item's
                    // categoryId, and it is opened in the web page route.
                    val url =
                        "${NetConfig.m1Url}/m/category/leaderboard/detail?categoryIdIII=${rankingItem.categoryId}&type=1"
                    val postcard = ARouter.getInstance().build("/home/h5/default_web")
                    postcard.withString("url", url)
                    postcard.navigation()
                }
            }
            else -> {}
        }
    }

    /**
     * 显示加载动画，清空列表并重新加载该分类的数据
     */
    override fun loadData() {
        // Shows the loading overlay and hides the back-to-top button before the list is rebuilt.
        loadingView?.playAnimation()
        loadingContainer?.visibility = View.VISIBLE
        ViewAnimator.slideOut(backToTopView)
        // Empties the adapter so that the rows added later start from position 0.
        adapter?.setNewInstance(null)
        loadClassifyBrand(categoryId)
    }

    override fun showCategoryNames(list: List<CategoryListBean>?) {
        // A type 22 row with no payload is added first, but only when the host activity is
        // NewMainActivity.
        if (getActivity() is NewMainActivity) {
            adapter?.addData(ItemTypeHolder(22, null))
        }

        // The navigation row is added only for a non-empty category list.
        if (!list.isNullOrEmpty()) {
            val navigationItems = java.util.ArrayList<ClassifyNavItem>()
            for (i in list) {
                navigationItems.add(ClassifyNavItem(i.categoryName, i.categoryNameEn, i.codIconM, i.categoryId))
            }
            val navigationAdapter = ClassifyNaviconItemAdapter(
                this, navigationItems
            )
            navigationAdapter.setOnItemClickListener { adapterItem, _, index ->
                navigationAdapter.getItemOrNull(index)?.let { clickItem ->
                    val postcard = ARouter.getInstance().build("/home/products/products_list")
                    // A category tap opens the product list with a map that holds its categoryId.
                    postcard.withSerializable("map", hashMapOf("categoryId" to clickItem.categoryId))
                    postcard.withString("extra_key_log_search_flag", "n")
                    postcard.withString("searchTitle", clickItem.searchTitle)
                    postcard.navigation()
                }
            }

            // 分类导航
            val payload = ItemCardState().apply {
                expanded = true
                priceShown = true
                title = "#FFFFFFFF"
                this.primaryAdapter = navigationAdapter
            }

            adapter?.addData(ItemTypeHolder(19, payload))
        }

        // Product page 1 is requested even when the category list is empty. The overlay is hidden
        // as soon as that call returns.
        loadProductList(categoryId, 1)
        loadingView?.cancelAnimation()
        loadingContainer?.visibility = View.GONE
    }

    override fun showProductList(list: List<GoodsDataListBean>?, pageIndex: Int) {
        // Stores the page number the caller reports, so that the next load-more continues from it.
        this.pageIndex = pageIndex
        // An empty or null page ends load-more with no more data, and no rows are added.
        if (list.isNullOrEmpty()) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
            return
        }

        // Page 1 gets a type 18 row ahead of its goods, and later pages append goods only.
        if (this.pageIndex == 1) {
            adapter?.addData(ItemTypeHolder(18, ItemCardState()))
        }

        // 商品列表
        list.forEach { bean ->
            adapter?.addData(ItemTypeHolder(0, bean))
        }

        // Ends the load-more state while still allowing further pages.
        refreshLayout?.finishLoadMore()
    }

    override fun releaseResources() {
        // Deletes every cached exposure recorded under this instance's sessionId.
        AnalysisExpManager.getInstance().deleteByRecordId(this.sessionId)
    }

    override fun showBanner(bean: BlockManageDataBean) {
        var desc = ""
        var title = ""
        if (!bean.blockHigh.isNullOrEmpty()){
            // Splitting on "*" puts the part before the first "*" in desc and the part after it in
            // title. A value with no "*" yields a one-element list and leaves both unset.
            with(bean.blockHigh!!.split("*")){
                if (this.size > 1){
                    desc = this[0]
                    title = this[1]
                }
            }
        }
        val bannerItems = mutableListOf<ShareLinkInfo>()
        bean.dataList?.forEach {
            // Only entries whose dataResult is a String become banner items, and that string
            // becomes code.
            if (it?.dataResult is String){
                val info = ShareLinkInfo().apply {
                    code = it.dataResult?.toString()
                    jump = it.jump
                    this.desc = desc
                    this.title = title
                    // url, shareText and hint carry blockId, codOrder and the English block name.
                    // These three values are what logFlowLabel receives on a click.
                    url = bean.blockId
                    shareText = bean.codOrder
                    hint = bean.blockName?.enUS
                }
                bannerItems.add(info)
            }
        }

        val bannerAdapter = HomeBannerAdapter(this, bannerItems)
        bannerAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            bannerAdapter.getItemOrNull(position)?.let {
                // Opens the item's jump URL first, then logs the flow label.
                PageUtils.openFragmentUrl(
                    this@HomeClassifyFragment, it.jump?.url
                )
                AnalysisLogFileUtils.logFlowLabel(
                    PageAnalyzer.getFragmentPageId(this@HomeClassifyFragment),
                    PageAnalyzer.getFragmentRoute(this@HomeClassifyFragment),
                    it.url, it.shareText, it.hint
                )
            }
        }
        // Banner广告
        val payload = ItemCardState().apply {
            expanded = true
            priceShown = true
            this.title = bean.blockBGColor
            this.icon = bean.blockHigh ?: ""
            this.hint = bean.blockName?.enUS ?: ""
            this.primaryAdapter = bannerAdapter
            // position carries the number of banner items.
            this.position = bannerItems.size
        }

        // The anchor is the first type 29 row; when there is none, the first type 20 row is used.
        var index = adapter?.data?.indexOfFirst { itemTypeHolder ->
            itemTypeHolder.itemType == 29
        } ?: -1
        // indexOfFirst returns -1 when no type 20 row exists. The 0 fallback applies only when the
        // adapter or its data is null.
        val rcYIndex = adapter?.data?.indexOfFirst { itemTypeHolder ->
            itemTypeHolder.itemType == 20
        } ?: 0
        val rcY =  listOf(
            ItemTypeHolder(18, ItemCardState()),
            ItemTypeHolder(2, payload)
        )
        // 在推荐店铺（没有时在排行榜）下面添加Banner
        if (index == -1) {
            index = rcYIndex
        }
        // Inserts the pair right after the anchor, so an anchor at 3 puts them at 4 and 5. An
        // anchor at 0 adds nothing. With neither row present, index stays -1, which passes both
        // checks and inserts the pair at position 0.
        if (index != 0 && index <= adapter!!.data.lastIndex) {
            adapter?.addData(index + 1, rcY)
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun showHomeRanking(mutableList: List<HomeRankingBean>) {
        // An empty ranking list leaves the row untouched.
        if (mutableList.isEmpty()) return

        // Only the first type 20 row receives the items, and nothing happens if no such row exists
        // yet.
        val holder = adapter?.data?.firstOrNull { itemTypeHolder ->
            itemTypeHolder.itemType == 20
        } ?: return
        val state = holder.any as? ItemCardState ?: return
        state.items = mutableList
        holder.any = state
        // Redraws the whole list so that the row shows the new items.
        adapter?.notifyDataSetChanged()
    }

    override fun showRecommendStores(mutableList: List<RecommendStoreBean>) {
        // At least four stores are needed; lists of three or fewer are ignored.
        if (mutableList.isEmpty() || mutableList.size <= 3) return

        val index = adapter?.data?.indexOfFirst { itemTypeHolder ->
            itemTypeHolder.itemType == 20
        } ?: -1

        val storeAdapter = HomeClassifyStoreListAdapter(this, mutableList.toMutableList())
        storeAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            storeAdapter.getItemOrNull(position)?.let { storeBean ->
                if (storeBean.shopId.isNullOrEmpty()) return@let
                val postcard = ARouter.getInstance().build("/home/shop/detail")
                postcard.withSerializable("map", hashMapOf("codShopId" to storeBean.shopId))
                postcard.navigation()

                val jump = JumpExtraBean()
                // Store clicks log adshc with getPrimaryPageId, whereas goods use
                // getSecondaryPageId.
                jump.adno = getPrimaryPageId()
                jump.shopId = storeBean.shopId

                AnalysisLogFileUtils.logBusinessEvent(
                    "adshc",
                    PageAnalyzer.getFragmentPageId(this), PageAnalyzer.getFragmentRoute(this), extra = jump
                )
            }
        }

        // 推荐店铺
        val payload = ItemCardState().apply {
            expanded = true
            priceShown = true
            title = "#FFFFFFFF"
            this.primaryAdapter = storeAdapter
        }

        val rcY =  listOf(
            ItemTypeHolder(18, ItemCardState()),
            ItemTypeHolder(29, payload)
        )

        // 在排行榜下面添加推荐店铺
        if (index > 0 && index <= adapter!!.data.lastIndex) {
            adapter?.addData(index + 1, rcY)
        }
    }
}
