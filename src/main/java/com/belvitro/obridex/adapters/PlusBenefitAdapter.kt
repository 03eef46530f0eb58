/*
 * Shows each benefit's logo and name in a list row and makes the v_bottom view visible only on the
 * row whose layout position equals the last data index.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.PlusBenefitBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class PlusBenefitAdapter(data: MutableList<PlusBenefitBean>?) :
    BaseQuickAdapter<PlusBenefitBean, BaseViewHolder>(R.layout.module_recycle_item_plus_benefit_layout, data) {
    override fun convert(holder: BaseViewHolder, item: PlusBenefitBean) {
        val iv = holder.getViewOrNull<ImageView>(R.id.iv_logo)
        val tv = holder.getViewOrNull<TextView>(R.id.tv_title)
        // A processing suffix asking for a 90px-wide webp at quality 80 is appended to the logo
        // URL before it loads.
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.logo, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), iv, R.color._FFF2F2F2)
        tv?.text = item.name
        TextStyleHelper.setFakeBold(tv, true)
        val v = holder.getViewOrNull<View>(R.id.v_bottom)
        // With 5 benefits, only the row at layout position 4 shows v_bottom. Both branches set
        // visibility so that a recycled holder does not keep the view shown.
        if (holder.layoutPosition == data.size - 1) {
            v?.visibility = View.VISIBLE
        } else {
            v?.visibility = View.GONE
        }
    }
}
