/*
 * Binds ranking cards: a fixed background drawable, an image from item.addressLine at width 720,
 * the title from item.district, and a sold count parsed from item.province.
 */
package com.belvitro.obridex.adapters

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.ContactInfo as HomeRankModel
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeRankAdapter(mFragment: BaseFragment, data: MutableList<HomeRankModel>) :
    BaseQuickAdapter<HomeRankModel, BaseViewHolder>(R.layout.module_recycle_item_home_rank_item_layout,data) {

    private val fragment: BaseFragment = mFragment

    override fun convert(holder: BaseViewHolder, item: HomeRankModel) {
        val iv_bg = holder.getView<AppCompatImageView>(R.id.iv_bg)
        val iv_img = holder.getView<AppCompatImageView>(R.id.iv_img)
        ImageLoader.loadResource(fragment, R.drawable.ic_home_rank_bg,iv_bg)
        ImageLoader.loadUrl(fragment,ImageLoader.resolveImageUrl(item.addressLine, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"),iv_img)

        // The sold label is compact-formatted and followed by the localized word. When the parsed
        // count is zero or below, setVisible hides it but the view keeps its space, because
        // BaseViewHolder uses INVISIBLE rather than GONE.
        val sold = DecimalUtils.parseInt(item.province)
        holder.setText(R.id.tv_sold,NumberFormatter.formatCompact(sold)+" "+LocalizedStrings.getString2(R.string.sold,"home_home_sold"))
            .setVisible(R.id.tv_sold,sold > 0)
            .setText(R.id.tv_title,item.district)
    }
}
