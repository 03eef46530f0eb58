/*
 * Reuses the community content row binding for a topic's entries. It then hides the read count and
 * shows a red status label only for content whose status is 64.
 */
package com.belvitro.obridex.adapters

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.ui.community.topic.TopicDetailActivity
import com.thaifintech.obridex.R

class TopicDetailEntryAdapter(mActivity: TopicDetailActivity, list: MutableList<ContentDetailListBean>?) :
    BaseCommunityContentAdapter(mActivity, list) {

    override fun convert(helper: BaseViewHolder, item: ContentDetailListBean) {
        // The base binding runs first, so the visibility and text changes below override whatever
        // it set.
        super.convert(helper, item)
        helper.setGone(R.id.tv_read_num, true)
        if (item.contentStatus == 64) {//屏蔽
            helper.setGone(R.id.tv_status, false).setText(
                R.id.tv_status,
                LocalizedStrings.getString2(
                    R.string.community_content_violate,
                    "community_content_statusBan"
                )
            ).setBackgroundResource(R.id.tv_status, R.drawable.bg_community_status_red)
        } else {
            // Any other status hides the label, which also hides a label left over from a recycled
            // row.
            helper.setGone(R.id.tv_status, true)
        }
    }
}
