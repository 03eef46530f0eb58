/*
 * Binds a marketing banner row with a nested RecyclerView shown as a scaled, auto-settling
 * gallery. The background is either an image taken from subtitle or a solid colour parsed from
 * title. The view type comes from the constructor, so one class can serve several row types. Any
 * exception during binding is caught and discarded, leaving the row as far as it was bound.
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
import com.belvitro.widget.layoutmanager.GalleryTransLayoutManager
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class MarketingBannerThreeProvider(private val fragment: BaseFragment, override val itemViewType: Int) :
    BaseItemProvider<TypedWrapper>() {

    override fun convert(helper: BaseViewHolder, item: TypedWrapper) {
        try {
            val any = item.any
            if (any is ItemCardState) {
                // With a subtitle, the image covers csl_bg and csl_bg's colour is cleared. Without
                // one, the colour shows and the image is made INVISIBLE, which keeps its space in
                // the layout.
                val imgView = helper.getView<ImageView>(R.id.iv_img_bg)
                // 加载背景
                if (!TextUtils.isEmpty(any.subtitle)) {
                    ImageLoader.loadUrl(fragment,
                        ImageLoader.resolveImageUrl(
                            any.subtitle,
                            "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
                        ), imgView)
                    helper.setBackgroundColor(R.id.csl_bg, Color.TRANSPARENT)
                    imgView.visibility = View.VISIBLE
                } else {
                    helper.setBackgroundColor(
                        R.id.csl_bg,
                        ColorUtils.parseColorSafe(any.title)
                    )
                    imgView.visibility = View.INVISIBLE
                }
                val rv = helper.getView<RecyclerView>(R.id.rv)
                // The layout manager and adapter are set only when the item has an adapter that
                // differs from the current one, so rebinding the same item does not rebuild the
                // gallery.
                if (any.primaryAdapter != null && rv.adapter != any.primaryAdapter) {
                    val config = GalleryTransLayoutManager.GalleryConfig().apply {
                        // The 2 dp margin is converted to pixels; the other values are passed
                        // unchanged to GalleryTransLayoutManager.
                        itemMargin = DensityUtils.dpToPx(context, 2f)
                        scaleRatio = 0.82f
                        autoSettle = true
                        settleDelay = 3000
                    }
                    rv.layoutManager = GalleryTransLayoutManager(config)
                    rv.adapter = any.primaryAdapter
                }
            }
        } catch (e: Exception) {
        }
    }

    override val layoutId: Int
        get() = R.layout.module_recycle_item_general_marketing_banner_three_layout
}
