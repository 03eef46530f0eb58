package com.belvitro.obridex.ui.community.interaction

import androidx.recyclerview.widget.LinearLayoutManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.LiveNotificationInteractionAdapter
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R

/**
 * Lists live notifications; tapping one opens the live player straight away, with no existence
 * check.
 */
class InteractionLiveNotificationActivity: InteractionBaseActivity() {

    private var notificationAdapter: LiveNotificationInteractionAdapter? = null
    private var title: String? = null

    override fun initViews() {
        intent?.extras?.let {
            title = it.getString("title") }
        super.initViews()
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        notificationAdapter = LiveNotificationInteractionAdapter(this, null)
        mRecyclerView?.adapter = notificationAdapter
    }

    override fun initListeners() {
        super.initListeners()
        notificationAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var data: InteractionInfoListBean? = null
            if (adapter.data[position] is InteractionInfoListBean) {
                data = adapter.data[position] as InteractionInfoListBean
            }
            when (view.id) {
                R.id.iv_header -> {
                    g.b.a.a.b.a
                        .d().a("/home/main/community/user")
                        .N("userType", 1)
                        .T("customerId", data?.initiatorCustId)
                        .A()
                }
            }
        }
        notificationAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = if (adapter.data[position] is InteractionInfoListBean) {
                adapter.data[position] as InteractionInfoListBean
            } else {
                null
            }
            // the business id of a live notification is the live scene id
            g.b.a.a.b.a
                .d().a("/home/live/live/player")
                .T("sceneId", data?.businessId)
                .A()
        }
    }

    override fun initParams() {
        mCommonTitleBar?.getCenterTextView()?.let {
            it.text = UrlParser.nullToEmpty(title) }
    }

    override fun onListResult(response: ResponseHandler<MutableList<InteractionInfoListBean>>) {
        val list = response.data
        if(list.isNullOrEmpty()) {
            // The empty view is set only for the first page, so a short final page keeps the items
            // already shown.
            if(response.page.pageNum == 1) {
                initEmpty(getLanguageString(R.string.live_notification_no_news, "message_empty_live_notify"))?.let {
                    notificationAdapter?.setEmptyView(it)
                }
            }
            mRefreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            if (response.page.pageNum == 1) {
                // Page 1 replaces the adapter data; higher pages are appended, so page numbers
                // must arrive in order.
                notificationAdapter?.setNewInstance(list.map { it }.toMutableList())
            } else {
                notificationAdapter?.addData(list.map { it })
            }
            mRefreshLayout?.finishRefresh()
        }
    }

    override fun loadData() {
        // Type 16 selects live-notification interactions from the shared list request.
        loadInteractionList(16)
    }
}
