/*
 * Shows the host's assistant list, refreshes it from the server, and lets the host invite or
 * delete an assistant or open the add page. initViews creates the adapter that initListeners then
 * attaches its item handlers to, and initData loads the list once behind a progress dialog.
 * loadAssistants replaces all adapter data on each reply and tints the title bar's right text by
 * list size. sendAssistantRequest changes or removes a single row by its position. Event code
 * 1134, which the add page posts after a successful invite, triggers a reload.
 */
package com.belvitro.obridex.ui.live.pusher

import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.LivePusherAssistantAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveAssistantBean
import com.belvitro.obridex.ui.live.LiveBaseActivity
import com.belvitro.obridex.weight.view.MultiStateView
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 主播助手页
 */
class LivePusherAssistantActivity : LiveBaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var multiStateView: MultiStateView? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Holds all list state: the click handlers, the limit check and the reply handlers all read
     * sizes and items from this adapter's data, never from a separate copy.
     */
    private var assistantAdapter: LivePusherAssistantAdapter ?= null

    override fun getLayoutId(): Int = R.layout.activity_live_pusher_assistant

    override fun releaseResources() {
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        multiStateView = findViewById(R.id.multi_state_view)
        recyclerView = findViewById(R.id.rv_list)

        recyclerView?.let { rv ->
            rv.layoutManager = LinearLayoutManager(this@LivePusherAssistantActivity, RecyclerView.VERTICAL, false)
        }
        // Created with no initial data and bound to the RecyclerView here, because the item-child
        // listener in initListeners is registered on this instance and does nothing if it is still
        // null.
        assistantAdapter = LivePusherAssistantAdapter(this@LivePusherAssistantActivity, null).apply {
            this@LivePusherAssistantActivity.recyclerView?.adapter = this
        }
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, extra: String?) {
                when (action) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> {
                        finish()
                    }
                    // The add action is capped at three assistants by adapter size, for example 2
                    // rows opens the add page and 3 rows shows the limit toast; a null data list
                    // counts as size 0.
                    CommonTitleBar.ACTION_RIGHT_TEXT -> {
                        // 添加助手
                        if (!assistantAdapter?.data.isNullOrEmpty() && (assistantAdapter?.data?.size?: 0) >= 3) {
                            showToast(getLanguageString(R.string.live_assistant_limit_tips,
                                "liveBroadcast_assistant_limitTips"))
                        } else {
                            ARouter.getInstance().build("/home/live/live/pusher_add_assistant").navigation()
                        }
                    }
                }
            }
        })

        // RefreshListener
        refreshLayout?.setOnRefreshListener {
            // sendAssistantRequest is not involved here; loadAssistants itself calls finishRefresh
            // on success and on failure, so the refresh header never stays spinning.
            loadAssistants()
        }

        // ItemEventListener
        assistantAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (position < 0 || position >= adapter.data.size) return@setOnItemChildClickListener
            // The bounds check above guarantees the index exists, so item is null only if the
            // adapter itself returns null.
            val item = assistantAdapter?.getItem(position)
            when (view.id) {
                R.id.tv_invite -> {
                    // 邀请
                    if (item != null) {
                        if (item.isAllowInvite) {
                            // Disabling the tapped view blocks repeat invites while the request
                            // runs; every reply path in sendAssistantRequest calls
                            // notifyItemChanged on this position so the row is bound again.
                            view.isEnabled = false
                            sendAssistantRequest(2, item, position)
                        } else {
                            showToast(getLanguageString(R.string.live_assistant_invite_tips,
                                "liveBroadcast_assistant_inviteTips"))
                        }
                    }
                }
                // Deletion needs confirmation: the dialog's click sends action 4 and closes, while
                // its long-click only closes it.
                R.id.iv_del -> {
                    // 删除
                    PointsDialog(
                        this,
                        getLanguageString(R.string.confirm_del,
                            "liveBroadcast_assistant_deleteTips"),
                        getLanguageString(R.string.cancel, "common\$common\$cancel"),
                        getLanguageString(R.string.delete, "common\$common\$delete")).apply {
                        setOperateListener(object : ViewActionListener {
                            override fun onViewLongClick(v: View) {
                                dismiss()
                            }

                            override fun onViewClick(v: View) {
                                // The position captured when the item was tapped is the one the
                                // reply uses to remove the row.
                                sendAssistantRequest(4, item, position)
                                dismiss()
                            }
                        })
                    }.show()
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.text = getLanguageString(R.string.my_assistant, "liveBroadcast_assistant_my")
        titleBar?.getRightTextView()?.text = getLanguageString(R.string.addr_add, "ShoppingCart\$order_confirmation\$add_button")
    }

    override fun initData() {
        // Only pull-to-refresh stays enabled, since loadAssistants fetches the whole list in one
        // request with no paging arguments.
        refreshLayout?.setEnableLoadMore(false)
        // The empty view is the placeholder until the first reply; only a non-empty list switches
        // it to the content state.
        showEmptyState() // 默认显示空视图
        showProgressDialog()
        loadAssistants()
    }

    private fun showEmptyState() {
        multiStateView?.setViewState(MultiStateView.VIEW_STATE_EMPTY)
        // The empty text is set through null-safe lookups, so if that view or its TextView is
        // absent the text is simply left unchanged.
        multiStateView?.getView(2)?.findViewById<TextView>(R.id.tv_empty_vouchers)?.let {
            it.text = getLanguageString(R.string.live_assistant_empty_tips, "liveBroadcast_assistant_empty")
        }
    }

    override fun widgetClick(v: View) {
    }

    override fun onUnhandledEvent(event: EventMsg) {
        super.onUnhandledEvent(event)
        // The base handler runs first; only code 1134 is acted on here, and every other code is
        // ignored.
        when (event.what) {
            // 邀请助手成功后刷新列表
            1134 -> {
                loadAssistants()
            }
            else -> {}
        }
    }

    /**
     * 主播助手列表
     */
    private fun loadAssistants() {
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.getLiveAssistantList(),
                object : ResultListener<ResponseHandler<MutableList<LiveAssistantBean>>> {
                    // The progress dialog is closed before the server check, so it also closes
                    // when handleServerError reports an error; in that case the list and the empty
                    // view are left as they were.
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<LiveAssistantBean>>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val list = resultData.data
                            if (!list.isNullOrEmpty()) {
                                // 判断是否小于3个
                                multiStateView?.setViewState(MultiStateView.VIEW_STATE_CONTENT)
                                // Only the text color changes at the limit, for example 3 rows
                                // gives R.color._FFCCCCCC and 2 rows R.color._FFF34602; the add
                                // action is still blocked by the size check in the click handler,
                                // not by this color.
                                if (list.size >= 3) {
                                    // 已满3个，添加按钮置灰
                                    titleBar?.getRightTextView()?.setTextColor(getColorCompat(R.color._FFCCCCCC))
                                } else {
                                    titleBar?.getRightTextView()?.setTextColor(getColorCompat(R.color._FFF34602))
                                }
                                // setNewInstance replaces the adapter's list with this reply, so
                                // rows removed on the server disappear here too.
                                assistantAdapter?.setNewInstance(list)
                            } else {
                                // An empty reply replaces the list view with the empty view and
                                // clears the adapter's old items.
                                titleBar?.getRightTextView()?.setTextColor(getColorCompat(R.color._FFF34602))
                                assistantAdapter?.setNewInstance(null)
                                showEmptyState()
                            }
                        }
                        // Runs after both the server-error and the success branches, ending a
                        // pull-to-refresh either way.
                        refreshLayout?.finishRefresh()
                    }

                    // A network failure leaves the current rows or the empty view untouched and
                    // only reports the error.
                    override fun onFailure(error: HttpException, msg: String?) {
                        refreshLayout?.finishRefresh()
                        dismissProgressDialog()
                        showNetFailure(error)
                    }
                }
            )
        )
    }

    /**
     * 1 添加助手【新增】
     * 2 邀请助手【修改】
     * 4 删除助手【删除】
     */
    private fun sendAssistantRequest(action: Int, bean: LiveAssistantBean?, position: Int) {
        // Sends the action code with the row's assistantUserId and inviteId, or nulls when bean is
        // null. On success, action 2 marks the row as invited and action 4 removes it. A server
        // error or network failure only sets isInviteEnable true and rebinds the row.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CommunityRequest.inviteLiveAssistant(bean?.assistantUserId, action, bean?.inviteId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            when (action) {
                                2 -> {
                                    // 邀请
                                    showToast(getLanguageString(R.string.live_assistant_invite_success,
                                        "liveBroadcast_assistant_inviteSuccess"))
                                    // The position is checked again because a reload can replace
                                    // the list while this request runs; for example, after a
                                    // reload leaves 1 row, position 2 is skipped rather than read
                                    // out of range.
                                    if (assistantAdapter?.data != null && position < assistantAdapter!!.data.size) {
                                        // isAllowInvite false makes later taps on this row's
                                        // invite show the invite tip instead of sending again.
                                        assistantAdapter?.getItem(position)?.isAllowInvite = false
                                        assistantAdapter?.getItem(position)?.isInviteEnable = true
                                        assistantAdapter?.notifyItemChanged(position)
                                    }
                                }
                                4 -> {
                                    // 删除助手
                                    if (assistantAdapter?.data != null && position < assistantAdapter!!.data.size) {
                                        // After removing the last row the data is empty, so the
                                        // empty view replaces the list.
                                        assistantAdapter?.remove(position)
                                        if (assistantAdapter!!.data.isEmpty()) {
                                            showEmptyState()
                                        }
                                    }
                                }
                            }
                        } else {
                            // 更新新的数据
                            if (assistantAdapter?.data != null && position < assistantAdapter!!.data.size) {
                                // On a server error the row is still bound again, which redraws
                                // the invite view that the click handler disabled.
                                assistantAdapter?.getItem(position)?.isInviteEnable = true
                                assistantAdapter?.notifyItemChanged(position)
                            }
                        }
                    }

                    override fun onFailure(error: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(error)
                        // 更新新的数据
                        if (assistantAdapter?.data != null && position < assistantAdapter!!.data.size) {
                            // Same recovery as the server-error branch: the row is bound again so
                            // its invite view can be used after the failure.
                            assistantAdapter?.getItem(position)?.isInviteEnable = true
                            assistantAdapter?.notifyItemChanged(position)
                        }
                    }
                }
            )
        )
    }
}
