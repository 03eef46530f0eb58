/*
 * Binds each like notification to a row showing the liker's avatar, VIP badge and name, a
 * thumbnail of the liked target, a line saying whether content or a comment was liked, the liked
 * comment's text when there is any, and a relative time. BaseQuickAdapter calls convert for each
 * bound position, and convert reads only the item and the adapter's own data. The activity passed
 * in is the context for every ImageLoader call. Taps on the avatar go to the caller's child-click
 * listener.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/***
 *
 * 互动之点赞adapter
 *
 **/
class LikesInteractionAdapter(mActivity: BaseActivity, list: MutableList<InteractionInfoListBean>?) :
    BaseQuickAdapter<InteractionInfoListBean, BaseViewHolder>(
        R.layout.module_recycle_likes_interaction_item_layout,
        list
    ) {
    /**
     * Kept so that every image load in convert uses the activity as its context.
     */
    private val activity = mActivity

    init {
        // Registering the avatar here lets taps on it reach the child-click listener instead of
        // the row click.
        addChildClickViewIds(
            R.id.iv_header
        )
    }

    override fun convert(holder: BaseViewHolder, item: InteractionInfoListBean) {

        // layoutPosition counts header rows, so the header count is subtracted to get the data
        // index; with 1 header and 5 items the last row has layoutPosition 5, and 5 - 1 = 4 = size
        // - 1, so only its divider is hidden.
        holder.setGone(
            R.id.line,
            holder.layoutPosition - headerLayoutCount == data.size - 1
        )

        val iv_header: ImageView = holder.getView(R.id.iv_header)

        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(item.initiatorPicUrl,"?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            iv_header
        )

        // Only an auth type of exactly 0 hides the badge; every other value shows it.
        holder.setGone(
            R.id.iv_vip,
            item.initiatorAuthType == 0
        )
        holder.setText(R.id.tv_name, UrlParser.nullToEmpty(item.initiatorName))
        val iv_play : ImageView = holder.getView(R.id.iv_play)

        ImageLoader.loadResource(
            activity,
            R.drawable.ic_play_evaluation,
            iv_play
        )

        // The play icon shows only when the target has a video URL.
        holder.setGone(
            R.id.iv_play,
            TextUtils.isEmpty(item.targetVidioUrl)
        )

        val iv_detail : ImageView = holder.getView(R.id.iv_detail)

        // The video URL wins when it is non-empty; otherwise the target image URL is used.
        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(if (!TextUtils.isEmpty(item.targetVidioUrl)) item.targetVidioUrl else item.targetImgUrl,"?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            iv_detail
        )

        val tv_detail = holder.getView<TextView>(R.id.tv_detail)
        val tv_content = holder.getView<TextView>(R.id.tv_content)
        // Any targetType other than these two changes neither tv_detail nor the visibility of
        // group_content.
        when(item.targetType){
            "like_content"->{
                tv_detail?.let {
                    it.text = LocalizedStrings.getString2(R.string.likes_like_your_content, "message_favor_content")
                }
                // Liked content never shows the quoted-text group.
                holder.setGone(R.id.group_content, true)
            }
            "like_comment"->{
                tv_detail?.let {
                    it.text = LocalizedStrings.getString2(R.string.likes_like_your_comment, "message_favor_comment")
                }

                tv_content?.text = UrlParser.nullToEmpty(item.targetContent)
                // The quoted comment group is hidden when targetContent is null or empty.
                holder.setGone(R.id.group_content, TextUtils.isEmpty(item.targetContent))
            }
        }

        holder.setText(
            R.id.tv_time,
            DateTimeUtils.getRelativeTime(item.datCreate)
        )

    }
}
