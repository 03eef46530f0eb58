/*
 * Renders each label as its title, a space and a bold count, with counts above 99 shown as "99+".
 * The view's selected state mirrors the item's isSelected.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommentLabelBean
import com.belvitro.obridex.format.SpannableUtils
import com.thaifintech.obridex.R

class CommentListLabelAdapter(list: MutableList<CommentLabelBean>?) : BaseQuickAdapter<CommentLabelBean, BaseViewHolder>(R.layout.module_recycle_item_comment_list_label_layout, list) {

    // 超过99显示为99+
    private fun formatCount(count: Int): String {
        return if (count <= 99) count.toString() else "99+"
    }

    override fun convert(holder: BaseViewHolder, item: CommentLabelBean) {
        holder.getViewOrNull<TextView>(R.id.tv_label)?.let {
            // The text is reset before appending, since a recycled view keeps its earlier text and
            // append would add to it.
            it.text = ""
            it.append("${item.title} ")
            it.append(SpannableUtils.boldText(formatCount(item.count.toInt())))
            // Setting this on every bind keeps a recycled view from carrying over the previous
            // item's selection.
            it.isSelected=item.isSelected
        }
    }
}
