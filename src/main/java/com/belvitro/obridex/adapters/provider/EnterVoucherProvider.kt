/*
 * Shows the voucher entry widget in a cart list and maps the row's payload onto the widget's error
 * state. The caller supplies the view type, so this provider can be registered under whatever type
 * the cart adapter expects.
 */
package com.belvitro.obridex.adapters.provider

import android.view.ViewGroup
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CartItem
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.view.EnterVoucherView
import com.thaifintech.obridex.R

class EnterVoucherProvider(
    fragment: BaseFragment,
    private var viewType: Int
) : BaseItemProvider<CartItem>() {

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_cart_shop_enter_voucher_layout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        //设置不能被回收掉
        baseViewHolder.setIsRecyclable(false)
        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        val enter_voucher = helper.getView<EnterVoucherView>(R.id.enter_voucher)
        //刷新相关文案
        enter_voucher.refreshTexts()
        // Payload rules: the string "-1" clears the error, and any other string is shown as the
        // error. A non-string or null payload clears the error and also calls setNull.
        val anyTmp = item.any
        if (anyTmp is String) {
            if (anyTmp == "-1") {
                enter_voucher.resetErrorState()
            } else {
                enter_voucher.setError(anyTmp)
            }
        } else {
            enter_voucher.resetErrorState()
            enter_voucher.setNull()
        }
    }
}
