/*
 * Binds a home-page ranking block from an ItemCardState: a banner image with conditionally rounded
 * corners and a background color, a header shown as either an image or text, and a nested
 * three-column grid whose adapter comes from the state. Everything runs inside runCatching, so an
 * exception stops binding partway and is dropped silently.
 */
package com.belvitro.obridex.adapters.provider

import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.obridex.baselib.utils.ColorUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.belvitro.common.utils.LocalizedStrings
import com.google.android.material.shape.ShapeAppearanceModel

class HomeRankProvider constructor(private val mFragment: BaseFragment, private var viewType: Int) : BaseItemProvider<ItemTypeHolder>() {
    /**
     * One instance is shared by every row this provider binds; convert adds it only to a list that
     * has no decoration yet.
     */
    private val mSpaceDecoration = SpacingItemDecoration(2, DensityUtils2.dp(5))

    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_home_rank_layout

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {

        runCatching {
            val any = item.any
            if (any is ItemCardState) {
                val imgView = helper.getView<ShapeableImageView>(R.id.iv_img)
                // rounds the top corners when expanded and the bottom corners when the price is shown
                val shapeBuilder = ShapeAppearanceModel.builder().apply {
                    if (any.expanded) {
                        setTopLeftCorner(0, DensityUtils2.dp(10).toFloat())
                        setTopRightCorner(0, DensityUtils2.dp(10).toFloat())
                    }
                    if(any.priceShown) {
                        setBottomRightCorner(0, DensityUtils2.dp(10).toFloat())
                        setBottomLeftCorner(0, DensityUtils2.dp(10).toFloat())
                    }
                }.build()
                imgView.shapeAppearanceModel = shapeBuilder
                ImageLoader.loadUrl(
                    mFragment,
                    ImageLoader.resolveImageUrl(any.subtitle, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    imgView,
                    0
                )
                // The background color comes from parsing any.title, with white passed as the
                // default.
                imgView.setBackgroundColor(ColorUtils.parseColorSafe(any.title, mFragment.getColorCompat(R.color._FFFFFFFF)))

                // data.name is loaded as the title image. When it is empty, the image is hidden
                // and the tv_title text is shown instead; otherwise the text is hidden. tv_more
                // appears only when enabled is true.
                val data = any.payload
                if (data is GoodsDetailItem) {
                    val titleImgView = (helper.getView(R.id.iv_title) as? ImageView)
                    ImageLoader.loadUrl(
                        mFragment,
                        ImageLoader.resolveImageUrl(data.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                        titleImgView,
                        0
                    )
                    helper.setText(R.id.tv_title, data.title).setGone(R.id.tv_more, !data.enabled)
                        .setText(R.id.tv_more, LocalizedStrings.getString(R.string.check_more, "home\$home\$home_more"))
                        .setGone(R.id.iv_title, TextUtils.isEmpty(data.name)).setGone(R.id.tv_title, !TextUtils.isEmpty(data.name))
                }

                val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
                // Without this check, each rebind of a recycled list would add the shared
                // decoration again.
                if ( (rv?.itemDecorationCount ?: 0) <= 0) {
                    rv?.addItemDecoration(mSpaceDecoration)
                }
                if (any.primaryAdapter != null) {
                    // The grid manager and adapter are replaced only when a different adapter
                    // arrives, so rebinding the same state keeps the grid's scroll position.
                    if (rv?.adapter != any.primaryAdapter) {
                        rv?.layoutManager = GridLayoutManager(context, 3)
                        rv?.adapter = any.primaryAdapter
                    }
                }
            }
        }


    }
}
