/*
 * Renders a row of home tabs, each shown either as an image or as a text label, with an underline
 * under enabled tabs. The enabled flag on each OrderActionInfo is the only selection state:
 * deselectAll clears it and convert reads it, so a caller sets one item's flag and refreshes the
 * adapter for the change to appear. Image tabs size themselves through AspectRatioListener, which
 * rewrites the view's constraint ratio once Glide has the drawable.
 */
package com.belvitro.obridex.adapters

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.OrderActionInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class HomeTabAdapter(private var mFragment: BaseFragment, data: MutableList<OrderActionInfo>?):
    BaseQuickAdapter<OrderActionInfo, BaseViewHolder>(R.layout.module_recycle_item_tab_layout, data) {

    /**
     * Only clears the flags in the backing list and makes no notify call, so rows change on their
     * next bind.
     */
    fun deselectAll() {
        for (item in data) {
            item.enabled = false
        }
    }

    /**
     * Takes the ratio from the drawable's intrinsic size. For example, a 300 by 100 image sets
     * dimensionRatio to "300:100". The ratio is only set when the view's params are
     * ConstraintLayout params.
     */
    class AspectRatioListener(private val view: ImageView) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            if (resource != null) {
                val width = resource.intrinsicWidth
                val height = resource.intrinsicHeight
                val lp = view.layoutParams as? ConstraintLayout.LayoutParams
                lp?.dimensionRatio = "$width:$height"
                view.layoutParams = lp
            }
            return false // 返回 false 让 Glide 继续正常设置图片
        }

        /**
         * Returning false on failure leaves failure handling to Glide's own defaults.
         */
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean = false
    }

    override fun convert(holder: BaseViewHolder, item: OrderActionInfo) {
        val service = item.service
        // A non-blank service means an image tab: both text views are hidden, and the image is
        // loaded from service with isGif set to true.
        if (!service.isNullOrBlank()) {
            holder.setGone(R.id.tv_tab, true)
                .setGone(R.id.tv_tab_bold, true)
                .setGone(R.id.iv_img, false)

            val ivImg = holder.getView<ImageView>(R.id.iv_img)

            val imgUrl = ImageLoader.resolveImageUrl(
                item.service,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80",
                isGif = true
            )

            ImageLoader.loadUrl(mFragment, imgUrl, ivImg, 0, true, AspectRatioListener(ivImg))

            // In image mode, selection is shown by the underline alone.
            if (item.enabled) {
                holder.setVisible(R.id.v_tab_line, true)
            } else{
                holder.setVisible(R.id.v_tab_line, false)
            }
        } else {
            // When the language is "th", the label comes from actionUrl; otherwise it comes from
            // actionLabel.
            val tabText = if (LocalizedStrings.getLanguage() == "th") item.actionUrl else item.actionLabel
            holder.setText(R.id.tv_tab, tabText)
                .setText(R.id.tv_tab_bold, tabText)
                .setGone(R.id.iv_img, true)
                .setGone(R.id.tv_tab, false)

            // Selection swaps between two text views, showing tv_tab_bold when enabled and tv_tab
            // otherwise, rather than restyling one view. setVisible(false) keeps the hidden
            // underline's space.
            if (item.enabled) {
                holder.setVisible(R.id.v_tab_line, true)
                    .setGone(R.id.tv_tab_bold, false)
                    .setGone(R.id.tv_tab, true)
            } else{
                holder.setVisible(R.id.v_tab_line, false)
                    .setGone(R.id.tv_tab_bold, true)
                    .setGone(R.id.tv_tab, false)
            }
        }
    }
}
