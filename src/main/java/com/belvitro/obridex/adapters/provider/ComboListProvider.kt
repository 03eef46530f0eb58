/*
 * Binds one check-list row for a combo (package) purchase, registered under view type 5. It reads
 * an ItemListBean from the CheckListItem and fills a localized title, the package price, the
 * quantity, a struck-through market price and the discount.
 */
package com.belvitro.obridex.adapters.provider

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CheckListItem
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class ComboListProvider : BaseItemProvider<CheckListItem>() {
    override val itemViewType: Int
        get() = 5

    override val layoutId: Int
        get() = R.layout.module_provider_check_list_combo_layout

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CheckListItem) {
        val mTvPriceTitle = helper.getViewOrNull<TextView>(R.id.tv_price_title)
        val mTvPriceValue = helper.getViewOrNull<TextView>(R.id.tv_price_value)
        val mTvQuantity = helper.getViewOrNull<TextView>(R.id.tv_quantity)
        val mTvPriceOriginalPrice = helper.getViewOrNull<TextView>(R.id.tv_price_original_price)
        val mTvOff = helper.getViewOrNull<TextView>(R.id.tv_off)
        // This is a safe cast, so any other payload leaves data null instead of throwing a
        // ClassCastException, and every field below is still set.
        val data = item.any as? ItemListBean
        mTvPriceTitle?.text = "${LocalizedStrings.instance.getString2(R.string.package_price,"order_common_package_price") }: "
        mTvPriceValue?.text = NumberFormatter.formatMoney(data?.suitPaymentAmt)
        // For a suitQuantity of 3, the label reads x3.
        mTvQuantity?.text = "x${data?.suitQuantity}"
        mTvPriceOriginalPrice?.text = NumberFormatter.formatMoney(data?.marketPrice)
        // Assigning flags replaces every paint flag, anti-alias included, so the next line turns
        // anti-aliasing back on.
        mTvPriceOriginalPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        mTvPriceOriginalPrice?.paint?.isAntiAlias = true
        mTvPriceOriginalPrice?.visibility = View.VISIBLE
        // The discount is shown as it comes after a minus sign, so 20 gives -20.
        mTvOff?.text = "-${data?.discount}"
    }
}
