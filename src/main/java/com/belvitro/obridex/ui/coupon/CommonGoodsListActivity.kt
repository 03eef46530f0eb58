/*
 * Shows a filterable, sortable and paged goods list for an activity, a coupon or a bundled main
 * item, picked by the "type" extra and started from the "map" extra of query parameters. Every
 * search, sort, filter and reset writes into queryParams and then calls loadGoodsList, which sends
 * buildGoodsListRequest and either replaces the adapter data (page 1) or appends to it.
 * extraParams keeps a copy of the starting map, so search and reset can restore it before adding
 * their own keys. Each onResume runs loadActivityTips, which may store a merchant number and then
 * chains into loadCartActivityPrice to fill the bottom cart bar for a signed-in user. While the
 * user types, a suggestion list replaces the goods list, and a drawer holds the FilterFragment,
 * whose callbacks reload through the same path.
 */
package com.belvitro.obridex.ui.coupon

import com.belvitro.common.analysis.PageAnalyzer
import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.obridex.adapters.CommonGoodsListAdapter
import com.belvitro.obridex.adapters.SearchTitleAdapter
import com.belvitro.obridex.bean.ActivityTipsBean
import com.belvitro.obridex.bean.CartActivityPriceBean
import com.belvitro.obridex.bean.ClassifyBrandBean
import com.belvitro.obridex.bean.CouponTipsBean
import com.belvitro.obridex.bean.NewProductListBean
import com.belvitro.obridex.bean.TitleListBean
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.products.FilterFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ViewAnimator
import com.belvitro.obridex.weight.dialog.RedeemGoodsDialog
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import app.util.ResourceHelper
import com.alibaba.android.arouter.launcher.ARouter as Router
import lib.statusbar.util.StatusBarUtils

/**
 * 商品列表(通用)
 */
class CommonGoodsListActivity : BaseActivity() {
    /*1、主布局*/
    private lateinit var productRootLayout: CoordinatorLayout
    //搜索
    private lateinit var searchNormalLayout: ConstraintLayout
    /**
     * Shows the last submitted keyword, or the placeholder text when that keyword was blank.
     */
    private lateinit var searchTitleView: TextView
    /**
     * Shown in place of searchNormalLayout while toggleSearchMode(true) is in effect.
     */
    private lateinit var searchingLayout: ConstraintLayout
    /**
     * Each text change here starts a suggestion request, and the IME search action submits the
     * keyword.
     */
    private lateinit var searchEditText: ClearEditText
    //购物车
    private lateinit var cartBottomLayout: ConstraintLayout
    /**
     * Label of the cart bar; initParams sets its text once.
     */
    private lateinit var totalTitleView: TextView
    /**
     * Holds the formatted itemTotalAmount from loadCartActivityPrice.
     */
    private lateinit var totalContentView: TextView
    /**
     * Shows either the coupon threshold text (pageType 5) or useConditionDesc, and is hidden when
     * neither applies.
     */
    private lateinit var totalTipsView: TextView
    /**
     * Opens the cart for a signed-in user and the login route otherwise.
     */
    private lateinit var goCartView: TextView
    /**
     * Made visible only when the activity's typPlay is "20" and a user token exists; nothing in
     * this class hides it again.
     */
    private lateinit var redeemGoodsTipsView: TextView

    /**
     * Lower price bound. Any value of 0 or below, such as the -1 set by search and reset, is sent
     * as an empty string: min 100 with max -1 sends itemPriceMin "100" and itemPriceMax "".
     */
    private var minPrice: Long = 0
    /**
     * Upper price bound, with the same rule that a value of 0 or below means no bound.
     */
    private var maxPrice: Long = 0
    /**
     * Set only by the marketCode branch of loadActivityTips. addToCart and both redeem dialogs
     * read codMarketCode and typPlay from it, so they get null until that request succeeds.
     */
    private var activityTips: ActivityTipsBean? = null
    /**
     * One-shot guard, so loadCartActivityPrice considers the redeem dialog at most once per
     * activity instance.
     */
    private var redeemDialogShown = false //是否已弹出过换购弹窗

    /**
     * Read from the "type" extra. 2 switches to searchItems, hides the search entry and skips cart
     * prices; 7 also skips cart prices; 5 selects the coupon threshold text.
     */
    private var pageType: Int = 0
    /* 价格排序图标：0、默认 1、向上 2、向下 */
    private var priceSortState: Int = 0

    /**
     * Copied from the response page after each successful load; it bounds load-more.
     */
    private var totalCount: Int = 0
    /**
     * Page limit from the last successful response; load-more requests another page only while it
     * is below totalCount.
     */
    private var pageLimit: Int = 0

    /*1、商品*/
    private lateinit var goodsRecyclerView: RecyclerView
    /**
     * Holds at most one header, because both tip callbacks add one only when headerLayoutCount is
     * 0.
     */
    private lateinit var goodsAdapter: CommonGoodsListAdapter
    /**
     * Used for load-more only; loadGoodsList enables load-more when the first page has items.
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    /*2、筛选*/
    private lateinit var drawerLayout: DrawerLayout
    /**
     * Drawer child that holds the filter fragment. The drawer is locked closed, so only the screen
     * icon opens it.
     */
    private lateinit var filterLayout: LinearLayout
    /**
     * Found in the layout in initViews; its callbacks in initListeners drive reloads, and it is
     * told when a load finishes.
     */
    private lateinit var filterFragment: FilterFragment
    /*3、排序*/
    private lateinit var popularView: TextView
    /**
     * Receives the selected state and the sort-direction icon, but clicks go to priceLayout.
     */
    private lateinit var priceView: TextView
    /**
     * Registered for clicks and matched as fl_price in widgetClick.
     */
    private lateinit var priceLayout: FrameLayout
    private lateinit var saleView: TextView
    private lateinit var latestView: TextView

    /**
     * Slid out at start and on tap; AutoHideScrollListener controls it while the list scrolls.
     */
    private lateinit var toTopView: ImageView
    /**
     * Its behavior's top offset is reset to 0 by the to-top button so the bar expands again.
     */
    private lateinit var appBarLayout: AppBarLayout

    /*6、搜索结果*/
    private lateinit var searchTitleAdapter: SearchTitleAdapter
    /**
     * Suggestion list. It is visible in search mode, or when suggestions arrive, and it hides the
     * goods list and the cart bar.
     */
    private lateinit var searchRecyclerView: RecyclerView
    /*-----  查询参数 ------*/
    private var queryParams = HashMap<String,String>() //接收参数
    /**
     * Snapshot taken in initViews and not written afterwards; keyword search, suggestion click and
     * filter reset copy it back into queryParams.
     */
    private var extraParams = HashMap<String,String>() //接收参数 给重置筛选条件恢复成一开始传递的数据结构
    /**
     * 1-based page index. Load-more increments it before the request, and failure paths roll it
     * back, never below 1.
     */
    private var pageNum = 1

    /**
     * 加载活动描述
     */
    private fun loadActivityTips() {
        // marketCode takes priority: cardId is used only when marketCode is null or empty, and
        // with neither set nothing is requested and no cart price is chained from here.
        val marketCode = queryParams["marketCode"]
        val cardId = queryParams["cardId"]
        if (!TextUtils.isEmpty(marketCode)) {
            // The isEmpty check above rules out null, so the !! cannot throw here.
            addHttpHandler(HttpManager.getInstance().post(MmsApi.queryActivityTips(marketCode!!), object : ResultListener<ResponseHandler<ActivityTipsBean>>{
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ActivityTipsBean>) {
                    // The response is applied only when handleError passes and data is non-null.
                    if (resultData.handleError(null)) {
                        resultData.data?.let {
                            activityTips = it
                            // onResume calls this method again on every return, and the
                            // headerLayoutCount check keeps a second tips header from stacking on
                            // the list.
                            if(!TextUtils.isEmpty(it.fullReduceDesc) && goodsAdapter.headerLayoutCount <= 0) {
                                val headerView = LayoutInflater.from(this@CommonGoodsListActivity).inflate(R.layout.module_item_activity_tips_layout, null)
                                val desTv = headerView.findViewById<TextView>(R.id.tv_activity_tips)
                                desTv?.text = it.fullReduceDesc
                                goodsAdapter.addHeaderView(headerView)
                                // Keeps the header visible even when the list shows the empty
                                // view.
                                goodsAdapter.headerWithEmptyEnable = true
                            }
                            //赠品
                            if ("20" == it.typPlay && SettingsStore.getInstance().hasUserToken()) {
                                // Becomes visible for typPlay "20" with a user token. onResume
                                // repeats the same check against the activityTips cached from the
                                // previous response.
                                redeemGoodsTipsView.visibility = View.VISIBLE
                            }
                            if (!TextUtils.isEmpty(it.codShopId)) {
                                // Stored in the shared map, so the chained cart-price query and
                                // later goods requests carry this merchant number.
                                queryParams["merchantNo"] = it.codShopId!!
                            }
                            // Called only after merchantNo is written, so the cart-price query
                            // includes it.
                            loadCartActivityPrice()
                        }
                    }
                }

                // A failure is silent: no header, no merchantNo and no cart-price refresh from
                // this path.
                override fun onFailure(e: HttpException, responseString: String?) {
                }
            }))
        } else if (!TextUtils.isEmpty(cardId)) {
            // Coupon branch. It shows cardReduceDesc and leaves activityTips unchanged.
            addHttpHandler(HttpManager.getInstance().post(MmsApi.queryCouponDetail(cardId!!), object : ResultListener<ResponseHandler<CouponTipsBean>>{
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CouponTipsBean>) {
                    if (resultData.handleError(null)) {
                        resultData.data?.let {
                            if(!TextUtils.isEmpty(it.cardReduceDesc) && goodsAdapter.headerLayoutCount <= 0) {
                                val headerView = LayoutInflater.from(this@CommonGoodsListActivity).inflate(R.layout.module_item_activity_tips_layout, null)
                                val desTv = headerView.findViewById<TextView>(R.id.tv_activity_tips)
                                desTv?.text = it.cardReduceDesc
                                goodsAdapter.addHeaderView(headerView)
                                goodsAdapter.headerWithEmptyEnable = true
                            }
                            if (!TextUtils.isEmpty(it.shopId)) {
                                // Same role as codShopId in the activity branch: the merchant
                                // number for the cart-price and goods queries.
                                queryParams["merchantNo"] = it.shopId!!
                            }
                            // Chained after merchantNo is set, as in the activity branch.
                            loadCartActivityPrice()
                        }
                    }
                }

                // As in the activity branch, a failure leaves the page without header or
                // cart-price update.
                override fun onFailure(e: HttpException, responseString: String?) {
                }
            }))
        }
    }

    /**
     * Fetches the category and brand lists for the drawer once from initData, using the starting
     * filters, and passes them to applyClassifyFilters.
     */
    private fun loadClassifyBrand(queryParams: HashMap<String, String>?) {
        if (queryParams == null) {
            return
        }
        // Copies the map into the nullable-typed HashMap that searchCategoryBrands takes.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.searchCategoryBrands(HashMap<String?, String?>(queryParams)), object : ResultListener<ResponseHandler<ClassifyBrandBean>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ClassifyBrandBean>) {
                if (resultData.handleError(null)) {
                    val data = resultData.data
                    // Runs with null data too; applyClassifyFilters then hides both sections.
                    applyClassifyFilters(data)
                }
            }

            override fun onFailure(e: HttpException, responseString: String?) {
            }
        }))
    }

    /**
     * Joins brand ids into a comma list: ["a","b"] builds ",a,b", and dropping the first character
     * gives "a,b". A null or empty list stores "", which removes the brand filter.
     */
    private fun applyBrandFilter(brandIds: ArrayList<String>?, load: Boolean) {
        var brandSb = ""
        if (null != brandIds && brandIds.size != 0) {
            for (brand in brandIds) {
                brandSb += "," + brand
            }
        }
        if (!TextUtils.isEmpty(brandSb)) {
            brandSb = brandSb.substring(1)
        }
        // loadGoodsList copies brandNo into brandIds, the key the request reads.
        queryParams["brandNo"] = brandSb
        if (load) {
            // With load set, reloads from page 1 and re-highlights the popular tab; selectSortTab
            // changes only the tab visuals, not the sort keys.
            loadGoodsList(queryParams, true)
            selectSortTab(popularView)
        }
    }

    /**
     * A null or empty code leaves any earlier classifyNo in place. With load set, it reloads page
     * 1 and re-highlights the popular tab.
     */
    private fun applyCategoryFilter(classifyCode: String?, load: Boolean) {
        if (!TextUtils.isEmpty(classifyCode)) {
            queryParams["classifyNo"] = classifyCode!!
        }
        if (load) {
            loadGoodsList(queryParams, true)
            selectSortTab(popularView)
        }
    }

    /**
     * Runs on every text change with trimmed text. It logs a suggestion event and then requests
     * matching titles.
     */
    private fun loadSearchTitles(keyWord: String?) {
        if (TextUtils.isEmpty(keyWord)) {
            return
        }
        //搜索联想埋点
        AnalysisLogFileUtils.logBusinessEventDefault(
            "se", getPageReferrer(), PageAnalyzer.getActivityRoute(this), null,
            null, null, null, null, keyWord!!.trim(), null, null)
        // A slow reply for earlier text can arrive after a newer one, and the last reply to arrive
        // fills the list.
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.searchItemTitles(keyWord), object : ResultListener<ResponseHandler<TitleListBean>> {
            override fun onFailure(e: HttpException, responseString: String?) {
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<TitleListBean>) {
                // Suggestions are applied only when handleServerError passes; failures show the
                // network error instead.
                if (resultData.handleServerError()) {
                    val titleTipsChecks = resultData.data
                    val searchTips = titleTipsChecks?.titleList
                    // A non-empty result forces the suggestion list visible and hides the goods
                    // list and the cart bar.
                    if (searchTips != null && searchTips.isNotEmpty()) {
                        searchTitleAdapter.setKeyWord(keyWord!!)
                        searchTitleAdapter.setNewInstance(resultData.data?.titleList)
                        searchRecyclerView.visibility = View.VISIBLE
                        productRootLayout.visibility = View.GONE
                        cartBottomLayout.visibility = View.GONE
                    } else {
                        // No title holds the words typed now, so the last words' titles go.
                        searchTitleAdapter.setNewInstance(null)
                    }
                }
            }
        }))
    }

    /**
     * Clears the selection on every tab and then selects the given one. The price tab flips
     * direction: state 0 or 2 becomes 1 (up), and 1 becomes 2 (down). Any other tab resets the
     * state to 0, so the next price tap starts at up.
     */
    private fun selectSortTab(view: TextView?) {
        popularView.isSelected = false
        priceView.isSelected = false
        priceLayout.isSelected = false
        saleView.isSelected = false
        latestView.isSelected = false
        view?.isSelected = true

        // Compares by id, so a null view selects nothing and resets the price icon to state 0.
        if (view?.id == R.id.tv_price) {
            priceLayout.isSelected = true

            when(priceSortState) {
                0, 2 -> updatePriceSortIcon(1)
                else -> updatePriceSortIcon(2)
            }
        } else {
            updatePriceSortIcon(0)
        }
    }

    /**
     * 升序降序
     */
    private fun updatePriceSortIcon(state: Int) {
        // Keeps the icon and priceSortState in step. Values other than 0, 1 and 2 change neither.
        when (state) {
            0 -> {
                setPriceIcon(R.drawable.ic_price, priceView)
                priceSortState = 0
            }
            1 -> {
                setPriceIcon(R.drawable.ic_price_up, priceView)
                priceSortState = 1
            }
            2 -> {
                setPriceIcon(R.drawable.ic_price_down, priceView)
                priceSortState = 2
            }
        }
    }

    /**
     * Swaps between the suggestion list and the goods list. Leaving search mode shows the cart bar
     * only with a user token and does not hide it without one.
     */
    private fun toggleSearchMode(isSearching: Boolean) {
        if (isSearching) {
            cartBottomLayout.visibility = View.GONE
            productRootLayout.visibility = View.GONE
            searchRecyclerView.visibility = View.VISIBLE
            searchNormalLayout.visibility = View.GONE
            searchingLayout.visibility = View.VISIBLE
        } else {
            if (SettingsStore.getInstance().hasUserToken()) {
                cartBottomLayout.visibility = View.VISIBLE
            }
            productRootLayout.visibility = View.VISIBLE
            searchRecyclerView.visibility = View.GONE
            searchNormalLayout.visibility = View.VISIBLE
            searchingLayout.visibility = View.GONE
        }
    }

    /**
     * Clears the adapter and sets the empty layout, then localises its texts through the inflated
     * empty layout.
     */
    private fun showEmptyView() {
        val view = goodsAdapter
         with(view) {
            setNewInstance(null)
            setEmptyView(R.layout.empty_vouchers_list_layout)
        }
        // emptyLayout is read with ?. so missing children just leave the defaults.
        val emptyLayout = view.emptyLayout
        val goBackHomeBtn: TextView? = emptyLayout?.findViewById(R.id.tv_go_home)
        val tipsText: TextView? = emptyLayout?.findViewById(R.id.tv_tips)
        tipsText?.text = getLanguageString(R.string.empty_product, "commodity\$coupon\$empty_product_tips")
        goBackHomeBtn?.text = getLanguageString(R.string.empty_order_text, "order\$order\$shop_button")
        // Posts event 1025 on the event bus; this class does not handle that event itself.
        goBackHomeBtn?.setOnClickListener { EventPoster.postWhat(1025) }
    }

    /**
     * Each drawer section is shown only when its list is non-null and non-empty. Attribute data is
     * always passed on, null included.
     */
    private fun applyClassifyFilters(classifyBrands: ClassifyBrandBean?) {
        val categoryList = classifyBrands?.categoryNameList
        val brandList = classifyBrands?.brandList

        if (categoryList != null && categoryList.isNotEmpty()) {
            filterFragment.setCategoryData(categoryList)
            filterFragment.setClassifyVisible(true)
        } else filterFragment.setClassifyVisible(false)

        if (brandList != null && brandList.isNotEmpty()) {
            filterFragment.setBrandData(brandList)
            filterFragment.setBrandVisible(true)
        } else filterFragment.setBrandVisible(false)

        // Passed even when classifyBrands is null; the fragment receives null in that case.
        filterFragment.setAttrData(classifyBrands?.notAttData)
    }

    /**
     * Adds one unit for a signed-in user and sends other users to the login route. The product and
     * cart ids come from activityTips, so they are null until the activity tips load.
     */
    private fun addToCart(goodId: String?) {
        if (SettingsStore.getInstance().hasUserToken()) {
            showProgressDialog()
            // Quantity is fixed at 1.
            val bean = CartRequest(goodId, 1, takeInterfaceLogBuilder(4))
            bean.skuId = "1"
            // Filled from activityTips, which the cardId branch of loadActivityTips never sets.
            bean.productId = activityTips?.codMarketCode
            bean.cartId = activityTips?.typPlay
            addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.addCartItemAddition(bean), object : ResultListener<ResponseHandler<*>>{
                override fun onFailure(e: HttpException, responseString: String?) {
                    // The progress dialog is closed on both outcomes before any message is shown.
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        showToast(getLanguageString(R.string.add_car_success, "member\$coupon\$add_cart_success"))
                        // pageType 2 skips the refresh, matching the pageType check inside
                        // loadCartActivityPrice.
                        if (pageType != 2) {
                            loadCartActivityPrice()
                        }
                        // Posts event 1044 after a successful add.
                        EventPoster.postWhat(1044)
                    }
                }
            }))
        } else {
            Router.getInstance().build("/home/login/login").navigation(this)
        }
    }

    /**
     * Places the icon at the end side of the text, so it follows layout direction.
     */
    private fun setPriceIcon(resId: Int, tv: TextView) {
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0)
    }

    /**
     * Refreshes the cart bar. It does nothing without a user token or when pageType is 2 or 7, and
     * it queries by the marketCode, merchantNo and cardId held in queryParams.
     */
    fun loadCartActivityPrice() {
        if (SettingsStore.getInstance().hasUserToken()) {
            if (pageType != 2 && pageType != 7) {
                addHttpHandler(HttpManager.getInstance().post(
                        ShopApiRequests.getCartActivityPrice(
                                queryParams["marketCode"],
                                queryParams["merchantNo"],
                                queryParams["cardId"]
                        ), object : ResultListener<ResponseHandler<CartActivityPriceBean>> {

                    // A failure shows the network error and leaves the bar as it was.
                    override fun onFailure(e: HttpException, responseString: String?) {
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CartActivityPriceBean>) {
                        if (resultData.handleError(null)) {
                            val bean = resultData.data
                            bean?.let {
                                // The bar is shown whenever data arrives, even if toggleSearchMode
                                // has just hidden it.
                                cartBottomLayout.visibility = View.VISIBLE
                                //价格
                                totalContentView.text = NumberFormatter.formatMoney(it.itemTotalAmount)
                                //描述
                                if (pageType == 5) {  //代金券
                                    // For pageType 5, an amtReduce at or below 0 shows the unmet
                                    // text with amtDiffer; otherwise the satisfied text shows
                                    // amtReduce. Example: "0" gives unmet, "50" gives satisfied
                                    // with 50 formatted. An empty amtReduce also takes the
                                    // satisfied text.
                                    var noMet = false
                                    if (!TextUtils.isEmpty(it.amtReduce)) {
                                        if (it.amtReduce?.toFloat()!! <= 0) {
                                            totalTipsView.text = getLanguageString(R.string.coupon_unmet, "cart_coupon_unmetClaimTips").replace("{T}", NumberFormatter.formatMoney(it.amtDiffer))
                                            noMet = true
                                        }
                                    }
                                    if (!noMet) {
                                        totalTipsView.text = getLanguageString(R.string.coupon_satisfy, "cart_coupon_satisfyClaimTips")
                                                .replace("{T}", NumberFormatter.formatMoney(it.amtReduce))
                                    }

                                    // Always shown in the pageType 5 branch, whichever text was
                                    // chosen.
                                    totalTipsView.visibility = View.VISIBLE
                                } else if (!TextUtils.isEmpty(it.useConditionDesc)) {
                                    totalTipsView.text = it.useConditionDesc
                                    totalTipsView.visibility = View.VISIBLE
                                } else {
                                    totalTipsView.visibility = View.GONE
                                }
                                //换购弹窗
                                if (!redeemDialogShown) {
                                    // Set before bolCanUsePriceMore is checked, so a first reply
                                    // without "y" also ends any later chance of the automatic
                                    // dialog.
                                    redeemDialogShown = true
                                    if ("y" == it.bolCanUsePriceMore) {
                                        // Dismissing reloads cart prices; the guard above keeps
                                        // that reload from reopening the dialog.
                                        RedeemGoodsDialog.show(this@CommonGoodsListActivity, activityTips?.codMarketCode)?.setOnDismissAction { loadCartActivityPrice() }
                                    }
                                }
                            }
                        }
                    }
                }))
            }
        }
    }

    /**
     * Every call passes queryParams, so these writes land in the shared map that
     * buildGoodsListRequest reads. refresh restarts at page 1, and load-more callers increment
     * pageNum beforehand.
     */
    private fun loadGoodsList(queryParams: HashMap<String,String>?, refresh: Boolean) {
        if (queryParams == null) {
            return
        }
        if (refresh) {
            pageNum = 1
        }
        // Rewrites the price keys on every load from the current bounds, so values 0 or below
        // become "".
        queryParams["itemPriceMax"] = if (maxPrice > 0) maxPrice.toString() else ""
        queryParams["itemPriceMin"] = if (minPrice > 0) minPrice.toString() else ""
        // Mirrors brandNo into brandIds, or "" when brandNo is empty or absent.
        queryParams["brandIds"] = if (!TextUtils.isEmpty(queryParams["brandNo"])) queryParams["brandNo"].toString() else ""
        // The request is built from the field queryParams and pageNum at call time, not from the
        // parameter.
        addHttpHandler(HttpManager.getInstance().post(buildGoodsListRequest(), object : ResultListener<ResponseHandler<NewProductListBean>> {

            override fun onFailure(e: HttpException, responseString: String?) {
                //根据当前逻辑的处理逻辑，pageNum默认值是1，这里当pageNum<=1时不递减
                if (pageNum > 1)
                    // Undoes the load-more increment so the same page is retried next time.
                    // pageNum stays at least 1.
                    pageNum--
                refreshLayout.finishLoadMore(false)
                showNetFailure(e)
                // The fragment and progress dialog are released on failure, as on success, so no
                // spinner stays up.
                filterFragment.finishLoading()
                dismissProgressDialog()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewProductListBean>) {
                if (resultData.handleServerError()) {    //如果请求成功，更新UI
                    // Branches on the page number the server echoes, not on the local pageNum or
                    // the refresh flag.
                    if (resultData.page.pageNum == 1) {
                        val bean = resultData.data
                        if (bean != null && bean.dataList != null) {
                            if (bean.dataList!!.isEmpty()) {
                                // An empty first page clears the list and shows the empty layout.
                                showEmptyView()
                            } else {    //第一页获取的数据，更新适配器数据。
                                // Load-more is enabled only when the first page has items.
                                refreshLayout.setEnableLoadMore(true)
                                goodsAdapter.setNewInstance(bean.dataList)
                            }
                        } else {
                            showEmptyView()
                        }
                    } else {    //非第一页, 将数据填充到原适配器中
                        if (resultData.data != null) {
                            val bean = resultData.data
                            if (bean?.dataList != null) {
                                // Later pages append; a null list leaves the adapter unchanged.
                                bean.dataList?.let { goodsAdapter.addData(it) }
                            }
                        }
                    }
                    refreshLayout.finishLoadMore()
                    // The local page index follows the server's, so the next load-more asks for
                    // the page after the one returned.
                    pageNum = resultData.page.pageNum
                    totalCount = resultData.page.count
                    pageLimit = resultData.page.limit
                } else {
                    // A server-side error rolls back the load-more increment the same way as a
                    // network failure.
                    if (pageNum > 1)
                        pageNum--
                    refreshLayout.finishLoadMore(false)    //加载失败
                }
                // Runs for both success and server error.
                filterFragment.finishLoading()
                dismissProgressDialog()
            }
        }))
    }

    /**
     * pageType 2 sends the raw map to searchItems. Every other type sends a copy to
     * searchActivityProducts, with a business log that carries the page id and activity key.
     */
    private fun buildGoodsListRequest() : RequestParams {
        return if (pageType == 2) {
            //单品主商品
            ShopApiRequests.searchItems(queryParams, pageNum, "")
        } else {
            ShopApiRequests.searchActivityProducts(
                HashMap<String?, String?>(queryParams), pageNum, "",
                AnalysisLogFileUtils.createBusinessLogDefault(
                    "se", getPageReferrer(), PageAnalyzer.getActivityRoute(this), null,
                    null, null, getPageId(), PageAnalyzer.getActivityKey(this), null, null
                )
            )
        }
    }

    /**
     * Moves focus to the goods list before hiding the keyboard, so the field loses its cursor.
     */
    private fun dismissSearchInput(v: EditText) {
        v.clearFocus()
        goodsRecyclerView.requestFocus()
        KeyboardUtils.hideKeyboard(v)
    }

    /**
     * Binds the four sort tabs and their localised labels, and starts with the popular tab
     * selected.
     */
    private fun initSortTabs() {
        popularView = findViewById(R.id.tv_popular)
        priceView = findViewById(R.id.tv_price)
        priceLayout = findViewById(R.id.fl_price)
        saleView = findViewById(R.id.tv_sale)
        latestView = findViewById(R.id.tv_latest)

        popularView.text = getLanguageString(R.string.synthesis, "commodity\$commodity_list\$synthesis_label")
        priceView.text = getLanguageString(R.string.price, "commodity\$commodity_list\$price_label")
        saleView.text = getLanguageString(R.string.top_sale, "commodity\$commodity_list\$top_sales")
        latestView.text = getLanguageString(R.string.latest, "commodity\$commodity_list\$latest")

        // The activity is the click listener; widgetClick matches these same ids.
        popularView.setOnClickListener(this)
        // The frame, not priceView, is registered, which is why widgetClick matches fl_price.
        priceLayout.setOnClickListener(this)
        saleView.setOnClickListener(this)
        latestView.setOnClickListener(this)

        //初始化为综合
        selectSortTab(popularView)
    }

    /**
     * Must run after pageType and queryParams are set. Its click and editor lambdas use
     * searchTitleAdapter, filterFragment and drawerLayout, which initViews assigns later, so those
     * handlers rely on initViews having finished.
     */
    private fun initSearchBar() {
        val headerLayout : ConstraintLayout = findViewById(R.id.title_bar)
        searchNormalLayout = findViewById(R.id.csl_search_normal)
        val searchLayout = findViewById<LinearLayout>(R.id.ll_search)
        searchTitleView = findViewById(R.id.tv_search_title)
        val screenView = findViewById<ImageView>(R.id.iv_screen)
        val cartView = findViewById<ImageView>(R.id.iv_cart)
        val titleView = findViewById<TextView>(R.id.tv_title)
        //搜索输入
        searchingLayout = findViewById(R.id.csl_searching)
        searchEditText = findViewById(R.id.et_search)
        val cancelView = findViewById<TextView>(R.id.tv_cancel)
        val returnView = findViewById<ImageView>(R.id.iv_return)

        searchTitleView.text = getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
        cancelView.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        searchEditText.hint = getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
        // pageType 2 replaces the search entry with a fixed title and shows the cart icon.
        if (pageType == 2) {
            searchLayout.visibility = View.GONE
            cartView.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            titleView.text = getLanguageString(R.string.popular_matching, "commodity_popular_matching_title")
        }

        // Leaves search mode, clears the text and hides the keyboard without reloading the list.
        cancelView.setOnClickListener {
            toggleSearchMode(false)
            searchEditText.setText("")
            dismissSearchInput(searchEditText)
        }
        // Enters search mode with an empty suggestion list and opens the keyboard on the field.
        searchLayout.setOnClickListener {
            toggleSearchMode(true)
            searchTitleAdapter.setNewInstance(null)
            searchEditText.requestFocus()
            KeyboardUtils.showKeyboard(searchEditText)
        }
        // Any non-blank text requests suggestions; blank text clears them without a request.
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field itself, which holds the same text as s.
                if (!TextUtils.isEmpty((searchEditText.text?.toString()?.trim()))) {
                    loadSearchTitles(s?.toString()?.trim())
                } else {
                    searchTitleAdapter.setNewInstance(null)
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        // A search submit drops all current filters and sort keys by rebuilding queryParams from
        // extraParams. It then sets itemTitle, reloads page 1 and leaves search mode.
        searchEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val title = v.text?.toString()?.trim()
                // -1 clears both price bounds, because loadGoodsList sends values of 0 or below as
                // "".
                minPrice = -1
                maxPrice = -1
                filterFragment.setPriceRange(minPrice, maxPrice)
                queryParams.clear()
                for (entry in extraParams) {
                    queryParams[entry.key] = entry.value
                }
                // A blank keyword adds no itemTitle and restores the placeholder text.
                if (!title.isNullOrBlank()) {
                    queryParams["itemTitle"] = title
                    searchTitleView.text = title
                } else {
                    searchTitleView.text = getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
                }
                // Reload from page 1 with the rebuilt map.
                loadGoodsList(queryParams, true)
                selectSortTab(popularView)
                toggleSearchMode(false)
                searchEditText.setText("")
                dismissSearchInput(searchEditText)
            }
            // Returns true for every action id, so the field consumes all editor actions.
            true
        })

        // A keyword passed in the starting map is shown as the title in a darker color.
        if (!TextUtils.isEmpty(queryParams["itemTitle"])) {
            searchTitleView.text = queryParams["itemTitle"]
            searchTitleView.setTextColor(ResourceHelper.getColor(this@CommonGoodsListActivity, R.color._FF333333))
        }

        // The return view is read with ?. and, when missing, simply gets no handler.
        returnView?.setOnClickListener { finish() }
        // The drawer is locked closed, so this explicit open is the only way to reach the filters.
        screenView.setOnClickListener { drawerLayout.openDrawer(filterLayout) }
        cartView.setOnClickListener {
            if (SettingsStore.getInstance().hasUserToken()) {
                Router.getInstance().build("/home/products/cart1").navigation()
            } else {
                Router.getInstance().build("/home/login/login").navigation()
            }
        }
    }

    /**
     * Reads the type and the starting map, snapshots the map, and binds views and adapters. The
     * "map" extra is required: the cast to a non-null HashMap throws if it is absent.
     */
    override fun initViews() {
        intent?.extras?.let {
            pageType = it.getInt("type", 0)
        }
        @Suppress("UNCHECKED_CAST")
        queryParams = intent.getSerializableExtra("map") as HashMap<String, String>
        // Entry-by-entry copy, so later writes to queryParams never reach the snapshot.
        for (entry in queryParams) { //记录初始值，重置用
            extraParams[entry.key] = entry.value
        }

        // Runs first so the search bar sees pageType and queryParams.
        initSearchBar()
        toTopView = findViewById(R.id.iv_to_top)
        // Hides the to-top button at start.
        ViewAnimator.slideOut(toTopView)

        appBarLayout = findViewById(R.id.app_bar_layout)
        productRootLayout = findViewById(R.id.cdl_product_root)
        drawerLayout = findViewById(R.id.drawer_layout)
        filterLayout = findViewById(R.id.ll_filter)
        cartBottomLayout = findViewById(R.id.csl_bottom)
        totalTitleView = findViewById(R.id.tv_total_title)
        totalContentView = findViewById(R.id.tv_total_content)
        totalTipsView = findViewById(R.id.tv_total_tips)
        goCartView = findViewById(R.id.tv_go_cart)
        redeemGoodsTipsView = findViewById(R.id.tv_redeem_goods_tips)
        // The cast expects fragment_filter in the layout to be a FilterFragment.
        filterFragment = supportFragmentManager.findFragmentById(R.id.fragment_filter) as FilterFragment
        // Locked closed, so a swipe cannot open the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // 列表
        refreshLayout = findViewById(R.id.refresh_layout)
        val header: LinearLayout = findViewById(R.id.header_layout)
        goodsRecyclerView = findViewById(R.id.rl)
        goodsRecyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with no data; the first loadGoodsList fills it.
        goodsAdapter = CommonGoodsListAdapter(this, null)
        goodsRecyclerView.adapter = goodsAdapter

        //搜索联想
        searchRecyclerView = findViewById(R.id.rl_search)
        searchRecyclerView.layoutManager = LinearLayoutManager(this)
        searchTitleAdapter = SearchTitleAdapter(null)
        searchRecyclerView.adapter = searchTitleAdapter

        // Runs last and selects the popular tab, which also resets the price state to 0.
        initSortTabs()
    }

    /**
     * Wires list, filter, search and cart handlers. It must run after initViews because every
     * lateinit view used here is assigned there.
     */
    override fun initListeners() {
        goodsRecyclerView.addOnScrollListener(AutoHideScrollListener(this, toTopView))
        redeemGoodsTipsView.setOnClickListener(this)
        refreshLayout.setOnLoadMoreListener {
            // Requests another page only while pageLimit is below totalCount; otherwise it marks
            // the list as fully loaded.
            if (pageLimit < totalCount) {
                // Incremented before the request; both failure paths in loadGoodsList roll it
                // back.
                pageNum++
                loadGoodsList(queryParams, false)
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        filterFragment.setListener(object : FilterFragment.FilterListener {

            // A new category clears the brand filter and sets categoryId, then classifyNo through
            // applyCategoryFilter. A null code gives categoryId "" and keeps the old classifyNo.
            override fun onClassifyChanged(code: String?) {
                queryParams["brandNo"] = ""
                queryParams["categoryId"] = code ?: ""
                applyCategoryFilter(code, true)
            }

            override fun onBrandChanged(ids: ArrayList<String>?) {
                // Joins the ids into brandNo and reloads page 1.
                applyBrandFilter(ids, true)
            }

            // Stores the new bounds and echoes them to the fragment before reloading from page 1.
            override fun onPriceChanged(min: Long, max: Long) {
                minPrice = min
                maxPrice = max
                filterFragment.setPriceRange(minPrice, maxPrice)
                loadGoodsList(queryParams, true)
                selectSortTab(popularView)
            }

            // Restores the starting map, and prices come from its itemPriceMin and itemPriceMax
            // when present, else -1. Example: a map with itemPriceMin "100" gives minPrice 100 and
            // maxPrice -1, sent as "100" and "".
            override fun onResetClicked() {
                maxPrice = -1
                minPrice = -1
                queryParams.clear()
                for (entry in extraParams) {
                    queryParams[entry.key] = entry.value
                }
                val newMin = queryParams["itemPriceMin"]
                if (!TextUtils.isEmpty(newMin)) {
                    minPrice = newMin!!.toLong()
                }
                val newMax = queryParams["itemPriceMax"]
                if (!TextUtils.isEmpty(newMax)) {
                    maxPrice = newMax!!.toLong()
                }
                filterFragment.setPriceRange(minPrice, maxPrice)
                loadGoodsList(queryParams, true)
                selectSortTab(popularView)
            }

            // Only closes the drawer; it does not reload.
            override fun onMoreClicked() {
                drawerLayout.closeDrawer(filterLayout)
            }
        })
        // Hides the button, jumps the list to the first item and expands the app bar by zeroing
        // its offset.
        toTopView.setOnClickListener {
            ViewAnimator.slideOut(toTopView)
            goodsRecyclerView.scrollToPosition(0)
            // The as? cast gives null when the params are not coordinator params, and then no
            // offset is reset.
            val params = appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams
            val behavior = params?.behavior
            if (behavior is AppBarLayout.Behavior) {
                val topAndBottomOffset = behavior.topAndBottomOffset
                if (topAndBottomOffset != 0) {
                    behavior.topAndBottomOffset = 0
                }
            }
        }
        // A flgItemOnline of "16" or "32" opens the recharge center. Any other value opens product
        // details with the item id, the page's marketCode and the item image.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            val bean = goodsAdapter.getItemOrNull(position)
            bean?.let {
                with(it) {
                    when(it.flgItemOnline) {
                        "16" -> Router.getInstance().build("/home/recharge_center").navigation()
                        "32" -> Router.getInstance().build("/home/recharge_center").navigation()
                        else -> {
                            val build = Router.getInstance().build("/home/products/details/new")
                            build.withString("itemId", it.itemId)
                                .withString("marketCode", queryParams["marketCode"])
                                .withString("item_pic", it.mobileImgUrl)
                                .navigation()
                        }
                    }
                }
            }
        }
        // Only the iv_car child is handled, and it adds the item to the cart.
        goodsAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = goodsAdapter.getItemOrNull(position)
            bean?.let {
                when(view.id) {
                    R.id.iv_car ->
                        addToCart(bean.itemId)
                }
            }
        }

        // A suggestion tap runs the same reset as a search submit: starting map, no price bounds,
        // itemTitle set to the tapped title, page 1 and the popular tab.
        searchTitleAdapter.setOnItemClickListener { adapter, _, position ->
            val keyWord = adapter.data[position] as String
            minPrice = -1
            maxPrice = -1
            filterFragment.setPriceRange(minPrice, maxPrice)
            queryParams.clear()
            for (entry in extraParams) {
                queryParams[entry.key] = entry.value
            }
            queryParams["itemTitle"] = keyWord
            loadGoodsList(queryParams, true)
            selectSortTab(popularView)
            toggleSearchMode(false)
            searchEditText.setText("")
            searchTitleView.text = keyWord
            // Uses a different title color from the one applied for a keyword passed in the
            // starting map.
            searchTitleView.setTextColor(ResourceHelper.getColor(this@CommonGoodsListActivity, R.color._FF414141))
        }
        // Same routing as the header cart icon: the cart for a signed-in user and login otherwise.
        goCartView.setOnClickListener {
            if (SettingsStore.getInstance().hasUserToken()) {
                Router.getInstance().build("/home/products/cart1").navigation()
            } else {
                Router.getInstance().build("/home/login/login").navigation()
            }
        }
    }

    /**
     * Sets the cart bar labels, with a colon appended to the subtotal label.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams() {
        totalTitleView.text = "${getLanguageString(R.string.subtotal, "ShoppingCart\$order_confirmation\$subtotal")}:"
        goCartView.text = getLanguageString(R.string.go_cart, "cart_activity_goCart")
        redeemGoodsTipsView.text = getLanguageString(R.string.markup_goods, "cart_activityAddedBuy_tips")
    }

    /**
     * Colors the status bar through the drawer layout, so the drawer draws under it correctly.
     */
    override fun setStatusBar(color: Int, lightMode: Int) {
        StatusBarUtils.setColorForDrawerLayout(this, drawerLayout, color, lightMode)
    }

    /**
     * Referrer sent in the business logs built for suggestion and list requests.
     */
    override fun getPageReferrer(): String {
        return "search_common"
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_common_goods_list_layout
    }

    /**
     * Reads the extras again on each call. Type 2 returns tyingMainItemId, 5 returns cardId, and
     * any other type returns marketCode; without extras it returns null.
     */
    override fun getPageId(): String? {
        intent?.extras?.let {
            return when(it.getInt("type", 0)) {
                2 -> {
                    val map = intent.getSerializableExtra("map") as HashMap<String, String>
                    return map["tyingMainItemId"]
                }
                5 -> {
                    val map = intent.getSerializableExtra("map") as HashMap<String, String>
                    return map["cardId"]
                }
                else -> {
                    val map = intent.getSerializableExtra("map") as HashMap<String, String>
                    return map["marketCode"]
                }
            }

        }
        return null
    }

    /**
     * The progress dialog shown here is dismissed by both callbacks of the first loadGoodsList.
     */
    override fun initData() {
        showProgressDialog()
        //初始化两个接口
        loadGoodsList(queryParams, true)
        // The drawer lists are loaded once, from the starting filters.
        loadClassifyBrand(queryParams)
    }

    /**
     * Event 1095 closes the page; all other events are ignored.
     */
    override fun onUnhandledEvent(msg: EventMsg) {
        when (msg.what) {
            1095 -> finish()
        }
    }

    /**
     * Holds no resources of its own to release.
     */
    override fun releaseResources() {

    }

    /**
     * Reloads the activity tips on every resume, so the cart bar and merchantNo are refreshed when
     * returning from the cart or details.
     */
    override fun onResume() {
        super.onResume()
        loadActivityTips()
        //赠品
        if ("20" == activityTips?.typPlay && SettingsStore.getInstance().hasUserToken()) {
            // Checked against the previous response, because the request started above has not
            // returned yet.
            redeemGoodsTipsView.visibility = View.VISIBLE
        }
    }


    /**
     * Handles the sort tabs, the redeem tip and the activity tips text. Each sort tab rewrites
     * orders, hotSort and newSort, keeping only the one it uses, and reloads page 1.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_activity_tips -> {
                // Shows the rules dialog with localised title, content and button texts.
                TitledTipsDialog(this, getLanguageString(R.string.rules_desc_title, "shipping_coupon_rules_desc_title"),
                    getLanguageString(0, "shipping_coupon_rules_desc_content")
                ,getLanguageString(R.string.iknow, "distribution_button_iKnow")).show()
            }
            R.id.tv_redeem_goods_tips -> {
                // Opens the redeem dialog on demand, whatever redeemDialogShown holds, and
                // refreshes cart prices when it is dismissed.
                RedeemGoodsDialog.show(this, activityTips?.codMarketCode)?.setOnDismissAction { loadCartActivityPrice() }
            }
            R.id.tv_popular -> {
                // Clears all three sort keys, leaving the default order.
                selectSortTab(popularView)
                queryParams["orders"] = ""
                queryParams["hotSort"] = ""
                queryParams["newSort"] = ""
                loadGoodsList(queryParams, true)
            }
            R.id.fl_price -> {
                selectSortTab(priceView)
                // selectSortTab has already flipped priceSortState, so the value matches the new
                // icon: the first tap sends "1" (up), the second "2" (down) and the third "1"
                // again.
                queryParams["orders"] = if (priceSortState != 2) "1" else "2"
                queryParams["hotSort"] = ""
                queryParams["newSort"] = ""
                loadGoodsList(queryParams, true)

            }
            R.id.tv_sale -> {
                selectSortTab(saleView)
                queryParams["orders"] = ""
                // Sales sort sets only hotSort to "2".
                queryParams["hotSort"] = "2"
                queryParams["newSort"] = ""
                loadGoodsList(queryParams, true)
            }
            R.id.tv_latest -> {
                selectSortTab(latestView)
                queryParams["orders"] = ""
                queryParams["hotSort"] = ""
                // Latest sort sets only newSort to "2".
                queryParams["newSort"] = "2"
                loadGoodsList(queryParams, true)
            }
        }
    }
}
