/*
 * Adds user-page details to the shared community content rows. The base class binds the common
 * parts first, then this adapter sets a pinned label and, only when userPageType is 0, a review
 * status badge and a read count. For any other userPageType the badge is hidden and the read count
 * view is left as the base binding set it.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ContentDetailListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

/**
 * userPageType is fixed at construction and picks one of the two binding paths in convert.
 */
class CommunityUserContentAdapter(
    mFragment: BaseFragment,
    private val userPageType: Int,
    list: MutableList<ContentDetailListBean>?
) : BaseCommunityContentAdapter(mFragment, list) {
    // 为 1 时始终隐藏阅读量
    private var readCountMode: Int = -1

    override fun convert(helper: BaseViewHolder, item: ContentDetailListBean) {
        // The base binding runs first, so the steps below overwrite anything it sets on these
        // views.
        super.convert(helper, item)
        // The label shows only when bolTopContent is exactly "y"; a null, empty or any other value
        // hides it, which also resets recycled rows.
        if (!TextUtils.isEmpty(item.bolTopContent) && item.bolTopContent == "y") {
            helper.setText(
                R.id.tv_top,
                LocalizedStrings.getString2(
                    R.string.community_content_top,
                    "common_comment_top"
                )
            )
                .setGone(R.id.tv_top, false)
        } else {
            helper.setGone(R.id.tv_top, true)
        }
        if (userPageType == 0) {
            helper.setText(R.id.tv_read_num, NumberFormatter.formatCompact(item.readRecodeNum))
            // Under-review (2) and rejected (8) hide the read count here, and the check after this
            // switch keeps it hidden for them.
            when (item.contentStatus) {
                2 -> { // 审核中
                    helper.setGone(R.id.tv_status, false)
                        .setText(
                            R.id.tv_status,
                            LocalizedStrings.getString2(
                                R.string.community_content_under_review,
                                "community_content_statusAppling"
                            )
                        )
                        .setBackgroundResource(R.id.tv_status, R.drawable.bg_community_status_blue)
                        .setGone(R.id.tv_read_num, true)
                }
                8 -> { // 审核不通过
                    helper.setGone(R.id.tv_status, false)
                        .setText(
                            R.id.tv_status,
                            LocalizedStrings.getString2(
                                R.string.community_content_status_fail,
                                "community_content_statusFaild"
                            )
                        )
                        .setBackgroundResource(R.id.tv_status, R.drawable.bg_community_status_red)
                        .setGone(R.id.tv_read_num, true)
                }
                // A banned item gets a red badge, like a rejected one, but its read count is not
                // hidden here and is left for the final check to decide.
                64 -> { // 封禁中
                    helper.setGone(R.id.tv_status, false)
                        .setText(
                            R.id.tv_status,
                            LocalizedStrings.getString2(
                                R.string.community_content_violate,
                                "community_content_statusBan"
                            )
                        )
                        .setBackgroundResource(R.id.tv_status, R.drawable.bg_community_status_red)
                }
                else -> {
                    // Any status other than 2, 8 or 64 hides the badge, which also clears a badge
                    // left on a recycled row.
                    helper.setGone(R.id.tv_status, true)
                }
            }
            // This check runs after the status switch and sets the read-count visibility last,
            // hiding it when readCountMode is 1, when readRecodeNum is 0, or for statuses 2 and 8.
            if (readCountMode == 1) {
                helper.setGone(R.id.tv_read_num, true)
            } else {
                // Only a nonzero readRecodeNum with a status other than 2 or 8 shows the count;
                // for example, status 64 with 30 reads keeps it visible.
                helper.setGone(
                    R.id.tv_read_num,
                    item.readRecodeNum == 0 || item.contentStatus == 2 || item.contentStatus == 8
                )
            }
        } else {
            helper.setGone(R.id.tv_status, true)
        }
    }
}
