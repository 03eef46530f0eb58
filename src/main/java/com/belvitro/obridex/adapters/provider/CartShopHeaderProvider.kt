/*
 * Binds the shop header row of a cart list from the CartListBean carried in a CartItem: the
 * selection icon, the shop title, the voucher label, the shop icon and a trailing arrow on the
 * title. Which icon shows is decided by item.checked together with the bean's isEditClick,
 * isInvalid and isClick flags. The view type comes from the constructor, so one class can serve
 * several header types.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.model.CartItem
import com.thaifintech.obridex.R

class CartShopHeaderProvider(private var viewType: Int) : BaseItemProvider<CartItem>() {


    /**
     * Rows whose payload is not a CartListBean are left untouched, and any exception during
     * binding is printed rather than thrown.
     */
    override fun convert(helper: BaseViewHolder, item: CartItem) {
        try {
            val cartListBean = item.any
            if (cartListBean is CartListBean) {
                val cbShopSelect = helper.getView<ImageView>(R.id.iv_select_shop)
                // When item.checked is true, only isEditClick picks between the normal and pressed
                // icons, and isInvalid is not consulted.
                if (item.checked) {
                    if (!cartListBean.isEditClick) {
                        cbShopSelect.setImageResource(R.drawable.ic_select_normal)
                    } else {
                        cbShopSelect.setImageResource(R.drawable.ic_select_pressed)
                    }
                } else {
                    // Binding an unchecked row clears isEditClick on the shared bean, so a later
                    // checked bind starts from the normal icon until isEditClick is set again.
                    cartListBean.isEditClick = false
                    if (cartListBean.isInvalid) {
                        cbShopSelect.setImageResource(R.drawable.ic_cart_no_choose)
                    } else {
                        if (!cartListBean.isClick) {
                            cbShopSelect.setImageResource(R.drawable.ic_select_normal)
                        } else {
                            cbShopSelect.setImageResource(R.drawable.ic_select_pressed)
                        }
                    }
                }
                // The voucher label is hidden whenever the row is checked or the shop is invalid,
                // and a merchantType of exactly "1" selects the ic_thisshop icon instead of
                // ic_shop.
                helper.setText(R.id.tv_shop_title, cartListBean.merchantName ?: "")
                    .setGone(R.id.tv_voucher, item.checked || cartListBean.isInvalid)
                    .setText(R.id.tv_voucher, LocalizedStrings.instance.getString2(R.string.cart_get_voucher, "cart_button_getVoucher"))
                    .setImageResource(R.id.iv_shop, if (cartListBean.merchantType == "1") R.drawable.ic_thisshop else R.drawable.ic_shop)
                val tvShopName = helper.getView<TextView>(R.id.tv_shop_title)
                // The end arrow appears only on unchecked rows with a non-empty merchantLinkUrl,
                // and it is cleared otherwise because recycled holders may still carry it.
                if (!item.checked && !TextUtils.isEmpty(cartListBean.merchantLinkUrl)) {
                    tvShopName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_black, 0)
                } else {
                    tvShopName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() = R.layout.module_recycle_item_cart_shop_header_layout
}
