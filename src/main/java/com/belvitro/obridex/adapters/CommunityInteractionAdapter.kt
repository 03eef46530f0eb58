package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.InteractionMsgBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * des：社区通知-互动
 */

class CommunityInteractionAdapter(mActivity: BaseActivity,
                                  list: MutableList<InteractionMsgBean.InteractionListBean>?) :
    BaseQuickAdapter<InteractionMsgBean.InteractionListBean, BaseViewHolder>(
        R.layout.module_recycle_community_interaction_item_layout,
        list) {

    private var activity = mActivity

    /**
     * Binds one interaction notice row. Each notice type (1, 2, 4, 8, 16) picks its own
     * placeholder icon and its own summary line.
     */
    override fun convert(holder: BaseViewHolder, item: InteractionMsgBean.InteractionListBean) {
        holder.apply {
            // Hides the divider on the last data row. Subtracting headerLayoutCount keeps this
            // right when headers are added.
            setGone(R.id.line, layoutPosition - headerLayoutCount == data.size - 1)
            // Asks the image service for a 120px-wide WebP at quality 80 rather than the full-size
            // icon.
            val logoImg = ImageLoader.resolveImageUrl(item.noticeIcon, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80")
            ImageLoader.loadUrl(activity,
                logoImg,
                getView<ImageView>(R.id.iv_logo),
                when (item.noticeType) {
                // The placeholder is keyed on noticeType. An unknown type falls back to a plain
                // colour instead of an icon.
                1 -> R.drawable.ic_likes//收到的赞
                2 -> R.drawable.ic_comment//收到的评论
                4 -> R.drawable.ic_reward//收到的打赏
                8 -> R.drawable.ic_followed//新增关注
                16 -> R.drawable.ic_live_notification//开播通知
                else -> R.color._FFF7F7F7
            })
            setText(R.id.tv_name, UrlParser.nullToEmpty(item.noticeName))
            val tvNum = getView<TextView>(R.id.tv_num)
            // Zero or negative counts hide the badge entirely.
            if(item.unReadCount <= 0){
                tvNum?.visibility = View.GONE
            }else {
                tvNum?.visibility = View.VISIBLE
            }
            // Counts above 99 are capped as "99+". For example, 150 shows "99+" and 42 shows "42".
            tvNum?.text = if (item.unReadCount > 99) {
                "99+"
            } else {
                "${item.unReadCount}"
            }
            // An unknown noticeType leaves tv_latest untouched, so a recycled row can keep the
            // previous item's text and visibility.
            when (item.noticeType) {
                1 -> {//收到的赞
                    // Any targetType other than "like_content" is treated as a like on a comment.
                    val name = if(item.targetType == "like_content"){
                        LocalizedStrings.getString2(R.string.like_your_content,"message_one_favor_content").replace("{T}", UrlParser.nullToEmpty(item.initiatorName))
                    }else{
                        LocalizedStrings.getString2(R.string.like_your_comment,"message_one_favor_comment").replace("{T}", UrlParser.nullToEmpty(item.initiatorName))
                    }
                    // The summary is hidden when there is no initiator name, rather than showing
                    // the template with an empty name.
                    setText(R.id.tv_latest, name)
                        .setGone(R.id.tv_latest, TextUtils.isEmpty(item.initiatorName))
                }
                2 -> {//收到的评论
                    // Any targetType other than "mast_comment" uses the comment-on-comment text.
                    val name = if(item.targetType == "mast_comment"){
                        LocalizedStrings.getString2(R.string.comment_your_content,"message_one_comment_content").replace("{T}", UrlParser.nullToEmpty(item.initiatorName))
                    }else{
                        LocalizedStrings.getString2(R.string.comment_your_conment,"message_one_comment_comment").replace("{T}", UrlParser.nullToEmpty(item.initiatorName))
                    }
                    setText(R.id.tv_latest, name)
                        .setGone(R.id.tv_latest, TextUtils.isEmpty(item.initiatorName))
                }
                4 -> {//收到的打赏
                    // Reward notices show lastContent as-is instead of filling an {T} template.
                    setText(R.id.tv_latest, UrlParser.nullToEmpty(item.lastContent))
                        .setGone(R.id.tv_latest, TextUtils.isEmpty(item.lastContent))
                }
                8 -> {//新增关注
                    setText(R.id.tv_latest, LocalizedStrings.getString2(R.string.followed_you,"message_one_follow_you").replace("{T}", UrlParser.nullToEmpty(item.initiatorName)))
                        .setGone(R.id.tv_latest, TextUtils.isEmpty(item.initiatorName))
                }
                16 -> {//开播通知
                    setText(R.id.tv_latest, LocalizedStrings.getString2(R.string.start_live,"message_one_start_live").replace("{T}", UrlParser.nullToEmpty(item.initiatorName)))
                        .setGone(R.id.tv_latest, TextUtils.isEmpty(item.initiatorName))
                }
            }
        }
    }
}
