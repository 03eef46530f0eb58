/*
 * Binds interaction notices into rows with an avatar, name, verification badge, media preview,
 * content text, reply caption and relative time. The divider is hidden on the last data item; its
 * position is found by subtracting the header count from the layout position. Taps on the avatar
 * and on the reply view are registered as child clicks. targetType decides the detail caption and
 * whether a quoted reason is shown. Values other than the two handled ones leave those views as
 * they were last bound.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommentInteractionAdapter(private val activity: BaseActivity, list: MutableList<InteractionInfoListBean>?) :
    BaseQuickAdapter<InteractionInfoListBean, BaseViewHolder>(
        R.layout.module_recycle_comment_interaction_item_layout,
        list
    ) {

    init {
        addChildClickViewIds(R.id.iv_header, R.id.tv_reply)
    }

    override fun convert(holder: BaseViewHolder, item: InteractionInfoListBean) {

        //头像
        holder.setGone(R.id.line,holder.layoutPosition - headerLayoutCount==data.size-1)
        holder.getView<ImageView>(R.id.iv_header).let {
            ImageLoader.loadCircle(activity, ImageLoader.resolveImageUrl(item.initiatorPicUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), it)
        }
        //名字
        holder.setText(R.id.tv_name, UrlParser.nullToEmpty(item.initiatorName))

        // The badge is hidden only when initiatorAuthType is exactly 0.
        holder.setGone(R.id.iv_vip,item.initiatorAuthType==0)

        //是否展示视频的播放标识
        holder.getView<ImageView>(R.id.iv_play).let {
            ImageLoader.loadResource(activity, R.drawable.ic_play_evaluation,it)
        }
        // The play marker is hidden when targetVidioUrl is null or empty.
        holder.setGone(R.id.iv_play, TextUtils.isEmpty(item.targetVidioUrl))

        //文字内容
        holder.setText(R.id.tv_content, UrlParser.nullToEmpty(item.targetContent))

        //图像
        holder.getView<ImageView>(R.id.iv_detail).let {
            // The preview shows the video URL when one is present and falls back to targetImgUrl
            // otherwise.
            ImageLoader.loadRounded(
                activity,
                ImageLoader.resolveImageUrl(if (TextUtils.isEmpty(item.targetVidioUrl)) item.targetImgUrl else item.targetVidioUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
                it
            )
        }


        when (item.targetType) {
            "reply_comment" -> {
                //对于帖子回复
                holder.setText(R.id.tv_detail, LocalizedStrings.getString2(R.string.interaction_comment_your_comment, "message_reply_comment"))
                    .setText(R.id.tv_reply, LocalizedStrings.getString2(R.string.community_comment_reply, "community_common_reply"))
                // A non-empty preTargetNickName marks a reply to a reply. Its content is rewritten
                // as "<reply word> name: text" and the reason group is hidden. Otherwise the row
                // shows preTargetContent as the quoted reason.
                if (!TextUtils.isEmpty(item.preTargetNickName)) {
                    //评论的回复
                    holder.setGone(R.id.group_reason, true)
                        .setText(R.id.tv_content, "${LocalizedStrings.getString2(R.string.community_comment_reply, "community_common_reply")} ${UrlParser.nullToEmpty(item.preTargetNickName)}: ${UrlParser.nullToEmpty(item.targetContent)}")
                } else {
                    //楼层的回复
                    holder.setGone(R.id.group_reason, false)
                        .setText(R.id.tv_reason, UrlParser.nullToEmpty(item.preTargetContent))
                }
            }
            "mast_comment" -> {
                //对于评论,下面的评论不显示
                holder.setText(R.id.tv_detail, LocalizedStrings.getString2(R.string.interaction_comment_your_content, "message_comment_cotent"))
                    .setText(R.id.tv_reply, LocalizedStrings.getString2(R.string.community_comment_reply, "community_common_reply"))
                // The reason group is always hidden for this type, so content already set above
                // stays as it is.
                holder.setGone(R.id.group_reason, true)
            }
        }
        //时间
        holder.setText(R.id.tv_time, DateTimeUtils.getRelativeTime((item.datCreate)))
    }
}
