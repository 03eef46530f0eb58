/*
 * Binds an image card with one large image and two smaller ones, under a view type the caller
 * chooses. From an ItemCardState it shows or hides a spacer, draws the rounded background and,
 * when the payload is a ProductJumpInfo, loads the three images. Any exception during binding is
 * printed, and the card keeps whatever had been bound up to that point.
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

/**
 * 通用图片展示卡片
 * */
class GeneralImageOneTwoSpaceProvider(private val fragment: BaseFragment, private val viewType: Int): BaseItemProvider<TypedWrapper>() {
    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val it = data.any
            if (it is ItemCardState) {
                // The spacer view is shown only when isExpanded is true.
                helper.setGone(R.id.v_space, !it.isExpanded)
                val container = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // title goes in as DrawableUtils' second argument, expandedPrice as both top
                // corner values and price as both bottom corner values.
                container.background = DrawableUtils.createRectWithCorners(this@GeneralImageOneTwoSpaceProvider.context, it.title, topLeft = it.expandedPrice, topRight = it.expandedPrice, bottomRight = it.price, bottomLeft = it.price)
                val ivBigImg = helper.getView<ImageView>(R.id.iv_big_img)
                val ivImg2 = helper.getView<ImageView>(R.id.iv_img2)
                val ivImg3 = helper.getView<ImageView>(R.id.iv_img3)
                val payload = it.payload
                if (payload is ProductJumpInfo) {
                    // The name, nameAlt and code fields are used as image URLs; the large image
                    // asks for a 1080-wide resize and the two small ones for a 720-wide resize.
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            payload.name,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ),
                        ivBigImg
                    )

                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            payload.nameAlt,
                            "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                        ),
                        ivImg2
                    )
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            payload.code,
                            "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                        ),
                        ivImg3
                    )
                }
            }
        } catch (ex: Exception) {
            // Errors are only printed, so a bad item does not stop the adapter from binding later
            // rows.
            ex.printStackTrace()
        }
    }

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_image_one_two_space_layout
}
