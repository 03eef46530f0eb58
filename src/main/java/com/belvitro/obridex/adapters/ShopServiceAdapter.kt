/*
 * Lists shop service policies, each with an icon, a title and a body text. The language setting
 * picks between the English and the Thai fields of each item.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopServiceBean.ArrayStartParentBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *
 * @Description 店铺服务Adapter
 */
class ShopServiceAdapter(list: MutableList<ArrayStartParentBean>?) :
    BaseQuickAdapter<ArrayStartParentBean, BaseViewHolder>(R.layout.module_recycle_item_shop_service_layout,
        list) {


    override fun convert(holder: BaseViewHolder, item: ArrayStartParentBean) {
        val ivLogo = holder.getViewOrNull<ImageView>(R.id.iv_logo)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val tvContent = holder.getViewOrNull<TextView>(R.id.tv_content)
        // The icon URL gets a 90px-wide resize suffix and has no placeholder.
        ImageLoader.loadUrl(context,ImageLoader.resolveImageUrl(item.iconUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivLogo)
        // Only "en" picks the English fields. Any other language code falls back to the Thai ones.
        if (LocalizedStrings.instance.language == "en") {
            tvTitle?.text = item.policyTitleEn
            tvContent?.text = item.policyContentEn
        } else {
            tvTitle?.text = item.policyTitleTh
            tvContent?.text = item.policyContentTh
        }
    }

}
