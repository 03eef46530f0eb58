/*
 * Shows video cover thumbnails and dims every cover except the selected one by making its v_cover
 * overlay visible. The selection is a data index held in the adapter and changed through
 * setSelectedPosition, which redraws all rows.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.VideoCoverBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityVideoCoverAdapter(
    private val mActivity: BaseActivity,
    list: MutableList<VideoCoverBean>?
) : BaseQuickAdapter<VideoCoverBean, BaseViewHolder>(R.layout.module_recycle_item_community_view_cover, list) {
    /**
     * The data index of the highlighted cover, with header rows excluded. It starts at 0, so the
     * first cover is undimmed before any call.
     */
    private var selectedPosition = 0
    override fun convert(holder: BaseViewHolder, item: VideoCoverBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val vCover = holder.getView<View>(R.id.v_cover)
        ImageLoader.loadUrl(mActivity, item.coverPath, ivImage)
        if (selectedPosition == holder.layoutPosition - headerLayoutCount) {
            vCover.visibility = View.GONE
        } else {
            vCover.visibility = View.VISIBLE
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // The whole list is refreshed so that the previously selected row also gets its overlay
        // back.
        notifyDataSetChanged()
    }
}
