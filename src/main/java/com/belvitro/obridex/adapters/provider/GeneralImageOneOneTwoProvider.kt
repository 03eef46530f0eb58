/*
 * Binds a card row of four images on a rounded background for whichever view type the adapter
 * passes in. The row's data arrives as a TypedWrapper whose any field must be an ItemCardState.
 * That state drives the spacer and the background's corners and colour argument. Its payload, when
 * it is a ProductJumpInfo, supplies one image URL per slot.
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
 * 四张图片卡片样式
 */
class GeneralImageOneOneTwoProvider(mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>() {
    private val fragment: BaseFragment = mFragment

    /**
     * The view type comes from the constructor, so this class can fill several adapter slots, each
     * through its own provider instance.
     */
    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_image_one_one_two_layout

    override fun convert(holder: BaseViewHolder, item: TypedWrapper) {
        try {
            val data = item.any
            if (data is ItemCardState) {
                // The spacer shows only while isExpanded is true.
                holder.setGone(R.id.v_space, !data.isExpanded)
                val bg = holder.getView<ConstraintLayout>(R.id.csl_bg)
                // Top corners take expandedPrice and bottom corners take price, with title in the
                // slot that elsewhere receives a colour string; for example, expandedPrice 12f
                // with price 0f rounds only the top.
                bg.background = DrawableUtils.createRectWithCorners(context, data.title, topLeft = data.expandedPrice, topRight = data.expandedPrice, bottomRight = data.price, bottomLeft = data.price)
                val ivBigImg1 = holder.getView<ImageView>(R.id.iv_big_img1)
                val ivBigImg4 = holder.getView<ImageView>(R.id.iv_big_img4)
                val ivImg2 = holder.getView<ImageView>(R.id.iv_img2)
                val ivImg3 = holder.getView<ImageView>(R.id.iv_img3)
                // With any payload other than ProductJumpInfo no image is loaded, so a recycled
                // row keeps the images from its previous bind.
                val payload = data.payload
                if (payload is ProductJumpInfo) {
                    // Slots map as name to big image 1, nameAlt to image 2, code to image 3 and
                    // image to big image 4; the two big slots ask for w_1080 and the two small
                    // ones for w_720.
                    ImageLoader.loadUrl(
                        fragment, ImageLoader.resolveImageUrl(
                            payload.name,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), ivBigImg1
                    )
                    ImageLoader.loadUrl(
                        fragment, ImageLoader.resolveImageUrl(
                            payload.nameAlt,
                            "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                        ), ivImg2
                    )
                    ImageLoader.loadUrl(
                        fragment, ImageLoader.resolveImageUrl(
                            payload.code,
                            "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                        ), ivImg3
                    )
                    ImageLoader.loadUrl(
                        fragment, ImageLoader.resolveImageUrl(
                            payload.image,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), ivBigImg4
                    )
                }
            }
        } catch (e: Exception) {
            // The exception is printed and swallowed, so a failure midway can leave the background
            // updated but the images stale.
            e.printStackTrace()
        }
    }

}
