/*
 * Binds reward-history rows: an icon and a title chosen by awardType, an optional gift-box suffix,
 * a localized view button and the receive time formatted to the minute. Taps on tv_operate are
 * delivered as child clicks.
 */
package com.belvitro.tree.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.formatDateTimeMinute
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.tree.bean.WishMyRewardBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TreeMyReWardAdapter(
    mActivity: BaseActivity,
    mList: MutableList<WishMyRewardBean>?) :
    BaseQuickAdapter<WishMyRewardBean, BaseViewHolder>
        (R.layout.module_recycle_item_tree_my_reward_layout, mList) {

    private val activity: BaseActivity = mActivity

    init {
        addChildClickViewIds(R.id.tv_operate)
    }

    override fun convert(holder: BaseViewHolder, item: WishMyRewardBean) {
        val builder: StringBuilder = StringBuilder()
        // Types 1 to 3 use fixed icons with a number and a localized unit; for example, awardType
        // 1 with awardValue 20 gives "20 " followed by the water-drops string. Type 4 loads
        // awardPicUrl and uses awardName. Any other type leaves the builder empty and sets no
        // image in this call.
        when (item.awardType) {
            1 -> {
                holder.setImageResource(R.id.iv_image, R.drawable.ic_tree_my_reward_water)
                builder.clear()
                builder.append(item.awardValue)
                    .append(" ")
                    .append(activity.getLanguageString(R.string.tree_water_drops, "common_wishTree_drop"))
            }

            2 -> {
                holder.setImageResource(R.id.iv_image, R.drawable.ic_tree_my_reward_coupon)
                builder.clear()
                builder.append(NumberFormatter.formatMoney(item.amtAward))
                    .append(" ")
                    .append(activity.getLanguageString(R.string.vouchers, "member_home_coupon"))
            }

            3 -> {
                holder.setImageResource(R.id.iv_image, R.drawable.ic_tree_my_reward_gold)
                builder.clear()
                builder.append(NumberFormatter.formatMoney(item.amtAward))
                    .append(" ")
                    .append(activity.getLanguageString(R.string.creator_user_shopping_money, "community_creator_user_shopping_money"))
            }

            4 -> {
                val ivImg: ImageView = holder.getView(R.id.iv_image)
                ImageLoader.loadUrl(
                    activity,
                    ImageLoader.resolveImageUrl(item.awardPicUrl, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
                    ivImg
                )
                builder.clear()
                builder.append(item.awardName)
            }
        }

        // When recodeType is 1, the localized gift-box label is appended in parentheses, whatever
        // the awardType.
        if (item.recodeType == 1) {
            builder.append("(").append(activity.getLanguageString(R.string.tree_gif_box, "common_wishTree_giftBox")).append(")")
        }

        holder.setText(R.id.tv_title, builder)
        holder.setText(R.id.tv_operate, activity.getLanguageString(R.string.bill_to_view, "topic_search_lookDetail"))
        // The view button is made invisible, still keeping its space, only for water-drop rewards
        // (awardType 1).
        holder.setVisible(R.id.tv_operate, !(item.awardType == 1))
        holder.setText(R.id.tv_date, item.datReceive.formatDateTimeMinute())
    }
}
