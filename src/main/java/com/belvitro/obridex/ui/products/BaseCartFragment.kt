/*
 * Turns the cart callbacks inherited from BaseCartNetFragment into dialogs, popups and screen
 * changes, and turns taps on the cart list into select, checkout, delete, wishlist and
 * member-price requests. Selection state lives on the beans inside the adapter rows. In normal
 * mode the isClick flags change and the cart ids go to selectCartItems. In edit mode, switched by
 * setEditMode, only isEditClick changes and rows are redrawn locally. At most one discount popup
 * is tracked at a time, in popupWindow, and dismissPopupWindow closes it.
 */
package com.belvitro.obridex.ui.products

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.listener.ViewActionListener
import lib.view.callback.AttachListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.CartPageRvAdapter
import com.belvitro.obridex.bean.CartCouponDialogBean
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.bean.ClassifyCalcListBean
import com.belvitro.obridex.bean.CouponShopItemBean
import com.belvitro.obridex.bean.ErrorItemListBean
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.bean.MemberPriceBean
import com.belvitro.obridex.model.OptionGroup
import com.belvitro.obridex.weight.CartUpLimitBottomDialog
import com.belvitro.obridex.weight.dialog.CartCouponDialog
import com.belvitro.obridex.weight.dialog.CartDialog
import com.belvitro.obridex.weight.dialog.DiscountDetailPopup
import com.belvitro.obridex.weight.dialog.LimitPurchaseDialog
import com.belvitro.obridex.weight.dialog.SeparateCheckoutDialog
import com.belvitro.obridex.weight.popupwindow.ItemActionPopup
import com.belvitro.obridex.weight.popupwindow.PricePopup
import com.belvitro.obridex.weight.popupwindow.QuotaTipPopup
import com.thaifintech.obridex.R

abstract class BaseCartFragment : BaseCartNetFragment() {

    companion object {
        /**
         * Lives in the companion object, so a single value is shared by every instance of every
         * subclass.
         */
        var cartTag: String = ""
    }

    /**
     * Picks the selection path: false means isClick plus a server call, true means isEditClick
     * plus a local redraw only.
     */
    private var editMode: Boolean = false
    /**
     * Holds the discount popup while it is open; set back to null once dismissPopupWindow closes
     * it.
     */
    private var popupWindow: DiscountDetailPopup? = null

    abstract fun createCartAdapter(): CartPageRvAdapter

    /**
     * Each call goes through createCartAdapter, so the loops and notify calls below act on
     * whatever adapter the subclass returns at that moment.
     */
    private fun getCartAdapter(): CartPageRvAdapter? = createCartAdapter()

    // WRAP_CONTENT is measured unconstrained, any other size exactly
    private fun buildMeasureSpec(length: Int): Int {
        // Example: a width of 300 becomes EXACTLY 300, so the content is measured at that size.
        val mode = when (length) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.UNSPECIFIED
            else -> View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(length), mode)
    }

    private fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    private fun navigateToOrderConfirm(
        enoughList: List<ItemListBean>,
        fragment: BaseCartFragment,
        view: View
    ) {
        // The order confirmation screen gets only the in-stock items, the default address and tag
        // 1.
        ARouter.getInstance().build("/home/products/order_confirmation")
            .withParcelableArrayList("selectCartIds", ArrayList(enoughList))
            .withParcelable("address", fragment.getDefaultAddress())
            .withInt("order_confirm_tag", 1)
            .navigation()
    }

    override fun getPageName(): String = "cart_app"

    override fun getReferrer(): String = "cart"

    override fun showErrorItemDialog(errorList: List<ErrorItemListBean>) {
        activity?.let {
            val orderListDialog = LimitPurchaseDialog(it, errorList)
            // Tapping through this dialog runs OrderListDialogListener, which opens the order list
            // screen.
            orderListDialog.setClickListener(OrderListDialogListener())
            orderListDialog.show()
        }
    }

    override fun showClassifyCalc(classifyList: List<ClassifyCalcListBean>) {
        activity?.let {
            val classifyCalcDialog = SeparateCheckoutDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("classifyCalcList", ArrayList(classifyList))
            classifyCalcDialog.arguments = bundle
            classifyCalcDialog.showFromActivity(it, "SeparateCheckoutDialog")
            // The listener is attached after the dialog is shown; the chosen group's items are
            // copied into a new list and checked out with direct set to false.
            classifyCalcDialog.setOnCheckoutListener { item ->
                showProgressDialog()
                val list = arrayListOf<ItemListBean>()
                item.itemList?.forEach { bean -> list.add(bean) }
                checkOut(list, false)
            }
        }
    }

    override fun showSoldOutAndEnough(
        outList: List<ItemListBean>,
        enoughList: List<ItemListBean>,
        isAllLack: Boolean
    ) {
        activity?.let {
            // Only the sold-out list goes into the dialog arguments; the in-stock list is captured
            // by the click lambda and used only when the user continues to order confirmation.
            val cartDialog = CartDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("soldOutList", ArrayList(outList))
            bundle.putBoolean("isAllLack", isAllLack)
            cartDialog.arguments = bundle
            cartDialog.setClickListener { view ->
                navigateToOrderConfirm(enoughList, this, view)
            }
            cartDialog.showFromActivity(it, "CartDialog")
        }
    }

    override fun onShowSelectProcessing(
        upLimitList: List<ErrorItemListBean>,
        list: List<ItemListBean>
    ) {
        activity?.let {
            val cartUpLimitBottomDialog = CartUpLimitBottomDialog()
            cartUpLimitBottomDialog.arguments = bundleOf("dataList" to upLimitList)
            cartUpLimitBottomDialog.setOnConfirmListener {
                // Confirming the over-limit dialog checks out the same list again with direct set
                // to true.
                checkOut(list, direct = true)
            }
            cartUpLimitBottomDialog.showFromActivity(it, "CartUpLimitBottomDialog")
        }
    }

    override fun onRefreshRequested() {
        queryCartData()
    }

    /**
     * Selects or clears every item row and returns how many were changed. In edit mode every item
     * counts. In normal mode only rows with isOperate set count. Example: five items with two not
     * operable give 5 in edit mode and 3 in normal mode.
     */
    protected fun toggleEditSelection(click: Boolean): Int {
        val mList = mutableListOf<String>()
        getCartAdapter()?.data?.forEach { item ->
            val any = item.any
            if (any is ItemListBean) {
                when (isEditMode()) {
                    true -> {
                        any.isEditClick = click
                        mList.add(any.cartId)
                    }
                    false -> {
                        if (any.isOperate) {
                            any.isClick = click
                            mList.add(any.cartId)
                        }
                    }
                }
            }
        }
        // Normal mode sends the whole batch in one call with "y" or "n"; edit mode never reaches
        // the server.
        if (!editMode) {
            selectCartItems(mList, if (click) "y" else "n")
        } else {
            getCartAdapter()?.notifyDataSetChanged()
        }
        return mList.size
    }

    protected fun toggleItemSelection(position: Int, item: ItemListBean) {
        // Items that cannot be operated on are ignored in normal mode, but they can still be
        // marked in edit mode.
        if (!item.isOperate && !editMode) return
        val isEditClick = item.isEditClick
        val isClick = item.isClick
        if (!editMode) {
            item.isClick = !isClick
        } else {
            item.isEditClick = !isEditClick
        }
        if (!editMode) {
            selectCartItems(listOf(item.cartId), item.isSelected)
        } else {
            getCartAdapter()?.notifyItemChanged(position)
            // Shop header rows with the same tag as the item are redrawn as well, so a header's
            // check state can follow its items.
            getCartAdapter()?.data?.forEachIndexed { index, bean ->
                val any = bean.any
                if (any is CartListBean) {
                    if (item.tag == any.tag) {
                        getCartAdapter()?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Gives every item of the shop the opposite of the shop row's flag as it was before the loop,
     * so all items end up in one state even if they were mixed.
     */
    protected fun toggleShopSelection(position: Int, item: CartListBean) {
        // Invalid shops can be selected only in edit mode.
        if (item.isInvalid && !editMode) return
        val list = mutableListOf<String>()
        val shopTag = item.tag
        // Both flags are read before the loop, because the loop changes item beans and the shop's
        // state must not shift in the middle of it.
        val isEditClick = item.isEditClick
        val isClick = item.isClick
        getCartAdapter()?.data?.forEachIndexed { index, bean ->
            val any = bean.any
            if (any is ItemListBean) {
                if (shopTag == any.tag) {
                    when (isEditMode()) {
                        true -> {
                            any.isEditClick = !isEditClick
                            getCartAdapter()?.notifyItemChanged(index)
                        }
                        false -> {
                            if (any.isOperate) {
                                any.isClick = !isClick
                                list.add(any.cartId)
                            }
                        }
                    }
                }
            }
        }
        if (!editMode) {
            // The y/n value comes from the shop row's isClick, which this method does not change
            // itself.
            selectCartItems(list, if (item.isClick) "y" else "n")
        } else {
            getCartAdapter()?.notifyItemChanged(position)
        }
    }

    /**
     * Returns true only when an open popup was closed. showDropdownPopup uses this so a second tap
     * on the anchor closes the popup instead of opening a new one.
     */
    fun dismissPopupWindow(): Boolean {
        return if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            popupWindow = null
            true
        } else {
            false
        }
    }

    protected fun isEditMode(): Boolean = editMode

    protected fun setEditMode(check: Boolean) {
        editMode = check
    }

    protected fun showConfirmDialog(title: String?, des: String?, action: () -> Unit) {
        activity?.let {
            // The cancel text is looked up through getLanguageString, with a resource id and a key
            // string passed together.
            val pointsDialog = PointsDialog(
                it, title,
                getLanguageString(R.string.dialog_cancel, "common\$common\$cancel"),
                des
            )
            pointsDialog.show()
            // The listener is attached after show, and it dismisses the dialog before running the
            // action.
            pointsDialog.setOperateListener(ConfirmDialogListener(pointsDialog, action))
        }
    }

    protected fun showCouponDialog(shopId: String) {
        activity?.let {
            val couponBean = CartCouponDialogBean()
            couponBean.queryShopId = shopId
            val list: MutableList<ItemListBean> = mutableListOf()
            val mShopList = mutableListOf<CouponShopItemBean>()
            getCartAdapter()?.data?.forEach { item ->
                val any = item.any
                // Only rows of type 555 that hold a CartListBean are taken as shops; invalid shops
                // are skipped.
                if (item.itemType == 555 && any is CartListBean) {
                    if (!any.isInvalid) {
                        val shopItem = CouponShopItemBean()
                        val itemList = arrayListOf<CouponShopItemBean.ItemBean>()
                        any.itemList?.forEach { _item ->
                            if (_item?.isEnough == 1) {
                                val itemBean = CouponShopItemBean.ItemBean()
                                itemBean.bolSelect = _item.isSelected
                                itemBean.itemId = _item.itemId
                                itemBean.cartId = _item.cartId
                                itemBean.itemNum = _item.quantity.toString()
                                itemBean.itemSellPrice = _item.salePrice
                                itemList.add(itemBean)
                                list.add(_item)
                            }
                        }
                        shopItem.shopId = any.merchantNo
                        shopItem.itemDetailData = itemList
                        mShopList.add(shopItem)
                    }
                }
            }

            couponBean.itemListBean = list
            couponBean.shopItemData = mShopList
            val cartCouponDialog = CartCouponDialog()
            val bundle = Bundle()
            bundle.putParcelable("cartCouponDialogBean", couponBean)
            cartCouponDialog.arguments = bundle
            // The cart is fetched again when the coupon dialog closes, because a coupon choice can
            // change prices.
            cartCouponDialog.setOnDismissAction {
                queryCartData()
            }
            cartCouponDialog.showFromActivity(it, "CartCoupon")
        }
    }

    protected fun showDropdownPopup(anchorView: View, maskView: View?, item: OptionGroup?) {
        activity?.let {
            if (dismissPopupWindow()) return@let
            popupWindow = DiscountDetailPopup(it, item)
            // The content is measured first, because its height is needed for the offset below
            // before the popup has been laid out.
            popupWindow?.contentView?.measure(
                buildMeasureSpec(popupWindow?.width ?: 0),
                buildMeasureSpec(popupWindow?.height ?: 0)
            )
            // A drop-down starts under the anchor, so shifting it up by the content height plus
            // the anchor height makes it end at the anchor's top edge. Example: content 200 and
            // anchor 40 give an offset of -240.
            popupWindow?.showAsDropDown(
                anchorView,
                0,
                -((popupWindow?.contentView?.measuredHeight ?: 0) + anchorView.height)
            )
            // The mask is shown together with the popup and hidden again by the dismiss listener,
            // whatever way the popup is closed.
            maskView?.visibility = View.VISIBLE
            popupWindow?.setOnDismissListener {
                hideView(maskView)
            }
        }
    }

    protected fun showTipPopup(anchorView: View, msg: String?) {
        activity?.let {
            QuotaTipPopup(it, msg)
                .showAsDropDown(anchorView)
        }
    }

    protected fun showItemPopup(anchorView: View, item: ItemListBean) {
        activity?.let {
            // The anchor's height is given to the popup, and the negative offset of that same
            // height lays it over the anchor row instead of below it.
            val itemActionPopup = ItemActionPopup(it, anchorView.bottom - anchorView.top)
            itemActionPopup.showAsDropDown(anchorView, 0, -(anchorView.bottom - anchorView.top))
            itemActionPopup.setItemActionListener(object : ItemActionPopup.CartItemActionListener {
                override fun onDelete() {
                    // Delete sends the cart id, while collect sends the item id to the wishlist;
                    // both show the progress dialog first.
                    showProgressDialog()
                    move(listOf(item.cartId))
                }

                override fun onCollect() {
                    showProgressDialog()
                    move2WishList(listOf(item.itemId))
                }
            })
        }
    }

    protected fun showPricePopup(anchorView: View, memberInfo: MemberPriceBean?) {
        activity?.let {
            val pricePopup = PricePopup(it, memberInfo)
            // Inside this lambda, it is the selected value, not the activity; it is sent together
            // with the member info's cart id.
            pricePopup.setOnSelectListener {
                updateMemberStatus(it, memberInfo?.cartId)
            }
            pricePopup.showAsDropDown(anchorView)
        }
    }

    class ConfirmDialogListener(private val dialog: PointsDialog, private val action: () -> Unit) :
        ViewActionListener {
        /**
         * A click closes the dialog and then runs the action; a long click only closes it.
         */
        override fun onViewClick(view: View) {
            dialog.dismiss()
            action.invoke()
        }

        override fun onViewLongClick(view: View) {
            dialog.dismiss()
        }
    }

    class OrderListDialogListener : AttachListener {
        /**
         * Attaching the view is what opens the order list screen; detaching does nothing.
         */
        override fun onAttached(view: View) {
            ARouter.getInstance().build("/home/order/order_list").navigation()
        }

        override fun onDetached(view: View) {
        }
    }
}
