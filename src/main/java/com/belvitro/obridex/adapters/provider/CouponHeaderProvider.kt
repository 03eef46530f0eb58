/*
 * Binds a coupon section header from a CouponHeaderInfo carried in AdapterItem.data. It fills the
 * title, shows the tips line only when there is tip text, and hides the v_top view when the header
 * is the first row in the list. If the data is some other type, the title is set to null and the
 * tips are hidden.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AdapterItem
import com.belvitro.obridex.model.CouponHeaderInfo
import com.thaifintech.obridex.R

class CouponHeaderProvider : BaseItemProvider<AdapterItem>() {
    override val itemViewType: Int
        get() = 1023

    override val layoutId: Int
        get() = R.layout.module_provider_commodity_coupon_header_layout

    override fun convert(helper: BaseViewHolder, item: AdapterItem) {
        val viewTemp = helper.getViewOrNull<View>(R.id.v_top)
        val tvTitle = helper.getViewOrNull<TextView>(R.id.tv_title)
        val tvTips = helper.getViewOrNull<TextView>(R.id.tv_tips)

        // A safe cast, so a wrong payload turns into null rather than an exception, and the
        // null-safe calls below then clear the title.
        val data = item.data as? CouponHeaderInfo

        // Both branches are written on purpose: a recycled holder may still have the visibility
        // from its last position, so it must be reset on every bind.
        if (helper.layoutPosition == 0) {
            viewTemp?.visibility = View.GONE
        } else {
            viewTemp?.visibility = View.VISIBLE
        }
        tvTitle?.text = data?.title

        // TextUtils.isEmpty is true for both null and an empty string, so tips show only when they
        // hold at least one character.
        if (!TextUtils.isEmpty(data?.tips)) {
            tvTips?.text = data?.tips
            tvTips?.visibility = View.VISIBLE
        } else {
            tvTips?.visibility = View.GONE
        }
    }
}
