/*
 * Shows a brand's page as one two-column staggered list: the brand record from requestBrandInfo
 * picks which header is shown and becomes a list item, and pages of goods are appended below it.
 * CommoditySortTabs gets queryParams and this activity as its MapCallback, and each map it returns
 * through onDataReady restarts the goods list at page one. Load-more reuses the saved queryParams
 * with a higher pageNum. ProductListCallback writes back into the activity's adapter, pageNum,
 * dividerPosition and sticky decoration. A scroll listener slides the header up as the list
 * scrolls, and toggleFavorite updates the brand item in place once the server answers.
 */
package com.belvitro.obridex.ui.brand

import lib.statusbar.util.StatusBarUtils
import com.belvitro.common.analysis.AnalysisPageHelper

import app.http.client.HttpManager

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.BrandRvAdapter
import com.belvitro.obridex.bean.BrandBasicBean
import com.belvitro.obridex.bean.FavoritesShopBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.MapCallback
import com.belvitro.obridex.model.AdapterTypedItem
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.tab.CommoditySortTabs
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.decoration.StickyHeaderDecoration
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 品牌首页
 * 商品列表拼接品牌介绍作为头部
 * 关注变化，品牌名称
 */
class BrandActivity : BaseActivity(), MapCallback {
    /**
     * Read from the "brandId" intent extra in initViews. It is also sent as the "brandIds" filter
     * and passed on to the search page.
     */
    private var brandId: String? = null
    // 顶部固定的头图
    private var headerView: View?  = null
    // 状态栏高
    private var statusBarHeight: Int = 0
    private var headerImage: ImageView?  = null
    private var statusBarView: View?  = null
    private var titleLayout: ConstraintLayout?  = null
    private var backImage: ImageView?  = null
    private var searchText: TextView?  = null
    private var menuImage: ImageView?  = null
    private var refreshLayout: SmartRefreshLayout?  = null
    private var recyclerView: RecyclerView?  = null
    private var contentLayout: LinearLayout?  = null
    private var adapter: BrandRvAdapter? = null
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null
    // 滑动值
    private var scrollY: Int = 0
    /**
     * True only when the loaded brand's isFavorite is exactly "y".
     */
    private var favorite: Boolean = false
    private var brandBean: BrandBasicBean? = null
    /**
     * Page of goods last requested. Load-more raises it, failures lower it again when it is above
     * 1, and a successful reply overwrites it with the server's page number.
     */
    private var pageNum = 1
    /**
     * The same map instance is handed to CommoditySortTabs in initParams. A refresh replaces it
     * with the map from onDataReady, and requestProductList writes the price keys into it on every
     * call.
     */
    private var queryParams: HashMap<String, String> = hashMapOf()
    var tabHelper: CommoditySortTabs? = null
        private set
    // 最小金额
    private var minPrice: Long = 0
    // 最大金额
    private var maxPrice: Long = 0
    // 用于分割固定层级与可以上下滑动的层级
    private var dividerPosition = 0

    /**
     * Wraps each goods bean as an item with type code 1022. finishLoadMore runs in both branches,
     * so the load-more footer also stops on a null or empty page.
     */
    private fun appendGoodsItems(list: List<GoodsDataListBean>?) {
        if (list != null && list.isNotEmpty()) {
            for (i in list.indices) {
                adapter?.addData(AdapterTypedItem(1022, list[i]))
            }
            refreshLayout?.finishLoadMore()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }

    override fun getPageName(): String {
        return "brand"
    }

    /**
     * A null map is ignored. On refresh the page resets to 1 and the map is kept as queryParams,
     * so later load-more pages use the same filters. A price bound of zero or less is sent as an
     * empty string: maxPrice 0 gives "", maxPrice 500 gives "500".
     */
    private fun requestProductList(params: HashMap<String, String>?, isRefresh: Boolean) {
        if(params == null)
            return
        if (isRefresh) {
            pageNum = 1
            queryParams = params
        }
        params["itemPriceMax"] = if (maxPrice > 0) maxPrice.toString() else ""
        params["itemPriceMin"] = if (minPrice > 0) minPrice.toString() else ""
        // isRefresh travels to the callback, which clears the list only when it is set and the
        // server reports page 1.
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.searchItems(params, pageNum, "", AnalysisLogFileUtils.createBusinessLogDefault(
                "se", getPageName(), getAction(),
                pageId = getPageId(), msgId = getMsgId())),
            ProductListCallback(isRefresh, this)))
    }

    /**
     * 请求品牌信息
     */
    private fun requestBrandInfo() {
        // Both callbacks dismiss this dialog.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.getBrandInfo(brandId),
                object : ResultListener<ResponseHandler<BrandBasicBean>> {
                    override fun onFailure(e: HttpException, message: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, dataResult: ResponseHandler<BrandBasicBean>) {
                        dismissProgressDialog()
                        // Only on a reply that passes handleServerError does the header get bound.
                        // The brand is then appended as a type 1025 item, after anything the
                        // adapter already holds, and the sort tabs are told to select their tab.
                        if (dataResult.handleServerError()){
                            brandBean = dataResult.data
                            favorite = "y" == brandBean?.isFavorite
                            bindBrandHeader(brandBean)
                            adapter?.addData(AdapterTypedItem(1025, brandBean))
                            tabHelper?.setSelectedTab()
                        }
                    }
                }
    ))}

    /**
     * 判断背景图是不是取的头图
     */
    private fun bindBrandHeader(brandBasicBean: BrandBasicBean?) {
        // A non-empty brandImg loads into headerImage and hides the plain headerView. A null bean
        // or an empty URL shows headerView instead, so exactly one of the two is visible for the
        // scroll listener to move.
        val picUrl = brandBasicBean?.brandImg
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.loadUrl(this@BrandActivity, ImageLoader.resolveImageUrl(picUrl), headerImage)
            headerView?.visibility = View.GONE
            headerImage?.visibility = View.VISIBLE
        } else {
            headerView?.visibility = View.VISIBLE
            headerImage?.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_brand_main_layout
    }

    override fun releaseResources() {
    }

    override fun initViews() {
        intent?.run {
            extras?.run {
                // Stays null when the extra is missing. In that case initData adds no brandIds
                // filter.
                brandId = getString("brandId", null)
            }
        }
        headerView = findViewById(R.id.view_header)
        headerImage = findViewById(R.id.iv_header)
        statusBarView = findViewById(R.id.status_bar)
        titleLayout = findViewById(R.id.ctl_title)
        backImage = findViewById(R.id.iv_back_pic)
        searchText= findViewById(R.id.tv_search)
        menuImage = findViewById(R.id.iv_menu_pic)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv)
        contentLayout = findViewById(R.id.ll_layout)
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = BrandRvAdapter(this, null)
        // Passes the code 1022, the same one used for goods items, along with 10dp and 7dp
        // spacing.
        recyclerView?.addItemDecoration(SpacingItemDecoration(1, 1022, DensityUtils.dpToPx(this, 10f), DensityUtils.dpToPx(this, 7f)))
        // Bound to contentLayout, the same layout the sort tabs attach to in initParams. Its
        // sticky position is set later by ProductListCallback.
        stickyHeaderDecoration = StickyHeaderDecoration(contentLayout)
        recyclerView?.addItemDecoration(stickyHeaderDecoration!!)
        recyclerView?.adapter = adapter
        // 先关闭下拉刷新
        refreshLayout?.setEnableRefresh(false) // 下拉刷新
        refreshLayout?.setEnableRefresh(false)
    }

    override fun initListeners() {
        backImage?.setOnClickListener { finish() }
        menuImage?.setOnClickListener {
            QuickNavDialog.newInstance(this)
        }
        searchText?.setOnClickListener {
            val postcard = ARouter.getInstance().build("/home/product/brand/main/search")
            postcard.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, brandId))
            postcard.withString("brandId", brandId)
            postcard.navigation()
        }
        // Not a refresh: pageNum is raised before the request, and the saved queryParams are
        // reused. A failed reply lowers pageNum again.
        refreshLayout?.setOnLoadMoreListener { refreshLayout ->
            pageNum += 1
            requestProductList(queryParams, false)
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Each run call's receiver is the header view, so translationY moves that view,
                // and this@container is the title bar. With a header 600px high, a 60px status bar
                // and a 140px title, moveHeight is 400. A scrollY of 150 gives -150, and a scrollY
                // of 500 is capped at -400.
                scrollY += dy
                titleLayout?.run container@{
                    headerView?.run header@{
                        val height = headerView!!.height - statusBarHeight
                        val moveHeight = height - this@container.height
                        if (scrollY < moveHeight) {
                            this.translationY = -(scrollY).toFloat()
                        } else {
                            this.translationY = -(moveHeight).toFloat()
                        }
                    }
                    // Same clamp as above, computed from the image's own height.
                    headerImage?.run header@{
                        val height = headerImage!!.height - statusBarHeight
                        val moveHeight = height - this@container.height
                        if (scrollY < moveHeight) {
                            this.translationY = -(scrollY).toFloat()
                        } else {
                            this.translationY = -(moveHeight).toFloat()
                        }
                    }
                }
            }
        })
    }

    override fun widgetClick(v: View) {
    }

    override fun initParams() {
        // Uses contentLayout and searchText, so initViews must already have looked them up.
        tabHelper = CommoditySortTabs(queryParams, this)
        tabHelper?.bindPrimaryView(contentLayout)
        searchText?.text = getLanguageString(R.string.brand_search_hint, "brand_home_search_hint")
    }

    override fun initData() {
        // Also used in the scroll clamp. The placeholder view below is resized to this height.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val layoutParams = statusBarView?.layoutParams
        layoutParams?.height = statusBarHeight
        statusBarView?.setLayoutParams(layoutParams)
        val drawable = resources.getDrawable(R.drawable.ic_search_white)
        // setCompoundDrawables draws with the drawable's bounds as they are, so the bounds are set
        // to 14dp square first.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(this, 14f), DensityUtils.dpToPx(this, 14f))
        searchText?.setCompoundDrawables(drawable, null, null, null)
        // The brand filter joins the shared query map only when brandId is non-empty.
        if (!TextUtils.isEmpty(brandId)) {
            queryParams?.put("brandIds", brandId!!)
        }
        requestBrandInfo()
    }

    /**
    获取当前页面id
     */
    override fun getPageId(): String? {
        // Reads the extra directly rather than the brandId field. Returns null when the intent or
        // its extras are absent.
        intent?.extras?.run {
            return getString("brandId", null)
        }
        return null
    }

    override fun setStatusBar(type: Int, color: Int) {
        // The type and color arguments are ignored.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Every map from the sort tabs is treated as a refresh.
     */
    override fun onDataReady(map: HashMap<String, String>?) {
        requestProductList(map, true)
    }

    /**
     * 品牌关注
     */
    fun toggleFavorite(isOpen: Boolean, id: String?, subPosition: Int) {
        val followType = if (isOpen) "y" else "n"
        // The request carries the "y" or "n" follow type, the id, the code "2", an interface log
        // builder and the page's analysis name and code.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.modifyFavorites(followType, id, "2", takeInterfaceLogBuilder(1), AnalysisPageHelper.getPageName(this), AnalysisPageHelper.getPageCode(this)), object : ResultListener<ResponseHandler<FavoritesShopBean>> {

            override fun onFailure(e: HttpException, message: String?) {
                showNetFailure(e)
                var dataBean: Any? = null
                if (adapter?.getItem(subPosition) is AdapterTypedItem) {
                    dataBean = (adapter?.getItem(subPosition) as AdapterTypedItem).any
                }
                if (dataBean is BrandBasicBean) {
                    (adapter?.getItem(subPosition)?.any as BrandBasicBean).isCanClick = true
                }
                adapter?.notifyItemChanged(subPosition)
            }

            override fun onSuccess(responseInfo: ResponseInfo, dataResult: ResponseHandler<FavoritesShopBean>) {
                if (dataResult.handleServerError()) {
                    if (adapter?.getItem(subPosition) is AdapterTypedItem) {
                        if ((adapter?.getItem(subPosition) as AdapterTypedItem).any is BrandBasicBean) {
                            // A successful follow sets "y" and adds one to favoriteNume (41
                            // becomes 42). An unfollow sets "n" and subtracts one. Each case shows
                            // its own toast.
                            if (isOpen) {
                                ((adapter?.getItem(subPosition) as AdapterTypedItem).any as BrandBasicBean).isFavorite = "y"
                                ((adapter?.getItem(subPosition) as AdapterTypedItem).any as BrandBasicBean).favoriteNume = ((adapter?.getItem(subPosition) as AdapterTypedItem).any as BrandBasicBean).favoriteNume + 1
                                toast(getLanguageString(R.string.follow_brand_success, "brand_home_followSuccess"))
                            } else {
                                ((adapter?.getItem(subPosition) as AdapterTypedItem).any as BrandBasicBean).isFavorite = "n"
                                ((adapter?.getItem(subPosition) as AdapterTypedItem).any as BrandBasicBean).favoriteNume = ((adapter?.getItem(subPosition) as AdapterTypedItem).any as BrandBasicBean).favoriteNume - 1
                                toast(getLanguageString(R.string.cancel_follow, "store_common_cancelFollowSuccess"))
                            }
                            ((adapter?.getItem(subPosition) as AdapterTypedItem).any as BrandBasicBean).isFavorite = if (isOpen) "y" else "n"
                            adapter?.notifyDataSetChanged()
                            // Posts event 1109 with "2" only after the brand item changed.
                            EventPoster.postWhatWithObj(1109, "2")
                        }
                    }
                }
                // Runs after every success reply, whether or not the server reported an error.
                var dataBean: Any? = null
                if (adapter?.getItem(subPosition) is AdapterTypedItem) {
                    dataBean = (adapter?.getItem(subPosition) as AdapterTypedItem).any
                }
                if (dataBean is BrandBasicBean) {
                    (adapter?.getItem(subPosition)?.any as BrandBasicBean).isCanClick = true
                }
                adapter?.notifyItemChanged(subPosition)
            }
        }))
    }

    /**
     * Holds a reference to the activity and changes its private state directly. reset is the
     * isRefresh flag from requestProductList.
     */
    class ProductListCallback(private val reset: Boolean, private val activity: BrandActivity) : ResultListener<ResponseHandler<NewProductListBean>> {
        override fun onFailure(e: HttpException, message: String?) {
            // Rolls back the increment made by load-more, so the next load-more asks for the same
            // page again. Page 1 is never lowered.
            if (activity.pageNum > 1) {
                activity.pageNum -= 1
            }
            activity.refreshLayout?.finishLoadMore(false)
            activity.showNetFailure(e)
            activity.dismissProgressDialog()
        }

        override fun onSuccess(responseInfo: ResponseInfo, dataResult: ResponseHandler<NewProductListBean>) {
            if (dataResult.handleServerError()) {
                // The list is rebuilt only when the server says this is page 1. Later pages skip
                // straight to appending.
                when (dataResult.page.pageNum) {
                    1 -> {
                        if (reset) {
                            // Clears every item and puts the brand item back as type 1025, from
                            // brandBean as it is now.
                            activity.adapter?.setNewInstance(null)
                            activity.adapter?.addData(AdapterTypedItem(1025, activity.brandBean))
                        }
                        // With goods, a type 1023 item follows the brand item. Starting from
                        // [1025], the size becomes 2, so dividerPosition is 1 and the sticky
                        // position is 0. Without goods, a type 1021 item is added instead.
                        if (dataResult.data?.dataList != null && !dataResult.data?.dataList.isNullOrEmpty() == true) {
                            activity.adapter?.addData(AdapterTypedItem(1023))
                            val adapter = activity.adapter
                            if (adapter != null) {
                                activity.dividerPosition = adapter.data.size - 1
                                val stickyHeaderDecoration = activity.stickyHeaderDecoration
                                stickyHeaderDecoration?.setStickyPosition(adapter.data.size - 2)
                            }
                        } else {
                            activity.adapter?.addData(AdapterTypedItem(1021))
                        }
                    }
                }
                // Goods from any page are appended after the items above.
                activity.appendGoodsItems(dataResult.data?.dataList)
                // Uses pageNum before the next line overwrites it. With pageNum 2 and count 30, 24
                // < 30 keeps load-more on; with pageNum 3, 36 turns it off.
                activity.refreshLayout?.setEnableLoadMore(activity.pageNum * 12 < dataResult.page.count)
                // Keeps pageNum in step with the page the server actually returned.
                activity.pageNum = dataResult.page.pageNum
            } else {
                // A server-side error rolls back like a network failure but calls no
                // showNetFailure.
                if (activity.pageNum > 1) {
                    activity.pageNum -= 1
                }
                activity.refreshLayout?.finishLoadMore(false)
            }
            // Runs on every success reply, for both refreshes and load-more.
            activity.dismissProgressDialog()
        }

    }
}
