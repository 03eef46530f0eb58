/*
 * Binds a product banner. The header shows either an image loaded from the subtitle or a plain
 * color parsed from the title, and below it a gallery-style RecyclerView shows the state's
 * primaryAdapter with autoplay. Data that is not an ItemCardState leaves the row unchanged.
 */
package com.belvitro.obridex.adapters.provider

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ItemCardState
import com.belvitro.obridex.model.TypedWrapper
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.widget.layoutmanager.GalleryBannerLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class ProductBannerProvider(mFragment: BaseFragment, itemType: Int) : BaseItemProvider<TypedWrapper>() {

    private val fragment: BaseFragment = mFragment
    /**
     * Supplied by the constructor, so the same banner layout can be registered under more than one
     * view type.
     */
    private val itemType: Int = itemType

    override val itemViewType: Int get() {
        return itemType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_general_product_banner_one_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val itemState = item.any
            if (itemState is ItemCardState) {
                val ivImg = helper.getView<ImageView>(R.id.iv_img)
                // A non-empty subtitle takes priority: the container turns transparent so the
                // image shows. Otherwise the title is read as a color string.
                if (!TextUtils.isEmpty(itemState.subtitle)) {
                    ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(
                        itemState.subtitle, "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"), ivImg)
                    helper.setBackgroundColor(R.id.csl_bg, Color.TRANSPARENT)
                    ivImg.visibility = View.VISIBLE
                } else {
                    helper.setBackgroundColor(R.id.csl_bg, ColorUtils.parseColorSafe(itemState.title))
                    // INVISIBLE rather than GONE keeps the image's space in the layout in the
                    // color-only case.
                    ivImg.visibility = View.INVISIBLE
                }

                val recyclerView = helper.getView<RecyclerView>(R.id.rv)
                // The gallery layout manager is rebuilt only when the adapter changes, so
                // rebinding the same state does not replace the running one.
                if (itemState.primaryAdapter != null && recyclerView.adapter != itemState.primaryAdapter) {
                    val galleryBannerConfig = GalleryBannerLayoutManager.Config()
                    // Spacing is given in dp and converted to pixels: 12 dp between items and 83
                    // dp of side space, with side items drawn at 0.8 scale.
                    galleryBannerConfig.itemSpace =DensityUtils.dpToPx(context, 12f)
                    galleryBannerConfig.sideSpace = DensityUtils.dpToPx(context, 83f)
                    galleryBannerConfig.autoPlay = true
                    galleryBannerConfig.alignType = GalleryBannerLayoutManager.AlignType.BOTTOM
                    galleryBannerConfig.sideItemScale = 0.8f
                    galleryBannerConfig.autoPlayInterval = 5000
                    recyclerView.layoutManager = GalleryBannerLayoutManager(galleryBannerConfig)
                    recyclerView.adapter = itemState.primaryAdapter
                }
            }
        } catch (e: Exception) {
        }
    }

}
