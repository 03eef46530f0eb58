/*
 * Binds the home subsidy block. convert requires item.any to be an ItemCardState, then shapes and
 * loads the banner image and fills an optional title row from a GoodsDetailItem payload. Last, it
 * attaches the state's primaryAdapter as a horizontal list. All of this runs inside runCatching,
 * so a failure is printed and ends the bind.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils as DensityUtils2
import com.belvitro.obridex.model.GoodsDetailItem
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.ItemTypeHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

/**
 * 首页补贴模块：头图、标题与横向商品列表
 */
class HomeSubsidyProvider(private val fragment: BaseFragment, override val itemViewType: Int) :
    BaseItemProvider<ItemTypeHolder>() {
    /**
     * Built once per provider from a dp value, so no context is needed at construction. The same
     * instance is added to every inner list.
     */
    private val itemDecoration: SpacingItemDecoration = SpacingItemDecoration(21, DensityUtils2.dp(10))

    override val layoutId: Int
        get() = R.layout.module_recycle_item_home_subsidy_layout

    override fun convert(helper: BaseViewHolder, item: ItemTypeHolder) {
        runCatching {
            val any = item.any
            // runCatching takes an inline lambda, so this return exits convert itself.
            if (any !is ItemCardState) return
            val imgImg = helper.getView<ShapeableImageView>(R.id.iv_img)
            // A new builder is made on each bind, so any corner not requested below stays square
            // and recycled views keep no rounding from an earlier item. An expanded state rounds
            // the top two corners by 10dp, and priceShown rounds the bottom two.
            val builder = ShapeAppearanceModel.Builder()
            if (any.expanded) {
                builder.setTopLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                builder.setTopRightCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
            }
            if (any.priceShown) {
                builder.setBottomRightCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
                builder.setBottomLeftCorner(CornerFamily.ROUNDED, DensityUtils2.dpToPxFloat(10))
            }
            imgImg.shapeAppearanceModel = builder.build()
            ImageLoader.loadUrl(
                fragment,
                ImageLoader.resolveImageUrl(any.subtitle, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                imgImg,
                0
            )
            // The title string is parsed as the color behind the image, with the _FFFFFFFF color
            // resource passed as the default.
            ColorUtils.parseColorSafe(any.title, fragment.getColorCompat(R.color._FFFFFFFF)).run {
                imgImg.setBackgroundColor(this)
            }
            val goodsDetailItem = any.payload as? GoodsDetailItem
            if (goodsDetailItem != null) {
                val tvTitleImg = helper.getView<ImageView>(R.id.iv_title)
                ImageLoader.loadUrl(
                    fragment,
                    ImageLoader.resolveImageUrl(goodsDetailItem.name, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"),
                    tvTitleImg,
                    0
                )

                // A non-empty name shows the iv_title image and hides the tv_title text, and an
                // empty or null name does the reverse, so exactly one of them is visible. tv_more
                // is hidden when enabled is false.
                helper.setText(R.id.tv_title, goodsDetailItem.title)
                    .setGone(R.id.tv_more, !goodsDetailItem.enabled)
                    .setText(
                        R.id.tv_more,
                        LocalizedStrings.instance.getString2(R.string.check_more, "home\$home\$home_more")
                    )
                    .setGone(R.id.iv_title, goodsDetailItem.name.isNullOrEmpty())
                    .setGone(R.id.tv_title, !goodsDetailItem.name.isNullOrEmpty())
            }
            val rv = helper.getViewOrNull<RecyclerView>(R.id.rv)
            // The decoration is added only when the list has no decorations at all, which keeps a
            // single copy across rebinds.
            if ((rv?.itemDecorationCount ?: 0) <= 0) {
                rv?.addItemDecoration(itemDecoration)
            }
            // The adapter and the horizontal layout manager are set only when a different adapter
            // arrives, so rebinding the same state does not reset scrolling.
            if (any.primaryAdapter != null && rv?.adapter != any.primaryAdapter) {
                rv?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                rv?.adapter = any.primaryAdapter
            }
        }.onFailure { it.printStackTrace() }
    }
}
