/*
 * Binds an image item into a ShapeableImageView whose corners are rounded by two flags and then
 * loads the image from the item's name field.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.obridex.format.dpToPx
import com.belvitro.obridex.model.ProductJumpInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 首页 image1 类型适配器
 */
class HomeImage1Adapter(mFragment: BaseFragment, data: MutableList<ProductJumpInfo>?) :
    BaseQuickAdapter<ProductJumpInfo, BaseViewHolder>(R.layout.module_recycle_item_home_image1_item_layout, data) {
    private val fragment: BaseFragment = mFragment
    override fun convert(holder: BaseViewHolder, item: ProductJumpInfo) {
        val ivImg = holder.getView<ShapeableImageView>(R.id.iv_img)
        // 按标记给图片两组角设置圆角
        val shape = ShapeAppearanceModel.Builder().apply {
            if(item.flagA) {
                setTopLeftCorner(CornerFamily.ROUNDED, 10.dpToPx().toFloat())
                setTopRightCorner(CornerFamily.ROUNDED, 10.dpToPx().toFloat())
            }
            if(item.flagB) {
                setBottomRightCorner(CornerFamily.ROUNDED, 10.dpToPx().toFloat())
                setBottomLeftCorner(CornerFamily.ROUNDED, 10.dpToPx().toFloat())
            }
        }.build()
        // A fresh shape model is set on every bind so a recycled view never keeps the previous
        // item's corners.
        ivImg.shapeAppearanceModel = shape

        // The item's name field holds the image address, resolved with a 1080-pixel-wide webp
        // suffix at quality 80.
        ImageLoader.loadUrl(
            fragment,
            ImageLoader.resolveImageUrl(
                item.name,
                "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
            ), ivImg
        )
    }
}
