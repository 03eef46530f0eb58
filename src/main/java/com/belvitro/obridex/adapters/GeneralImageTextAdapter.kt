/*
 * Binds each JumpInfo to an image-and-title cell, loading a 180-pixel-wide WebP image through the
 * fragment and showing name as the title.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.JumpInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *Describe: 公共图文组件适配器
 */
class GeneralImageTextAdapter(private val fragment: BaseFragment, list: MutableList<JumpInfo>?) :
    BaseQuickAdapter<JumpInfo, BaseViewHolder>(R.layout.module_recycle_item_general_image_text_layout, list) {
    override fun convert(helper: BaseViewHolder, data: JumpInfo) {
        // The image source comes from data.id; the resize is 180 px wide, narrower than the 240 px
        // goods cards, with the same WebP quality 80.
        val imgUrl = ImageLoader.resolveImageUrl(
            data.id,
            "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"
        )
        ImageLoader.loadUrl(fragment, imgUrl, helper.getView(R.id.iv_img))
        helper.setText(R.id.tv_title, data.name)
    }
}
