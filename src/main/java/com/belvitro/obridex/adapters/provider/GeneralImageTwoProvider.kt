/*
 * Binds a list row that shows two product images side by side over a flat background. The adapter
 * passes a TypedWrapper, and only ItemCardState contents are drawn. The images appear only when
 * the card's payload is a ProductJumpInfo. Both images are loaded through the hosting fragment.
 * Any exception during binding is printed and swallowed, so one bad row is skipped rather than
 * thrown out of convert.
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

class GeneralImageTwoProvider(mFragment: BaseFragment, private val viewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    private val fragment: BaseFragment = mFragment

    /**
     * The type comes from the constructor, so the same provider class can be registered under more
     * than one view type in a multi-type adapter.
     */
    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_general_image_two_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val data = item.any
            if (data is ItemCardState) {
                val payload = data.payload
                val csl = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // data.title is handed to the drawable helper with all four corner radii set to 0,
                // which gives square corners.
                csl.background = DrawableUtils.createRectWithCorners(context, data.title, topLeft = 0f, topRight = 0f, bottomRight = 0f, bottomLeft = 0f)
                if (payload is ProductJumpInfo) {
                    val iv1 = helper.getView<ImageView>(R.id.iv_img1)
                    val iv2 = helper.getView<ImageView>(R.id.iv_img2)
                    // Both images use the same URL suffix. name feeds the first view and nameAlt
                    // feeds the second.
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            payload.name,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), iv1
                    )
                    ImageLoader.loadUrl(
                        fragment,
                        ImageLoader.resolveImageUrl(
                            payload.nameAlt,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), iv2
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
