/*
 * Shows one row per interaction. Each row has the initiator's round avatar, a VIP badge, a name, a
 * thumbnail of the target with a play icon for video, the target text and a relative creation
 * time. Taps on the avatar reach the adapter's child-click listener. The hosting activity is
 * passed to ImageLoader for each image load.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DateTimeUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class RewardInteractionAdapter(private val activity: BaseActivity,
                               list: MutableList<InteractionInfoListBean>?) : BaseQuickAdapter<InteractionInfoListBean, BaseViewHolder>(R.layout.module_recycle_reward_interaction_item_layout, list) {
    init {
        // Registering iv_header here sends avatar taps to the adapter's child-click listener
        // rather than the row click.
        addChildClickViewIds(R.id.iv_header)
    }
    override fun convert(holder: BaseViewHolder, item: InteractionInfoListBean) {
        // 最后一项隐藏分割线
        holder.setGone(R.id.line, (holder.layoutPosition - headerLayoutCount) == data.size - 1)
        // 头像
        val ivHeader = holder.getView<ImageView>(R.id.iv_header)
        // The avatar URL goes through resolveImageUrl with a resize suffix asking for a 120-wide
        // webp at quality 80, then loads as a circle.
        ImageLoader.loadCircle(
            activity,
            ImageLoader.resolveImageUrl(item.getInitiatorPicUrl(), "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            ivHeader
        )

        // The VIP badge is hidden only when the initiator's auth type is 0. Any other value shows
        // it.
        holder.setGone(R.id.iv_vip, item.getInitiatorAuthType() == 0)
        // 昵称
        holder.setText(R.id.tv_name, UrlParser.nullToEmpty(item.getInitiatorName()))

        // 视频播放按钮
        val ivPlay = holder.getView<ImageView>(R.id.iv_play)
        ImageLoader.loadResource(activity, R.drawable.ic_play_evaluation, ivPlay)
        // The play icon is gone when the target video URL is null or empty. The drawable is still
        // loaded into it first.
        holder.setGone(R.id.iv_play, TextUtils.isEmpty(item.getTargetVidioUrl()))
        // 查看详情的图片
        val ivDetail = holder.getView<ImageView>(R.id.iv_detail)
        // If a video URL is present, it is used as the thumbnail source. Otherwise the target
        // image URL is used, with the same 120-wide suffix.
        ImageLoader.loadUrl(
            activity,
            ImageLoader.resolveImageUrl(if (!TextUtils.isEmpty(item.getTargetVidioUrl())) item.getTargetVidioUrl() else item.getTargetImgUrl(), "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            ivDetail
        )
        holder.getView<TextView>(R.id.tv_detail)?.text =
            UrlParser.nullToEmpty(item.getTargetContent())
        // The time is shown relative to now, worked out from the creation time.
        holder.setText(R.id.tv_time, DateTimeUtils.getRelativeTime(item.getDatCreate()))
    }
}
