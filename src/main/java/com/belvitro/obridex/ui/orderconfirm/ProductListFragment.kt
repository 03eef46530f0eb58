/*
 * Shows the order-confirmation cart, grouped by shop, in a RecyclerView that never scrolls itself,
 * and keeps the hosting NewOrderConfirmationActivity in step with it. setCartData fills the
 * adapter, builds a ProductListState and a fresh initBean, and hands both to the activity through
 * onOrderConfirmLoaded. Later, refreshCouponInfo merges per-shop amounts and coupon lists from a
 * newer OrderConfirmInitBean into the same adapter rows. Tapping a shop's coupon area opens a
 * dialog, and event 1156 writes the chosen card back into the rows and into the activity's
 * simulation request before asking for a new simulation. Until initViews has created the adapter,
 * every adapter-based call here quietly does nothing.
 */
package com.belvitro.obridex.ui.orderconfirm

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.adapters.ProductAdapter
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.bean.CouponListBean
import com.belvitro.obridex.bean.ExpressListBean
import com.belvitro.obridex.bean.InstallmentFeeListBean
import com.belvitro.obridex.bean.ItemInfo
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.bean.OrderTotalListBean
import com.belvitro.obridex.model.ProductListState
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.MemoUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.dialog.OrderConfirmMerchantCouponsDialog
import com.thaifintech.obridex.R
import app.util.JsonBuilder

class ProductListFragment : BaseFragment() {

    private var rootLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ProductAdapter? = null
    /**
     * Set only by the coupon tap in initListeners and replaced on each tap; refreshCouponInfo
     * compares couponsDialogMerchantNo with each shop to find the rows that refresh the open
     * dialog.
     */
    private var couponsDialog: OrderConfirmMerchantCouponsDialog? = null
    private var couponsDialogMerchantNo: String? = null
    private var initBean: OrderConfirmInitBean? = null
    /**
     * Per-item summaries from the latest setCartData, passed to each newly opened coupons dialog.
     */
    private var itemInfoList: ArrayList<ItemInfo>? = null


    /**
     * Returns one selected cardId per shop, in adapter order. For example, if shop A holds c1 "y"
     * and c2 "n" and the event carries c2 with "y", then c1 becomes "n", c2 becomes "y" and the
     * result is [c2]. Shops other than the chosen one keep their flags and still add their first
     * "y". If selectedCoupon is null, every shop is processed: coupons with a non-null cardId
     * become "n" and those with a null cardId become null.
     */
    private fun collectSelectedCardIds(selectedCoupon: CouponListBean?): ArrayList<String> {
        val tags = ArrayList<String>()
        // Each shop keeps at most one selected card: in the chosen coupon's shop every coupon
        // whose cardId differs from the chosen one is reset to "n", and the chosen one takes the
        // flag carried by the event, so the same event both selects and deselects.
        adapter?.data?.forEach { byShop ->
            if (selectedCoupon == null || byShop.merchantNo == selectedCoupon.merchantNo) {
                byShop.availableCouponList?.forEach { coupon ->
                    coupon.bolSelectCard = if (coupon.cardId == selectedCoupon?.cardId) selectedCoupon?.bolSelectCard else "n"
                }
            }
            if (byShop.availableCouponList?.any { "y" == it.bolSelectCard } == true) {
                byShop.availableCouponList?.firstOrNull { "y" == it.bolSelectCard }?.let { tags.add(it.cardId) }
            }
        }
        return tags
    }

    /**
     * These three helpers return the first entry whose merchantNo matches. They return null when
     * the list is null or has no match.
     */
    private fun findExpressAmount(expressList: List<ExpressListBean>?, merchantNo: String?): String? =
        expressList?.firstOrNull { it.merchantNo == merchantNo }?.expressAmount

    private fun findInstallmentFee(fees: List<InstallmentFeeListBean>?, merchantNo: String?): String? =
        fees?.firstOrNull { it.merchantNo == merchantNo }?.installmentFee

    private fun findOrderTotal(totals: List<OrderTotalListBean>?, merchantNo: String?): String? =
        totals?.firstOrNull { it.merchantNo == merchantNo }?.orderTotalAmount

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        // The dialog is dismissed before the rows change, so it never shows the old selection.
        if (eventMsg.what == 1156) {
            couponsDialog?.let {
                if (it.isVisible) {
                    it.dismiss()
                }
            }
            val parentActivity = activity
            if (parentActivity is NewOrderConfirmationActivity) {
                // A payload that is not a CouponListBean becomes null, which clears every shop's
                // selection in collectSelectedCardIds.
                val selectedCoupon = eventMsg.any as? CouponListBean
                parentActivity.orderConfirmInfo?.tags = collectSelectedCardIds(selectedCoupon)
                parentActivity.getOrderSimuReq()?.let {
                    it.selectedCardId = selectedCoupon?.cardId
                    // Any flag other than "y", including null, is sent as "2".
                    it.selectStatus = if ("y" == selectedCoupon?.bolSelectCard) "1" else "2"
                }
                parentActivity.requestOrderSimulation("15")
            }
        }
    }

    /**
     * Maps each shop's merchantNo to its formatted memo. Rows with an empty memo or merchantNo are
     * skipped, and so are rows whose memo gives an empty checkMemo result. Without an activity or
     * adapter, nothing is added.
     */
    fun buildMemoParams(): JsonBuilder? {
        val builder = JsonBuilder()
        val parentActivity = activity
        if (parentActivity != null) {
            adapter?.data?.let { items ->
                for (item in items) {
                    if (!TextUtils.isEmpty(item.txtMemo) &&
                        !TextUtils.isEmpty(item.merchantNo) &&
                        !TextUtils.isEmpty(MemoUtils.checkMemo(parentActivity, item.txtMemo))) {
                        builder.put(item.merchantNo, MemoUtils.formatMemo(item.txtMemo))
                    }
                }
            }
        }
        // A length of zero means no shop contributed a memo, so callers get null instead of an
        // empty builder.
        return if (builder.build().length() == 0) null else builder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCartData(
        cartsBean: NewCartsBean?,
        memoInstallments: List<ItemListBean>? = null
    ) {
        // A null or empty cart leaves the adapter, initBean and itemInfoList unchanged and does
        // not notify the activity.
        if (cartsBean?.cartList.isNullOrEmpty()) {
            return
        }
        cartsBean?.cartList?.let {
            adapter?.setList(it)
        }
        adapter?.notifyDataSetChanged()
        val listState = ProductListState()
        val primaryItems = ArrayList<ItemListBean>()
        val secondaryItems = ArrayList<ItemListBean>()
        val bannerItems = ArrayList<ItemInfo>()
        var insufficientStockCount = 0
        var refreshFlagCount = 0
        var noLimitedProductCount = 0
        var loadFlagCount = 0
        // The counters count items, not shops: a merchantType "5" shop with three items adds 3 to
        // loadFlagCount.
        cartsBean?.cartList?.forEach { shop ->
            shop.itemList?.forEach { item ->
                primaryItems += item
                // Every value other than 1, including 0, puts the item in secondaryItems.
                if (item.isEnough != 1) {
                    secondaryItems += item
                }
                if ("5" == shop.merchantType) {
                    loadFlagCount++
                }
                when (item.itemType) {
                    "8" -> insufficientStockCount++
                    "16", "32" -> refreshFlagCount++
                    "64" -> noLimitedProductCount++
                }
                val infoBean = ItemInfo()
                infoBean.shopId = shop.merchantNo
                infoBean.itemCid = item.itemId
                infoBean.itemCount = item.quantity.toString()
                infoBean.itemPrice = item.salePrice
                bannerItems += infoBean
            }
        }
        // If several installments share an itemId, the last match sets sceneId.
        primaryItems.forEach { primary ->
            memoInstallments?.forEach { installment ->
                if (primary.itemId == installment.itemId) {
                    primary.sceneId = installment.sceneId
                }
            }
        }
        listState.primaryItems = primaryItems
        listState.secondaryItems = secondaryItems
        // Example: with three items of which all three have isEnough != 1, loaded is true; if only
        // one of them does, it is false. Shops with no itemList leave both lists empty, so loaded
        // is true.
        listState.loaded = primaryItems.size == secondaryItems.size
        // Each flag is true as soon as one item of the matching itemType was seen.
        listState.visible = insufficientStockCount > 0
        listState.refreshing = refreshFlagCount > 0
        listState.empty = noLimitedProductCount > 0
        listState.canLoadMore = loadFlagCount > 0
        listState.bannerItems = bannerItems
        listState.onKeywordCleared(cartsBean?.installmentDef)
        listState.onRetryClicked(cartsBean?.installmentFee)
        listState.sortKey = cartsBean?.installmentFlag
        listState.footerText = cartsBean?.installmentSimulationInfo?.feeRate
        listState.headerText = cartsBean?.flagOffLineStoreCanUseOnlineLogistics
        listState.shareText = cartsBean?.canShowBeeBoxAddr
        // initBean and itemInfoList are replaced wholesale, so later dialogs and check-list routes
        // use this cart's data.
        initBean = OrderConfirmInitBean(cartsBean)
        itemInfoList = bannerItems
        val parentActivity = activity
        // The state reaches the parent only when the host is NewOrderConfirmationActivity.
        if (parentActivity is NewOrderConfirmationActivity) {
            parentActivity.onOrderConfirmLoaded(initBean, listState)
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun refreshCouponInfo(auth: OrderConfirmInitBean?) {
        // initBean is replaced before the loop because the loop reads selectMemberPlusOrNot from
        // it.
        initBean = auth
        adapter?.data?.forEachIndexed { index, shop ->
            shop.isSimulation = "y" == initBean?.selectMemberPlusOrNot
            // Only rows whose view is currently laid out get their tv_price_no_plus visibility
            // changed here.
            val mItemView = recyclerView?.layoutManager?.findViewByPosition(index)
            val tvPriceNoPlus = mItemView?.findViewById<TextView>(R.id.tv_price_no_plus)
            if ("y" == initBean?.selectMemberPlusOrNot) {
                tvPriceNoPlus?.visibility = View.GONE
            } else {
                tvPriceNoPlus?.visibility = View.VISIBLE
            }
            val merchantAmt = auth?.merchantCouponAmtMap?.entries?.firstOrNull { it.key == shop.merchantNo }?.value
            shop.couponMerchantAmount = merchantAmt
            // A shop with no matching entry gets null, overwriting any earlier value.
            shop.expressAmount = findExpressAmount(auth?.expressList, shop.merchantNo)
            shop.installmentFee = findInstallmentFee(auth?.installmentFeeList, shop.merchantNo)
            shop.subtotal = findOrderTotal(auth?.orderTotalList, shop.merchantNo)

            val mAvailableCard = auth?.availablePlatformShopCardMap?.get(shop.merchantNo)
            val noAvailableCard = auth?.notAvailablePlatformShopCardMap?.get(shop.merchantNo)
            val couponAmount = auth?.merchantCouponAmtMap?.get(shop.merchantNo)
            // The coupon lists are replaced from auth, so selection flags now come from the new
            // data rather than from collectSelectedCardIds.
            shop.availableCouponList = mAvailableCard
            shop.noAvailableCouponList = noAvailableCard
            shop.couponMerchantAmount = couponAmount
            // The dialog, if created, gets only the data of the shop it was opened for.
            if (shop.merchantNo == couponsDialogMerchantNo) {
                couponsDialog?.updateData(mAvailableCard, noAvailableCard, couponAmount, shop.merchantName)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun initViews(view: View) {
        rootLayout = view.findViewById(R.id.ll_root)
        recyclerView = view.findViewById(R.id.rv_product)
        // canScrollVertically returning false stops the RecyclerView from scrolling vertically on
        // its own.
        recyclerView?.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // The adapter starts empty; rows arrive through setCartData or setCartList.
        adapter = ProductAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun initData(view: View) {
    }

    override fun initListeners(view: View) {
        adapter?.setOnItemChildClickListener { _, mItemView, mPosition ->
            val mCartsBean = adapter?.data?.getOrNull(mPosition)
            when (mItemView.id) {
                R.id.ctl_coupons -> {
                    // A new dialog is built on every tap, and its shop's merchantNo is remembered
                    // for refreshCouponInfo.
                    couponsDialog = OrderConfirmMerchantCouponsDialog()
                    couponsDialogMerchantNo = mCartsBean?.merchantNo

                    val mAvailableCard = mCartsBean?.availableCouponList
                    // Stamping merchantNo on each coupon lets the coupon returned by event 1156
                    // name its shop, which collectSelectedCardIds matches on.
                    mAvailableCard?.forEach {
                        it.merchantNo = mCartsBean?.merchantNo
                    }

                    couponsDialog?.setItemInfos(itemInfoList)
                    couponsDialog?.updateData(mAvailableCard,
                        mCartsBean?.noAvailableCouponList,
                        mCartsBean?.couponMerchantAmount, mCartsBean?.merchantName)
                    couponsDialog?.showFromActivity(activity, "order_confirm_voucher")
                }

                R.id.ll_multi_product -> {
                    // The check list receives the whole shop bean plus the current member flag
                    // from initBean.
                    val routePath = ARouter.getInstance().build("/home/order/check_list")
                    routePath.withParcelable("cartListBean", mCartsBean)
                    routePath.withString("useMember", initBean?.selectMemberPlusOrNot)
                    routePath.navigation()
                }

                R.id.ll_shop -> {
                    // The shop link opens only when both the name and the link are non-empty.
                    val isOfficial = !TextUtils.isEmpty(mCartsBean?.merchantName) && !TextUtils.isEmpty(mCartsBean?.merchantLinkUrl)
                    if(isOfficial) {
                        PageUtils.openFragmentUrl(this@ProductListFragment, mCartsBean?.merchantLinkUrl)
                    }
                }

                R.id.tv_limit_tips -> {
                    // Only shops with a limit notice and several products open the check list
                    if (mCartsBean != null && mCartsBean.isBolShowLimitDesc()
                        && mCartsBean.itemList.size > 1) {
                        val routePath = ARouter.getInstance().build("/home/order/check_list")
                        routePath.withParcelable("cartListBean", mCartsBean)
                        routePath.withString("useMember", initBean?.selectMemberPlusOrNot)
                        routePath.navigation()
                    }
                }
            }
        }
    }

    override fun loadData() {
    }

    override fun onViewClicked(v: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_order_confirm_product_list_layout
    }

    override fun releaseResources() {
    }

    /**
     * GONE rather than INVISIBLE, so the hidden list takes no space in the layout.
     */
    fun setLayoutVisible(visible: Boolean) {
        if(visible) {
            rootLayout?.visibility = View.VISIBLE
        } else {
            rootLayout?.visibility = View.GONE
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCartList(cartList: List<CartListBean>?) {
        // Null or empty input is ignored. Unlike setCartData, this only replaces the rows: no
        // state, initBean or activity call follows.
        if(cartList == null || cartList.isEmpty()) return
        adapter?.setList(cartList)
        adapter?.notifyDataSetChanged()
    }
}
