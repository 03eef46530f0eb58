/*
 * Binds the rows of a topic's prize section. Each MultiItemNode's item type picks one of four
 * layouts: a reward header, an activity header, a single-prize card, or a multi-prize card with a
 * horizontal list. Header rows only fill in localized title and view-more text. Card rows read a
 * TopicPrizePlanBean.PlanGradesListBean from the node's data and do nothing for any other data
 * type. Multi-prize cards take their inner adapter from the node itself, so the caller must build
 * that adapter before passing in the list.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicPrizePlanBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.MultiItemNode
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.JsonUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TopicPrizeAdapter(mActivity: BaseActivity, list: MutableList<MultiItemNode>?) :
    BaseMultiItemQuickAdapter<MultiItemNode, BaseViewHolder>(list) {
    /**
     * The activity is used for image loading, for the nested layout manager and for dp-to-pixel
     * conversion in the card rows.
     */
    private val activity = mActivity

    /**
     * These numbers must equal each node's item type, because a type that is not added here has no
     * layout to inflate.
     */
    init {
        addItemType(0, R.layout.module_recycle_topic_prize_item_has_lottery_layout)
        addItemType(1, R.layout.module_recycle_topic_prize_item_description_layout)
        addItemType(2, R.layout.module_recycle_topic_prize_item_single_layout)
        addItemType(3, R.layout.module_recycle_topic_prize_item_multi_layout)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MultiItemNode) {
        // The holder's view type is the node's item type that was matched against the layouts
        // added above.
        when (holder.itemViewType) {
            // The activity header and the reward header use the same view ids and differ only in
            // the localized title text.
            1 -> {
                val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
                val tvViewMore = holder.getViewOrNull<TextView>(R.id.tv_view_more)

                tvTitle?.text = LocalizedStrings.getString2(
                    R.string.recharge_activity_title,
                    "commodity_RechargeCenter_ActivityTitle"
                )
                tvViewMore?.text = LocalizedStrings.getString2(
                    R.string.topic_view,
                    "topic_search_lookDetail"
                )
            }
            0 -> {//主题奖励
                val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
                val tvViewMore = holder.getViewOrNull<TextView>(R.id.tv_view_more)

                tvTitle?.text = LocalizedStrings.getString2(
                    R.string.topic_prize_reward,
                    "topic_detail_did_reward"
                )
                tvViewMore?.text = LocalizedStrings.getString2(
                    R.string.topic_view,
                    "topic_search_lookDetail"
                )
            }
            2 -> {
                val tvTop = holder.getViewOrNull<TextView>(R.id.tv_top)
                val ivPic = holder.getViewOrNull<ImageView>(R.id.iv_pic)
                val tvQuantity = holder.getViewOrNull<TextView>(R.id.tv_quantity)
                val tvPrice = holder.getViewOrNull<TextView>(R.id.tv_price)
                val itemData = item.data
                if (itemData is TopicPrizePlanBean.PlanGradesListBean) {
                    var item: TopicPrizePlanBean.PlanGradesListBean.GradeItemsListBean? = null
                    // Only the first grade item is shown. A null or empty gradeItems leaves that
                    // item null, so the picture list is parsed from null and the price text is set
                    // to null, which a TextView shows as empty.
                    itemData.gradeItems?.let {
                        item = it.getOrNull(0)
                    }
                    tvTop?.text = itemData.gradeName

                    // awardPicList is parsed as a JSON list of strings. Only the first entry is
                    // requested, as a 720 px wide WebP at quality 80.
                    val list = JsonUtils.parseList(item?.awardPicList, String::class.java)
                    val url =
                        ImageLoader.resolveImageUrl(
                            list?.firstOrNull(),
                            "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"
                        )
                    // The last argument depends on typAward: "2" passes the voucher thumbnail, "3"
                    // passes the coin thumbnail, and any other value, including null, passes a
                    // light grey color.
                    ImageLoader.loadUrl(
                        activity,
                        url,
                        ivPic,
                        if (item?.typAward == "2") R.drawable.pic_voucher_thumb else if (item?.typAward == "3") R.drawable.pic_tcoin_thumb else R.color._FFF7F7F7
                    )
                    // The grade's awardNum is added after the localized label, so an awardNum of 5
                    // reads as "<label>: 5".
                    tvQuantity?.text = LocalizedStrings.getString2(
                        R.string.topic_quantity,
                        "cm_topic_quantity"
                    ) + ": ${itemData.awardNum}"
                    tvPrice?.text = item?.amtAward
                }
            }
            3 -> {//多个
                val tvTop = holder.getViewOrNull<TextView>(R.id.tv_top)
                val rvItems = holder.getViewOrNull<RecyclerView>(R.id.rv_items)
                val itemData = item.data
                if (itemData is TopicPrizePlanBean.PlanGradesListBean) {
                    // The whole block, including the grade name, runs only when the list does not
                    // already hold this node's adapter. Binding the same grade again keeps the
                    // text, the layout and the decoration from the earlier bind.
                    if (item.adapter != null && rvItems?.adapter != item.adapter) {
                        tvTop?.text = itemData.gradeName
                        rvItems?.layoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                        // Earlier decorations are removed before a fresh one is added, so reusing a
                        // view for another grade keeps the same spacing.
                        while ((rvItems?.itemDecorationCount ?: 0) > 0) {
                            rvItems?.removeItemDecorationAt(0)
                        }
                        rvItems?.addItemDecoration(
                            SpacingItemDecoration(
                                7,
                                DensityUtils.dpToPx(activity, 10f)
                            )
                        )
                        // The prizes shown are whatever list the caller gave this node's adapter.
                        rvItems?.adapter = item.adapter
                    }
                }
            }
        }
    }
}
