/*
 * Binds the topic search entry row: it sets a localized hint and routes taps to the topic search
 * screen. The topicChose flag given to the constructor is passed along as a route extra.
 */
package com.belvitro.obridex.adapters.provider

import com.alibaba.android.arouter.launcher.ARouter
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.TopicItemBean
import com.thaifintech.obridex.R

/**
 * topicChose is fixed for the provider's lifetime, so every search row in one adapter opens the
 * search screen with the same flag.
 */
class TopicSearchProvider(private val topicChose:Boolean): BaseItemProvider<TopicItemBean>() {
    override val itemViewType: Int
        get() = TopicItemBean.SEARCH
    override val layoutId: Int
        get() =  R.layout.module_provider_topic_search_layout

    override fun convert(helper: BaseViewHolder, data: TopicItemBean) {
        val tvSearch = helper.getView<TextView>(R.id.tv_topic_search)
        tvSearch?.apply {
            this.hint = LocalizedStrings.getString(R.string.community_topic_search_key,"cm_topic_searchMoreTopic")
            // A new listener replaces the old one on each bind, and it builds the ARouter request
            // fresh on every tap with the boolean extra named topicChose.
            setOnClickListener {
                val request = ARouter.getInstance().build("/home/main/community/topic/search")
                request.withBoolean("topicChose",topicChose)
                request.navigation()
            }
        }
    }
}
