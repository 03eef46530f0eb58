/*
 * Binds banner rows by loading an image whose address comes from each item's code field. The item
 * layout can be swapped through the constructor and defaults to the home banner item.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ShareLinkInfo
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeBannerAdapter(mFragment: com.belvitro.obridex.ui.base.BaseFragment, list: MutableList<ShareLinkInfo>?,
                        layoutResId: Int = R.layout.module_recycle_item_home_banner_item_layout)
    : BaseQuickAdapter<ShareLinkInfo, BaseViewHolder>(layoutResId, list) {

    private var fragment: com.belvitro.obridex.ui.base.BaseFragment = mFragment

    override fun convert(holder: BaseViewHolder, item: ShareLinkInfo) {
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        // Asks for a 1080px-wide webp image at quality 80, and passes no placeholder.
        ImageLoader.loadUrl(fragment,
                ImageLoader.resolveImageUrl(item.code, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                imageView)
    }
}
