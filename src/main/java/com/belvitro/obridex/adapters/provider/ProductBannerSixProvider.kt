/*
 * Binds a product banner card from a TypedWrapper whose payload is an ItemCardState; other
 * payloads are ignored. The banner image gets its corners from the state, its picture from the
 * subtitle URL and its background colour from the title string. Below it, a nested RecyclerView is
 * given the state's primaryAdapter with a GalleryVaryLayoutManager. Any exception thrown while
 * binding is caught, so the row is left partly bound rather than crashing the list.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.widget.layoutmanager.GalleryVaryLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class ProductBannerSixProvider(private val mFragment: BaseFragment, override val itemViewType: Int): BaseItemProvider<TypedWrapper>() {

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_product_banner_six_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val data = item.any
            if (data is ItemCardState) {
                val imageView = helper.getView<ShapeableImageView>(R.id.iv_img)

                // 按状态给图片两侧设置圆角
                val builder = ShapeAppearanceModel.Builder()
                // Corners start square and each flag rounds one side by 10dp; for example,
                // isExpanded true with priceShown false rounds the top two corners and leaves the
                // bottom square.
                if (data.isExpanded) {
                    builder.setTopLeftCorner(0, DensityUtils2.dpToPx(10).toFloat())
                    builder.setTopRightCorner(0, DensityUtils2.dpToPx(10).toFloat())
                }
                if (data.priceShown) {
                    builder.setBottomRightCorner(0, DensityUtils2.dpToPx(10).toFloat())
                    builder.setBottomLeftCorner(0, DensityUtils2.dpToPx(10).toFloat())
                }
                // A new ShapeAppearanceModel is built on every bind, so a recycled view never
                // keeps corners from an earlier state.
                imageView.shapeAppearanceModel = builder.build()
                // banner
                ImageLoader.loadUrl(
                    mFragment,
                    ImageLoader.resolveImageUrl(data.subtitle, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    imageView,
                    0
                )
                // 背景
                imageView.setBackgroundColor(ColorUtils.parseColorSafe(data.title, mFragment.getColorCompat(R.color.transparent)))

                val rv = helper.getView<RecyclerView>(R.id.rv)
                // The layout manager is rebuilt only when a different adapter arrives, so
                // rebinding the same card keeps the gallery's position; a null primaryAdapter
                // leaves the recycled RecyclerView as it was.
                if (data.primaryAdapter != null && rv.adapter != data.primaryAdapter) {
                    val mGalleryVaryConfig =
                        GalleryVaryLayoutManager.GalleryVaryConfig()
                    // Gallery settings: 10dp padding, autoSettle on, a duration of 5000 and a 0.8
                    // scale factor, all handed to the layout manager's constructor.
                    mGalleryVaryConfig.padding = DensityUtils2.dpToPx(10)
                    mGalleryVaryConfig.autoSettle = true
                    mGalleryVaryConfig.duration = 5000
                    mGalleryVaryConfig.scaleFactor = 0.8f

                    rv.layoutManager =
                        GalleryVaryLayoutManager(mGalleryVaryConfig)
                    rv.adapter = data.primaryAdapter
                }
            }
        } catch (e: Exception) {

        }
    }

}
