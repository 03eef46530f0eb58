/*
 * Binds a row with one large and two small images. The view type is chosen by the caller, so the
 * same class can register several types in one adapter. Images are read from a ProductJumpInfo
 * nested inside an ItemCardState. Any other payload shape leaves the row as it was.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * viewType is returned as itemViewType, so each instance must be created with a type no other
 * provider in the adapter uses.
 */
class GeneralImageProvider(private val fragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {
    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_image_one_two_no_space_layout

    override val itemViewType: Int
        get() = viewType

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val item = data.any
            if (item is ItemCardState) {
                val bigImg = helper.getView<ImageView>(R.id.iv_big_img)
                val smallImg = helper.getView<ImageView>(R.id.iv_img2)
                val smallImg2 = helper.getView<ImageView>(R.id.iv_img3)
                val info = item.payload
                // Here name, nameAlt and code each carry an image address. The big image is
                // requested at width 1080 and the two small ones at 720.
                if (info is ProductJumpInfo) {
                    ImageLoader.loadUrl(this.fragment, ImageLoader.resolveImageUrl(info.name,"?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), bigImg)
                    ImageLoader.loadUrl(this.fragment, ImageLoader.resolveImageUrl(info.nameAlt,"?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), smallImg)
                    ImageLoader.loadUrl(this.fragment, ImageLoader.resolveImageUrl(info.code,"?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), smallImg2)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
