/*
 * Shows a paged list of live notifications and opens them through ARouter. A row tap goes straight
 * to the live player with the item's business id as sceneId, with no existence check first, and an
 * avatar tap opens the initiator's profile. Pages delivered to onListResult replace the list on
 * page 1 and are appended otherwise.
 */
package com.belvitro.obridex.ui.community.interaction

import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.LiveNotificationInteractionAdapter
import com.belvitro.obridex.bean.InteractionInfoListBean
import com.belvitro.obridex.format.UrlParser
import com.thaifintech.obridex.R

class InteractionLiveNotificationActivity: InteractionBaseActivity() {

    private var notificationAdapter: LiveNotificationInteractionAdapter? = null
    /**
     * Read from the intent's "title" extra in initViews and shown in the title bar by initParams,
     * as empty text when the extra is missing.
     */
    private var title: String? = null

    override fun initViews() {
        intent?.extras?.let {
            title = it.getString("title") }
        super.initViews()
        recyclerView?.layoutManager = LinearLayoutManager(this)
        notificationAdapter = LiveNotificationInteractionAdapter(this, null)
        recyclerView?.adapter = notificationAdapter
    }

    override fun initListeners() {
        super.initListeners()
        // Unlike the likes screen, the profile here always opens with userType 1, whatever the
        // initiator's customer type; a non-bean row gives a null customerId.
        notificationAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var data: InteractionInfoListBean? = null
            if (adapter.data[position] is InteractionInfoListBean) {
                data = adapter.data[position] as InteractionInfoListBean
            }
            when (view.id) {
                R.id.iv_header -> {
                    ARouter.getInstance()
                        .build("/home/main/community/user")
                        .withInt("userType", 1)
                        .withString("customerId", data?.initiatorCustId)
                        .navigation()
                }
            }
        }
        // A non-bean row leaves data null, so the player is opened with a null sceneId.
        notificationAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = if (adapter.data[position] is InteractionInfoListBean) {
                adapter.data[position] as InteractionInfoListBean
            } else {
                null
            }
            // the business id of a live notification is the live scene id
            ARouter.getInstance()
                .build("/home/live/live/player")
                .withString("sceneId", data?.businessId)
                .navigation()
        }
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.let {
            it.text = UrlParser.nullToEmpty(title) }
    }

    override fun onListResult(response: ResponseHandler<List<InteractionInfoListBean>?>) {
        val list = response.data
        if(list.isNullOrEmpty()) {
            // An empty first page only installs the localized empty view; the adapter's data is
            // not replaced in this branch.
            if(response.page.pageNum == 1) {
                initEmpty(getLanguageString(R.string.live_notification_no_news, "message_empty_live_notify"))?.let {
                    notificationAdapter?.setEmptyView(it)
                }
            }
            // Any empty page ends paging, so no further load-more requests follow.
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            // Page 1 sets a fresh mutable copy of the list, while later pages are appended to what
            // is already shown.
            if (response.page.pageNum == 1) {
                notificationAdapter?.setNewInstance(list.map { it }.toMutableList())
            } else {
                notificationAdapter?.addData(list.map { it })
            }
            refreshLayout?.finishLoadMore()
        }
    }

    override fun loadData() {
        // Passes the fixed value 16 to the base loader, where the likes screen passes 1 and the
        // reward screen 4.
        loadInteractionList(16)
    }
}
