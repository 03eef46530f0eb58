/*
 * Binds a row that shows four large images inside a tinted container. convert unwraps the
 * TypedWrapper and expects an ItemCardState. It sets the container background from the card's
 * title with all four corner arguments at 0f. When the card's payload is a ProductJumpInfo, it
 * loads four image URLs into four ImageViews. The view type comes from the constructor, so one
 * class can be registered under several view types.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.belvitro.obridex.utils.DrawableUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * 通用提供者-四图文
 */
class GeneralImageFourProvider(
    private val mFragment: BaseFragment,
    private val viewType: Int
) : BaseItemProvider<TypedWrapper>() {

    /**
     * Returns the constructor's viewType, so the adapter routes rows with that type to this
     * provider.
     */
    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_image_four_layout
    }

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val item = data.any
            if (item is ItemCardState) {
                val jumpInfo = item.payload
                helper.getView<ConstraintLayout>(R.id.csl_bg).background =
                    DrawableUtils.createRectWithCorners(context = context, item.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)
                // Without a ProductJumpInfo payload the background is still set, but the four
                // images are left as they were.
                if (jumpInfo is ProductJumpInfo) {
                    val img1 = helper.getView<ImageView>(R.id.iv_img1)
                    val img2 = helper.getView<ImageView>(R.id.iv_img2)
                    val img3 = helper.getView<ImageView>(R.id.iv_img3)
                    // The four images come from name, nameAlt, code and image, in that order. Each
                    // is requested at width 1080 as WebP at quality 80.
                    val img4 = helper.getView<ImageView>(R.id.iv_img4)
                    //显示四张大图，使用 OSS 参数压缩图片
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            jumpInfo.name,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), img1
                    )
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            jumpInfo.nameAlt,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), img2
                    )
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            jumpInfo.code,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), img3
                    )
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(
                            jumpInfo.image,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), img4
                    )
                }
            }
        } catch (e: Exception) {
            // getView throws when an id is missing. The exception is printed and the rest of this
            // row's binding is skipped, while images already loaded stay in place.
            e.printStackTrace()
        }
    }
}
