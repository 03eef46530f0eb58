/*
 * Renders a general-block row that holds three images over a background drawable. The item wraps
 * an ItemCardState, and bean.title is passed to DrawableUtils to build the background. When the
 * card's payload is a ProductJumpInfo, its name, nameAlt and code fields each go through
 * ImageLoader.resolveImageUrl with the same suffix, and each result is loaded under the fragment
 * into one of the three ImageViews in that order. Any exception thrown while binding is printed
 * and not rethrown, so the row can be left partly bound.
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
import com.belvitro.obridex.utils.DrawableUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class GeneralImageThreeProvider(
    private val fragment: BaseFragment,
    private val viewType: Int
) :
    BaseItemProvider<TypedWrapper>() {
    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_image_three_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val bean = item.any
            if (bean is ItemCardState) {
                val data = bean.payload
                val bg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // All four corner values are 0f, and the drawable is built again on every bind.
                bg.background = DrawableUtils.createRectWithCorners(context, bean.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)
                // Without a ProductJumpInfo payload, the three ImageViews keep whatever the
                // recycled holder last showed.
                if (data != null && data is ProductJumpInfo) {
                    val imgOne = helper.getView<ImageView>(R.id.iv_img1)
                    val imgTwo = helper.getView<ImageView>(R.id.iv_img2)
                    val imgThree = helper.getView<ImageView>(R.id.iv_img3)
                    // The suffix asks the image service for a 1080-pixel-wide webp at quality 80,
                    // and the same suffix is used for all three images.
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            data.name,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), imgOne
                    )
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            data.nameAlt,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), imgTwo
                    )
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            data.code,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), imgThree
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
