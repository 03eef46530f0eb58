/*
 * Shows the "not participating in any topic" hint in the community topic list and handles taps on
 * it. A tap acts only when the held activity is a TopicListActivity: it sets RESULT_OK and
 * finishes that activity. For any other BaseActivity the tap does nothing. This onClick does not
 * call super.onClick and applies no repeat-click filter.
 */
package com.belvitro.obridex.adapters.provider

import android.app.Activity
import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicItemBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.community.topic.TopicListActivity
import com.thaifintech.obridex.R

/**
 * 社区-话题-参与话题提示
 */
class TopicParticipateProvider(private var activity: BaseActivity) : BaseItemProvider<TopicItemBean>() {

    /**
     * Rows whose type equals TopicItemBean.PARTICIPATE are routed to this provider.
     */
    override val itemViewType: Int
        get() = TopicItemBean.PARTICIPATE

    override val layoutId: Int
        get() = R.layout.module_provider_topic_participate_layout

    override fun convert(helper: BaseViewHolder, data: TopicItemBean) {
        helper.setText(R.id.tv_participate_topic, LocalizedStrings.getString2(R.string.community_topic_participate_warn,"cm_topic_notParticipateAny"))
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: TopicItemBean, position: Int) {
        // The property is a var, so it is copied to a local to allow the smart cast in the type
        // check.
        val currentActivity = activity
        if (currentActivity is TopicListActivity) {
            currentActivity.setResult(Activity.RESULT_OK)
            currentActivity.finish()
        }
    }
}
