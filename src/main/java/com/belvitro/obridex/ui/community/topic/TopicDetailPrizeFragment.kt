/*
 * Shows a topic's reward details as HTML in a web view, which BaseWebFragment gets through
 * getWebView. setRewardTopic must be called before loadData, which loads rewardDetail, or an empty
 * string when the topic or its detail is null.
 */
package com.belvitro.obridex.ui.community.topic

import android.view.View
import android.webkit.WebView
import com.belvitro.obridex.bean.TopicDetailBean
import com.belvitro.obridex.ui.base.BaseWebFragment
import com.thaifintech.obridex.R

class TopicDetailPrizeFragment : BaseWebFragment() {
    private var webView: WebView? = null
    private var rewardTopic: TopicDetailBean.RewardTopicBean? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_topic_detail_prize_layout
    }

    override fun initViews(v: View) {
        webView = v.findViewById(R.id.web_view)
    }

    override fun initListeners(v: View) {
    }

    override fun initData(v: View) {
    }

    override fun getWebView(): WebView {
        // Throws if called before initViews has bound web_view.
        return webView!!
    }

    override fun onViewClicked(v: View) {
    }

    fun setRewardTopic(rewardTopic: TopicDetailBean.RewardTopicBean?) {
        this.rewardTopic = rewardTopic
    }

    override fun loadData() {
        super.loadData()
        loadHtmlContent(rewardTopic?.rewardDetail ?: "")
    }
}
