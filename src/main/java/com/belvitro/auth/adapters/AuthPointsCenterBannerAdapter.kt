/*
 * Shows banner images, one per BlockManage, loading each item's dataResult as an image address
 * into the row's image view with the fragment as the load owner.
 */
package com.belvitro.auth.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.BlockManage
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * banner区
 */
class AuthPointsCenterBannerAdapter(private val fragment: BaseFragment, list: MutableList<BlockManage>?) :
    BaseQuickAdapter<BlockManage, BaseViewHolder>(
        R.layout.module_recycle_item_auth_points_banner_layout, list) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BlockManage) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        // dataResult goes through toString, so a null value becomes the text "null". The second
        // argument carries image processing parameters for width 1080, webp format and quality 80.
        ImageLoader.loadUrl(fragment,
            ImageLoader.resolveImageUrl(item.dataResult.toString(), "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivImg)
    }

}
