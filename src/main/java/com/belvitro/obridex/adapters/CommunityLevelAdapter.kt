/*
 * Binds each row of a RecyclerView list that draws creator tiers as a track of segments, one
 * ApiResult per row. BaseQuickAdapter inflates module_recycle_community_level_item_layout for each
 * row and calls convert. convert reads the item's code and state, then picks crown, avatar and
 * segment drawables and sets the visibility of the image views and the no-level label. Apart from
 * those two numbers, it uses only message, shown as the row label, and the headerurl of data when
 * data is a CreatorLevelBean.LevelBean, used for the avatar. The hosting BaseActivity serves only
 * as the Context for colors and image loading.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CreatorLevelBean
import com.belvitro.obridex.model.ApiResult
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The incoming list is copied with toMutableList, so the adapter works on its own list. Later
 * edits to the caller's list do not reach the rows; changes have to be made on the adapter's data
 * instead.
 */
class CommunityLevelAdapter(private val activity: BaseActivity, list: List<ApiResult>) :
    BaseQuickAdapter<ApiResult, BaseViewHolder>(R.layout.module_recycle_community_level_item_layout, list.toMutableList()) {

    /**
     * Called for each row as it is bound, including when a recycled holder is reused for another
     * item. Each matched branch sets the name color and the visibility of all eight image and
     * label views, so nothing shown by a previous binding survives. A code outside 0..4 or a state
     * outside 5..7 matches no branch: the holder keeps every image, color and visibility from its
     * last binding, and only the name text is updated.
     */
    override fun convert(holder: BaseViewHolder, item: ApiResult) {
        // getViewOrNull returns null when the id is absent from the inflated layout. Every later
        // access therefore goes through ?. and a missing view is skipped instead of throwing.
        val ivProgressLeft = holder.getViewOrNull<ImageView>(R.id.iv_progress_left)
        val ivProgressRight = holder.getViewOrNull<ImageView>(R.id.iv_progress_right)
        val ivDefaultProgressLeft = holder.getViewOrNull<ImageView>(R.id.iv_default_progress_left)
        val ivDefaultHead = holder.getViewOrNull<ImageView>(R.id.iv_default_head)
        val tvDefaultNoLevel = holder.getViewOrNull<TextView>(R.id.tv_default_no_level)
        val ivCrown = holder.getViewOrNull<ImageView>(R.id.iv_crown)
        val ivHead = holder.getViewOrNull<ImageView>(R.id.iv_head)
        val ivHeadCrown = holder.getViewOrNull<ImageView>(R.id.iv_head_crown)
        val tvName = holder.getViewOrNull<TextView>(R.id.tv_name)

        // The label is set before any branch, so it is the one property written for every item
        // whatever its code and state.
        tvName?.text = item.message
        // The type check guards the value. Any other data, or null, gives a null bean. In that
        // case bean?.headerurl passes null to resolveImageUrl, while ic_personal_profile is still
        // handed to loadUrl as its resource argument.
        val bean = if (item.data !is CreatorLevelBean.LevelBean) null else item.data
        // code selects the tier (bronze, silver, golden, diamond, potential);
        // state 5 shows the gray crown, 6 the avatar with a small crown, 7 the large crown
        when (item.code) {
            // Within codes 0, 1 and 2 the three states follow one pattern, and only the crown
            // drawables differ between these tiers. Codes 3 and 4 also change the track segments,
            // as noted in their branches.
            0 -> {
                when (item.state) {
                    // State 5 shows the gray tier crown alone, between segments ic_creator_left_1
                    // and ic_creator_right_1, with both avatar views and the no-level label
                    // hidden.
                    5 -> {
                        // Only state 5 uses _99FFFFFF for the name; states 6 and 7 use _FFFFFFFF.
                        // getColor resolves the resource against the activity.
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._99FFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_1)
                        ivProgressLeft?.visibility = View.VISIBLE
                        // INVISIBLE rather than GONE keeps each hidden view's space in the layout,
                        // so views placed relative to it do not shift from one state to another.
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_bronze_gray)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_1)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    // State 6 replaces the center crown with the creator's avatar in ivHead,
                    // paired with the small tier crown in ivHeadCrown. The left segment is
                    // ic_creator_left_2 and the right segment is ic_creator_right_3.
                    6 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE

                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.visibility = View.INVISIBLE
                        // The URL comes from resolveImageUrl, given headerurl plus a suffix that
                        // asks for a 120-pixel-wide WebP at quality 80. The same call appears in
                        // every state 6 branch and in code 4 state 5, so a change to the suffix
                        // has to be made in all six places.
                        ImageLoader.loadUrl(activity,
                            ImageLoader.resolveImageUrl(bean?.headerurl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                            ivHead, R.drawable.ic_personal_profile)
                        ivHead?.visibility = View.VISIBLE
                        ivHeadCrown?.setImageResource(R.drawable.ic_creator_bronze_small)
                        ivHeadCrown?.visibility = View.VISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_3)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    // State 7 shows the large tier crown alone, with left_2 and right_2, and loads
                    // no avatar. Across a tier's states the right segment therefore runs right_1,
                    // right_3, right_2 for states 5, 6, 7.
                    7 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_bronze_large)
                        ivCrown?.visibility = View.VISIBLE
                        // ivHead is hidden but not cleared, so it may still hold an avatar loaded
                        // by an earlier binding of this holder until a state 6 branch loads a new
                        // one.
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_2)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                }
            }
            // Silver tier: identical to code 0 except for the silver gray, small and large crowns.
            // Example: code 1, state 6 gives a _FFFFFFFF name, left_2, the avatar in ivHead with
            // ic_creator_silver_small, ivCrown hidden and right_3 on the right.
            1 -> {
                when (item.state) {
                    5 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._99FFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_1)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_silver_gray)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_1)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    6 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.visibility = View.INVISIBLE
                        ImageLoader.loadUrl(activity,
                            ImageLoader.resolveImageUrl(bean?.headerurl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                            ivHead, R.drawable.ic_personal_profile)
                        ivHead?.visibility = View.VISIBLE
                        ivHeadCrown?.setImageResource(R.drawable.ic_creator_silver_small)
                        ivHeadCrown?.visibility = View.VISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_3)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    7 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_silver_large)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_2)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                }
            }
            // Golden tier, the same layout again with the golden crowns. A state added to any one
            // of codes 0 to 2 has to be added to the other two for the tiers to stay alike.
            2 -> {
                when (item.state) {
                    5 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._99FFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_1)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_golden_gray)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_1)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    6 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.visibility = View.INVISIBLE
                        ImageLoader.loadUrl(activity,
                            ImageLoader.resolveImageUrl(bean?.headerurl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                            ivHead, R.drawable.ic_personal_profile)
                        ivHead?.visibility = View.VISIBLE
                        ivHeadCrown?.setImageResource(R.drawable.ic_creator_golden_small)
                        ivHeadCrown?.visibility = View.VISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_3)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    7 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_golden_large)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_2)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                }
            }
            // Diamond tier: left segments and crowns follow the same pattern as codes 0 to 2.
            // Every state here hides ivProgressRight, so this row draws no right segment.
            3 -> {
                when (item.state) {
                    5 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._99FFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_1)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_diamond_gray)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        // With the right view hidden, its drawable is left as set by whatever
                        // binding last showed it.
                        ivProgressRight?.visibility = View.INVISIBLE
                    }
                    6 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        // Example: code 3, state 6 gives left_2, the avatar with
                        // ic_creator_diamond_small, and no center crown or right segment.
                        ivCrown?.visibility = View.INVISIBLE
                        ImageLoader.loadUrl(activity,
                            ImageLoader.resolveImageUrl(bean?.headerurl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                            ivHead, R.drawable.ic_personal_profile)
                        ivHead?.visibility = View.VISIBLE
                        ivHeadCrown?.setImageResource(R.drawable.ic_creator_diamond_small)
                        ivHeadCrown?.visibility = View.VISIBLE
                        ivProgressRight?.visibility = View.INVISIBLE
                    }
                    7 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.setImageResource(R.drawable.ic_creator_left_2)
                        ivProgressLeft?.visibility = View.VISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_diamond_large)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.visibility = View.INVISIBLE
                    }
                }
            }
            // Potential tier: ivProgressLeft is hidden in every state, so the row draws no
            // standard left segment. States 6 and 7 otherwise match the other tiers, with right_3
            // and right_2.
            4 -> {
                when (item.state) {
                    // This is the only case that shows the default views. The avatar goes into
                    // ivDefaultHead rather than ivHead, ivDefaultProgressLeft takes
                    // ic_creator_left_3 in place of the hidden left segment, and tvDefaultNoLevel
                    // is shown beside the gray potential crown.
                    5 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._99FFFFFF))
                        ivProgressLeft?.visibility = View.INVISIBLE
                        // Here the avatar is loaded even though the state is the dimmed one;
                        // elsewhere, only state 6 loads an avatar.
                        ImageLoader.loadUrl(activity,
                            ImageLoader.resolveImageUrl(bean?.headerurl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                            ivDefaultHead, R.drawable.ic_personal_profile)
                        ivDefaultHead?.visibility = View.VISIBLE
                        ivDefaultProgressLeft?.setImageResource(R.drawable.ic_creator_left_3)
                        ivDefaultProgressLeft?.visibility = View.VISIBLE
                        // getString is given both the resource id and a string key. This is the
                        // only place the label's text is written; every other branch just hides
                        // it, so its text stays whatever this branch last set.
                        tvDefaultNoLevel?.text = LocalizedStrings.getString(R.string.creator_no_level,
                            "community_creator_no_level")
                        tvDefaultNoLevel?.visibility = View.VISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_potential_gray)
                        ivCrown?.visibility = View.VISIBLE
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_1)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    // From state 6 on, the default avatar, default segment and no-level label are
                    // hidden again, so only state 5 of this tier shows them.
                    6 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.visibility = View.INVISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.visibility = View.INVISIBLE
                        // The avatar goes into ivHead here, not ivDefaultHead, matching state 6 of
                        // the other tiers.
                        ImageLoader.loadUrl(activity,
                            ImageLoader.resolveImageUrl(bean?.headerurl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                            ivHead, R.drawable.ic_personal_profile)
                        ivHead?.visibility = View.VISIBLE
                        ivHeadCrown?.setImageResource(R.drawable.ic_creator_potential_small)
                        ivHeadCrown?.visibility = View.VISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_3)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                    // State 7 of this tier has neither a left segment nor an avatar: only the
                    // large potential crown and right_2 are shown.
                    7 -> {
                        tvName?.setTextColor(ResourceHelper.getColor(activity, R.color._FFFFFFFF))
                        ivProgressLeft?.visibility = View.INVISIBLE
                        ivDefaultHead?.visibility = View.INVISIBLE
                        ivDefaultProgressLeft?.visibility = View.INVISIBLE
                        tvDefaultNoLevel?.visibility = View.INVISIBLE
                        ivCrown?.setImageResource(R.drawable.ic_creator_potential_large)
                        ivCrown?.visibility = View.VISIBLE
                        // As in state 7 of the other tiers, ivHead and ivHeadCrown are only
                        // hidden, so their drawables from an earlier binding remain until a state
                        // 6 branch replaces them.
                        ivHead?.visibility = View.INVISIBLE
                        ivHeadCrown?.visibility = View.INVISIBLE
                        ivProgressRight?.setImageResource(R.drawable.ic_creator_right_2)
                        ivProgressRight?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
