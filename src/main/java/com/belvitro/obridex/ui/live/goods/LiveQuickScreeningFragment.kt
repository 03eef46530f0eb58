/*
 * Drives a goods picker for a live session: a paged goods list filtered by category and shop, two
 * drop-down panels for picking the category and the shop, and a button that sends the ticked goods
 * to the waiting list. Filter state sits in categoryId, shopId and filterTag, and each filter
 * change resets goodsPageNum to 1 before calling the inherited searchGoods. Results return through
 * onGoodsLoaded, which replaces the list on page 1 and appends on later pages. Shop search works
 * the same way through searchText, shopPageNum, searchShop and onShopLoaded. After a successful
 * submit, onSubmitSuccess clears the ticks and switches the host activity to its waiting-list tab.
 */
package com.belvitro.obridex.ui.live.goods

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.LiveGoodsAdapter
import com.belvitro.obridex.adapters.LiveMainCategoryAdapter
import com.belvitro.obridex.adapters.LiveSecondCategoryAdapter
import com.belvitro.obridex.adapters.LiveShopAdapter
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.LiveGoodsSubmitBean
import com.belvitro.obridex.bean.ShopDataListBean
import com.belvitro.obridex.format.KeyboardUtils
import com.thaifintech.obridex.R

/**
 * Implements the LiveGoodsBaseFragment hooks (initViews, initListeners, initData, loadData) and
 * its load and submit callbacks. The fragment itself is passed as the click listener for the two
 * filter labels, the submit text and the clear icon, and onViewClicked handles those view ids.
 */
class LiveQuickScreeningFragment : LiveGoodsBaseFragment() {

    //筛选栏中的分类和店铺
    private var categoriesText: TextView? = null
    private var shopText: TextView? = null

    /**
     * Each mask is shown only while its panel is open; updateChannelVisibility keeps the two in
     * step.
     */
    private var categoriesMask: View? = null
    private var shopMask: View? = null

    //商品
    private var goodsRefreshLayout: SmartRefreshLayout? = null
    private var emptyGoodsLayout: LinearLayout? = null
    private var emptyGoodsText: TextView? = null
    private var goodsRecycler: RecyclerView? = null
    private var selectedNumText: TextView? = null
    private var addWaitingText: TextView? = null
    /**
     * Shop filter sent with every goods search; loadData sets it to "10000", and the same value is
     * the fallback when a tapped shop row has no shopId.
     */
    private var shopId: String? = null
    private var goodsAdapter: LiveGoodsAdapter? = null
    /**
     * Holds the list from the last submit so that onSubmitSuccess can pass it to unselectGoods
     * once the server accepts it.
     */
    private var selectedGoods: ArrayList<LiveGoodsSubmitBean>? = null
    /**
     * Read from the fragment arguments in onAttach and passed unchanged to submitGoods.
     */
    private var sceneId: String? = null

    /**
     * The three paging values are overwritten from the page block of every goods response, so
     * load-more always works from the server's latest numbers.
     */
    private var goodsPageNum = 1
    private var goodsTotalCount = 0
    private var goodsPageLimit = 0
    //筛选
    private var categoryId: String? = null
    private var filterTag: String? = null

    /**
     * Passes the itemId of each given bean to goodsAdapter.addSelectedId, skipping null or empty
     * ids, then redraws every row. A null or empty list does nothing and triggers no redraw.
     */
    fun unselectGoods(selectedGoods: ArrayList<LiveGoodsSubmitBean>?) {
        if (!selectedGoods.isNullOrEmpty()) {
            selectedGoods.forEach {
                if (!TextUtils.isEmpty(it.itemId)) {
                    goodsAdapter?.addSelectedId(it.itemId!!)
                }
            }
            goodsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Mirror of unselectGoods: passes each non-empty itemId to goodsAdapter.removeSelectedId, then
     * redraws all rows; a null or empty list is ignored.
     */
    fun selectGoods(selectedGoods: ArrayList<LiveGoodsSubmitBean>?) {
        if (!selectedGoods.isNullOrEmpty()) {
            selectedGoods.forEach {
                if (!TextUtils.isEmpty(it.itemId)) {
                    goodsAdapter?.removeSelectedId(it.itemId!!)
                }
            }
            goodsAdapter?.notifyDataSetChanged()
        }
    }


    //频道选择器
    private var channelLayout: ConstraintLayout? = null

    //分类
    private var categoriesChannelLayout: LinearLayout? = null
    private var mainCategoriesRecycler: RecyclerView? = null
    private var secondCategoriesRecycler: RecyclerView? = null
    private var mainCategoryAdapter: LiveMainCategoryAdapter? = null
    private var secondCategoryAdapter: LiveSecondCategoryAdapter? = null

    //店铺
    private var shopChannelLayout: LinearLayout? = null
    private var shopRefreshLayout: SmartRefreshLayout? = null
    private var emptyShopText: TextView? = null
    private var shopRecycler: RecyclerView? = null
    private var shopAdapter: LiveShopAdapter? = null
    private var shopTotalCount = 0
    private var shopPageLimit = 0
    /**
     * Latest text of the shop search box; null after loadData, otherwise whatever afterTextChanged
     * last read, including an empty string after clearing.
     */
    private var searchText: String? = null
    private var shopPageNum = 1

    /**
     * Along with channelLayout, this view gets an empty click listener in initListeners so that
     * taps on it are consumed and do not reach views behind it.
     */
    private var bottomTransView: View? = null
    private var searchEdit: EditText? = null
    private var clearButton: ImageView? = null


    /**
     * Reacts only to status 16, the same value onViewClicked passes to submitGoods; any other
     * status leaves the screen unchanged.
     */
    override fun onSubmitSuccess(status: Int) {
        if (status == 16) {
            //商品添加成功消除商品选中状态
            goodsAdapter?.data?.forEach outside@{
                if (it.isClick) {
                    // Only rows whose flag is true get here, so the toggle always clears it.
                    it.isClick = !it.isClick
                }
            }
            // Uses selectedGoods saved at submit time, so the adapter is updated with exactly the
            // goods that were sent, even if the user ticked others since.
            unselectGoods(selectedGoods)
            selectedNumText?.text = "0 " + getLanguageString(
                R.string.community_product_selected,
                "goods_filter_chosen"
            )
            //刷新待播列表
            activity?.run {
                // The tab switch and refresh happen only when the host is LiveAddGoodsActivity and
                // it returns a waiting-list tab; otherwise only the local ticks and counter are
                // reset.
                if (this is LiveAddGoodsActivity) {
                    val waitingListTab = getWaitingListTab()
                    if (waitingListTab != null) {
                        widgetClick(waitingListTab)
                        getWaitingListFragment()?.notifyGoodsAdded(false)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            // sceneId is read here, before any view exists, so it is ready before the user can
            // submit.
            sceneId = getString("sceneId")
        }
    }


    override fun initViews(view: View) {
        categoriesText = view.findViewById(R.id.tv_categories)
        shopText = view.findViewById(R.id.tv_shop)

        categoriesMask = view.findViewById(R.id.mask_categories)
        shopMask = view.findViewById(R.id.mask_shop)

        emptyGoodsLayout = view.findViewById(R.id.ll_empty_goods)
        emptyGoodsText = view.findViewById(R.id.tv_empty_goods)
        goodsRefreshLayout = view.findViewById(R.id.goods_smart_layout)
        goodsRecycler = view.findViewById(R.id.rv_goods)
        selectedNumText = view.findViewById(R.id.tv_selected_num)
        addWaitingText = view.findViewById(R.id.tv_add_waiting)

        channelLayout = view.findViewById(R.id.ctl_channel)
        categoriesChannelLayout = view.findViewById(R.id.ll_categories_channel)
        shopChannelLayout = view.findViewById(R.id.ll_shop_channel)

        mainCategoriesRecycler = view.findViewById(R.id.rv_main_categories)
        secondCategoriesRecycler = view.findViewById(R.id.rv_second_categories)

        shopRecycler = view.findViewById(R.id.rv_shop)
        bottomTransView = view.findViewById(R.id.bottom_trans)
        searchEdit = view.findViewById(R.id.et_search_shop)
        clearButton = view.findViewById(R.id.iv_clear)
        shopRefreshLayout = view.findViewById(R.id.shop_smart_layout)
        emptyShopText = view.findViewById(R.id.tv_empty_shop)

        //商品
        goodsRecycler?.layoutManager = LinearLayoutManager(activity)
        // Adapters start with no data; each list is filled later by its load callback.
        goodsAdapter = LiveGoodsAdapter(this, null)
        goodsRecycler?.adapter = goodsAdapter
        (goodsRecycler?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        mainCategoriesRecycler?.layoutManager = LinearLayoutManager(activity)
        mainCategoryAdapter = LiveMainCategoryAdapter(null)
        mainCategoriesRecycler?.adapter = mainCategoryAdapter
        (mainCategoriesRecycler?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        secondCategoriesRecycler?.layoutManager = LinearLayoutManager(activity)
        secondCategoryAdapter = LiveSecondCategoryAdapter(null)
        secondCategoriesRecycler?.adapter = secondCategoryAdapter
        (secondCategoriesRecycler?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        shopRecycler?.layoutManager = LinearLayoutManager(activity)
        shopAdapter = LiveShopAdapter(null)
        shopRecycler?.adapter = shopAdapter
        (shopRecycler?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

    }

    /**
     * Handles a tap on either filter label: it closes the other panel and resets its label, then
     * toggles the tapped panel, its mask, its selected state and its arrow icon. Example: with the
     * category panel open, tapping the shop label closes categories and opens shop; tapping the
     * shop label again closes it, and the shared container is then hidden.
     */
    private fun updateChannelVisibility(v: View) {
        when (v.id) {
            R.id.tv_categories -> {
                shopChannelLayout?.visibility = View.GONE
                shopText?.isSelected = false
                shopMask?.visibility = View.GONE
                var drawable =
                    getDrawableCompat(R.drawable.ic_live_expanded)
                // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon
                // gets bounds from its minimum size before it is set.
                drawable?.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                shopText?.setCompoundDrawables(null, null, drawable, null)
                // The current visibility decides the direction of the toggle: visible means
                // collapse with the expand arrow, anything else means open with the collapse
                // arrow.
                if (categoriesChannelLayout?.visibility == View.VISIBLE) {
                    categoriesChannelLayout?.visibility = View.GONE
                    categoriesText?.isSelected = false
                    categoriesMask?.visibility = View.GONE
                    drawable = getDrawableCompat(R.drawable.ic_live_expanded)
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    categoriesText?.setCompoundDrawables(null, null, drawable, null)
                } else {
                    categoriesChannelLayout?.visibility = View.VISIBLE
                    categoriesText?.isSelected = true
                    categoriesMask?.visibility = View.VISIBLE
                    drawable =
                        getDrawableCompat(R.drawable.ic_live_collapse)
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    categoriesText?.setCompoundDrawables(null, null, drawable, null)
                }
            }
            R.id.tv_shop -> {
                categoriesChannelLayout?.visibility = View.GONE
                categoriesText?.isSelected = false
                categoriesMask?.visibility = View.GONE
                var drawable = getDrawableCompat(R.drawable.ic_live_expanded)
                drawable?.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                categoriesText?.setCompoundDrawables(null, null, drawable, null)
                if (shopChannelLayout?.visibility == View.VISIBLE) {
                    shopChannelLayout?.visibility = View.GONE
                    shopText?.isSelected = false
                    shopMask?.visibility = View.GONE
                    drawable = getDrawableCompat(R.drawable.ic_live_expanded)
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    shopText?.setCompoundDrawables(null, null, drawable, null)
                } else {
                    shopChannelLayout?.visibility = View.VISIBLE
                    shopText?.isSelected = true
                    shopMask?.visibility = View.VISIBLE
                    drawable = getDrawableCompat(R.drawable.ic_live_collapse)
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    shopText?.setCompoundDrawables(null, null, drawable, null)
                }
            }
        }
        // The shared container is shown while at least one panel is open, so closing both also
        // hides the container.
        if (categoriesChannelLayout?.visibility == View.GONE && shopChannelLayout?.visibility == View.GONE) {
            channelLayout?.visibility = View.GONE
        } else {
            channelLayout?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners(view: View) {
        categoriesText?.setOnClickListener(this)
        shopText?.setOnClickListener(this)

        addWaitingText?.setOnClickListener(this)
        clearButton?.setOnClickListener(this)

        // Empty listeners make these views clickable, so they consume taps instead of passing them
        // to the list below.
        bottomTransView?.setOnClickListener {}
        channelLayout?.setOnClickListener {}

        //商品列表
        goodsRefreshLayout?.setOnLoadMoreListener {
            // Compares the page limit with the total count from the last response. Example: limit
            // 20 and count 45 request the next page; limit 20 and count 15 show the no-more-data
            // footer.
            if (goodsPageLimit < goodsTotalCount) {
                val page = goodsPageNum + 1
                goodsPageNum = page
                searchGoods(
                    categoryId = categoryId,
                    shopId = shopId,
                    filterTag = filterTag,
                    pageNum = page
                )
            } else {
                goodsRefreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
        // Rows with canClick false show a toast and keep their state; other rows flip isClick, and
        // the counter is rebuilt from scratch.
        goodsAdapter?.setOnItemClickListener { adapter, view, position ->
            val originData = adapter.data[position] as GoodsDataListBean
            if (!originData.canClick) {
                showToastIfActive(getLanguageString(
                    R.string.goods_cannot_select,
                    "lb_addGoods_didExistInWaitingList"
                ))
                return@setOnItemClickListener
            }
            val data = goodsAdapter?.data?.get(position)
            // originData and data are the same row, so this flips that row's isClick.
            data?.isClick = !originData.isClick
            goodsAdapter?.notifyItemChanged(position)
            // Counts ticks over every loaded row, across all appended pages, so the label stays
            // correct after load-more.
            var num = 0
            goodsAdapter?.data?.forEach {
                if (it.isClick) {
                    num += 1
                }
            }
            selectedNumText?.text = num.toString() + " " + getLanguageString(
                R.string.community_product_selected,
                "goods_filter_chosen"
            )
        }

        // Single-selection list: every row is cleared, the tapped row is marked, and the whole
        // list is redrawn.
        mainCategoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_category_name -> {
                    mainCategoryAdapter?.data?.forEach {
                        if (it.isSelected) {
                            it.isSelected = false
                        }
                    }
                    mainCategoryAdapter?.data?.get(position)?.isSelected = true
                    mainCategoryAdapter?.notifyDataSetChanged()
                    val data = adapter.data[position] as? HomeClassifyBean
                    // Requests classification data for the tapped main category; the goods filter
                    // and the goods list are not changed by this tap.
                    searchClassify(
                        data?.codCategoryId,
                        "y"
                    )
                }
            }
        }
        secondCategoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_category_name -> {
                    secondCategoryAdapter?.data?.forEach {
                        if (it.isSelected) {
                            it.isSelected = false
                        }
                    }
                    secondCategoryAdapter?.data?.get(position)?.isSelected = true
                    secondCategoryAdapter?.notifyDataSetChanged()
                    val data = adapter.data[position] as? HomeClassifyBean
                    // A second-level pick sets the category filter and reloads goods from page 1
                    // with the current shop and tag.
                    categoryId = data?.codCategoryId
                    goodsPageNum = 1
                    searchGoods(
                        true,
                        categoryId = categoryId,
                        shopId = shopId,
                        filterTag = filterTag,
                        pageNum = 1
                    )
                    // When the language is "en" the label uses the English name, otherwise the
                    // default name; an empty name falls back to the all-categories text.
                    val categoryName = if (LocalizedStrings.language == "en") {
                        if (TextUtils.isEmpty(data?.categoryNameEn)) {
                            getLanguageString(
                                R.string.goods_all_categories,
                                "lb_addGoods_allCategory"
                            )
                        } else data?.categoryNameEn
                    } else {
                        if (TextUtils.isEmpty(data?.categoryName)) {
                            getLanguageString(
                                R.string.goods_all_categories,
                                "lb_addGoods_allCategory"
                            )
                        } else data?.categoryName
                    }
                    categoriesText?.text = categoryName
                    // The category panel is open at this point, so passing its label through
                    // updateChannelVisibility closes it.
                    categoriesText?.let { updateChannelVisibility(it) }
                }
            }
        }
        //店铺列表
        shopRefreshLayout?.setOnLoadMoreListener {
            // Same limit-against-count test as the goods list, but it increments shopPageNum in
            // place and searches with the current searchText.
            if (shopPageLimit < shopTotalCount) {
                shopPageNum += 1
                searchShop(searchText, shopPageNum)
            } else {
                shopRefreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
        shopAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_shop_name -> {
                    shopAdapter?.data?.forEach {
                        if (it.isSelected) {
                            it.isSelected = false
                        }
                    }
                    shopAdapter?.data?.get(position)?.isSelected = true
                    shopAdapter?.notifyDataSetChanged()
                    val data = adapter.data[position] as? ShopDataListBean
                    // A null shopId falls back to "10000", the value loadData starts with; goods
                    // then reload from page 1.
                    shopId = data?.shopId ?: "10000"
                    goodsPageNum = 1
                    searchGoods(
                        true,
                        categoryId = categoryId,
                        shopId = shopId,
                        filterTag = filterTag,
                        pageNum = 1
                    )
                    // An empty shop name shows "Thisshop", the same text initData sets as the
                    // starting label.
                    val shopName = if (TextUtils.isEmpty(data?.shopName)) {
                        "Thisshop"
                    } else data?.shopName
                    shopText?.text = shopName
                    shopText?.let { updateChannelVisibility(it) }
                }
            }
        }

        // Returns true for every IME action, so the editor consumes them all; only the done action
        // also hides the keyboard.
        searchEdit?.setOnEditorActionListener { v, actionId, event ->
            //判断是否是“完成”键
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(searchEdit!!)
            }
            true
        }
        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Each edit shows the clear icon only when text is present, then restarts the shop
            // search from page 1 with the new text.
            override fun afterTextChanged(s: Editable?) {
                clearButton?.visibility = if (!TextUtils.isEmpty(s)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                searchText = s?.toString()
                shopPageNum = 1
                // Resets the no-more-data state left by an earlier search, so load-more works
                // again for the new results.
                shopRefreshLayout?.setNoMoreData(false)
                searchShop(searchText, shopPageNum)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData(view: View) {
        // Sets the starting labels; the counter starts at "0" and the shop label at "Thisshop",
        // matching the state loadData requests.
        categoriesText?.text = getLanguageString(
            R.string.goods_all_categories,
            "lb_addGoods_allCategory"
        )
        shopText?.text = "Thisshop"

        selectedNumText?.text = "0 " + getLanguageString(
            R.string.community_product_selected,
            "goods_filter_chosen"
        )
        addWaitingText?.text = getLanguageString(
            R.string.goods_add_to_waiting,
            "lb_addGoods_toWaitingList"
        )
        searchEdit?.hint = getLanguageString(
            R.string.goods_search_shop,
            "lb_addGoods_searchStore"
        )
        emptyShopText?.text = getLanguageString(
            R.string.goods_no_related_shop,
            "lb_addGoods_noneRelatedStore"
        )
        emptyGoodsText?.text = getLanguageString(
            R.string.goods_no_related_goods,
            "lb_addGoods_emtpyGoods"
        )
    }

    /**
     * Tapping the clear icon empties the field, which runs afterTextChanged and so searches shops
     * again with an empty string.
     */
    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.iv_clear -> {
                searchEdit?.setText("")
            }
            R.id.tv_add_waiting -> {
                // Builds a submit bean from each ticked row in the loaded data; rows from every
                // loaded page are included.
                val list = ArrayList<LiveGoodsSubmitBean>()
                goodsAdapter?.data?.forEach {
                    if (it.isClick) {
                        list.add(
                            LiveGoodsSubmitBean(
                                it.spuId,
                                it.mobileImgUrl,
                                it.classId,
                                it.brandId,
                                it.title,
                                it.codShopId,
                                it.sort,
                                it.recodeId
                            )
                        )
                    }
                }
                // With nothing ticked a toast is shown and no request is sent, so selectedGoods
                // keeps its earlier value.
                if (list.isEmpty()) {
                    showToastIfActive(getLanguageString(
                        R.string.goods_no_selected,
                        "lb_addGoods_notSelectGoods"
                    ))
                    return
                }
                // Stored before the request so that onSubmitSuccess can later clear these same
                // goods.
                selectedGoods = list
                submitGoods(sceneId, 16, list)
            }
            R.id.tv_categories -> updateChannelVisibility(v)
            R.id.tv_shop -> updateChannelVisibility(v)
        }
    }

    /**
     * Resets both paging states and starts three independent requests: goods for shop "10000" from
     * page 1, the classification list and shops with no search text. Category and tag are left at
     * their current values.
     */
    override fun loadData() {
        goodsPageNum = 1
        shopId = "10000"
        searchGoods(
            true,
            shopId = "10000",
            pageNum = 1
        )

        searchClassify()

        shopPageNum = 1
        searchText = null
        searchShop(null, shopPageNum)
    }

    override fun releaseResources() {
    }

    override fun getLayoutId(): Int = R.layout.moddule_fragment_live_quick_screening_layout

    /**
     * On failure only the footer spinner is stopped; the list, the paging fields and the empty
     * views stay as they were.
     */
    override fun onShopLoadFailed() {
        shopRefreshLayout?.finishLoadMore()
    }

    override fun onGoodsLoadFailed() {
        goodsRefreshLayout?.finishLoadMore()
    }

    /**
     * The goods data goes to the adapter only when handleServerError returns true. Each returned
     * row whose spuId or itemId appears in the host activity's lists has its spuId passed to
     * addSelectedId before the rows are shown.
     */
    override fun onGoodsLoaded(resultData: ResponseHandler<MutableList<GoodsDataListBean>>) {
        if (resultData.handleServerError()) {
            resultData.data?.forEach { data ->
                (activity as? LiveAddGoodsActivity)?.spuIdList?.forEach { id ->
                    if (data.spuId == id) {
                        goodsAdapter?.addSelectedId(data.spuId)
                    }
                }
            }

            resultData.data?.forEach { data ->
                (activity as? LiveAddGoodsActivity)?.itemIdList?.forEach { id ->
                    if (data.itemId == id) {
                        goodsAdapter?.addSelectedId(data.spuId)
                    }
                }
            }

            if (!resultData.data.isNullOrEmpty()) {
                goodsRefreshLayout?.visibility = View.VISIBLE
                emptyGoodsLayout?.visibility = View.GONE
                // Page 1 replaces the adapter contents, so a new filter never mixes with old rows;
                // later pages are appended.
                if (resultData.page.pageNum == 1) {
                    goodsAdapter?.setNewInstance(resultData.data?.toMutableList())
                } else {
                    goodsAdapter?.addData(resultData.data!!)
                }
            } else {
                // An empty page after the first leaves the current rows visible; only an empty
                // first page swaps in the empty layout.
                if (resultData.page.pageNum == 1) {
                    emptyGoodsLayout?.visibility = View.VISIBLE
                    goodsRefreshLayout?.visibility = View.GONE
                }
            }
        }
        // These run even when the error check fails, so paging state and the load-more spinner are
        // always updated from the response's page block.
        goodsPageNum = resultData.page.pageNum
        goodsTotalCount = resultData.page.count
        goodsPageLimit = resultData.page.limit
        goodsRefreshLayout?.finishLoadMore()
    }

    /**
     * On success, replaces the main category list with the returned data.
     */
    override fun onClassifyLoaded(resultData: ResponseHandler<MutableList<HomeClassifyBean>>) {
        if (resultData.handleServerError()) {
            mainCategoryAdapter?.setNewData(resultData.data?.toMutableList())
        }
    }

    /**
     * On success, replaces the second-level category list with the returned data.
     */
    override fun onShopClassifyLoaded(resultData: ResponseHandler<MutableList<HomeClassifyBean>>) {
        if (resultData.handleServerError()) {
            secondCategoryAdapter?.setNewData(resultData.data?.toMutableList())
        }
    }

    /**
     * Same page-1-replace and later-page-append flow as onGoodsLoaded, but the result check uses
     * handleError(null). An empty first page hides the list and shows the no-shop text.
     */
    override fun onShopLoaded(resultData: ResponseHandler<MutableList<ShopDataListBean>>) {
        if (resultData.handleError(null)) {
            if (!resultData.data.isNullOrEmpty()) {
                if (resultData.page.pageNum == 1) {
                    shopAdapter?.setNewInstance(resultData.data?.toMutableList())
                } else {
                    shopAdapter?.addData(resultData.data!!)
                }
                shopRefreshLayout?.visibility = View.VISIBLE
                if (emptyShopText != null) {
                    emptyShopText?.visibility = View.GONE
                }
            } else {
                if (resultData.page.pageNum == 1) {
                    emptyShopText?.visibility = View.VISIBLE
                    shopRefreshLayout?.visibility = View.GONE
                }
            }
        }
        // Like the goods paging fields, these are set whatever the result check returned, and the
        // footer spinner is always stopped.
        shopPageNum = resultData.page.pageNum
        shopTotalCount = resultData.page.count
        shopPageLimit = resultData.page.limit
        shopRefreshLayout?.finishLoadMore()
    }

}
