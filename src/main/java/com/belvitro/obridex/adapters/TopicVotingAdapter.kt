/*
 * Binds one voting entry per row: a circular avatar, a VIP badge, a like heart whose color follows
 * followStatus, and text for the name, compact like count, "#"-prefixed title and description. The
 * vote area, like icon and like count are registered as child click targets, so the adapter's
 * child-click listener receives taps on them. Every toggled view gets an explicit value in each
 * branch, so recycled rows do not keep another item's badge, heart or description state.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.TopicVotingBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * The topic voting page adapter
 */
class TopicVotingAdapter(activity: BaseActivity, list: MutableList<TopicVotingBean>?) : BaseQuickAdapter<TopicVotingBean, BaseViewHolder>(R.layout.module_adapter_community_topic_vote_layout, list) {
    /**
     * Nullable, but dereferenced with !! during binding.
     */
    private var activity: BaseActivity? = activity

    init {
        addChildClickViewIds(R.id.ctl_vote, R.id.iv_like, R.id.tv_like_num)
    }

    override fun convert(helper: BaseViewHolder, item: TopicVotingBean) {
        // 头像
        val headerView = helper.getView<ImageView>(R.id.iv_header)
        // Passes a processing suffix requesting a 90px-wide webp at quality 80, along with the
        // default profile drawable, to the circular loader.
        ImageLoader.loadCircle(activity!!, ImageLoader.resolveImageUrl(item.headerUrl,
            "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), headerView,
            R.drawable.ic_personal_profile)
        //是否VIP
        helper.setVisible(R.id.iv_vip, !TextUtils.isEmpty(item.legalizeStatus) && item.legalizeStatus == "y")
        //点赞Icon变换
        if (!TextUtils.isEmpty(item.followStatus) && item.followStatus == "y") {
            // followStatus "y" gives the red heart, and any other value (including null or empty)
            // gives the black heart.
            helper.setImageResource(R.id.iv_like, R.drawable.ic_heart_red)
        } else {
            helper.setImageResource(R.id.iv_like, R.drawable.ic_heart_black)
        }
        helper.setText(R.id.tv_name, UrlParser.nullToEmpty(item.nickName))
            .setText(R.id.tv_like_num, NumberFormatter.formatCompact(item.followNum))
            .setText(R.id.tv_topic_title, UrlParser.nullToEmpty(item.topicTitle).formatTopicTag())
            .setText(R.id.tv_topic_desc, UrlParser.nullToEmpty(item.topicDesc))
            .setGone(R.id.tv_topic_desc, item.topicDesc.isNullOrEmpty())
    }

    /**
     * Takes a non-null String, so an empty title becomes just "#", while "vote" becomes "#vote".
     */
    private fun String.formatTopicTag() : String {
        return if (this.startsWith("#")) this else "#$this"
    }
}
