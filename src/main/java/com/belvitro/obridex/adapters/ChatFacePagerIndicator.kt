/*
 * Draws one indicator dot per data item and marks only the dot at the stored selected position;
 * setSelectedPosition changes that position and rebinds every row so the old dot clears too.
 */
package com.belvitro.obridex.adapters

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.thaifintech.obridex.R

class ChatFacePagerIndicator(data: MutableList<Any>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.modulel_adapter_im_face_dots_layout, data) {

    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder, item: Any) {
        // Header rows are subtracted so the layout position matches a data index; for example,
        // with one header, data item 0 sits at layout position 1.
        helper.getView<View>(R.id.dot).isSelected = helper.layoutPosition - headerLayoutCount == selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
