/*
 * Binds each VIP benefit into a list row. The logo goes through ImageLoader, the name and
 * description fill two text views, and the item's type decides whether a mark label is shown. The
 * activity is held only to give the image loader a context.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.VipBenefitsBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class VipCenterBenefitsAdapter(
    private val mActivity: BaseActivity,
    list: MutableList<VipBenefitsBean>
) : BaseQuickAdapter<VipBenefitsBean, BaseViewHolder>(R.layout.module_recycle_item_vip_center_benefits_item_layout, list) {

    override fun convert(helper: BaseViewHolder, item: VipBenefitsBean) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val tvMark = helper.getView<TextView>(R.id.tv_mark)
        ImageLoader.loadUrl(mActivity, ImageLoader.resolveImageUrl(item.logo, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), ivImage)
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_content, item.desc)
        // Row views are recycled, so every branch here sets the mark's visibility; otherwise a
        // mark from an earlier item could stay on the row.
        when (item.type) {
            2 -> {
                // auth user
                tvMark.visibility = View.VISIBLE
                tvMark.text = LocalizedStrings.getString2(R.string.vip_center_mark_auth)
            }
            4 -> {
                // vip user
                tvMark.visibility = View.VISIBLE
                tvMark.text = LocalizedStrings.getString2(R.string.vip_center_mark_vip)
            }
            else -> {
                // Any type other than 2 or 4 hides the mark, including a mark left from a recycled
                // row.
                tvMark.visibility = View.GONE
            }
        }
    }
}
