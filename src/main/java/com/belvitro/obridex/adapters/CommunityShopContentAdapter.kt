package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 * 店铺主页内容列表。店铺已绑定当前用户(isBindUserStore 为 "y")时，审核中(2)和审核不通过(8)的内容
 * 显示审核状态，其余情况隐藏状态标签。
 */
class CommunityShopContentAdapter(
    mFragment: BaseFragment,
    private val isBindUserStore: String,
    list: MutableList<ContentDetailListBean>?
) : BaseCommunityContentAdapter(mFragment, list) {

    override fun convert(holder: BaseViewHolder, item: ContentDetailListBean) {
        super.convert(holder, item)
        val status = if ("y" == isBindUserStore) item.contentStatus else 0
        when (status) {
            2 -> holder.setGone(R.id.tv_status, false)
                .setText(R.id.tv_status, LocalizedStrings.getString2(R.string.community_content_under_review, "community_content_statusAppling"))
                .setBackgroundResource(R.id.tv_status, R.drawable.bg_community_status_blue)
            8 -> holder.setGone(R.id.tv_status, false)
                .setText(R.id.tv_status, LocalizedStrings.getString2(R.string.community_content_status_fail, "community_content_statusFaild"))
                .setBackgroundResource(R.id.tv_status, R.drawable.bg_community_status_red)
            else -> holder.setGone(R.id.tv_status, true)
        }
    }
}
