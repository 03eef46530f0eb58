/*
 * Fills a five-image card whose view type is chosen by the caller. For an ItemCardState it sets
 * the card background from title with square corners. When the payload is a ProductJumpInfo, it
 * also loads five images, one per payload field in a fixed order, each with the same resize query
 * appended. Any exception during binding is printed and the rest of that bind is skipped.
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
 * The view type is passed in, so separate instances can be registered under different types.
 */
class GeneralImageFiveProvider(
    private val mFragment: BaseFragment,
    override val itemViewType: Int
) : BaseItemProvider<TypedWrapper>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_image_five_layout

    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            val itemCardState = data.any
            // Items whose payload is not an ItemCardState are skipped entirely, leaving a recycled
            // holder with what it last showed.
            if (itemCardState is ItemCardState) {
                val payload = itemCardState.payload
                val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // All four corner values are zero, giving a plain rectangle built from
                // itemCardState.title.
                val drawable =
                    DrawableUtils.createRectWithCorners(context, itemCardState.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)
                cslBg.background = drawable

                // With any other payload the background is still applied, but the five image views
                // keep whatever a recycled holder last loaded.
                if (payload is ProductJumpInfo) {
                    val iv1 = helper.getView<ImageView>(R.id.iv_img1)
                    val iv2 = helper.getView<ImageView>(R.id.iv_img2)
                    val iv3 = helper.getView<ImageView>(R.id.iv_img3)
                    val iv4 = helper.getView<ImageView>(R.id.iv_img4)
                    val iv5 = helper.getView<ImageView>(R.id.iv_img5)
                    // The field-to-view order is fixed: name goes to iv1, nameAlt to iv2, code to
                    // iv3, image to iv4 and desc to iv5.
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(payload.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        iv1
                    )
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(payload.nameAlt, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        iv2
                    )
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(payload.code, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        iv3
                    )
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(payload.image, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        iv4
                    )
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(payload.desc, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        iv5
                    )
                }
            }
        } catch (ex: Exception) {
            // This also catches getView failing on an id missing from the layout, so one bad row
            // does not stop the list from binding.
            ex.printStackTrace()
        }
    }
}
