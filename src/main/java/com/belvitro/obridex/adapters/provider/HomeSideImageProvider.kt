/*
 * Binds a home-page row made of a side image above a horizontal goods list, for a view type the
 * caller supplies. convert reads an ItemCardState. Its expanded and priceShown flags choose which
 * image corners are rounded, subtitle gives the image URL, title gives the background colour, and
 * primaryAdapter fills the list. The fragment is kept for image loading and colour lookup, and one
 * spacing decoration is shared by all rows. Exceptions during binding are printed, not thrown.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * 首页侧边图片，附带横向商品列表
 */
class HomeSideImageProvider(mFragment: BaseFragment, private var viewType: Int) : BaseItemProvider<ItemTypeHolder>(){

    private var fragment: BaseFragment = mFragment
    /**
     * Built once at construction, with 10dp turned into pixels without a context. Sharing this
     * single instance lets removeItemDecoration detach it before it is added again.
     */
    private var itemDecoration: SpacingItemDecoration = SpacingItemDecoration(7, DensityUtils2.dpToPx(10))

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_home_side_image_layout
    }

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        try {
            val any = item.any
            if (any is ItemCardState) {
                val iv = helper.getView<ShapeableImageView>(R.id.iv_img)
                // A new builder starts with no rounded corners, so a flag that is false gives
                // square corners even on a recycled image.
                val sb =
                    ShapeAppearanceModel.Builder()
                // expanded rounds the top corners and priceShown rounds the bottom ones, each at
                // 10dp. If both are true, all four corners are rounded; if both are false, none
                // are.
                if (any.expanded) {
                    sb.setTopLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                    sb.setTopRightCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                }
                if (any.priceShown) {
                    sb.setBottomRightCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                    sb.setBottomLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                }
                val shapeAppearanceModel = sb.build()
                iv.shapeAppearanceModel = shapeAppearanceModel
                // The URL goes through resolveImageUrl with an image-processing suffix that asks
                // for a 1080-wide webp at quality 80.
                ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(any.subtitle,"?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), iv, 0)
                // title is parsed as a colour, with the white resource passed as the fallback.
                iv.setBackgroundColor(ColorUtils.parseColorSafe(any.title, fragment.getColorCompat(R.color._FFFFFFFF)))

                val rvList = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // The list is reconfigured only when it shows a different adapter, and the
                // decoration is removed before being added so it stays attached once. If the
                // layout has no rv, the ?. calls do nothing.
                if (any.primaryAdapter != null && rvList?.adapter != any.primaryAdapter) {
                    rvList?.removeItemDecoration(itemDecoration)
                    rvList?.addItemDecoration(itemDecoration)
                    rvList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rvList?.adapter = any.primaryAdapter
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
