/*
 * Binds the creator ranking entry of the community home, in one of two arrangements chosen by
 * freeTrial. When it is true, the free-trial and ranking blocks are shown with their localized
 * titles. When it is false, only the single ranking block is shown. freeTrial is read on every
 * convert, so a change applies only to rows bound after it. The item itself is never read.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.LiveRemindRow
import com.thaifintech.obridex.R

class CreatorsRankingProvider : BaseItemProvider<LiveRemindRow>() {
    //是否免费试用
    var freeTrial = false

    /**
     * Sets whether the free trial entry is open; the adapter redraws the rows afterwards.
     */
    fun updateLikeState(state: Boolean) {
        freeTrial = state
    }


    override fun convert(helper: BaseViewHolder, item: LiveRemindRow) {
        val clFree = helper.getView<ConstraintLayout>(R.id.cl_free)
        val clRanking = helper.getView<ConstraintLayout>(R.id.cl_ranking)
        val clRankingSingle = helper.getView<ConstraintLayout>(R.id.cl_ranking_single)
        val localized = LocalizedStrings
        // Both branches set all three visibilities, so a recycled view switches cleanly between
        // the two arrangements.
        if (freeTrial) {
            clFree.visibility = View.VISIBLE
            clRanking.visibility = View.VISIBLE
            clRankingSingle.visibility = View.GONE

            helper.setText(R.id.tv_free_title, localized.getString(R.string.community_tag_free, "community_freeTrial_title"))
                .setText(R.id.tv_ranking_title, localized.getString(R.string.creator_ranking_title, "community_creator_rank_list_title"))
        } else {
            clFree.visibility = View.GONE
            clRanking.visibility = View.GONE
            clRankingSingle.visibility = View.VISIBLE

            helper.setText(
                R.id.tv_title,
                localized.getString(R.string.creator_ranking_title, "community_creator_rank_list_title")
            )
        }
    }

    override val itemViewType: Int get() {
        return 19
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_community_home_creators_ranking
    }
}
