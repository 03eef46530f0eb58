/*
 * Binds one creator ranking row, and registers the follow container as a child click target so the
 * owning screen can handle follow taps. Every view is looked up with getViewOrNull, so a view that
 * is absent from the layout is simply skipped. Ranks 1 to 3 get a medal image and a nested grid of
 * the creator's posts, while lower ranks get a plain number. The row also shows a crown tag by
 * grade level and a follow state by subscribeFlag, hides the follow button on the user's own
 * entry, and hides the divider on the last data row.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CreatorRankingBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CreatorRankingAdapter(
    private var activity: FragmentActivity,
    list: MutableList<CreatorRankingBean.CreatorRankingListBean>?
) : BaseQuickAdapter<CreatorRankingBean.CreatorRankingListBean, BaseViewHolder>(
    R.layout.module_recycle_creator_ranking_item_layout,
    list
) {
    init {
        this.addChildClickViewIds(R.id.ctl_follow)
    }

    override fun convert(holder: BaseViewHolder, item: CreatorRankingBean.CreatorRankingListBean) {
        val ivSort = holder.getViewOrNull<ImageView>(R.id.iv_index)
        val tvSort = holder.getViewOrNull<TextView>(R.id.tv_index)
        val ivAvatar = holder.getViewOrNull<ImageView>(R.id.iv_head)
        val tvNickname = holder.getViewOrNull<TextView>(R.id.tv_username)
        val tvTag = holder.getViewOrNull<TextView>(R.id.tv_tag)
        val ctlFollow = holder.getViewOrNull<ConstraintLayout>(R.id.ctl_follow)
        val ivFollow = holder.getViewOrNull<ImageView>(R.id.iv_follow)
        val tvFollow = holder.getViewOrNull<TextView>(R.id.tv_follow)
        val rvPosts = holder.getViewOrNull<RecyclerView>(R.id.rv_posts)
        val vBottom = holder.getViewOrNull<View>(R.id.v_bottom)

        // Every branch sets the visibility of both ivSort and tvSort, because a recycled holder
        // may still show the other one from an earlier row.
        when (item.sort) {
            1 -> {
                ivSort?.setImageResource(R.drawable.ic_creator_ranking_1st)
                ivSort?.visibility = View.VISIBLE
                tvSort?.visibility = View.GONE
            }

            2 -> {
                ivSort?.setImageResource(R.drawable.ic_creator_ranking_2nd)
                ivSort?.visibility = View.VISIBLE
                tvSort?.visibility = View.GONE
            }

            3 -> {
                ivSort?.setImageResource(R.drawable.ic_creator_ranking_3rd)
                ivSort?.visibility = View.VISIBLE
                tvSort?.visibility = View.GONE
            }

            else -> {
                // Any sort value other than 1, 2 or 3, including 0, is shown as its number.
                tvSort?.text = item.sort.toString()
                ivSort?.visibility = View.GONE
                tvSort?.visibility = View.VISIBLE
            }
        }


        // The header URL is passed along with an image-processing query for a 90px-wide webp at
        // quality 80. ic_personal_profile is supplied as the fallback image.
        ImageLoader.loadCircle(
            activity,
            ImageLoader.resolveImageUrl(item.header, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            ivAvatar,
            R.drawable.ic_personal_profile
        )
        tvNickname?.text = item.custNickName
        // Grade levels "1" to "4" map to the bronze, silver, golden and diamond crowns, each with
        // its own colour and background. Any other value hides the tag.
        when (item.gradeLevel) {
            "1" -> {
                tvTag?.text =
                    LocalizedStrings.getString(R.string.creator_bronze_crown, "community_creator_bronze_crown")
                tvTag?.setTextColor(ResourceHelper.getColor(activity, R.color._FFEB8661))
                tvTag?.setBackgroundResource(R.drawable.bg_creator_ranking_bronze)
                tvTag?.visibility = View.VISIBLE
            }

            "2" -> {
                tvTag?.text =
                    LocalizedStrings.getString(R.string.creator_silver_crown, "community_creator_silver_crown")
                tvTag?.setTextColor(ResourceHelper.getColor(activity, R.color._FFAAB8D7))
                tvTag?.setBackgroundResource(R.drawable.bg_creator_ranking_silver)
                tvTag?.visibility = View.VISIBLE
            }

            "3" -> {
                tvTag?.text =
                    LocalizedStrings.getString(R.string.creator_golden_crown, "community_creator_golden_crown")
                tvTag?.setTextColor(ResourceHelper.getColor(activity, R.color._FFF3AA1A))
                tvTag?.setBackgroundResource(R.drawable.bg_creator_ranking_golden)
                tvTag?.visibility = View.VISIBLE
            }

            "4" -> {
                tvTag?.text =
                    LocalizedStrings.getString(R.string.creator_diamond_crown, "community_creator_diamond_crown")
                tvTag?.setTextColor(ResourceHelper.getColor(activity, R.color._FFCB8FFF))
                tvTag?.setBackgroundResource(R.drawable.bg_creator_ranking_diamond)
                tvTag?.visibility = View.VISIBLE
            }

            else -> {
                tvTag?.visibility = View.GONE
            }
        }

        // Only the exact value "y" counts as followed. Null, empty or any other value shows the
        // follow state instead. The selected flag on ctlFollow carries this state into the
        // container's selector drawables.
        if (!TextUtils.isEmpty(item.subscribeFlag) && item.subscribeFlag == "y") {
            tvFollow?.text = LocalizedStrings.getString(R.string.shop_followed, "store_common_didFollow")
            ctlFollow?.isSelected = true
            ivFollow?.setImageResource(R.drawable.ic_creator_follow_not)
        } else {
            tvFollow?.text = LocalizedStrings.getString(R.string.shop_follow, "store_common_follow")
            ctlFollow?.isSelected = false
            ivFollow?.setImageResource(R.drawable.ic_creator_follow_add)
        }
        // When isHaveSelf is true, the follow control is hidden entirely, whatever the
        // subscription state.
        if (item.isHaveSelf) {
            ctlFollow?.visibility = View.GONE
        } else {
            ctlFollow?.visibility = View.VISIBLE
        }
        // Any sort of 3 or less gets a four-column grid. A new GridLayoutManager and
        // CreatorRankingPostAdapter are set on every bind, and that adapter shows at most four
        // posts.
        if (item.sort > 3) {
            rvPosts?.visibility = View.GONE
        } else {
            rvPosts?.layoutManager = GridLayoutManager(activity, 4)
            val postAdapter = CreatorRankingPostAdapter(activity, item.contentList)
            rvPosts?.adapter = postAdapter
            rvPosts?.visibility = View.VISIBLE
        }
        // Subtracting headerLayoutCount turns the adapter position into a data index. For example,
        // with one header and 5 items, the row at layoutPosition 5 gives 5 - 1 = 4, which equals
        // data.size - 1, so its bottom divider is hidden.
        if (holder.layoutPosition - headerLayoutCount == data.size - 1) {
            vBottom?.visibility = View.GONE
        } else {
            vBottom?.visibility = View.VISIBLE
        }
    }
}
