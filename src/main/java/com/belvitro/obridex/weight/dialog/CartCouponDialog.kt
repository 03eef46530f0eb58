/*
 * Bottom-sheet dialog that lists a shop's cart coupons and lets the user claim a coupon, open its
 * terms, or toggle which cart items are selected for it. onAttach reads the CartCouponDialogBean,
 * and onCreateView starts the first queryShopCoupons call. The first response goes to
 * showCouponList, which builds a product adapter for each coupon and groups the coupons by
 * settlement type. A product tap goes through selectCartItem, then updateItemSelection, then a
 * second query with isFirst=false that only refreshes the amounts of coupons already shown.
 */
package com.belvitro.obridex.weight.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CartCouponAdapter
import com.belvitro.obridex.adapters.CartCouponProductAdapter
import com.belvitro.obridex.adapters.LabelsAdapter
import com.belvitro.obridex.bean.CartCouponBean
import com.belvitro.obridex.bean.CartCouponDialogBean
import com.belvitro.obridex.bean.CouponShopItemBean
import com.belvitro.obridex.bean.CouponTermsBean
import com.belvitro.obridex.bean.GetVoucherBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.MultiItem
import com.belvitro.obridex.api2.ShopApiRequests as CartApiRequests
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 购物车中订单优惠券dialog逻辑代码
 */
class CartCouponDialog : BaseDialogFragment() {
    /**
     * Read in onAttach; when it is null, onCreateView sends no query and the list stays empty.
     */
    private var dialogBean: CartCouponDialogBean? = null
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private var adapter: CartCouponAdapter? = null
    /**
     * Stays null until showCouponList receives a non-empty result; updateItemSelection walks it to
     * sync each coupon's product adapter.
     */
    private var couponList: MutableList<CartCouponBean>? = null
    /**
     * Makes the receive-first toast appear at most once per dialog instance, however many products
     * are tapped.
     */
    private var tipShown = false
    /**
     * Set through setOnDismissAction and called from onDismiss.
     */
    private var dismissListener4: DialogInterface.OnDismissListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so dialogBean is ready when the first query is built.
        dialogBean = arguments?.getParcelable("cartCouponDialogBean")
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's XML layout params are not applied; the window
        // size is set in onStart instead.
        val rootView = inflater.inflate(R.layout.module_dialog_cart_coupon_layout, null)
        ivClose = rootView.findViewById(R.id.iv_close)
        tvTitle = rootView.findViewById(R.id.tv_title)
        recyclerView = rootView.findViewById(R.id.rv)
        tvTitle.text =
            getLanguageString(R.string.vouchers, "commodity\$commodity_detail\$vouchers")
        TextStyleHelper.setBold(tvTitle, true)
        // The adapter is created only when a context exists; otherwise it stays null and every
        // later adapter?. call does nothing.
        context?.let { ctx ->
            adapter = CartCouponAdapter(this, mutableListOf())
            recyclerView.layoutManager = LinearLayoutManager(ctx)
            recyclerView.addItemDecoration(SpacingItemDecoration(6, DensityUtils2.dpToPx(8)))
            recyclerView.adapter = adapter
        }
        ivClose.setOnClickListener {
            dismiss()
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            adapter?.getItemOrNull(position)?.let { couponBean ->
                when (view.id) {
                    R.id.tv_now -> {
                        // "y" means the coupon is already claimed, so the button opens the product
                        // list filtered by merchantNo and cardId. Any other value claims the
                        // coupon first.
                        if (couponBean.bolReceive == "y") {
                            // 立即使用
                            ARouter.getInstance().build("/home/product/common/product_list").withSerializable(
                                "map", hashMapOf(
                                    "merchantNo" to couponBean.shopId, "cardId" to couponBean.cardId
                                )
                            ).withInt("type", 5).navigation()
                        } else {
                            // 立即领取
                            receiveCoupon(couponBean)
                        }
                    }
                    R.id.tv_term -> {
                        // 条款
                        val term = CouponTermsBean()
                        term.cardId = couponBean.cardId
                        term.labelInfoList = couponBean.labelInfoList
                        term.logoUrl = couponBean.logoUrl
                        term.useScope = couponBean.useScope
                        term.cardType = couponBean.cardType
                        term.amtBenefit = couponBean.amtBenefit
                        term.cardUseInstruction = couponBean.cardUseInstruction
                        term.typUseExpire = couponBean.typUseExpire
                        term.fixdTerm = couponBean.fixdTerm
                        term.expireBegin = couponBean.expireBegin
                        term.expireEnd = couponBean.expireEnd
                        term.cardInstruction = couponBean.cardInstruction
                        term.targetType = couponBean.targetType
                        term.settlementType = couponBean.typSettlement
                        term.leastCost = couponBean.leastCost
                        term.status = 0
                        term.logoDesc = couponBean.logoDesc
                        ARouter.getInstance().build("/home/mine/coupons/terms")
                            .withObject("term_bean", term).navigation()
                    }
                }
            }
        }
        // The progress dialog shown here is dismissed in both the success and failure paths of
        // CartCouponListCallback.
        dialogBean?.let { bean ->
            showPageProgressDialog()
            queryShopCoupons(true, bean.queryShopId, bean.shopItemData)
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.gravity = Gravity.BOTTOM
                params?.width = WindowManager.LayoutParams.MATCH_PARENT
                val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // Integer math multiplies before dividing: a 2400 px display gives 2400*4/5 = 1920
                // px for the sheet.
                params?.height = wm.defaultDisplay.height * 4 / 5
                window.attributes = params
            }
        }

    }

    /**
     * 查询购物车中的所有优惠券
     */
    private fun queryShopCoupons(isFirst: Boolean, queryShopId: String?, list: List<CouponShopItemBean>?) {
        // Registers the request with addHttpHandler; the list is copied into a new mutable list
        // before it is passed on.
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryShopCoupons("", queryShopId, list?.toMutableList()),
                CartCouponListCallback(isFirst, this)
            )
        )
    }

    /**
     * isFirst picks the path: true rebuilds the whole list, false only updates the amounts of
     * coupons already shown.
     */
    private class CartCouponListCallback(
        private val isFirst: Boolean,
        private val dialog: CartCouponDialog
    ) :
        ResultListener<ResponseHandler<MutableList<CartCouponBean>>> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<CartCouponBean>>) {
            // resultData.data is used only when handleServerError() returns true; the progress
            // dialog is dismissed either way.
            if (resultData.handleServerError()) {
                if (isFirst) {
                    dialog.showCouponList(resultData.data)
                } else {
                    dialog.refreshCouponAmounts(resultData.data)
                }
            }
            dialog.dismissProgressDialog2()
        }

        override fun onFailure(e: HttpException, s: String?) {
            // On failure the current list is left untouched.
            dialog.showNetFailure(e)
            dialog.dismissProgressDialog2()
        }
    }

    private fun showCouponList(list: MutableList<CartCouponBean>?) {
        // For a null or empty result, shows the empty layout with a localized tip and returns
        // before couponList is assigned.
        if (list.isNullOrEmpty()) {
            adapter?.setEmptyView(R.layout.empty_goods_layout)
            (adapter?.emptyLayout?.findViewById<TextView>(R.id.tv_empty_vouchers))?.text =
                getLanguageString(
                    R.string.cart_coupon_null_tips, "cart_coupon_nullTips"
                )
            return
        }
        val dealCoupons = mutableListOf<CartCouponBean>()
        val dealElecCoupons = mutableListOf<CartCouponBean>()
        // For each coupon, collects the dialogBean items whose itemId appears in linkItemIds, in
        // linkItemIds order; ids with no matching item are skipped.
        list.forEach { bean ->
            //变更优惠券的商品展示列表信息
            val goodsList = mutableListOf<ItemListBean>()
            bean.linkItemIds.forEach { itemId ->
                val goods = dialogBean?.itemListBean?.find { it.itemId == itemId }
                // Caps each coupon's product row at 12 items: with 15 matches, only the first 12
                // are added.
                if (goods != null && goodsList.size < 12) {
                    goodsList.add(goods)
                }
            }
            if (goodsList.isNotEmpty()) {
                val adapter = CartCouponProductAdapter(this, goodsList)
                // selectedCartId holds the coupon's claim flag; receiveCoupon later sets it to
                // "y".
                adapter.selectedCartId = bean.bolReceive
                adapter.setOnItemClickListener { _, _, position ->
                    adapter.getItemOrNull(position)?.let { item ->
                        val isAddProduct = item.isSelected != "y"
                        if (isAddProduct) {
                            // The tip appears only when adding an item to a coupon that is not yet
                            // claimed, and only the first time in this dialog.
                            if (adapter.selectedCartId != "y") {
                                if (!tipShown) {
                                    tipShown = true
                                    showToast(
                                        getLanguageString(
                                            R.string.coupon_receive,
                                            "cart_coupon_receiveTips"
                                        )
                                    )
                                }
                            }
                        }
                        // Toggles the flag: "y" becomes "n" and any other value becomes "y". Local
                        // state changes only after the server accepts the change.
                        selectCartItem(item.cartId, if (item.isSelected == "y") "n" else "y")
                    }
                }
                bean.apply {
                    this.adapter = adapter
                }
                // The label adapter is built only when the coupon has matching products, non-empty
                // labels and an attached activity.
                if (!bean.labelInfoList.isNullOrEmpty()) {
                    activity?.let { act ->
                        val labelList = mutableListOf<MultiItem>()
                        bean.labelInfoList?.forEach {
                            labelList.add(MultiItem(9, it))
                        }
                        bean.labelAdapter = LabelsAdapter(act, labelList)
                    }
                }
            }
            // Coupons with typSettlement "2" go first and all others follow; the first coupon of
            // each group gets showTitle "y". For example, types [1,2,2,1] become [2,2,1,1] with
            // titles at positions 0 and 2.
            if(bean.typSettlement=="2"){
                if(dealCoupons.isEmpty()){
                    bean.showTitle = "y"
                }
                dealCoupons.add(bean)
            }else{
                if(dealElecCoupons.isEmpty()){
                    bean.showTitle = "y"
                }
                dealElecCoupons.add(bean)
            }
        }
        // The response list is cleared and refilled in place, so the same object becomes both
        // couponList and the adapter's data.
        list.clear()
        list.addAll(dealCoupons)
        list.addAll(dealElecCoupons)
        couponList = list
        adapter?.setList(list)
    }

    fun setOnDismissAction(action: () -> Unit) {
        // Only one action is kept; a later call replaces the earlier one.
        dismissListener4 = DialogInterface.OnDismissListener { action.invoke() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after super.onDismiss.
        dismissListener4?.onDismiss(dialog)
    }

    /**
     * Matches coupons by cardId and copies only amtReduce, leastCost and amtDiffer. Order, product
     * adapters and claim state stay unchanged, and coupons missing from the response keep their
     * old values.
     */
    private fun refreshCouponAmounts(list: MutableList<CartCouponBean>?) {
        list?.forEach { newCoupon ->
            adapter?.data?.forEach { data ->
                if (newCoupon.cardId == data.cardId) {
                    data.amtReduce = newCoupon.amtReduce
                    data.leastCost = newCoupon.leastCost
                    data.amtDiffer = newCoupon.amtDiffer
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun selectCartItem(cartId: String?, bolSelect: String) {
        // A null or blank cartId sends no request, so the tap changes nothing.
        if (cartId.isNullOrBlank()) {
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                CartApiRequests.modifySelectedCartItems(
                    mutableListOf(cartId),
                    bolSelect
                ), object : ResultListener<ResponseHandler<Any>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any>) {
                        if (resultData.handleServerError()) {
                            // Local selection is updated only after a successful server response.
                            updateItemSelection(cartId, bolSelect)
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                    }
                })
        )
    }

    /**
     * 领取优惠券
     */
    private fun receiveCoupon(couponBean: CartCouponBean) {
        // With a blank cardId, the method returns before showing progress or sending a request.
        val cardId = couponBean.cardId
        if (cardId.isNullOrBlank()) {
            return
        }
        showPageProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.receiveCoupon(
                    couponBean.cardId
                ), object : ResultListener<ResponseHandler<GetVoucherBean?>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<GetVoucherBean?>
                    ) {
                        // The progress dialog is dismissed before the result is checked, so it
                        // closes even when handleServerError() returns false.
                        dismissProgressDialog2()
                        if (resultData.handleServerError()) {
                            // Marks the coupon as claimed, stores the returned couponId and sets
                            // its product adapter's selectedCartId to "y", so later product taps
                            // no longer show the receive tip.
                            couponBean.bolReceive = "y"
                            couponBean.couponId = resultData.data?.couponId
                            couponBean.adapter?.selectedCartId = "y"
                            adapter?.notifyDataSetChanged()
                            // The success toast appears only while the fragment still has a
                            // context.
                            context?.let {
                                showToastWithDuration(
                                    getLanguageString(
                                        R.string.get_voucher_success,
                                        "member_coupon_GetVoucherSuccess"
                                    ), R.drawable.ic_success
                                )
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog2()
                    }
                }
            )
        )
    }

    /**
     * 此处需要将货品的可选状态和商铺中的可选状态进行同步,不然下次返回数据时，还是原来的数据
     */
    private fun updateItemSelection(cartId: String, bolSelect: String) {
        // The same cartId can appear under several coupons, so every coupon's product adapter is
        // updated.
        couponList?.forEach { data ->
            data.adapter?.setItemSelected(cartId, bolSelect)
        }
        // 修改上个页面传入的数据对象
        dialogBean?.let {
            // Writes the new bolSelect into shopItemData so the follow-up queryShopCoupons(false,
            // ...) sends the current selection. That query returns the recalculated amounts for
            // refreshCouponAmounts.
            it.shopItemData?.forEach { itemSet ->
                itemSet.itemDetailData.forEach { itemDetail ->
                    if (itemDetail.cartId == cartId) {
                        itemDetail.bolSelect = bolSelect
                    }
                }
            }
            // 同步更新页面数据
            queryShopCoupons(false, it.queryShopId, it.shopItemData)
        }
    }

}
