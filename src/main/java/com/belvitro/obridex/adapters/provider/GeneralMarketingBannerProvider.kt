/*
 * Binds a TypedWrapper whose any is an ItemCardState into a banner: either a background image from
 * subtitle or a solid colour parsed from title, plus a horizontal RecyclerView driven by the
 * state's primaryAdapter. Any other payload leaves the views as they were. Exceptions thrown
 * during binding are caught and dropped, so a failing bind may leave a cell partly filled.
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
import com.belvitro.widget.layoutmanager.GalleryMarqueeLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class GeneralMarketingBannerProvider(
    private val fragment: BaseFragment,
    private val viewType: Int
) : BaseItemProvider<TypedWrapper>() {
    override val itemViewType: Int get() = viewType

    override val layoutId: Int get() = R.layout.module_recycle_item_general_marketing_banner_one_layout

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val any = item.any
            if (any is ItemCardState) {
                val ivImgBg = helper.getView<ImageView>(R.id.iv_img_bg)
                // With an image, csl_bg is cleared to colour 0 so the image shows. Without one,
                // the colour is used and the image is made INVISIBLE, which keeps its space in the
                // layout.
                if (!TextUtils.isEmpty(any.subtitle)) {
                    ImageLoader.loadUrl(
                        fragment,
                        url = ImageLoader.resolveImageUrl(
                            any.subtitle,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ),
                        view = ivImgBg
                    )
                    helper.setBackgroundColor(R.id.csl_bg, 0)
                    ivImgBg.visibility = View.VISIBLE
                } else {
                    helper.setBackgroundColor(
                        R.id.csl_bg,
                        ColorUtils.parseColorSafe(any.title)
                    )
                    ivImgBg.visibility = View.INVISIBLE
                }
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // The layout manager and adapter are replaced only when the adapter differs, so
                // rebinding the same card keeps its position. A null primaryAdapter leaves the
                // recycled view's old adapter in place.
                if (any.primaryAdapter != null && rv.adapter != any.primaryAdapter) {
                    rv.layoutManager = GalleryMarqueeLayoutManager(
                        DensityUtils.dpToPx(context, 4f),
                        DensityUtils.dpToPx(context, 13f)
                    )
                    rv.adapter = any.primaryAdapter
                }
            }
        } catch (e: Exception) {

        }
    }
}
