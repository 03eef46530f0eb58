/*
 * Shows a shop's products in a two-column staggered grid, first from a search query and then from
 * the shop's own recommended goods. loadData takes the query map from the hosting ShopMainActivity
 * and gives it to CommoditySortTabs, with this fragment as the MapCallback; onDataReady then
 * starts a fresh search through loadProducts. While noMoreData is false, load-more pages through
 * search results, and after that it pages through loadShopProducts, each path keeping its own
 * page, limit and count. Scroll offsets are summed to slide the parent's back-to-top image in or
 * out, and onScrollToTop resets that sum.
 */
package com.belvitro.obridex.ui.shop

import com.alibaba.android.arouter.launcher.ARouter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.http.client.HttpManager as HttpClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.adapters.ProductListRvAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.MapCallback
import com.belvitro.obridex.model.HeaderFooterItem as ProductsMultipleItem
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.utils.tab.CommoditySortTabs
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class ShopHomeProductsFragment : BaseFragment(), ShopHomeFragment.ScrollToTopListener, MapCallback {
    override fun getLayoutId() = R.layout.module_fragment_shop_home_products_layout

    private var shopId: String? = null
    private var isVacation: Boolean = false
    private var vacationLayout: LinearLayout? = null
    private var tipsView: TextView? = null
    private var filterLayout: ConstraintLayout? = null
    private var listContainer: LinearLayout? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerAdapter: ProductListRvAdapter? = null
    /**
     * Running sum of vertical scroll deltas, reset to zero only by onScrollToTop, so it stands for
     * the distance from the top of the list.
     */
    private var scrollDistance = 0
    /**
     * Filled from the activity in loadData and replaced whenever loadProducts runs with
     * clearOldData set.
     */
    private var queryParams: HashMap<String, String>? = null
    /**
     * Set to true once the first search page comes back empty or with fewer than ten items; from
     * then on, load-more requests shop goods instead of search results.
     */
    private var noMoreData = false
    /**
     * Search paging state copied from the server's page info on every successful search response.
     */
    private var totalNum = 0
    private var page = 1
    private var limit = 0
    /**
     * Shop-goods paging state, kept apart from the search state so the two sequences never
     * overwrite each other.
     */
    private var totalNumShopPage = 0
    private var pageShopPage = 1
    private var limitShopPage = 0

    override fun initViews(v: View) {
        vacationLayout = v.findViewById(R.id.ll_vacation)
        tipsView = v.findViewById(R.id.tv_tips)
        filterLayout = v.findViewById(R.id.ctl_filter)
        listContainer = v.findViewById(R.id.ll_layout)
        refreshLayout = v.findViewById(R.id.smart_refresh_layout)
        recyclerView = v.findViewById(R.id.rv_list)
        // Pull-to-refresh is turned off; the refresh layout is used only for load-more.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableRefresh(false)
        // Views are wired only while attached to an activity, and the adapter needs that activity
        // to be a ShopMainActivity because the cast is unchecked.
        activity?.let { activity ->
            recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView?.addItemDecoration(SpacingItemDecoration(35, 0, DensityUtils.dpToPx(activity, 10f), DensityUtils.dpToPx(activity, 7f)))
            recyclerAdapter = ProductListRvAdapter(activity as ShopMainActivity, null)
            // With no item animator, appended pages show up without change animations.
            recyclerView?.itemAnimator = null
            recyclerView?.adapter = recyclerAdapter
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // shopId picks the shop whose recommended goods are loaded and is passed along in the
            // analysis bean on item clicks.
            shopId = getString("shopId", null)
            isVacation = getBoolean("isVacation", false)
        }
    }

    override fun initData(v: View) {
        tipsView?.text = getLanguageString(R.string.shop_vacation_tips, "shop_vacation_tips")
    }

    override fun initListeners(v: View) {
        (parentFragment as? ShopHomeFragment)?.setScrollToTopListener(this)
        recyclerView?.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // rises and falls with the list position.
                scrollDistance += dy
                if (activity is ShopMainActivity) {
                    val deviceInfo: DeviceInfo = DeviceInfo.getInstance()
                    // hide the back-to-top button while within the first screen height
                    if (deviceInfo.height >= scrollDistance) {
                        (parentFragment as? ShopHomeFragment)?.apply {
                            val iv = toTopImage
                            if(iv != null) ViewAnimator.slideOut(iv)
                        }
                    } else{
                        (parentFragment as? ShopHomeFragment)?.apply {
                            val iv = toTopImage
                            if(iv != null) ViewAnimator.slideIn(iv)
                        }
                    }
                }

            }
        })
        // Each load-more goes to one of two paging sequences, chosen by noMoreData.
        refreshLayout?.setOnLoadMoreListener {
            // once the search results are exhausted, paging continues with the shop's own products
            if (noMoreData) {
                // Another shop page is requested while the reported limit is below the reported
                // count; for example, limit 20 and count 45 request the next page.
                if (limitShopPage < totalNumShopPage) {
                    // The page is advanced before the request, and the failure and server-error
                    // handlers step it back down.
                    pageShopPage ++
                    loadShopProducts(pageShopPage)
                } else {
                    // Stops further load-more triggers until the layout is reset.
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }

            } else {
                // Same rule as the shop path, applied to the search results' limit and count.
                if (limit < totalNum) {
                    page ++
                    loadProducts(queryParams, false)

                } else {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }
            }
        }
        // Only type-2 items, which wrap a GoodsDataListBean, respond to clicks; they open the
        // product details route with the item id, its image and an analysis bean carrying shopId.
        recyclerAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ProductsMultipleItem
            val itemType: Int = item.itemType
            when (itemType) {
                2 -> {
                    val bean = item.any
                    if (bean is GoodsDataListBean) {
                        val instant = ARouter.getInstance().build("/home/products/details/new")
                        instant.withString("itemId", bean.itemId)
                        instant.withString("item_pic", bean.mobileImgUrl)
                        instant.withParcelable("extra_key_analysis_bean", JumpAnalysisBean(null, shopId))
                        instant.navigation()
                    }
                }
                else -> {}
            }
        }

        // A tap on the tv_shop child opens the product's merchant URL through PageUtils.
        recyclerAdapter?.setOnItemChildClickListener{ adapter, view, position ->
            val item = adapter.data[position] as ProductsMultipleItem
            when (view.id) {
                R.id.tv_shop -> {
                    val bean = item.any
                    if(bean is GoodsDataListBean){
                        PageUtils.openFragmentUrl(this, bean.merchantUrl)
                    }
                }
                else ->{

                }
            }

        }
    }

    /**
     * Runs a search with the given params; a null map does nothing. With clearOldData, paging
     * starts again at page 1, the map is stored, shop fallback is switched off and a progress
     * dialog is shown.
     */
    private fun loadProducts(queryParams: HashMap<String, String>?, clearOldData: Boolean){
        if(queryParams == null){
            return
        }
        if(clearOldData){
            page = 1
            this@ShopHomeProductsFragment.queryParams = queryParams
            noMoreData = false
            showProgressDialog()
        }
        // brandIds is set from brandNo, or to an empty string when brandNo is empty or missing.
        // This writes into the map passed in, which may be the stored queryParams.
        queryParams["brandIds"] = if (!TextUtils.isEmpty(queryParams["brandNo"])) queryParams["brandNo"].toString() else ""
        val productsTask =
            HttpClient.getInstance().post(ShopApiRequests.searchItems(queryParams, page, ""), object : ResultListener<ResponseHandler<NewProductListBean?>> {
                override fun onFailure(e: HttpException, bodyValue: String?) {
                    // Steps back the page advanced by load-more, but never below 1.
                    if(page > 1){
                        page -= 1
                    }
                    refreshLayout?.finishLoadMore()
                    showNetFailure(e)
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewProductListBean?>) {
                    if(resultData.handleServerError()){
                        val data = resultData.data
                        val dataList = data?.dataList
                        if(dataList != null && dataList.isNotEmpty()){
                            // A first page clears the list, so a new query replaces the old
                            // results instead of adding to them.
                            if(resultData.page.pageNum == 1){
                                recyclerAdapter?.setList(null)
                            }
                            dataList.forEach {
                                //需要隐藏shop
                                it.setShowShop(false)
                                recyclerAdapter?.addData(ProductsMultipleItem(2, it))
                            }
                            // A short first page, for example 6 results, gets 6 product cells,
                            // then a type-1 item, and then shop goods from page 1 are appended
                            // below them.
                            if(resultData.page.pageNum == 1 && dataList.size < 10){
                                //需要取数据
                                recyclerAdapter?.addData(ProductsMultipleItem(1, null))
                                pageShopPage = 1
                                noMoreData = true
                                loadShopProducts(pageShopPage)
                            }
                        } else{
                            // An empty first page hides the filter bar, shows a type-6 item and
                            // falls back to shop goods; an empty later page adds nothing.
                            if(resultData.page.pageNum == 1){
                                filterLayout?.visibility = View.GONE
                                recyclerAdapter?.setList(null)
                                recyclerAdapter?.addData(ProductsMultipleItem(6, null))
                                pageShopPage = 1
                                noMoreData = true
                                loadShopProducts(pageShopPage)
                            }
                        }
                        // The page number is synced to the one the server reports, whatever was
                        // requested.
                        page = resultData.page.pageNum

                        totalNum = resultData.page.count
                        limit = resultData.page.limit
                    } else{
                        if(page > 1){
                            page -= 1
                        }
                    }
                    // Load-more is finished and the dialog dismissed for both server-error and
                    // success responses.
                    refreshLayout?.finishLoadMore()
                    dismissProgressDialog()
                }
            })
        addHttpHandler(productsTask)
    }
    /**
     * Appends one page of the shop's recommended goods and never clears the list, so these items
     * always follow any search results already shown.
     */
    private fun loadShopProducts(shopPage: Int){
        val shopTask =
            HttpClient.getInstance().post(ShopApiRequests.getMerchantRecommendGoods(shopId, shopPage, null), object : ResultListener<ResponseHandler<MutableList<GoodsDataListBean>?>> {
                override fun onFailure(e: HttpException, bodyValue: String?) {
                    if(pageShopPage > 1){
                        pageShopPage -= 1
                    }
                    // Passing false marks this load-more attempt as failed on the refresh layout.
                    refreshLayout?.finishLoadMore(false)
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<GoodsDataListBean>?>) {
                    if(resultData.handleServerError()){
                        val dataList = resultData.data
                        dataList?.forEach {
                            it.setShowShop(false)
                            recyclerAdapter?.addData(ProductsMultipleItem(2, it))
                        }
                        // Paging fields come from the response's page info and drive the next
                        // load-more decision.
                        pageShopPage = resultData.page.pageNum
                        totalNumShopPage = resultData.page.count
                        limitShopPage = resultData.page.limit
                    } else{
                        if(pageShopPage > 1){
                            pageShopPage -= 1
                        }
                    }
                    refreshLayout?.finishLoadMore()
                }
            })
        addHttpHandler(shopTask)
    }

    override fun onViewClicked(v: View) {

    }

    /**
     * Hides the back-to-top image, then binds the sort tabs to the list container using the
     * activity's params; the tabs get this fragment as the callback whose onDataReady starts the
     * search.
     */
    override fun loadData() {
        (parentFragment as? ShopHomeFragment)?.apply {
            val iv = toTopImage
            if(iv != null) ViewAnimator.slideOut(iv)
        }
        queryParams = (activity as? ShopMainActivity)?.shopParams
        val tabs = CommoditySortTabs(queryParams, this)
        tabs.bindPrimaryView(listContainer)
        tabs.setSelectedTab()
        // The vacation notice is shown only when the isVacation argument was true.
        vacationLayout?.visibility = if(isVacation) View.VISIBLE else View.GONE
    }

    override fun releaseResources() {
    }

    /**
     * Jumps to the first item and resets scrollDistance so the next scroll starts counting from
     * the top, then expands the parent's app bar and hides the image.
     */
    override fun onScrollToTop(toTopImage: View) {
        recyclerView?.scrollToPosition(0)
        scrollDistance = 0
        (parentFragment as? ShopHomeFragment)?.apply {
            expandAppBar()
        }
        toTopImage.apply {
            ViewAnimator.slideOut(this)
        }
    }

    /**
     * Each param map delivered here starts a new search from page 1 that replaces the current
     * list.
     */
    override fun onDataReady(param: HashMap<String, String>?) {
        loadProducts(param, true)
    }
}
