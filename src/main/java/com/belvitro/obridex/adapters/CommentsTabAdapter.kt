/*
 * Renders the comment filter tabs in a row. Each CommentTab's type picks a localized label, with
 * its count appended in brackets for every type except 0, and its selected flag drives the tab's
 * selected state. Separator views around each tab are switched by list position.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.CommentTab
import com.thaifintech.obridex.R

class CommentsTabAdapter(list:MutableList<CommentTab>?)
    : BaseQuickAdapter<CommentTab, BaseViewHolder>(R.layout.module_recycle_item_comments_header_layout,list) {

    init {
        addChildClickViewIds(R.id.tv_tab)
    }
    override fun convert(holder: BaseViewHolder, item: CommentTab) {
        val leftV = holder.getViewOrNull<View>(R.id.v_left)
        val divideV = holder.getViewOrNull<View>(R.id.v_divide)
        val rightV = holder.getViewOrNull<View>(R.id.v_right)
        val tvTab = holder.getViewOrNull<TextView>(R.id.tv_tab)
        if (tvTab != null) {
            tvTab.visibility = View.VISIBLE
            // Types 0 to 4 map to labels, e.g. type 2 with count 12 gives the praise label
            // followed by (12). Any other type leaves the text empty and INVISIBLE, so the tab
            // keeps its layout space.
            val showText = when (item.type) {
                0 -> LocalizedStrings.instance.getString2(R.string.comment_all,"commodity_comment_tab_all")
                1 -> LocalizedStrings.instance.getString2(R.string.comment_picture_video,"commodity_comment_tab_pictureVideo")+"(${item.count})"
                2 -> LocalizedStrings.instance.getString2(R.string.comment_praise,"commodity_comment_tab_praise")+"(${item.count})"
                3 -> LocalizedStrings.instance.getString2(R.string.comment_average,"commodity_comment_tab_average")+"(${item.count})"
                4 -> LocalizedStrings.instance.getString2(R.string.creator_task_comment,"commodity_comment_tab_addition")+"(${item.count})"
                else -> {
                    tvTab.visibility = View.INVISIBLE
                    ""
                }
            }
            tvTab.text = showText
        }
        tvTab?.isSelected = item.selected
        // The first tab shows the left edge and the divider, the last shows only the right edge,
        // and the others show only the divider. With a single tab the first branch wins, so that
        // tab gets no right edge.
        when {
            holder.layoutPosition == 0 -> {
                leftV?.visibility = View.VISIBLE
                divideV?.visibility = View.VISIBLE
                rightV?.visibility = View.GONE
            }
            holder.layoutPosition == data.size - 1 -> {
                leftV?.visibility = View.GONE
                divideV?.visibility = View.GONE
                rightV?.visibility = View.VISIBLE
            }
            else -> {
                leftV?.visibility = View.GONE
                divideV?.visibility = View.VISIBLE
                rightV?.visibility = View.GONE
            }
        }

    }
}
