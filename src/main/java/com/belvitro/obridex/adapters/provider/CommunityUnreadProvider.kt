package com.belvitro.obridex.adapters.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

/**
 * 社区首页未读互动消息条（类型 6）：行数据 any 为未读数，超过 99 显示 "99+"；
 * 点击 cl_msg 由宿主打开互动消息页。
 */
class CommunityUnreadProvider : BaseItemProvider<LiveRemindRow>() {

    override val itemViewType: Int
        get() = 6

    override val layoutId: Int
        get() = R.layout.module_recycle_item_community_home_unread_layout

    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        val count = (item.any as? Number)?.toInt() ?: 0
        helper.setText(R.id.tv_title, LocalizedStrings.getString2(R.string.community_interaction_title, "community_interaction_title"))
            .setText(R.id.tv_num, unreadText(count))
            .setGone(R.id.tv_num, count <= 0)
    }

    companion object {
        fun unreadText(count: Int): String = if (count > 99) "99+" else count.toString()
    }
}
