/*
 * Binds the comment center's tab header row, view type 1023, by handing the view holder to
 * CommentCenterActivity's tab helper. The item itself is never read.
 */
package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.ItemHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.comment.CommentCenterActivity
import com.thaifintech.obridex.R

/**
 * 评论中心Tabs标题头Provider
 */
class CommentCenterTabsProvider(private val activity: BaseActivity) : BaseItemProvider<ItemHolder>() {
    override val itemViewType: Int
        get() = 1023

    override val layoutId: Int
        get() {
            return R.layout.module_provider_comment_center_tabs_layout
        }

    override fun convert(helper: BaseViewHolder, item: ItemHolder) {
        // Under any other activity, or when getTabHelper returns null, the row binds nothing.
        if (activity is CommentCenterActivity) {
            activity.getTabHelper()?.bindTabLayout(helper)
        }
    }
}
