/*
 * Keeps a follow-up comment's expand state on its bean so a rebound row reopens the same way, and
 * forwards each reported height change to CommentCenterContentAdapter.handleIndex.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.weight.view.ExpandableTextView

/**
 * 新增评价展开/收起监听器
 */
class AddCommentExpandListener(
    private val bean: CommentListBean.DataListBeanX.DataListBean,
    private val expandableView: ExpandableTextView
) : ExpandableTextView.OnExpandStateChangeListener {

    override fun onExpandStateChanged(textView: TextView?, isCollapsed: Boolean) {
        bean.isExpanded = !isCollapsed
        expandableView.setToggleGone(false)
    }

    override fun onHeightChanged(height: Int) {
        CommentCenterContentAdapter.handleIndex(height)
    }
}
