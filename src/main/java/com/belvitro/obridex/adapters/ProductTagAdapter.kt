/*
 * Shows marketing tags as rounded pills with an optional icon and a title, with at most one pill
 * highlighted. The selection is held only in selectedPosition, not in the beans, and convert
 * compares it with each holder's layoutPosition to choose the text colour and background drawable.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.MarketingTagsBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ProductTagAdapter(mActivity: BaseActivity, list: MutableList<MarketingTagsBean>?) :
    BaseQuickAdapter<MarketingTagsBean, BaseViewHolder>(
        R.layout.module_recycle_item_product_tag_layout,
        list
    ) {

    private val activity: BaseActivity = mActivity

    /**
     * -1 means no tag is selected.
     */
    private var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: MarketingTagsBean) {
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.marketingIcon, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            ivImg
        )


        // The load is issued even for a blank icon; the view is then hidden so that no empty slot
        // takes space.
        ivImg.visibility = if (item.marketingIcon.isNullOrBlank()) View.GONE else View.VISIBLE

        tvTitle.text = item.txtWebTitle ?: ""

        // Both branches set the colour and background, so a recycled pill never keeps the previous
        // tag's highlight.
        if (selectedPosition == holder.layoutPosition) {
            tvTitle.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
            holder.itemView.setBackgroundResource(R.drawable.shape_stroke_f34602_0_5dp_solid_fceee9_corners_20dp)
        } else {
            tvTitle.setTextColor(ResourceHelper.getColor(context, R.color._FF333333))
            holder.itemView.setBackgroundResource(R.drawable.shape_solid_f7f7f7_corners_19dp)
        }
    }

    /**
     * Tapping the selected tag again clears it. For example, with 2 selected, toggleSelect(2)
     * gives -1, and toggleSelect(4) then gives 4. The method returns the new selection, with -1
     * meaning none.
     */
    fun toggleSelect(position: Int): Int {
        selectedPosition = if (selectedPosition == position) -1 else position
        notifyDataSetChanged()
        return selectedPosition
    }
}
