/*
 * Binds a single-image section of a home page card for whatever view type it is constructed with.
 * The data's any field must be an ItemCardState. Its title value is used to build the background
 * drawable, and its payload, when it is a ProductJumpInfo, supplies the image name. Any other data
 * leaves the row unbound.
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
* @Description: 首页综合Item Provider 单图部分
*/
class GeneralImageOneProvider(private val mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<TypedWrapper>() {

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_image_one_layout

    /**
     * All binding runs inside try, so any exception is printed and the row is left partly bound
     * rather than crashing the list.
     */
    override fun convert(helper: BaseViewHolder, data: TypedWrapper) {
        try {
            (data.any as? ItemCardState)?.let {
                val cslBg = helper.getView<ConstraintLayout>(R.id.csl_bg)
                // All four corner arguments are 0F, so the drawable built from the card's title
                // value has square corners.
                val drawable = DrawableUtils.createRectWithCorners(context, it.title, topLeft = 0F, topRight = 0F, bottomRight = 0F, bottomLeft = 0F)
                cslBg.background = drawable

                val productJumpInfo = it.payload as? ProductJumpInfo
                productJumpInfo?.let { pji ->
                    val ivImg = helper.getView<ImageView>(R.id.iv_img)
                    // The image name becomes a URL carrying an OSS processing suffix that asks for
                    // a 1080-pixel-wide WebP at quality 80.
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(pji.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80", true),
                        ivImg
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
