/*
 * Shows each shop service policy as an icon plus a title chosen by the current app language.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopServiceBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommodityServicesAdapter(list: MutableList<ShopServiceBean.ArrayStartParentBean>?) :
    BaseQuickAdapter<ShopServiceBean.ArrayStartParentBean, BaseViewHolder>(
        R.layout.module_recycle_commodity_service_item_layout,
        list
    ) {
    override fun convert(holder: BaseViewHolder, item: ShopServiceBean.ArrayStartParentBean) {

        val ivLogo = holder.getViewOrNull<ImageView>(R.id.iv_logo)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)

        // Uses the adapter's own context rather than an activity reference and loads iconUrl with
        // a width-90 resize suffix.
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(item.iconUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivLogo)
        // Only the exact language value "en" picks policyTitleEn, and every other value falls
        // through to policyTitleTh.
        if (LocalizedStrings.instance.getLanguage() == "en") {
            tvTitle?.text = item.policyTitleEn
        } else {
            tvTitle?.text = item.policyTitleTh
        }
    }
}
