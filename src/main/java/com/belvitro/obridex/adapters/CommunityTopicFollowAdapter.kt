/*
 * Shows followed topics, binding a cover image, a hash-prefixed name, a reward label, an entry
 * count and a follow button per row. Tapping a row opens the topic detail route through ARouter.
 * The follow button is registered as a child-click view, so its taps are kept apart from the row
 * click, and this adapter only sets its text and selected state from isFollow.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityTopicFollowAdapter(private val fragment: BaseFragment, list: MutableList<CommunityUserFollowBean.TopicBean>?) : BaseQuickAdapter<CommunityUserFollowBean.TopicBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_topic_follow_layout, list) {
    init {
        addChildClickViewIds(R.id.tv_follow)
        setOnItemClickListener { adapter, view, position ->
            openTopicDetail(adapter, view, position)
        }
    }
    private fun openTopicDetail(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the adapter's data list directly, and the row's topicId is the one
        // extra sent to the topic detail route.
        val item = adapter.data[position] as CommunityUserFollowBean.TopicBean
        ARouter.getInstance().build("/home/main/community/topic/detail")
            .withString("topicId", item.topicId)
            .navigation()
    }

    /**
     * Null or empty text yields "". Text containing a # anywhere is kept as is, so "a#b" stays
     * "a#b", while "news" becomes "#news".
     */
    private fun ensureHashPrefix(text: String?): String {
        val safeText = if (!TextUtils.isEmpty(text)) text!! else return ""
        return if (safeText.contains("#")) safeText else "#$safeText"
    }

    override fun convert(helper: BaseViewHolder, item: CommunityUserFollowBean.TopicBean) {
        val mIvHeader = helper.getView<ImageView>(R.id.iv_header)
        mIvHeader?.let {
            ImageLoader.loadUrl(
                fragment, ImageLoader.resolveImageUrl(
                    item.topicUrl,
                    "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"
                ), it
            )
        }

        // The {T} placeholder in the entries template is replaced by contentNum, or by "0" when
        // contentNum is null or empty; for example, "12" produces a count of 12.
        helper.setText(R.id.tv_topic_name, ensureHashPrefix(item.topicName))
            .setText(
                R.id.tv_topic_prize,
                LocalizedStrings.getString2(
                    R.string.community_topic_award,
                    "cm_topic_reward"
                )
            )
            .setText(
                R.id.tv_topic_entries,
                LocalizedStrings.getString2(
                    R.string.community_topic_content_num,
                    "cm_topic_contentNumber"
                )
                    .replace(
                        "{T}", if (!TextUtils.isEmpty(item.contentNum)) UrlParser.nullToEmpty(
                            item.contentNum
                        ) else "0"
                    )
            )
        // The prize text is set on every bind above, but it is shown only when rewardTopic is
        // exactly "y" and is hidden otherwise.
        if (item.rewardTopic != null && item.rewardTopic == "y") {
            helper.setVisible(R.id.tv_topic_prize, true)
        } else {
            helper.setGone(R.id.tv_topic_prize, true)
        }

        val mTvFollow = helper.getView<TextView>(R.id.tv_follow)
        // isSelected is false for a followed topic and true otherwise, giving the layout two
        // states to style; a null isFollow counts as not followed.
        if (item.isFollow != null && item.isFollow == "y") {
            mTvFollow.isSelected = false
            mTvFollow.text = LocalizedStrings.getString2(R.string.shop_followed, "store_common_didFollow")
        } else {
            mTvFollow.isSelected = true
            mTvFollow.text = LocalizedStrings.getString2(R.string.shop_follow, "store_common_follow")
        }

    }
}
