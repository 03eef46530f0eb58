/*
 * Renders banner images from CashRewardBannerBean and opens each banner's link in the hosting
 * fragment when tapped. convert loads a resized picture into the row. It also attaches a click
 * listener that passes a repeat-click check before navigating.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CashRewardBannerBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class CashRewardBannerAdapter(mFragment: BaseFragment, list:MutableList<CashRewardBannerBean>?): BaseQuickAdapter<CashRewardBannerBean, BaseViewHolder>(R.layout.module_recycle_item_cash_reward_banner_item_layout, list) {

    private val fragment = mFragment

    override fun convert(holder: BaseViewHolder, item: CashRewardBannerBean) {
        val ivImage: ImageView? = holder.getViewOrNull(R.id.iv_image)
        // The appended query requests a 1080px-wide WebP at quality 80.
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.picUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivImage)
        // Setting the listener on each bind replaces the previous one, so a reused holder always
        // opens its current item's link.
        ivImage?.setOnClickListener { onBannerClick(item, it) }
    }

    private fun onBannerClick(item: CashRewardBannerBean, v: View) {
        // Taps that ClickUtil treats as repeats on the same view are dropped, so a quick double
        // tap does not open the link twice.
        if (ClickUtil.getInstance().isRepeatClick(v)) return
        PageUtils.openFragmentUrl(fragment, item.link)
    }
}
