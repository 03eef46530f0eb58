/*
 * Binds a topic entry showing the cover, a "#"-prefixed title, a content count and a reward label,
 * and handles taps on it. In result mode, a tap returns topicId and topicTitle to the hosting
 * TopicListActivity and finishes it. Otherwise, a tap opens the topic detail route through
 * ARouter, passing isWishTree and activityType along. A tap arriving within 500 ms of the last
 * handled one is dropped.
 */
package com.belvitro.obridex.adapters.provider

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicItemBean
import com.belvitro.obridex.bean.TopicListBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.topic.TopicListActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TopicEntryProvider(private var mActivity: BaseActivity, private var finishWithResult:Boolean, private var isWishTree : Boolean, private val activityType : String?  ) : BaseItemProvider<TopicItemBean>() {

    override val itemViewType: Int get() = TopicItemBean.NORMAL;
    override val layoutId: Int get() = R.layout.module_provider_topic_entry_layout

    override fun convert(helper: BaseViewHolder, item: TopicItemBean) {
        var any = item.any
        when (any) {
            is TopicListBean->{
                var bean = any
                helper.getView<ImageView>(R.id.iv_topic_pic).let {
                    ImageLoader.loadUrl(mActivity,
                        ImageLoader.resolveImageUrl(bean.coverUrl,"?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), it)
                }
                // The content-count text has its "{T}" placeholder replaced by contentNum in
                // compact form.
                helper.setText(R.id.tv_topic_title,prefixWithHash(bean.topicTitle))
                    .setText(R.id.tv_topic_prize,
                        LocalizedStrings.getString2(R.string.community_topic_award,"cm_topic_reward")
                    )
                    .setText(R.id.tv_topic_num,
                        LocalizedStrings.getString2(R.string.community_topic_content_num, "cm_topic_contentNumber")
                            .replace("{T}", NumberFormatter.formatCompact(bean.contentNum))
                    )
                // Only the flag "y" shows the reward label. Null or any other value sets it to
                // gone, which also clears a label left on a recycled holder.
                if (bean.rewardTopicFlag!=null && bean.rewardTopicFlag == "y"){
                    helper.setVisible(R.id.tv_topic_prize,true)
                }else{
                    helper.setGone(R.id.tv_topic_prize,true)
                }
            }
        }
    }
    /**
     * The click timestamp is shared by every row this provider binds, so the debounce applies
     * across rows. It starts at 0, so the first tap always passes.
     */
    private var lastClickTime:Long = 0L
    override fun onClick(helper: BaseViewHolder, view: View, data: TopicItemBean, position: Int) {
        // For example, with the last handled tap at 10000 ms, a tap at 10400 ms gives 400, which
        // is not over 500, so it is ignored. A gap of exactly 500 is also ignored.
        if(System.currentTimeMillis() - lastClickTime > 500){
            when (val any = data.any) {
                is TopicListBean -> {
                    val bean = any
                    if (finishWithResult) {
                        val intent = Intent()
                        intent.putExtra("topicId", bean.topicId)
                        intent.putExtra("topicTitle", bean.topicTitle)
                        // If the host is not a TopicListActivity, nothing happens in result mode,
                        // yet the timestamp below is still updated.
                        val activity = mActivity as? TopicListActivity
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK, intent)
                            activity.finish()
                        }
                    } else {
                        ARouter.getInstance().build("/home/main/community/topic/detail")
                            .withString("topicId", bean.topicId)
                            .withBoolean("isWishTree",isWishTree)
                            .withString("activityType",activityType)
                            .navigation()
                    }
                }
            }
            // The timestamp is updated after every tap that passes the window, whatever the
            // payload type.
            lastClickTime = System.currentTimeMillis()
        }
    }

    /**
     * Null or empty input gives "", "sale" gives "#sale", and "#sale" is returned unchanged.
     */
    private fun prefixWithHash(s: String?): String {
        return if (!TextUtils.isEmpty(s)) if (s!!.startsWith("#")) s else "#$s" else ""
    }

}
