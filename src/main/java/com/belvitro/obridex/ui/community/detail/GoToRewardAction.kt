/*
 * Callback run after a reward attempt. On success for an item not yet rewarded, it posts a change
 * to the fragment's list that flags the bean as rewarded, increments the adapter item's rewardNum
 * and redraws that row.
 */
package com.belvitro.obridex.ui.community.detail

import com.belvitro.obridex.bean.CommunityDetailBean

class GoToRewardAction(private val detailBean: CommunityDetailBean, private val fragment: CommunityShortDetailFragment, private val position: Int): (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success && detailBean.flgReward != "y") {
            fragment.rvList?.post {
                updateRewardState(fragment, position, detailBean)
            }
        }
    }

    private fun updateRewardState(fragment: CommunityShortDetailFragment, index: Int, detailBean: CommunityDetailBean) {
        fragment.detailAdapter?.data?.getOrNull(index)?.apply {
            detailBean.flgReward = "y"
            rewardNum++
            fragment.detailAdapter?.notifyItemChanged(index)
        }
    }
}
