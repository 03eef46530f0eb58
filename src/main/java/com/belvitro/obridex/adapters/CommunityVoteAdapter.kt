/*
 * Renders a vote's option rows in one of four looks: a show-more row, results, voted and unvoted.
 * An item's isShowMore flag picks the first. Otherwise the adapter-wide flags showResult and voted
 * choose among the rest, and showResult is checked first, so it overrides voted. These flags live
 * in the adapter rather than in the items, and each setter refreshes the whole list so every row
 * switches together. Progress bars get a percentage from selectRate.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityVoteListBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R

class CommunityVoteAdapter(
    list: MutableList<CommunityVoteListBean>?
) :
    BaseQuickAdapter<CommunityVoteListBean, BaseViewHolder>(
        R.layout.module_recycle_item_community_vote,
        list
    ) {

    /**显示结果**/
    private var showResult = false
    /**
     * When true, unvoted rows hide the selection icon instead of showing isUserSelect.
     */
    private var selectIconHidden = false
    /**
     * Whether the user has already voted; it matters only while showResult is false.
     */
    private var voted = false
    /**
     * Every path sets the visibility of ivSelect, ivVote, tvNum and ivRight, along with the bar
     * drawable and progress. This keeps recycled holders from showing another row's state.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CommunityVoteListBean) {
        val pbProgress = holder.getView<ProgressBar>(R.id.pb_progress)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val ivVote = holder.getView<ImageView>(R.id.iv_vote)
        val tvNum = holder.getView<TextView>(R.id.tv_num)
        val ivRight = holder.getView<ImageView>(R.id.iv_right)

        if (item.isShowMore) {//展示更多
            ivSelect.visibility = View.GONE
            ivVote.visibility = View.GONE
            tvNum.visibility = View.GONE
            ivRight.visibility = View.VISIBLE
            // The show-more row reuses the gray bar at zero progress, shows only the right arrow,
            // and uses the see-all text as its title.
            pbProgress.progressDrawable =
                ContextCompat.getDrawable(context, R.drawable.layer_list_progress_vote_gray)
            pbProgress.progress = 0
            tvTitle.isSelected = true
            tvNum.isSelected = false
            tvTitle.text = LocalizedStrings.getString2(
                R.string.community_look_vote_all,
                "community_common_vote_see_all"
            )
        } else {
            // Numbering comes from layoutPosition plus one, so position 0 shows "01", followed by
            // two spaces and the option name.
            tvTitle.text = "${formatIndex(holder.layoutPosition + 1)}  ${item.optionName}"
            tvNum.text = NumberFormatter.formatCompact(item.selectCount)

            ivRight.visibility = View.GONE

            if (showResult) {//展示结果
                ivSelect.visibility = View.GONE
                ivVote.visibility = View.GONE
                tvNum.visibility = View.VISIBLE
                pbProgress.progressDrawable =
                    ContextCompat.getDrawable(context, R.drawable.layer_list_progress_vote_gray)
                // selectRate is treated as a fraction, scaled to whole percent and truncated:
                // 0.375 becomes 37.
                pbProgress.progress = (item.selectRate * 100).toInt()
                tvTitle.isSelected = false
                tvNum.isSelected = false
            } else {//投票
                if (voted) {//已经投票
                    ivSelect.visibility = View.GONE
                    tvNum.visibility = View.VISIBLE
                    // "y" marks the option the user chose, which gets the blue bar, the vote icon
                    // and selected text. Any other value, null included, gets the gray look.
                    if (item.bolSelect == "y") {//选中的
                        pbProgress.progressDrawable =
                            ContextCompat.getDrawable(context, R.drawable.layer_list_progress_vote_blue)
                        ivVote.visibility = View.VISIBLE
                        tvTitle.isSelected = true
                        tvNum.isSelected = true
                    } else {
                        pbProgress.progressDrawable =
                            ContextCompat.getDrawable(context, R.drawable.layer_list_progress_vote_gray)
                        ivVote.visibility = View.GONE
                        tvTitle.isSelected = false
                        tvNum.isSelected = false
                    }
                    pbProgress.progress = (item.selectRate * 100).toInt()
                } else {//还没有投票
                    // Before voting, no share is shown, so the bar is emptied and only the
                    // selection icon may appear.
                    pbProgress.progress = 0
                    if (selectIconHidden) {
                        ivSelect.visibility = View.GONE
                    } else {
                        ivSelect.visibility = View.VISIBLE
                        ivSelect.isSelected = item.isUserSelect
                    }
                    ivVote.visibility = View.GONE
                    tvNum.visibility = View.GONE
                    pbProgress.progressDrawable =
                        ContextCompat.getDrawable(context, R.drawable.layer_list_progress_vote_gray)
                    tvTitle.isSelected = true
                    tvNum.isSelected = true
                }
            }
        }
    }



    fun formatIndex(
        i: Int
    ): String {
        // Pads single digits to two characters: 3 gives "03" and 12 stays "12". Zero and negative
        // numbers also take the first branch, so 0 gives "00".
        return if (i < 10) {
            "0$i"
        } else {
            "$i"
        }
    }

    /**
     * Like the other two setters, this calls notifyDataSetChanged so that all rows rebind in the
     * new mode.
     */
    fun setShowResult(showResult: Boolean) {
        this.showResult = showResult
        notifyDataSetChanged()
    }

    fun setSelectIconHidden(hidden: Boolean) {
        this.selectIconHidden = hidden
        notifyDataSetChanged()
    }

    fun setVoted(voted: Boolean) {
        this.voted = voted
        notifyDataSetChanged()
    }
}
