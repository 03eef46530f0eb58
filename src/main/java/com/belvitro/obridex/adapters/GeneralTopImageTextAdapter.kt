/*
 * Binds each ContentInfo into a row that shows a remote image above a title. The image URL comes
 * from item.title and the title text from item.id. The item's isChecked flag drives both the
 * selected state and the bold style, so the checked row stands out. clearSelection only resets
 * those flags in the backing list, so the caller must refresh the adapter before any row changes.
 */
package com.belvitro.obridex.adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.ContentInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class GeneralTopImageTextAdapter(private var mFragment: BaseFragment, datas: MutableList<ContentInfo>?) :
    BaseQuickAdapter<ContentInfo, BaseViewHolder>(
        R.layout.module_recycle_item_general_ap_top_image_text_layout,
        datas
    ) {

    override fun convert(holder: BaseViewHolder, item: ContentInfo) {
        val imgView = holder.getView<ImageView>(R.id.iv_img)
        // The image is requested resized to width 90 and converted to webp at quality 80. It loads
        // under the fragment passed to the constructor.
        ImageLoader.loadUrl(
            mFragment,
            ImageLoader.resolveImageUrl(item.title, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            imgView
        )

        val titleView = holder.getView<TextView>(R.id.tv_title)
        titleView.text = item.id
        titleView.isSelected = item.isChecked
        TextStyleHelper.setBold(titleView, item.isChecked)

        val layoutParams = holder.itemView.layoutParams
        // Row width depends on the total item count, not on this item. A list of 2, 3 or 4 items
        // makes every row match the parent. A list of 1 item, or of 5 or more, gives each row a
        // fixed 70dp, converted to pixels for the current context.
        if ((2..4).contains(data.size)) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            layoutParams.width = DensityUtils.dpToPx(context, 70f)
        }
        // Assigning the params back makes the view lay itself out again with the new width.
        holder.itemView.layoutParams = layoutParams

    }

    fun clearSelection() {
        for (offer in data) {
            offer.isChecked = false
        }
    }
}
