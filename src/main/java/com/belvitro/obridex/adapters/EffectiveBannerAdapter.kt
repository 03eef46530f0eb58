/*
 * Binds banner beans to image rows. convert loads each banner picture, and a tap opens the
 * banner's jumpUrl through PageUtils in the hosting activity.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.EffectiveDataBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class EffectiveBannerAdapter(mActivity: BaseActivity, list: MutableList<EffectiveDataBean.BannerBean>?) :
    BaseQuickAdapter<EffectiveDataBean.BannerBean, BaseViewHolder>(
        R.layout.module_recycle_item_effective_banner_item_layout,
        list
    ) {

    private val activity = mActivity

    init {
        // getItemOrNull returns null for a position that is no longer in the list, so such a click
        // does nothing.
        setOnItemClickListener { adapter, view, position ->
            val bean = getItemOrNull(position)
            bean?.let {
                PageUtils.openActivityUrl(activity, it.jumpUrl)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: EffectiveDataBean.BannerBean) {
        val ivImg: ImageView = holder.getView(R.id.iv_img)
        // The OSS processing suffix asks for a 1080-pixel-wide WebP at quality 80. It is passed to
        // resolveImageUrl together with the stored banner URL.
        ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(
            item.bannerPicUrl, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
        ), ivImg)
    }
}
