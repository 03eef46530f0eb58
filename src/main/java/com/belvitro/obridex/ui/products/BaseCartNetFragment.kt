/*
 * Runs the shopping-cart network calls for cart screens, and subclasses turn the results into UI.
 * Each operation builds a request from ShopApiRequests, ShopRequests or MmsApi and registers its
 * handle with addHttpHandler. Most successful edits then call queryCartData, so the screen is
 * redrawn from a fresh server copy of the cart rather than from the edit's own reply. Results
 * reach subclasses through abstract and open callbacks, and subclasses supply the page type, page
 * source and default address that requests and navigation use. Only addProductToCart shows the
 * progress dialog itself, while the other calls' callbacks only dismiss it.
 */
package com.belvitro.obridex.ui.products

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.ClassifyCalcListBean
import com.belvitro.obridex.bean.EnterVoucherBean
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.ModifyProductBean
import com.belvitro.obridex.bean.NewCartsBean
import com.belvitro.obridex.bean.ReqCartProductServiceBean
import com.belvitro.obridex.bean.SwitchProductBean
import com.belvitro.obridex.model.CartRequest
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.request
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient

/**
 * Subclasses must implement the cart, recommendation, address-lookup, page-identity and voucher
 * callbacks; the other dialog hooks are optional.
 */
abstract class BaseCartNetFragment : BaseFragment() {
    /** The delivery address the cart is priced for; empty until the address list has loaded. */
    private var addressId: String = ""

    fun getAddressId(): String = addressId

    fun updateAddressId(id: String?) {
        // A null id is stored as an empty string, so getAddressId never returns null.
        addressId = id ?: ""
    }

    /**
     * Sends the new quantity for the cart entry with a fixed "1" as the middle argument. On
     * success the reply body is ignored and the whole cart is fetched again. On failure the error
     * is shown and the cart is not reloaded.
     */
    fun modifyProductQuantity(cartId: String?, newQuantity: String?) {
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.modifyCartItem(cartId, "1", newQuantity),
                object : ResultListener<ResponseHandler<ModifyProductBean>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        response: ResponseInfo,
                        result: ResponseHandler<ModifyProductBean>
                    ) {
                        dismissProgressDialog()
                        queryCartData()
                    }
                }
            )
        )

    }

    protected fun switchProduct(cartId: String?, product: ItemListBean?) {
        // The call is skipped only when both ids are blank; if just one is present, the request
        // still goes out with the other possibly null.
        if ((product?.cartId.isNullOrBlank()) && (cartId.isNullOrBlank())) return
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.switchCartProduct(
                    product?.cartId,
                    cartId
                ), object : ResultListener<ResponseHandler<SwitchProductBean>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        response: ResponseInfo,
                        result: ResponseHandler<SwitchProductBean>
                    ) {
                        dismissProgressDialog()
                        // Because && short-circuits, a 102054 reply code skips handleServerError
                        // and the reload, so nothing further happens for that code. For any other
                        // code the cart reloads only when handleServerError returns true.
                        if (result.status.replyCode != "102054" && result.handleServerError()) {
                            queryCartData()
                        }
                    }
                })
        )
    }

    /**
     * Without a user token this returns silently, and cartListLoaded is never called. memberId
     * defaults to 1, and the ids, the -1 and the empty string ask for the whole cart.
     */
    protected fun queryCartData(memberId: Int? = 1) {
        if (!SettingsStore.getInstance().hasUserToken()) return
        addHttpHandler(
            ShopApiRequests.getCartItems(
                    null, null, -1, memberId, "",
                    getPageType(),
                    getPageSource()
                ).request(ResponseHandler<NewCartsBean>(), { _, result ->
                cartListLoaded(result.handleServerError(), result.data)
                dismissProgressDialog()
            }, { e, _ ->
                showNetFailure(e)
                dismissProgressDialog()
                // On a network failure subclasses still get a callback, with false and null, after
                // the dialog is dismissed.
                cartListLoaded(false, null)
            })
        )
    }

    abstract fun cartListLoaded(isSuccess: Boolean, bean: NewCartsBean?)

    /**
     * The count is passed as the first argument and every other filter is null. Success forwards
     * handleError's verdict with the page number from the reply. Failure shows no error and
     * reports false, null and a page number of -1.
     */
    protected fun queryProductList(num: Int?) {
        addHttpHandler(
            ShopApiRequests.getRecommendGoods(
                num, null, null, null, null, null
            ).request(ResponseHandler<List<GoodsDataListBean>>(), { _, result: ResponseHandler<List<GoodsDataListBean>> ->
                recommendProductListLoaded(result.handleError(null), result.data, result.page.pageNum)
            },{ _, _ ->
                recommendProductListLoaded(false, null, -1)
            })
        )
    }

    abstract fun recommendProductListLoaded(isSuccess: Boolean, data: List<GoodsDataListBean>?, pageNum: Int)

    /**
     * Without a user token this returns silently with no callback.
     */
    protected fun queryDefaultAddress() {
        if (!SettingsStore.getInstance().hasUserToken()) return
        addHttpHandler(
            ShopApiRequests.requestAddressList(null)!!.request(ResponseHandler<List<AddressListBean>>(), { _, result: ResponseHandler<List<AddressListBean>> ->
                if (result.handleError(null)) {
                    val list = result.data
                    defaultAddressLoaded(true, list)
                } else {
                    defaultAddressLoaded(false, null)
                }
            })
        )
    }
    /**
     * Does nothing by default; subclasses override it to pick an address from the loaded list.
     */
    open fun defaultAddressLoaded(isSuccess: Boolean, list: List<AddressListBean>?) {

    }

    protected fun selectCartItems(selectCartIds: List<String>, tag: String?) {
        // An empty selection returns without a request or a reload.
        if (selectCartIds.isEmpty()) return
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.modifySelectedCartItems(selectCartIds, tag),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<*>) {
                        dismissProgressDialog()
                        queryCartData()
                    }
                }
            )
        )
    }

    /**
     * Deletes the cart entries with the given ids. The success toast and the reload happen only
     * when handleServerError accepts the reply.
     */
    fun move(selectList: List<String>) {
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.deleteCartItems(selectList),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            showToastIfActive(getLanguageString(R.string.del_operation, "order\$order\$delete_success"))
                            queryCartData()
                        }
                    }
                }
            )
        )
    }

    /**
     * Changes the bean's quantity in place by one before the request goes out, and the change
     * stays in the bean whatever the server answers. Example: quantity 3 with isPlus false becomes
     * 2 and is sent as "2". The item is identified by bean.itemId, not its cartId, and position is
     * not used.
     */
    protected fun changeQuantity(position: Int, bean: ItemListBean, isPlus: Boolean) {
        var quantity = bean.quantity
        quantity = if (isPlus) {
            quantity + 1
        } else {
            quantity - 1
        }
        bean.quantity = quantity
        modifyProductQuantity(bean.itemId, bean.quantity.toString())
    }

    /**
     * On an accepted reply the dialog is not dismissed here; it is left to the callbacks of the
     * cart reload that follows.
     */
    protected fun updateMemberStatus(isMember: String, flag: String?) {
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopRequests.updateDisableMemberPrice(isMember, flag),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<*>) {
                        if (result.handleServerError()) {
                            queryCartData()
                        } else {
                            dismissProgressDialog()
                        }
                    }
                })
        )
    }

    /**
     * Asks the server to price only the selected entries. goNext and direct are sent as "y" or
     * "n", and the member argument is fixed at 1. The reply then leads to one of four outcomes: an
     * error-item dialog, a classification choice, order confirmation, or a stock warning.
     */
    protected fun checkOut(selectCartIds: List<ItemListBean>, goNext: Boolean = true, direct: Boolean = false) {
        val cartIds = mutableListOf<String>()
        for (bean in selectCartIds) {
            cartIds.add(bean.cartId)
        }
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.getCartItems(
                    cartIds, null, -1, 1,
                    if (goNext) "y" else "n",
                    getPageType(), getPageSource(), if (direct) "y" else "n"
                ),
                object : ResultListener<ResponseHandler<NewCartsBean>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<NewCartsBean>) {
                        dismissProgressDialog()
                        if (result.status.isSuccess()) {
                            val cartData = result.data
                            val errorItemList = cartData?.errorItemList
                            // Error items take priority, and no other check in this branch runs
                            // while any are present.
                            if (!errorItemList.isNullOrEmpty()) {
                                onShowSelectProcessing(errorItemList, selectCartIds)
                            } else {
                                val classifyCalcList: List<ClassifyCalcListBean>? =
                                    cartData?.classifyCalcList
                                // The classification chooser opens only for two or more entries; a
                                // list of one falls through to the stock check.
                                if (!classifyCalcList.isNullOrEmpty() && classifyCalcList.size > 1) {
                                    showClassifyCalc(classifyCalcList)
                                } else {
                                    // Every item in every cart group is sorted by isEnough: a
                                    // value of exactly 1 counts as in stock, and any other value
                                    // counts as short.
                                    val stockLess = mutableListOf<ItemListBean>()
                                    val stockEnough = mutableListOf<ItemListBean>()
                                    cartData?.cartList?.forEach { cartListBean ->
                                        cartListBean?.itemList?.forEach {
                                            if (it?.isEnough == 1) {
                                                stockEnough.add(it)
                                            } else {
                                                stockLess.add(it)
                                            }
                                        }
                                    }
                                    // When no item is short, it navigates to order confirmation
                                    // with the originally selected beans, the subclass's default
                                    // address and an order_confirm_tag of 1.
                                    if (stockLess.isNullOrEmpty()) {

                                        ARouter.getInstance().build("/home/products/order_confirmation")
                                            .withParcelableArrayList("selectCartIds", ArrayList<ItemListBean>(selectCartIds))
                                            .withParcelable("address", getDefaultAddress())
                                            .withInt("order_confirm_tag", 1).navigation()
                                    } else {
                                        // showRight compares counts only. Example: 3 selected with
                                        // 3 short gives true, and 3 selected with 1 short gives
                                        // false. The cart is reloaded afterwards.
                                        showSoldOutAndEnough(
                                            stockLess,
                                            stockEnough,
                                            selectCartIds.size == stockLess.size
                                        )
                                        queryCartData()
                                    }

                                }

                            }
                        } else if (result.status.replyCode == "102046") {
                            // For reply code 102046 the dialog appears only if the reply lists
                            // error items; otherwise nothing is shown.
                            val errorItemList = result.data?.errorItemList
                            if (!errorItemList.isNullOrEmpty()) {
                                showErrorItemDialog(errorItemList)
                            }
                        } else if (result.status.replyCode == "103169") {
                            // Code 103169 reports the error and also reloads the cart. Any other
                            // code only reports the error.
                            result.handleServerError()
                            queryCartData()
                        } else {
                            result.handleServerError()
                        }
                    }
                }
            )
        )

    }

    /**
     * The default hooks below do nothing, so checkout outcomes a subclass doesn't override pass
     * silently.
     */
    open fun showClassifyCalc(classifyCalcList: List<ClassifyCalcListBean>) {

    }


    open fun showSoldOutAndEnough(soldOutList: List<ItemListBean>, enoughList: List<ItemListBean>, showRight: Boolean) {

    }

    open fun onShowSelectProcessing(errorItemList: List<ErrorItemListBean>, selectCartIds: List<ItemListBean>) {

    }

    open fun showErrorItemDialog(errorItemList: List<ErrorItemListBean>) {

    }

    /**
     * Sends the service on/off state for the given items. The cart reloads only when
     * handleServerError accepts the reply.
     */
    protected fun switchService(flgSuitType: String, insuranceList: List<ReqCartProductServiceBean>, tag: String?) {
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopRequests.updateCartServiceSwitch(flgSuitType, insuranceList, tag),
                object : ResultListener<ResponseHandler<String>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<String>) {
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            queryCartData()
                        }
                    }
                }
            )

        )
    }

    /**
     * Logged-in users add one unit with log code 4, and users without a token are routed to the
     * login screen instead.
     */
    protected fun addProductToCart(productId: String?) {
        if (SettingsStore.getInstance().hasUserToken()) {
            showProgressDialog()
            addHttpHandler(
                HttpClient.getInstance().post(
                    ShopApiRequests.addCartItemAddition(
                        cartRequest = CartRequest(productId, 1, takeInterfaceLogBuilder(4))
                    ),
                    object : ResultListener<ResponseHandler<*>> {
                        override fun onFailure(e: HttpException, errorNo: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(
                            response: ResponseInfo,
                            result: ResponseHandler<*>
                        ) {
                            dismissProgressDialog()
                            // The toast and the reload both depend on handleServerError accepting
                            // the reply.
                            if (result.handleServerError()) {
                                showToastIfActive(getLanguageString(R.string.add_car_success, "member\$coupon\$add_cart_success"))
                                queryCartData()
                            }
                        }
                    }
                )
            )
        } else {
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }

    /**
     * Moves the given items to the wishlist with log code 3. A success toast with an icon appears
     * and the cart reloads, but only when handleServerError accepts the reply.
     */
    fun move2WishList(itemIds: List<String>) {
        addHttpHandler(
            HttpClient.getInstance().post(
                ShopApiRequests.favoriteCartItems(itemIds, takeInterfaceLogBuilder(3)),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, errorNo: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(response: ResponseInfo, result: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (result.handleServerError()) {
                            showImageToast(getLanguageString(R.string.cart_move_to_wishlist_tips, "cart_moveToWishlist_tips"), R.drawable.ic_success)
                            queryCartData()
                        }
                    }

                }
            )
        )
    }

    /**
     * The returned address travels with the checkout navigation and may be null.
     */
    abstract fun getDefaultAddress(): AddressListBean?

    abstract fun getPageSource(): String

    /**
     * The page type and page source are sent with every cart query and checkout request.
     */
    abstract fun getPageType(): String

    /**
     * The view is disabled for the duration of the request so repeated taps cannot send it twice,
     * and it is re-enabled on both success and failure. Success reports "-1" as the reply code,
     * and server rejection reports the server's code. A network failure only shows the error and
     * never calls voucherResult.
     */
    fun getVoucher(v: View, voucherId: String?) {
        v.isEnabled = false
        addHttpHandler(
            HttpClient.getInstance().post(
                MmsApi.receiveCoupon(voucherId),
                object : ResultListener<ResponseHandler<EnterVoucherBean>> {
                    override fun onSuccess(
                        response: ResponseInfo,
                        result: ResponseHandler<EnterVoucherBean>
                    ) {
                        if (result.handleError(null)) {
                            showImageToast("$voucherId ${getLanguageString(R.string.get_voucher_success,"member_coupon_GetVoucherSuccess")}", R.drawable.ic_success)
                            voucherResult(true, "-1")
                        } else {
                            voucherResult(false, result.status.replyCode)
                        }
                        v.isEnabled = true
                    }

                    override fun onFailure(e: HttpException, errorNo: String?) {
                        showNetFailure(e)
                        v.isEnabled = true
                    }
                })
        )
    }

    /**
     * Receives true with "-1" when the voucher is claimed, or false with the server's reply code.
     */
    abstract fun voucherResult(isSuccess: Boolean, replyCode: String)

}
