/*
 * Shows the weekly ranking as a capped list of at most ten rows. getDefItemCount both limits the
 * count and records it in displayCount. convert then uses displayCount to give the last visible
 * row a closing background and bottom line. Each row gets a medal image for the top three
 * positions or the server's ranking text otherwise, a circular avatar with a default placeholder,
 * the name, the score, and a steal icon when flgSteal is "y". Every view is looked up with
 * getViewOrNull, so a layout without one of them simply skips that step.
 */
package com.belvitro.tree.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.tree.bean.TreeRankingBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TreeWeeklyRankingAdapter(list: MutableList<TreeRankingBean.TreeRankingListBean>?) :
    BaseQuickAdapter<TreeRankingBean.TreeRankingListBean, BaseViewHolder>(
        R.layout.module_recycle_tree_weekly_ranking_item_layout, list
    ) {


    // Shows at most 10 entries and remembers how many are displayed
    override fun getDefItemCount(): Int {
        // With 25 entries the count is 10, and with 4 entries it is 4. displayCount is set to the
        // same value on either path.
        return if (data.size > 10) {
            kotlin.run {
                displayCount = 10
                10
            }
        } else {
            kotlin.run {
                displayCount = super.getDefItemCount()
                super.getDefItemCount()
            }
        }
    }

    /**
     * This holds 0 until the count has first been computed, and convert relies on the list having
     * been counted before rows are bound.
     */
    private var displayCount = 0
    override fun convert(holder: BaseViewHolder, item: TreeRankingBean.TreeRankingListBean) {
        val rootLayout = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_root)
        val indexImg = holder.getViewOrNull<ImageView>(R.id.iv_index)
        val indexTv = holder.getViewOrNull<TextView>(R.id.tv_index)
        val headerImg = holder.getViewOrNull<ImageView>(R.id.iv_header)
        val nameTv = holder.getViewOrNull<TextView>(R.id.tv_name)
        val valueTv = holder.getViewOrNull<TextView>(R.id.tv_value)
        val tipsTv = holder.getViewOrNull<TextView>(R.id.tv_tips)
        val stealImg = holder.getViewOrNull<ImageView>(R.id.iv_steal)
        val line = holder.getViewOrNull<View>(R.id.v_line)
        val bottomLine = holder.getViewOrNull<View>(R.id.v_bottom)
        // Header rows are subtracted so that realPos 0 is the first ranking entry, in the same
        // terms as displayCount.
        val realPos = holder.layoutPosition - headerLayoutCount
        // With displayCount 10, only realPos 9 gets bg_2, a hidden divider and a visible bottom
        // line. Both branches set all three so recycled rows are reset.
        if (realPos == displayCount - 1) {
            rootLayout?.setBackgroundResource(R.drawable.shape_tree_ranking_bg_2)
            line?.visibility = View.GONE
            bottomLine?.visibility = View.VISIBLE
        } else {
            rootLayout?.setBackgroundResource(R.drawable.shape_tree_ranking_bg_1)
            line?.visibility = View.VISIBLE
            bottomLine?.visibility = View.GONE
        }
        // Positions 0, 1 and 2 show medal images. From position 3 onward, the item's ranking
        // string is shown as text instead.
        when (realPos) {
            0 -> {
                indexImg?.setImageResource(R.drawable.ic_tree_ranking_1)
                indexImg?.visibility = View.VISIBLE
                indexTv?.visibility = View.GONE
            }

            1 -> {
                indexImg?.setImageResource(R.drawable.ic_tree_ranking_2)
                indexImg?.visibility = View.VISIBLE
                indexTv?.visibility = View.GONE
            }

            2 -> {
                indexImg?.setImageResource(R.drawable.ic_tree_ranking_3)
                indexImg?.visibility = View.VISIBLE
                indexTv?.visibility = View.GONE
            }

            else -> {
                indexTv?.text = item.ranking
                indexImg?.visibility = View.GONE
                indexTv?.visibility = View.VISIBLE
            }

        }

        ImageLoader.loadCircle(
            context,
            ImageLoader.resolveImageUrl(item.custPic, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            headerImg,
            R.drawable.ic_personal_profile
        )
        nameTv?.text = item.nickName
        valueTv?.text = item.score
        tipsTv?.text =
            LocalizedStrings.getString2(R.string.tree_receive_week, "wish_tree_receive_week")
        // The steal icon is visible only when flgSteal is exactly "y"; null, empty or any other
        // value hides it.
        if (!TextUtils.isEmpty(item.flgSteal)) {
            if (item.flgSteal == "y") {
                stealImg?.visibility = View.VISIBLE
            } else {
                stealImg?.visibility = View.GONE
            }
        } else {
            stealImg?.visibility = View.GONE
        }

    }
}
