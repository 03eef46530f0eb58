/*
 * Shows the shopping cart as one two-column list: shop rows, group rows, single and bundled items,
 * an invalid-items section and a voucher row, followed by paged recommended goods. cartListLoaded
 * rebuilds cartItems from the loaded cart. refreshCartItems then recounts the selection, switches
 * the bottom bar between checkout and edit mode, and pushes cartItems into pageAdapter.
 * Recommendations are kept apart in goodsItems, so that a cart rebuild can append them again
 * without a new request. Row clicks, filter tabs, address selection and SKU dialogs call quantity,
 * move, switch and checkout methods of BaseCartFragment. Each exposure of a recommended product is
 * stored under requestId until that id is reset.
 */
package com.belvitro.obridex.ui.products

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.belvitro.obridex.adapters.CartPackageProductAdapter
import com.belvitro.obridex.adapters.CartPageRvAdapter
import com.belvitro.obridex.adapters.CartProductGiftAdapter
import com.belvitro.obridex.adapters.CartProductServiceAdapter
import com.belvitro.obridex.adapters.CartTabAdapter
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.GoodsServiceBean
import com.belvitro.obridex.bean.GroupListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.ReqCartProductServiceBean
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.format.KeyboardUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.CartItem
import com.belvitro.obridex.model.CartTabItem
import com.belvitro.obridex.model.OptionGroup
import com.belvitro.obridex.utils.AnalyticsHelper
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.CustomTagTextView
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.CartAddressBottomDialog
import com.belvitro.obridex.weight.dialog.CartSkuDialog
import com.belvitro.obridex.weight.dialog.PlusDetailDialog
import com.belvitro.obridex.weight.sku.bean.Sku
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import lib.statusbar.util.StatusBarUtils
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import kotlin.math.min

/**
 * Set-up runs in this order: initViews creates the adapters, initListeners wires them and needs
 * pageAdapter to exist, and loadData starts the first cart query. Later rebuilds are started by
 * pull-to-refresh, onResume after a pause, onHiddenChanged and event messages.
 */
class CartFragment : BaseCartFragment() {
    // Header (simple)
    private var statusView: View? = null
    /**
     * Hidden by default through setReturnVisible; when visible, a tap finishes the host activity
     * instead of popping a fragment.
     */
    private var returnIcon: ImageView? = null
    private var titleText: TextView? = null
    /**
     * Filled only by defaultAddressLoaded, and gone when no address resolves or loading failed.
     */
    private var addressText: TextView? = null
    /**
     * Toggles edit mode; its label switches between done and edit in refreshCartItems, and it is
     * hidden while the cart is empty.
     */
    private var editText: TextView? = null

    // Refresh + list
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the cart rows followed by the recommendation rows. Its contents are always rebuilt
     * from cartItems plus goodsItems, never edited row by row, except for the 888 row in
     * voucherResult.
     */
    private var pageAdapter: CartPageRvAdapter? = null

    // Bottom bar
    private var bottomLayout: ConstraintLayout? = null
    private var selectAllText: TextView? = null
    private var confirmText: TextView? = null
    /**
     * Shown outside edit mode: total price and settlement button.
     */
    private var defaultGroup: Group? = null
    /**
     * Shown in edit mode: delete and move-to-wishlist buttons, which act on rows whose isEditClick
     * is set.
     */
    private var editGroup: Group? = null
    private var priceTitleText: TextView? = null
    private var priceText: TextView? = null
    /**
     * Visible only outside edit mode and only when discountTotalAmount parses above zero; a tap
     * opens the discount breakdown dropdown.
     */
    private var activityPriceText: TextView? = null

    // Credit/Plus Layout
    private var creditLayout: ConstraintLayout? = null
    /**
     * The credit layout and the plus layout are exclusive: credit shows only when the plus save
     * amount is not shown and bolShowStudentToCredit is "y".
     */
    private var creditText: TextView? = null
    private var applyText: TextView? = null
    private var plusLayout: ConstraintLayout? = null
    private var plusTagText: CustomTagTextView? = null
    private var deleteText: TextView? = null
    private var favoritesText: TextView? = null

    // page state
    private var cartsBean: NewCartsBean? = null
    /**
     * Cart rows built by cartListLoaded; they are cleared before each rebuild and are never merged
     * with recommendations.
     */
    private val cartItems: MutableList<CartItem> = ArrayList()
    /**
     * Recommendation rows loaded so far, including the 444 header on page 1. Clearing this list
     * makes the next rebuild request page 1 again, when the cart has fewer than 10 rows.
     */
    private val goodsItems: MutableList<CartItem> = ArrayList()
    /**
     * Record id under which recommended-goods exposures are stored; it is replaced by
     * resetExposureRecord and its records are deleted on release.
     */
    private var requestId: String = System.currentTimeMillis().toString()
    /**
     * Last recommendation page loaded. A value of 0 makes the next load-more request page 1,
     * because onLoadMore increments the value before querying.
     */
    private var pageIndex: Int = 0
    private var hidden: Boolean = false
    private var paused: Boolean = false
    private var addressList: List<AddressListBean>? = null
    /**
     * Sum of quantities of isHave() items; it drives the settlement label and the 200-unit
     * checkout limit.
     */
    private var haveQuantity: Int = 0
    /**
     * The current selection counts as complete when haveCount equals operableCount and is not
     * zero. For example, 4 operable rows with 4 selected turns allSelected on; 4 operable rows
     * with 3 selected leaves it off.
     */
    private var operableCount: Int = 0
    private var haveCount: Int = 0
    private var allSelected: Boolean = false // 全选
    /**
     * Active filter: "1" all, "4" price cut, "2" promotions. It is also returned as the page type.
     */
    private var filterType: String = "1"

    // popups dropdown
    private var rootBottomLayout: LinearLayoutCompat? = null
    private var popBgView: View? = null
    private var tabRecyclerView: RecyclerView? = null
    private var tabAdapter: CartTabAdapter? = null

    /**
     * The layout resource name is spelled as it stands in the resources.
     */
    override fun getLayoutId(): Int = R.layout.mudule_fragment_cart

    /**
     * All layout managers and adapters are created only when a context is attached. Without one,
     * pageAdapter stays null and createCartAdapter would throw.
     */
    override fun initViews(view: View) {
        statusView = view.findViewById(R.id.v_status)
        returnIcon = view.findViewById(R.id.iv_return)
        titleText = view.findViewById(R.id.tv_title)
        addressText = view.findViewById(R.id.tv_address)
        editText = view.findViewById(R.id.tv_edit)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.rl)
        bottomLayout = view.findViewById(R.id.csl_bottom)
        selectAllText = view.findViewById(R.id.tv_select_all)
        confirmText = view.findViewById(R.id.tv_confirm)
        priceText = view.findViewById(R.id.tv_price)
        priceTitleText = view.findViewById(R.id.tv_price_title)
        deleteText = view.findViewById(R.id.tv_delete)
        favoritesText = view.findViewById(R.id.tv_favorites)
        activityPriceText = view.findViewById(R.id.tv_activity_price)

        // Credit & Plus Layout
        creditLayout = view.findViewById(R.id.csl_credit)
        creditText = view.findViewById(R.id.tv_credit)
        applyText = view.findViewById(R.id.tv_apply)
        plusLayout = view.findViewById(R.id.csl_plus)
        plusTagText = view.findViewById(R.id.tv_plus)

        editGroup = view.findViewById(R.id.edit_group)
        defaultGroup = view.findViewById(R.id.default_group)
        rootBottomLayout = view.findViewById(R.id.root_bottom)

        popBgView = view.findViewById(R.id.v_pop_bg)
        tabRecyclerView = view.findViewById(R.id.rv_tab)

        context?.let {
            // Two columns, so that recommended goods sit side by side; the spacing decoration is
            // given item type 333 and dp spacings of 10 and 7.
            recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    1, 333, DensityUtils2.dp2px(10),
                    DensityUtils2.dp2px(7)
                )
            )
            pageAdapter = CartPageRvAdapter(this, null)
            recyclerView?.adapter = pageAdapter

            // Three columns, one for each tab that buildFilterTabs produces.
            tabRecyclerView?.layoutManager = GridLayoutManager(it, 3)
            tabAdapter = CartTabAdapter(null)
            tabRecyclerView?.adapter = tabAdapter
        }
    }

    /**
     * The fragment itself is the click listener for the header and bottom views; their ids match
     * the branches of onViewClicked.
     */
    override fun initListeners(view: View) {
        deleteText?.setOnClickListener(this)
        favoritesText?.setOnClickListener(this)
        confirmText?.setOnClickListener(this)
        selectAllText?.setOnClickListener(this)
        applyText?.setOnClickListener(this)
        plusLayout?.setOnClickListener(this)
        returnIcon?.setOnClickListener(this)
        editText?.setOnClickListener(this)
        addressText?.setOnClickListener(this)
        activityPriceText?.setOnClickListener(this)
        popBgView?.setOnClickListener(this)

        // Whole-row taps go to onCartItemClick; taps on child views go to onCartChildClick, which
        // also receives the fragment root for the voucher request.
        pageAdapter?.setOnItemClickListener { adapter, _, position ->
            onCartItemClick(adapter, position)
        }

        pageAdapter?.setOnItemChildClickListener { adapter, child, position ->
            onCartChildClick(view, adapter, child, position)
        }
        pageAdapter?.setOnItemChildLongClickListener { adapter, child, position ->
            onCartChildLongClick(adapter, child, position)
        }
        tabAdapter?.setOnItemClickListener { adapter, view, position ->
            onTabItemClick(adapter, position)
        }
        // A refresh clears the no-more-data flag and the cached recommendations, so that paging
        // can start again from page 1.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.setNoMoreData(false)
                goodsItems.clear()
                applyFilter(filterType)
                queryCartData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageIndex is advanced before the request; recommendProductListLoaded then sets
                // it to the page index that actually answered.
                pageIndex++
                queryProductList(pageIndex)
            }
        })

        // Records exposure of recommended goods for analytics
        recyclerView?.let {
            // The first callback stores one exposure entity per recommended product; the second
            // writes the "iex" and "adiex" exposure logs for a task id.
            RecyclerViewExposureTracker().setup(
                it,
                { isLogin, position, taskId ->
                    if (isLogin && !TextUtils.isEmpty(taskId)) {
                        val adapter = pageAdapter ?: return@setup
                        val item = adapter.getItemOrNull(position) ?: return@setup
                        val data = item.any
                        // Only recommendation rows (type 333) carrying GoodsDataListBean are
                        // recorded; cart rows are ignored.
                        if (item.itemType == 333 && data is GoodsDataListBean) {
                            if (!TextUtils.isEmpty(data.spuId) && !TextUtils.isEmpty(taskId)
                            ) {
                                val entity = JumpExtraBean().also { bean ->
                                    bean.adno = "1006"
                                    bean.itemId = data.itemId
                                    bean.spuId = data.spuId
                                    bean.traceId = data.traceId
                                    bean.traceInfo = data.traceInfo
                                    bean.sceneId = data.sceneId
                                    bean.cateId = data.classId
                                    bean.shopId = data.codShopId
                                    bean.adpid = data.adpid
                                }
                                val expEntity = AnalysisExpEntity().apply {
                                    this.recordId = requestId
                                    this.expId = data.spuId
                                    // Rows with adpid "1" are stored under the task id with "01"
                                    // appended, for example task "T5" becomes "T501". This matches
                                    // the "adiex" log below, which also uses taskId + "01".
                                    this.taskId = if (data.adpid == "1") "${taskId}01" else taskId
                                    this.time = System.currentTimeMillis()
                                    this.value = JSON.toJSONString(entity)
                                }
                                // insertIfAbsent keeps repeated exposures of the same product from
                                // adding duplicates while requestId stays the same.
                                AnalysisExpManager.getInstance().insertIfAbsent(expEntity)
                            }
                        }
                    }
                },
                { taskId ->
                    AnalysisLogFileUtils.logExposure(
                        "iex",
                        PageAnalyzer.getFragmentName(this), taskId
                    )
                    AnalysisLogFileUtils.logExposure(
                        "adiex",
                        PageAnalyzer.getFragmentName(this), taskId + "01"
                    )
                }
            )
        }

    }

    /**
     * Looks the current address id up in the list cached by defaultAddressLoaded; returns null
     * before that list arrives or when no entry matches.
     */
    override fun getDefaultAddress(): AddressListBean? {
        return addressList?.find { it.addressId == getAddressId() }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(view: View) {
        titleText?.text = getLanguageString(
            R.string.product_cart,
            "ShoppingCart\$cart_list\$cart_title"
        )
        selectAllText?.text = getLanguageString(
            R.string.select_all,
            "ShoppingCart\$cart_list\$check_all"
        )
        priceTitleText?.text =
            getLanguageString(R.string.total_price, "ShoppingCart\$cart_public\$total") + ": "
        deleteText?.text = getLanguageString(R.string.cart_delete, "cart_button_delete")
        favoritesText?.text = getLanguageString(
            R.string.cart_move_to_wishlist,
            "cart_button_moveToWishlist"
        )
        creditText?.text =
            getLanguageString(R.string.apply_tips, "cart_creditStudent_applyTips")
        applyText?.text = getLanguageString(R.string.apply_now, "identity\$improve_points\$apply_now")
    }

    /**
     * The current address id serves as the page source and the filter type serves as the page
     * type.
     */
    override fun getPageSource(): String {
        return getAddressId()
    }

    override fun getPageType(): String {
        return filterType
    }

    /**
     * The status spacer is sized to the status bar height at run time. applyFilter() with no
     * argument resets the filter to "1" and selects the first tab.
     */
    override fun loadData() {
        val params = statusView?.layoutParams
        params?.height = StatusBarUtils.getStatusBarHeight(context)
        statusView?.layoutParams = params
        applyFilter()
        queryCartData()
    }

    /**
     * Scrolls to the top before autoRefresh, so that the pull-to-refresh header can show. The cast
     * is skipped when the layout manager is not staggered.
     */
    fun scrollToTopAndRefresh() {
        recyclerView?.layoutManager.let {
            (it as? StaggeredGridLayoutManager)
        }?.scrollToPositionWithOffset(0, 0)
        refreshLayout?.autoRefresh()
    }

    fun setReturnVisible(visible: Boolean) {
        returnIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Back leaves the edit mode first; true when it was handled here. */
    fun handleBackPressed(): Boolean {
        if (!isEditMode()) return false
        setEditMode(false)
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun defaultAddressLoaded(flgSuccess: Boolean, addressList: List<AddressListBean>?) {
        this.addressList = addressList
        val addressBean =
            addressList?.find { it.addressId == getAddressId() }
                ?: addressList?.firstOrNull { it.bolEffective == "y" } ?: addressList?.firstOrNull()
        updateAddressId(addressBean?.addressId)
        if (flgSuccess && addressBean != null) {
            addressText?.let {
                it.text = "${TextFormatHelper.urlDecode(addressBean.door)} " +
                        "${TextFormatHelper.urlDecode(addressBean.district)} " +
                        "${TextFormatHelper.urlDecode(addressBean.city)} " + TextFormatHelper.urlDecode(addressBean.prov)
            }
            addressText?.visibility = View.VISIBLE
        } else {
            addressText?.visibility = View.GONE
        }

    }

    /**
     * type = 1: all
     * type = 2: promotions (subsidy)
     * type = 4: price cut
     */
    private fun applyFilter(type: String = "1") {
        // Tab positions follow the order of buildFilterTabs ("1", "4", "2"): type "4" selects tab
        // 1 and type "2" selects tab 2. Any other value selects tab 0, but the raw type is still
        // stored in filterType.
        when (type) {
            "2" -> {
                tabAdapter?.selectTab(2)
            }

            "4" -> {
                tabAdapter?.selectTab(1)
            }
            else -> {
                tabAdapter?.selectTab(0)
            }
        }
        filterType = type
        queryCartData()
    }

    /**
     * Tabs whose count is zero only show a tip. Otherwise the list scrolls to the top, and the
     * filter is reapplied only when the tab differs from the current one, which avoids a needless
     * query.
     */
    private fun onTabItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val item = tabAdapter?.getItemOrNull(position) ?: return
        if (item.count > 0) {
            recyclerView?.scrollToPosition(0)
            if (filterType != item.type) {
                applyFilter(item.type)
            }
        } else {
            showToastIfActive(
                getLanguageString(R.string.cart_filter_tips, "ShoppingCart_cart_filterTips")
            )
        }
    }

    /**
     * Row taps act only on recommended goods (333), which open product details, and on shop rows
     * (555) outside edit mode, which open the merchant link when it is non-empty.
     */
    private fun onCartItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        val pageItem = pageAdapter?.getItemOrNull(position) ?: return
        val data = pageItem.any
        when (pageItem.itemType) {
            333 -> {
                if (data is GoodsDataListBean) {
                    ARouter.getInstance().build("/home/products/details/new")
                        .withString("itemId", data.itemId)
                        .withString("item_pic", data.mobileImgUrl)
                        .navigation()
                    // Advertised products (adpid "1") also log an "adskuc" click event, with the
                    // same extra fields that the exposure entity stores.
                    if (data.adpid == "1") {
                        AnalysisLogFileUtils.logEvent(
                            "adskuc",
                            PageAnalyzer.getFragmentName(this),
                            extra =
                                JumpExtraBean().also { bean ->
                                    bean.itemId = data.itemId
                                    bean.spuId = data.spuId
                                    bean.traceId = data.traceId
                                    bean.traceInfo = data.traceInfo
                                    bean.sceneId = data.sceneId
                                    bean.adno = "1006"
                                    bean.cateId = data.classId
                                    bean.shopId = data.codShopId
                                    bean.adpid = data.adpid
                                }
                        )
                    }
                }
            }

            555 -> {
                if (!isEditMode() && data is CartListBean) {
                    if (!TextUtils.isEmpty(data.merchantLinkUrl)) {
                        PageUtils.openFragmentUrl(this, data.merchantLinkUrl)
                    }
                }
            }
        }
    }

    /**
     * Every branch first passes the fast-click guard, so that double taps do not send duplicate
     * quantity, switch or move requests.
     */
    private fun onCartChildClick(rootView: View, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ClickUtil.getInstance().isFastClick(view)) {
            return
        }
        val pageItem = pageAdapter?.getItemOrNull(position) ?: return
        val data = pageItem.any
        when (view.id) {
            R.id.iv_select_shop -> {
                if (data is CartListBean) {
                    // In edit mode the list is rebuilt after the toggle so the edit-mode counts
                    // and the select-all icon follow the new isEditClick flags; outside edit mode
                    // no rebuild happens here.
                    toggleShopSelection(position, data)
                    if (isEditMode()) {
                        refreshCartItems()
                    }
                }
            }

            R.id.iv_select_product -> {
                if (data is ItemListBean) {
                    toggleItemSelection(position, data)
                    if (isEditMode()) {
                        refreshCartItems()
                    }
                }
            }

            R.id.tv_activity_more -> {
                if (data is GroupListBean) {
                    ARouter.getInstance().build("/home/product/common/product_list")
                        .withSerializable("map", hashMapOf("marketCode" to data.marketId))
                        .withInt("type", 6)
                        .navigation()
                }
            }

            R.id.tv_size -> {
                // The SKU dialog opens only when isEnough is not 3. queryType 1 asks for a plain
                // item switch, and the chosen spec text is passed to switchProduct.
                if (data is ItemListBean && 3 != data.isEnough) {
                    activity?.let { activity ->
                        val cartSkuDialog = CartSkuDialog()
                        cartSkuDialog.arguments = Bundle().apply {
                            putInt("queryType", 1)
                            putString("itemId", data.itemId)
                            putParcelable(
                                "extra_key_analysis_bean",
                                JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this@CartFragment), PageAnalyzer.getFragmentName(this@CartFragment))
                            )
                        }
                        cartSkuDialog.setOnSkuSwitchListener(object : CartSkuDialog.OnSkuSwitchListener {
                            override fun onSkuChanged(
                                sku: Sku
                            ) {
                                showProgressDialog()
                                switchProduct(sku.specText, data)
                            }

                        })
                        cartSkuDialog.show(
                            activity.supportFragmentManager,
                            "CartSkuDialog"
                        )

                    }

                }
            }

            R.id.et_num -> {
                // Tapping the quantity field only raises the soft keyboard.
                KeyboardUtils.showSoftInput(view as? EditText)
            }


            R.id.tv_apply -> {
                // The voucher code is read from the EditText in the same row and trimmed; a
                // missing view gives a null code.
                val etCode = pageAdapter?.getViewByPosition(position, R.id.et_code)
                val code = (etCode as? EditText)?.text?.toString()?.trim()
                getVoucher(rootView, code)
            }

            R.id.fl_less -> {
                if (data is ItemListBean) {
                    // Rows whose isOperate() is false ignore both quantity buttons.
                    if (!data.isOperate()) {
                        return
                    }
                    // The quantity never drops below 1 from this button: at 1 a tip is shown
                    // instead of a request.
                    if (data.quantity > 1) {
                        showProgressDialog()
                        changeQuantity(position, data, false)
                    } else {
                        showToastIfActive(
                            getLanguageString(
                                R.string.not_smaller,
                                "ShoppingCart\$cart_list\$not_smaller"
                            )
                        )
                    }
                }
            }

            R.id.tv_price -> {
                if (data is ItemListBean) {
                    val memberPriceInfo = data.memberPriceInfo
                    memberPriceInfo?.let {
                        // The price popup gets the member flag and the cart id written into the
                        // shared memberPriceInfo object before it is shown. The same steps repeat
                        // for the plus arrow and tag below.
                        it.isMember = data.flgUseMemberPrice == "y"
                        memberPriceInfo?.cartId = data.cartId
                        showPricePopup(view, memberPriceInfo)
                    }
                }
            }

            R.id.iv_plus_arrow, R.id.iv_plus_tag -> {
                if (data is ItemListBean) {
                    val memberPriceInfo = data.memberPriceInfo
                    memberPriceInfo?.let {
                        it.isMember = data.flgUseMemberPrice == "y"
                        memberPriceInfo?.cartId = data.cartId
                        showPricePopup(view, memberPriceInfo)
                    }
                }
            }

            R.id.fl_add -> {
                if (data is ItemListBean) {
                    if (!data.isOperate()) {
                        return
                    }
                    // When isOverdue is "n", stock caps the quantity on its own. With stock 3 and
                    // quantity 3, the tip is shown and no request is sent.
                    if (data.isOverdue == "n") {
                        if (data.itemStock <= data.quantity) {
                            showToastIfActive(
                                getLanguageString(
                                    R.string.buy_limit_tips,
                                    "goods_buyLimit_tips"
                                )
                            )
                            return
                        }
                    }
                    // Large-pay carts allow up to 9999; otherwise the cap is the smaller of stock
                    // and purchase limit. For example, stock 10 and limit "5" give a cap of 5, so
                    // the add works up to quantity 4 and quantity 5 shows the limit tip.
                    val maxBuy = if (cartsBean?.bolBigPay == true) {
                        9999
                    } else {
                        min(
                            data.itemStock,
                            DecimalUtils.parseInt(data.purchaseLimit)
                        )
                    }
                    if (data.quantity < maxBuy) {
                        val actInfo = data.actData
                        val maxLimit = actInfo?.getMaxLimit()
                        if (!maxLimit.isNullOrBlank()) {
                            // Fires when the quantity equals the activity limit, that is, when the
                            // unit being added is the first one past it. With a max limit of "2"
                            // and quantity 2, 2 + 1 - 2 == 1, so the tip is anchored on the row
                            // price while the add still goes ahead.
                            if (data.quantity + 1 - DecimalUtils.parseInt(maxLimit) == 1) {
                                pageAdapter?.getViewByPosition(position, R.id.tv_price)?.let {
                                    showTipPopup(it, maxLimit)
                                }
                            }
                        }
                        showProgressDialog()
                        changeQuantity(position, data, true)
                    } else {
                        showToastIfActive(
                            getLanguageString(
                                R.string.buy_limit_tips,
                                "goods_buyLimit_tips"
                            )
                        )
                    }
                }
            }

            R.id.tv_voucher -> {
                if (data is CartListBean) {
                    // Opens the coupon dialog for the shop of the tapped row.
                    showCouponDialog(data.merchantNo)
                }
            }

            R.id.iv_car -> {
                if (data is GoodsDataListBean) {
                    // The cart icon on a recommended product adds that item directly, with no SKU
                    // dialog.
                    addProductToCart(data.itemId)
                }
            }

            R.id.cl_item -> {
                if (data is ItemListBean) {
                    if (!isEditMode()) {
                        ARouter.getInstance().build("/home/products/details/new")
                            .withString("itemId", data.itemId)
                            .withString("item_pic", data.urlMobile)
                            .navigation()
                    }
                }
            }

            R.id.tv_delete -> {
                // After confirmation, every cart id in every group of the invalid list is
                // collected and removed in one move call, whichever invalid row was tapped.
                showConfirmDialog(
                    getLanguageString(
                        R.string.delete_invalid_tips,
                        "ShoppingCart\$cart_list\$delete_invalid_tips"
                    ),
                    getLanguageString(R.string.ok, "cart_button_ok")
                ) {
                    val cartIds = mutableListOf<String>()
                    cartsBean?.cartInvalidList?.forEach { cart ->
                        cart.groupList?.forEach { group ->
                            group?.groupItemList?.forEach { item ->
                                item?.cartId?.let { cartIds.add(it) }
                            }
                        }
                    }
                    move(cartIds)
                }
            }

            R.id.tv_wish -> {
                showConfirmDialog(
                    getLanguageString(
                        R.string.move_to_wish_list_title,
                        "cart_moveToWishlist_title"
                    ),
                    getLanguageString(R.string.ok, "cart_button_ok")
                ) {
                    // The moved item is the one captured when the confirm dialog was opened.
                    if (data is ItemListBean) {
                        showProgressDialog()
                        move2WishList(listOf(data.itemId))
                    }
                }
            }
        }
    }

    /**
     * Returns true, and so consumes the long press, only for the item body view; every other child
     * returns false and lets the default handling run.
     */
    private fun onCartChildLongClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ): Boolean {
        var text = true
        val pageItem = pageAdapter?.getItemOrNull(position) ?: return false
        val data = pageItem.any
        when (view.id) {
            R.id.cl_item -> {
                if (data is ItemListBean) {
                    showItemPopup(view, data)
                }
            }

            else -> {
                text = false
            }
        }
        return text
    }

    /**
     * Gift taps open the gift product's details without a picture argument, unlike product rows.
     */
    private fun onGiftItemClick(
        giftAdapter: CartProductGiftAdapter, adapter: BaseQuickAdapter<*, *>, view: View,
        position: Int
    ) {
        val productBean = giftAdapter.getItemOrNull(position)
        if (productBean != null) {
            ARouter.getInstance().build("/home/products/details/new")
                .withString("itemId", productBean.itemId)
                .navigation()
        }
    }

    private fun onSubsidiaryGiftItemClick(
        giftAdapter: CartProductGiftAdapter, adapter: BaseQuickAdapter<*, *>, view: View,
        position: Int
    ) {
        val productBean = giftAdapter.getItemOrNull(position)
        if (productBean != null) {
            ARouter.getInstance().build("/home/products/details/new")
                .withString("itemId", productBean.itemId)
                .navigation()
        }
    }

    /**
     * Child clicks inside a bundle row: the body opens details outside edit mode, and the
     * service-size view opens the SKU dialog in service mode (queryType 2).
     */
    private fun onPackageChildClick(
        productAdapter: CartPackageProductAdapter, adapter: BaseQuickAdapter<*, *>,
        view: View, position: Int
    ) {
        val subsidiaryBean = productAdapter.getItemOrNull(position)
        if (subsidiaryBean != null) {
            when (view.id) {
                R.id.cl_item -> {
                    if (!isEditMode()) {
                        ARouter.getInstance().build("/home/products/details/new")
                            .withString("itemId", subsidiaryBean.itemId)
                            .navigation()
                    }
                }

                R.id.tv_service_size -> {
                    activity?.let {
                        val cartSkuDialog = CartSkuDialog()
                        val bundle = Bundle()
                        bundle.putInt("queryType", 2)
                        bundle.putString("itemId", subsidiaryBean.itemId)
                        // Currently attached insurance services are passed as a preselection, each
                        // keyed by the service's itemId in codItemSkuId.
                        val serviceList: ArrayList<GoodsServiceBean.ItemBean> = ArrayList()
                        subsidiaryBean.insuranceServiceList?.forEach { serviceItem ->
                            val item =
                                GoodsServiceBean.ItemBean().also { bean ->
                                    bean.codItemSkuId = serviceItem.itemId
                                }
                            serviceList.add(item)
                        }
                        bundle.putParcelableArrayList(
                            "serviceList",
                            serviceList
                        )
                        bundle.putParcelable(
                            "extra_key_analysis_bean",
                            JumpAnalysisBean(PageAnalyzer.getFragmentPageId(this@CartFragment), PageAnalyzer.getFragmentName(this@CartFragment))
                        )
                        cartSkuDialog.setArguments(bundle)
                        cartSkuDialog.setOnSkuSwitchListener(object : CartSkuDialog.OnSkuSwitchListener {
                            override fun onSkuChanged(sku: Sku) {
                                showProgressDialog()
                                val serviceList = ArrayList<ReqCartProductServiceBean>()
                                // One request entry is built per chosen service, all with the same
                                // spec text. When no service is chosen, a single entry with a null
                                // service id still carries the spec change.
                                if (!sku.serviceItems
                                        .isNullOrEmpty()
                                ) {
                                    sku.serviceItems?.forEach {
                                        serviceList.add(
                                            ReqCartProductServiceBean(
                                                sku.specText,
                                                it.codItemSkuId
                                            )
                                        )
                                    }
                                } else {
                                    serviceList
                                        .add(ReqCartProductServiceBean(sku.specText, null))
                                }
                                // The switch always sends "y" and targets the whole bundle through
                                // its suitId.
                                switchService("y", serviceList, subsidiaryBean.suitId)
                            }

                        })
                        cartSkuDialog.show(
                            it.supportFragmentManager,
                            "CartSkuDialog"
                        )
                    }
                }
            }

        }
    }

    /**
     * Attaches a gift adapter and a service adapter to the row's bean so the row can show nested
     * lists. The counters updated here are reset and recounted by refreshCartItems before they are
     * displayed.
     */
    private fun addSingleItem(item: ItemListBean, tag: String) {
        val giftAdapter = CartProductGiftAdapter(item.giftList)
        giftAdapter.setOnItemClickListener { adapter, view, position ->
            onGiftItemClick(giftAdapter, adapter, view, position)
        }
        item.giftAdapter = giftAdapter

        item.serviceAdapter = CartProductServiceAdapter(item.insuranceServiceList)
        if (item.isHave()) {
            haveQuantity += item.quantity
        }

        if (item.isOperate()) {
            operableCount++
        }
        // Items of type "64" become 1001 rows without the shop tag; all others get the shop tag
        // and become 666 rows.
        if ("64" == item.itemType) {
            val item =
                CartItem(1001, item)
            cartItems.add(item)
        } else {
            item.setTag(tag)
            val item =
                CartItem(666, item)
            cartItems.add(item)
        }
    }

    /**
     * Children of a bundle inherit isEnough and suitId from the parent, so that the SKU dialog
     * rules and switchService act on the bundle as a whole.
     */
    private fun addPackageItem(item: ItemListBean, tag: String) {
        item.subsidiaryItemList?.forEach { subItem ->
            subItem.isEnough = item.isEnough
            subItem.suitId = item.suitId
            val giftAdapter = CartProductGiftAdapter(subItem.giftList)
            giftAdapter.setOnItemClickListener { adapter, view, position ->
                onSubsidiaryGiftItemClick(giftAdapter, adapter, view, position)
            }
            subItem.giftAdapter = giftAdapter

            val serviceAdapter = CartProductServiceAdapter(subItem.insuranceServiceList)
            subItem.serviceAdapter = serviceAdapter
        }
        // Clicks inside the bundle's product list are routed back to this fragment through
        // onPackageChildClick.
        var productAdapter = CartPackageProductAdapter(this, item.subsidiaryItemList)
        productAdapter.setOnItemChildClickListener { adapter, view, position ->
            onPackageChildClick(productAdapter, adapter, view, position)
        }
        item.setProductAdapter(productAdapter)
        item.setTag(tag)

        if (item.isHave()) {
            haveCount++
            haveQuantity += item.quantity
        }

        if (item.isOperate()) {
            operableCount++
        }
        val item1 =
            CartItem(1002, item)
        cartItems.add(item1)
    }

    /**
     * Each shop gets a fresh random tag, which is shared by the shop row and by every non-"64"
     * item under it, so that rows of one shop can be matched later. Per group the rows are: an
     * optional 999 group row, the item rows, then a 100 row. Invalid shops are flagged through
     * flgInvalid.
     */
    private fun addCartList(dataList: MutableList<CartListBean>?, flgInvalid: Boolean = false) {
        dataList?.forEachIndexed { _, listChild ->
            val tag = UUID.randomUUID().toString()
            listChild.setTag(tag)
            listChild.isInvalid = flgInvalid
            val cartListChild =
                CartItem(555, listChild)
            cartItems.add(cartListChild)
            var showLink = false
            listChild.groupList?.forEachIndexed { index2, groupChild ->
                if (groupChild != null && groupChild.flgFullReduction.isNullOrEmpty().not() && groupChild.flgFullReduction != "n") {
                    groupChild.merchantNo = listChild.merchantNo
                    val item = CartItem(999, groupChild)
                    cartItems.add(item)
                }
                // showLink becomes true only while the last group is processed, so isLast below
                // marks just the final item of the shop.
                if (index2 == listChild.groupList.size - 1) {
                    showLink = true
                }
                val groupSize = groupChild?.groupItemList?.size ?: 0
                groupChild?.groupItemList?.forEachIndexed { index3, item ->
                    if (item != null) {
                        // Only the last item of the last group is marked as last
                        if (showLink && index3 == groupSize - 1) {
                            item.isLast = true
                        }
                        // Bottom line on the last item of each group
                        if (index3 == groupSize - 1) {
                            item.isShowLine = true
                        } else {
                            item.isShowLine = false
                        }

                        // The shop-level bolBigPay flag is copied to each item before its row is
                        // built.
                        item.bolBigPay = cartsBean?.bolBigPay
                        if ("4" == item.itemType) {
                            addPackageItem(item, tag)
                        } else {
                            addSingleItem(item, tag)
                        }
                    }
                }
                val item =
                    CartItem(100)
                cartItems.add(item)
            }
        }
    }

    /**
     * Flattens every item of every invalid shop into one section: a 1004 header carrying a new tag
     * as cartKey and the item count as text, then the items, then a 100 row. For example, two
     * shops with 3 and 2 items give a header text of "5".
     */
    private fun addInvalidSection(dataList: MutableList<CartListBean>?) {
        if (dataList.isNullOrEmpty()) return
        val validList = mutableListOf<ItemListBean>()
        dataList.forEach { cartListChild ->
            cartListChild.groupList?.forEach { groupChild ->
                groupChild?.groupItemList?.forEach { item ->
                    if (item != null) {
                        validList.add(item)
                    }
                }
            }
        }
        val tag = UUID.randomUUID().toString()
        val item =
            CartItem(1004, null).apply {
                cartKey = tag
                text = validList.size.toString()
            }
        cartItems.add(item)

        var validCount = 0
        validList.forEachIndexed { _, item ->
            if (validCount == validList.size - 1) {
                item.isLast = true
                item.isShowLine = true
            }
            if ("4" == item.itemType) {
                addPackageItem(item, tag)
            } else {
                addSingleItem(item, tag)
            }
            validCount++
        }

        cartItems.add(
            CartItem(100)
        )

    }

    /**
     * Used both for cached recommendations and for new pages; it ends any running load-more.
     */
    private fun appendItems(items: List<CartItem>) {
        pageAdapter?.addData(items)
        refreshLayout?.finishLoadMore()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshCartItems() {
        // Reset counters
        allSelected = false
        haveQuantity = 0
        haveCount = 0
        operableCount = 0
        pageAdapter?.setList(null)

        // An empty cart hides the bottom bar, the edit button and the tabs, leaves edit mode,
        // resets the filter to "1" and shows the single 1003 row.
        if (cartItems.isEmpty()) {
            setEditMode(false)
            bottomLayout?.visibility = View.GONE
            editText?.visibility = View.GONE
            tabRecyclerView?.visibility = View.GONE

            filterType = "1"
            pageAdapter?.addData(
                CartItem(1003)
            )
        } else {
            bottomLayout?.visibility = View.VISIBLE
            editText?.visibility = View.VISIBLE
            tabRecyclerView?.visibility = View.VISIBLE

            cartItems.forEachIndexed { index, item ->
                item.checked = isEditMode()
                val data = item.any ?: return@forEachIndexed
                if (data is ItemListBean) {
                    if (!isEditMode()) {
                        if (data.isOperate()) {
                            operableCount++
                        }
                        if (data.isHave()) {
                            haveCount++
                            haveQuantity += data.quantity
                        }

                    } else {
                        // In edit mode every item row counts as operable, and a row counts as
                        // chosen when isEditClick is set or it is a "64" item. So select-all here
                        // refers to edit selection, not to checkout selection.
                        operableCount++
                        if (data.isEditClick || "64" == data.itemType) {
                            haveCount++
                        }
                    }
                }
            }
        }

        // Update select all icon
        selectAllText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.ic_select_normal, 0, 0, 0
        )
        if (isEditMode()) {
            editText?.text =
                getLanguageString(R.string.cart_done, "cart_button_done")
            editGroup?.visibility = View.VISIBLE
            defaultGroup?.visibility = View.GONE
            refreshLayout?.setEnableLoadMore(false)
            activityPriceText?.visibility = View.GONE
        } else {
            editText?.text =
                getLanguageString(R.string.cart_edit, "cart_Button_Edit")
            editGroup?.visibility = View.GONE
            defaultGroup?.visibility = View.VISIBLE
            refreshLayout?.setEnableLoadMore(true)
            activityPriceText?.visibility =
                if (DecimalUtils.parseFloat(cartsBean?.discountTotalAmount) > 0f) View.VISIBLE
                else View.GONE
            // Settlement
            confirmText?.text =
                getLanguageString(
                    R.string.settlemen,
                    "ShoppingCart\$cart_list\$settlement"
                ) + "(" + haveQuantity + ")"
        }
        if (haveCount != 0) {
            if (haveCount == operableCount) {
                allSelected = true
                selectAllText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_select_pressed,
                    0,
                    0,
                    0
                )
            }
        }


        pageAdapter?.addData(cartItems)

        // set merchandise data
        if (!isEditMode()) {
            // Recommendations are skipped in edit mode, where load-more is disabled. Cached pages
            // are reused. A short cart (fewer than 10 rows) fetches page 1 at once; a longer cart
            // waits for load-more, starting again from page 1.
            if (goodsItems.isNotEmpty()) {
                appendItems(goodsItems)
            } else if (cartItems.size < 10) {
                queryProductList(1)
            } else {
                pageIndex = 0
            }
        }
    }

    /**
     * The records stored under the previous id are deleted before a new timestamp id is issued.
     */
    private fun resetExposureRecord() {
        AnalysisExpManager.getInstance().deleteByRecordId(requestId)
        requestId = System.currentTimeMillis().toString()
    }

    @SuppressLint("SetTextI18n")
    override fun cartListLoaded(flgSuccess: Boolean, cartsData: NewCartsBean?) {
        if (flgSuccess) {
            EventPoster.postWhat(1044)
            cartsBean = cartsData
            cartItems.clear()
            tabAdapter?.setNewInstance(buildFilterTabs())
            creditLayout?.visibility =
                if (cartsData?.bolShowPlusSaveAmount != "y" && cartsData?.bolShowStudentToCredit == "y") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // The order total is rounded to two places, half up, before display; for example
            // "12.345" shows as "12.35". A null total shows as "0.00". The last two arguments are
            // the text sizes passed to appendPriceParts.
            TextFormatHelper.appendPriceParts(
                priceText,
                BigDecimal(cartsBean?.orderTotalAmount ?: "0").setScale(
                    2,
                    RoundingMode.HALF_UP
                ).toString(),
                12, 20
            )
            // The "{T}" placeholder in the localized text is replaced by the formatted discount,
            // shown in its own color at 13sp.
            activity?.let {
                val subtractAmount = NumberFormatter.formatMoney(cartsBean?.discountTotalAmount)
                val tagItem1 = ChangeTagItem(
                    "{T}",
                    subtractAmount
                ).apply {
                    textColor = ResourceHelper.getColor(it, R.color._FFF34602)
                    textSize = DensityUtils2.sp2px(13)
                }
                SpanTextFormatter.setTextWithConfigArray(
                    activityPriceText, getLanguageString(
                        R.string.cart_shop_subtracted,
                        "cart_shop_subtracted"
                    ), tagItem1
                )
            }

            if (cartsData?.bolShowPlusSaveAmount == "y") {
                val view = ViewInflater.inflate(
                    this, R.layout.module_cart_tag_plus_layout
                )
                val textViewPrice = view?.findViewById<TextView>(R.id.tv_price)
                textViewPrice?.text = NumberFormatter.formatMoney(cartsBean?.plusSaveAmount)
                // The "{T}" placeholder is removed from the text, and the inflated view holding
                // the formatted saving is passed separately as the tag.
                plusTagText?.setContentAndTag(
                    getLanguageString(
                        R.string.plus_cart_less_save_tips, "plus_cart_lessSaveTips"
                    ).replace("{T}", ""), view
                )
                plusLayout?.visibility = View.VISIBLE
            } else {
                plusLayout?.visibility = View.GONE
            }
            val cartList = cartsData?.cartList
            val cartActList = cartsData?.cartActList
            val cartInvalidList = cartsData?.cartInvalidList
            // Rows are built only when at least one of the three lists is non-empty. The order is:
            // 100 row, activity shops, a 1005 row (only under a non-"1" filter with normal shops
            // present), normal shops, the invalid section, and the 888 row. Otherwise cartItems
            // stays empty and refreshCartItems shows the empty state.
            if ((cartList ?: mutableListOf()).size + (cartActList
                    ?: mutableListOf()).size + (cartInvalidList ?: mutableListOf()).size > 0
            ) {
                cartItems.add(CartItem(100))
                addCartList(cartActList)
                if (filterType != "1" && !cartList.isNullOrEmpty()) {
                    cartItems.add(CartItem(1005))
                }
                addCartList(cartList)
                addInvalidSection(cartInvalidList)
                cartItems.add(CartItem(888))
            }

            refreshCartItems()

        }
        refreshLayout?.finishRefresh()
    }

    /**
     * Writes the voucher code into the data of the first 888 row and redraws just that row,
     * instead of rebuilding the list.
     */
    override fun voucherResult(flgSuccess: Boolean, code: String) {
        val titleBean =
            pageAdapter?.data?.firstOrNull { it.itemType == 888 }
        titleBean?.any = code
        pageAdapter?.data?.indexOfFirst { it.itemType == 888 }
            ?.let {
                pageAdapter?.notifyItemChanged(it)
            }
    }

    /**
     * Page 1 clears the cached pages, resets the exposure record id and starts with a 444 header
     * row. Later pages append only product rows. A failed or empty response marks paging as
     * finished.
     */
    override fun recommendProductListLoaded(requestSuccess: Boolean, bean: List<GoodsDataListBean>?, requestIndex: Int) {
        if (requestSuccess && !bean.isNullOrEmpty()) {
            pageIndex = requestIndex
            val items = mutableListOf<CartItem>()
            if (pageIndex == 1) {
                goodsItems.clear()
                resetExposureRecord()
                items.add(CartItem(444))
            }
            // Add new items from paging
            bean.forEach { productBean ->
                val item = CartItem(333, productBean)
                items.add(item)
            }
            // Add items to goodsItems
            goodsItems.addAll(items)
            appendItems(items)
        } else {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onOtherEventMsg(event: EventMsg) {
        when (event.what) {
            // Events 1034 and 1036 clear the cart rows and hide the plus and credit layouts, so
            // the rebuild shows the empty state without a new query. Event 1035 reloads the cart
            // under the current filter.
            1034, 1036 -> {
                EventPoster.postWhat(1044)
                cartItems.clear()
                plusLayout?.visibility = View.GONE
                creditLayout?.visibility = View.GONE
                refreshCartItems()
            }

            1035 -> {
                applyFilter(filterType)
                queryCartData()
            }
        }
    }

    /** Builds the filter tabs with their item counts */
    private fun buildFilterTabs(): MutableList<CartTabItem> {
        getLanguageString(R.string.all, "home\$home\$global_All")
        getLanguageString(R.string.subsidy, "cart_titleMenu_subsidy")
        getLanguageString(R.string.cut_price, "cart_titleMenu_priceCut")
        // Tabs are built in the order "1", "4", "2", which is the order applyFilter relies on.
        // Each tab holds English and Thai labels, a count parsed from the matching cart total, and
        // a selected flag taken from the current filter.
        val list = mutableListOf<CartTabItem>()
        list.add(
            CartTabItem(
                "1",
                LocalizedStrings.getStringForLanguage(R.string.all, "home\$home\$global_All", "en"),
                LocalizedStrings.getStringForLanguage(R.string.all, "home\$home\$global_All", "th"),
                DecimalUtils.parseInt(cartsBean?.cartSkuTotal),
                filterType == "1"
            )
        )
        list.add(
            CartTabItem(
                "4",
                LocalizedStrings.getStringForLanguage(R.string.cut_price, "cart_titleMenu_priceCut", "en"),
                LocalizedStrings.getStringForLanguage(R.string.cut_price, "cart_titleMenu_priceCut", "th"),
                DecimalUtils.parseInt(cartsBean?.cartPriceCutSkuTotal),
                filterType == "4"
            )
        )
        list.add(
            CartTabItem(
                "2",
                LocalizedStrings.getStringForLanguage(
                    R.string.promotions,
                    "commodity\$commodity_detail\$promotions_title",
                    "en"
                ),
                LocalizedStrings.getStringForLanguage(
                    R.string.promotions,
                    "commodity\$commodity_detail\$promotions_title",
                    "th"
                ),
                DecimalUtils.parseInt(cartsBean?.cartSubsidySkuTotal),
                filterType == "2"
            )
        )
        return list
    }

    /**
     * Checks out the items whose isHave() is true, taken from the adapter rows. More than 200
     * units without bolBigPay is refused (for example 201 units shows the exceed tip), and an
     * empty selection shows a tip instead of a request.
     */
    private fun checkout() {
        AnalyticsHelper.logEvent2("begin_checkout")
        val items = ArrayList<ItemListBean>()
        pageAdapter?.data?.forEach { item ->
            val data = item.any
            if (data is ItemListBean && data.isHave()) {
                items.add(data)
            }
        }
        if (haveQuantity > 200 && cartsBean?.bolBigPay != true) {
            showToastIfActive(
                getLanguageString(
                    R.string.first_buy_not_200,
                    "ShoppingCart\$cart_list\$exceed_Number"
                )
            )
            return
        }
        if (items.isNotEmpty()) {
            showProgressDialog()
            checkOut(items)
        } else {
            showToastIfActive(
                getLanguageString(
                    R.string.u_not_select_shop,
                    "ShoppingCart\$cart_list\$selectTips"
                )
            )
        }
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_edit -> {
                // Toggling edit mode needs a full rebuild, because the counts, the visible bottom
                // group and load-more all depend on the mode.
                setEditMode(!isEditMode())
                refreshCartItems()
            }

            R.id.iv_return -> {
                activity?.finish()
            }

            R.id.tv_activity_price -> {
                rootBottomLayout?.let {
                    // The breakdown lists product total, coupon, full reduction and plus discount
                    // under the overall discount total. Only the first option is built with the
                    // extra false argument.
                    val discountNotesViewModel = mutableListOf<OptionGroup.Option>()
                    discountNotesViewModel.add(
                        OptionGroup.Option(
                            getLanguageString(
                                R.string.total_amount, "cart_goods_totalAmount"
                            ), cartsBean?.productTotalAmount, false
                        )
                    )
                    discountNotesViewModel.add(
                        OptionGroup.Option(
                            getLanguageString(
                                R.string.vip_center_menu_coupon,
                                "member_VipCenter_MenuCoupon"
                            ), cartsBean?.couponTotalAmount
                        )
                    )
                    discountNotesViewModel.add(
                        OptionGroup.Option(
                            getLanguageString(
                                R.string.full_reduction, "cart_offPop_fullReduction"
                            ), cartsBean?.actDiscountAmount
                        )
                    )
                    discountNotesViewModel.add(
                        OptionGroup.Option(
                            getLanguageString(R.string.cart_offPop_plusDiscount, "cart_offPop_plusDiscount"),
                            cartsBean?.plusDiscountAmount
                        )
                    )
                    showDropdownPopup(
                        it, popBgView, OptionGroup(
                            cartsBean?.discountTotalAmount,
                            discountNotesViewModel
                        )
                    )
                }
            }

            R.id.csl_plus -> {
                // The tap does nothing when the plus DTO is missing or the fragment is detached;
                // otherwise it logs "tsdc" before opening the detail dialog.
                val cartPlusMemberSaveDTO = cartsBean?.cartPlusMemberSaveDTO ?: return
                val activity = activity ?: return
                AnalysisLogFileUtils.logEvent(
                    "tsdc",
                    PageAnalyzer.getPageName(activity), PageAnalyzer.getActivityRoute(activity)
                )
                val normalDialog1 = PlusDetailDialog()
                normalDialog1.arguments = bundleOf("PlusDetailsBean" to cartPlusMemberSaveDTO)
                normalDialog1.show(
                    activity.supportFragmentManager,
                    "PlusDetailDialog"
                )
            }

            R.id.tv_address -> {
                val cartAddressBottomDialog = CartAddressBottomDialog()
                cartAddressBottomDialog.arguments =
                    bundleOf("dataList" to addressList, "addressId" to getAddressId())
                // After a selection the id is updated and defaultAddressLoaded is run again with
                // the cached list, so the header text follows the choice without a new request.
                cartAddressBottomDialog.setOnAddressSelectListener {
                    updateAddressId(it)
                    defaultAddressLoaded(true, addressList)
                }
                cartAddressBottomDialog.showFromFragment(this, "CartAddressBottomDialog")
            }

            R.id.tv_select_all -> {
                // The rebuild first brings allSelected up to date. The toggle then targets the
                // opposite state, and the icon changes only when the toggle reports at least one
                // affected row.
                dismissPopupWindow()
                refreshCartItems()
                if (toggleEditSelection(!allSelected) > 0) {
                    selectAllText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        if (!allSelected) {
                            R.drawable.ic_select_pressed
                        } else {
                            R.drawable.ic_select_normal
                        }, 0, 0, 0
                    )
                }
            }

            R.id.tv_apply -> {
                ARouter.getInstance().build("/home/auth/main").navigation()
            }

            R.id.tv_confirm -> {
                checkout()
            }

            R.id.tv_delete -> {
                // Collects cart ids of the rows chosen in edit mode; the confirm text gets "{T}"
                // replaced by their count, for example "3".
                val items = mutableListOf<String>()
                pageAdapter?.data?.forEach { item ->
                    val data = item.any
                    if (data is ItemListBean) {
                        if (data.isEditClick) {
                            items.add(data.cartId)
                        }
                    }
                }
                if (items.isNotEmpty()) {
                    showConfirmDialog(
                        getLanguageString(
                            R.string.cart_delete_num_tips, "cart_delete_numTips"
                        ).replace("{T}", items.size.toString()),
                        getLanguageString(R.string.cart_delete, "cart_button_delete")
                    ) {
                        move(items)
                    }
                } else {
                    showToastIfActive(
                        getLanguageString(
                            R.string.cart_null_clicked_tips,
                            "cart_editCart_nullClickedTips"
                        )
                    )
                    return
                }
            }

            R.id.tv_favorites -> {
                // Wishlist moves use item ids rather than cart ids, and need no confirmation.
                val items = mutableListOf<String>()
                pageAdapter?.data?.forEach { item ->
                    val data = item.any
                    if (data is ItemListBean) {
                        if (data.isEditClick) {
                            items.add(data.itemId)
                        }
                    }
                }
                if (items.isNotEmpty()) {
                    showProgressDialog()
                    move2WishList(items)
                } else {
                    showToastIfActive(
                        getLanguageString(
                            R.string.cart_null_clicked_tips,
                            "cart_editCart_nullClickedTips"
                        )
                    )
                }
            }

            R.id.v_pop_bg -> {
                dismissPopupWindow()
            }
        }
    }

    /**
     * On becoming visible again the page leaves edit mode, then scrolls to the top and
     * auto-refreshes. Popups are dismissed on any change of visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        dismissPopupWindow()
        if (!this.hidden) {
            if (isEditMode()) {
                setEditMode(!isEditMode())
                refreshCartItems()
            }
            scrollToTopAndRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks a real pause, so that only a resume after a pause reloads the cart; the first
        // resume is left to loadData.
        paused = true
        dismissPopupWindow()
    }


    override fun onResume() {
        super.onResume()
        if (paused) {
            paused = false
            // Reapplies the stored filter so that the tab selection matches before the reload.
            applyFilter(filterType)
            queryCartData()
        }

    }

    /**
     * Only valid after initViews has created pageAdapter; an earlier call throws.
     */
    override fun createCartAdapter(): CartPageRvAdapter {
        return pageAdapter!!
    }


    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun releaseResources() {
        // Drops the exposure records stored under the current id when resources are released.
        AnalysisExpManager.getInstance().deleteByRecordId(requestId)
    }
}
