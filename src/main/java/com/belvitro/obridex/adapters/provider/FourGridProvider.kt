/*
 * Binds an ItemCardState row as a card: a shaped image whose corners depend on the card's flags,
 * an image loaded from the subtitle field over a background color parsed from the title field, and
 * a nested horizontal list. Loads are tied to the owning fragment. Any exception during binding is
 * printed and swallowed, so the row may be left partly bound.
 */
package com.belvitro.obridex.adapters.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class FourGridProvider(mFragment: BaseFragment, private val viewType: Int) : BaseItemProvider<ItemTypeHolder>() {
    /**
     * Serves as the lifecycle owner for image loads and resolves the fallback color.
     */
    private var fragment: BaseFragment = mFragment

    /**
     * The type comes from the constructor, so this layout can be registered under different view
     * types.
     */
    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_four_grid_layout
    }

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        try {
            val data = item.any
            if (data is ItemCardState) {
                val ivImg = helper.getView<ShapeableImageView>(R.id.iv_img)

                // 创建一个 ShapeAppearanceModel ，并设置圆角
                val shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
                    if (data.expanded) {
                        setTopLeftCorner(0, DensityUtils2.dpToPx(10).toFloat())
                        setTopRightCorner(0, DensityUtils2.dpToPx(10).toFloat())
                    }
                    if (data.priceShown) {
                        setBottomRightCorner(0, DensityUtils2.dpToPx(10).toFloat())
                        setBottomLeftCorner(0, DensityUtils2.dpToPx(10).toFloat())
                    }
                }.build()
                ivImg.shapeAppearanceModel = shapeAppearanceModel

                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(data.subtitle, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    ivImg,
                    0
                )
                // The white color resource is passed to parseColorSafe as the fallback for the
                // title value.
                ivImg.setBackgroundColor(ColorUtils.parseColorSafe(data.title, fragment.getColorCompat(R.color._FFFFFFFF)))

                val rvGridType = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // The nested list is set up only when it holds a different adapter, so rebinding
                // the same card just refreshes it; a null primaryAdapter or a missing rv makes
                // either branch do nothing.
                if (data.primaryAdapter != null && rvGridType?.adapter != data.primaryAdapter) {
                    rvGridType?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    rvGridType?.adapter = data.primaryAdapter
                } else {
                    data.primaryAdapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
