/*
 * Binds a marketing banner row from an ItemCardState. subtitle, when present, is loaded as a
 * full-width background image; otherwise title is parsed as the container's background color. The
 * embedded carousel gets an auto-scrolling GalleryMiddleLayoutManager and the card's
 * primaryAdapter, but only when the list is not already showing that adapter. The view type is
 * taken from the constructor.
 */
package com.belvitro.obridex.adapters.provider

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
import com.belvitro.widget.layoutmanager.GalleryMiddleLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class GeneralMarketingBannerTwoProvider(mFragment: BaseFragment, type: Int) :
    BaseItemProvider<TypedWrapper>() {
    private val fragment = mFragment
    private val viewType = type
    override val itemViewType: Int
        get() = viewType
    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_marketing_banner_two_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val tem = item.any
            if (tem is ItemCardState) {
                val ivImgBg = helper.getView<ImageView>(R.id.iv_img_bg)
                // subtitle is used as an image URL here.
                if (!TextUtils.isEmpty(tem.subtitle)) {
                    ImageLoader.loadUrl(
                        fragment, ImageLoader.resolveImageUrl(
                            tem.subtitle,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), ivImgBg
                    )
                    // Color 0 is fully transparent in ARGB, so the container color from a previous
                    // bind does not show behind the image.
                    helper.setBackgroundColor(R.id.csl_bg, 0)
                    ivImgBg.visibility = View.VISIBLE
                } else {
                    // With no image, title is read as a color string through
                    // ColorUtils.parseColorSafe.
                    helper.setBackgroundColor(
                        R.id.csl_bg,
                        ColorUtils.parseColorSafe(tem.title)
                    )
                    // INVISIBLE keeps the image view's space in the layout, unlike GONE, so the
                    // row's size does not change between the image and color cases.
                    ivImgBg.visibility = View.INVISIBLE
                }
                val rv = helper.getView<RecyclerView>(R.id.rv)
                if (null != tem.primaryAdapter) {
                    // Setup is skipped when the list already shows this adapter, so rebinding does
                    // not replace the running layout manager.
                    if (rv.adapter != tem.primaryAdapter) {
                        val config = GalleryMiddleLayoutManager.Config()
                        config.spacing = DensityUtils.dpToPx(context, 4f)
                        // ratio, spacing and duration are passed to GalleryMiddleLayoutManager as
                        // given; their effect is set by that class.
                        config.ratio = 0.85f
                        config.autoScrolling = true
                        config.duration = 3000
                        val manager = GalleryMiddleLayoutManager(config)
                        rv.layoutManager = manager
                        rv.adapter = tem.primaryAdapter
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
