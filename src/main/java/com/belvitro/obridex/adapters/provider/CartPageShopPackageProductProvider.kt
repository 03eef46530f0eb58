/*
 * Binds one cart row for a package of products inside a multi-type list adapter, where the row's
 * data is an ItemListBean carried in CartItem.any. Selection state, prices, the quantity stepper
 * and a nested product list are all driven from that bean each time the row is bound. Quantity
 * edits flow back through the hosting fragment, which performs the change when it is a
 * BaseCartNetFragment. The bean also owns the nested list's adapter, which is attached to the
 * row's inner RecyclerView.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CartItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.products.BaseCartNetFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.edittext.ModifyNumberLayout
import com.thaifintech.obridex.R

import kotlin.math.min

/**
 * The viewType passed in is reported as itemViewType, so the host adapter routes CartItems of that
 * type to this provider; fragment is used only to forward quantity changes.
 */
class CartPageShopPackageProductProvider(private val fragment: BaseFragment,
                                         private val viewType: Int) : BaseItemProvider<CartItem>() {

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_cart_shop_package_layout

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        try {
            // A null payload or one that is not an ItemListBean leaves the row unbound.
            val itemData = item.any ?: return
            if (itemData !is ItemListBean) {
                return
            }
            val clLayout = helper.getViewOrNull<ConstraintLayout>(R.id.cl_layout)
            clLayout?.setBackgroundResource(if (itemData.isLast) R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp else R.drawable.shape_solid_ffffff)

            val ivSelectProduct = helper.getView<ImageView>(R.id.iv_select_product)
            // In the checked state the icon follows isEditClick; otherwise isEditClick is reset to
            // false and the icon follows isOperate and isClick, with a separate icon when the
            // package cannot be operated.
            if (item.checked) {
                ivSelectProduct.setImageResource(if (!itemData.isEditClick)
                    R.drawable.ic_select_normal else R.drawable.ic_select_pressed)
                ivSelectProduct.visibility = View.VISIBLE
            } else {
                itemData.isEditClick = false
                if (itemData.isOperate()) {
                    ivSelectProduct.setImageResource(if (!itemData.isClick()) R.drawable.ic_select_normal else R.drawable.ic_select_pressed)
                } else {
                    ivSelectProduct.setImageResource(R.drawable.ic_cart_no_choose)
                }
            }

            // isEnough equal to 1 shows the stepper, original price and discount in the highlight
            // colour; any other value hides them and greys both prices. The chain ends by
            // returning the tv_price view, not the label.
            val tvPackagePrice = helper.setText(R.id.tv_package_price, "${LocalizedStrings.getString2(R.string.package_price, "order_common_package_price")}: ")
                    .setText(R.id.tv_discount, "-${itemData.discount}")
                    .setText(R.id.tv_package, itemData.suitName)
                    .setVisible(R.id.v_line, !itemData.isShowLine)
                    .setTextColorRes(R.id.tv_package_price, if (1 != itemData.isEnough) R.color._FF999999 else R.color._FFF34602)
                    .setTextColorRes(R.id.tv_price, if (1 == itemData.isEnough) R.color._FFF34602 else R.color._FF999999)
                    .setGone(R.id.mnl_num, 1 != itemData.isEnough)
                    .setGone(R.id.tv_original_price, 1 != itemData.isEnough)
                    .setGone(R.id.tv_discount, 1 != itemData.isEnough)
                    .getView<TextView>(R.id.tv_price)
            tvPackagePrice.text = NumberFormatter.formatMoney(itemData.salePrice)

            val tvOriginalPrice = helper.getView<TextView>(R.id.tv_original_price)
            // Assigning the flags strikes through the market price shown beside the sale price.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.text = NumberFormatter.formatMoney(itemData.marketPrice)

            helper.getView<ModifyNumberLayout>(R.id.mnl_num).apply {

                // Without a positive stock/purchase limit, the current quantity is the limit
                val limit = min(itemData.itemStock, DecimalUtils.parseInt(itemData.purchaseLimit))
                // For example, stock 5 and purchase limit "3" cap the stepper at 3, while stock 5
                // and limit "0" give 0, so a quantity of 2 becomes the cap.
                setLimit(if (limit > 0) limit else itemData.quantity)
                setCurNum(itemData.quantity)
                setIsInput(itemData.isOperate())
                // A request is sent only when the finished value differs from the bound quantity,
                // and only from a BaseCartNetFragment.
                setOnFinishInputChangeListener { curNum ->
                    if (itemData.quantity != curNum) {
                        when (fragment) {
                            is BaseCartNetFragment -> {
                                fragment.modifyProductQuantity(itemData.itemId, curNum.toString())
                            }
                        }
                    }
                }
            }

            val childRv = helper.getView<RecyclerView>(R.id.rv)
            // The adapter is replaced only when it differs, so rebinding the same package does not
            // reset the nested list.
            if (itemData.productAdapter != null && childRv.adapter != itemData.productAdapter) {
                childRv.layoutManager = LinearLayoutManager(context)
                childRv.adapter = itemData.productAdapter
            }
        } catch (e:Exception) {
            // Any exception stops binding of this row and is printed rather than rethrown.
            e.printStackTrace()
        }
    }
}
