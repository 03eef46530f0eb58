/*
 * Keeps a main comment's expand state on its DataListBeanX so the adapter can restore it on
 * rebind, and stores every reported height in CommentItemProvider.collapsedHeight, which
 * CommentCenterContentAdapter applies to newly created view holders.
 */
package com.belvitro.obridex.adapters

import android.widget.TextView
import com.belvitro.obridex.adapters.provider.CommentItemProvider
import com.belvitro.obridex.bean.CommentListBean
import com.belvitro.obridex.weight.view.ExpandableTextView

class CommentExpandListener(
    private val bean: CommentListBean.DataListBeanX,
    private val expandableView: ExpandableTextView
) : ExpandableTextView.OnExpandStateChangeListener {
    override fun onExpandStateChanged(textView: TextView?, isGone: Boolean) {
        bean.isExpanded = !isGone
        expandableView.setToggleGone(false)
    }

    override fun onHeightChanged(height: Int) {
        CommentItemProvider.collapsedHeight = height
    }
}
