/*
 * Renders each label as its title, a space and a bold count; counts above 99 are shown as "99+".
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommentLabelBean
import com.belvitro.obridex.format.SpannableUtils
import com.thaifintech.obridex.R

class CommentLabelAdapter(list: MutableList<CommentLabelBean>?) : BaseQuickAdapter<CommentLabelBean, BaseViewHolder>(R.layout.module_recycle_item_comment_label_layout, list) {

    // 超过99显示为99+
    private fun formatCount(count: Int): String {
        // 99 gives "99" and 100 gives "99+"; a negative count is printed unchanged.
        return if (count <= 99) count.toString() else "99+"
    }

    override fun convert(holder: BaseViewHolder, item: CommentLabelBean) {
        holder.getViewOrNull<TextView>(R.id.tv_label)?.let {
            // Clearing the text first is needed because append adds to whatever a recycled view
            // held, which would otherwise repeat the label.
            it.text = ""
            it.append("${item.title} ")
            it.append(SpannableUtils.boldText(formatCount(item.count.toInt())))
        }
    }
}
