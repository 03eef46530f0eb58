/*
 * Lists community interaction notice categories from the server and opens the matching page when
 * one is tapped. The adapter starts empty in initViews and is refilled by the notice-center
 * request on every onResume, so the list refreshes after returning from a detail page. Tapping an
 * item first posts a status update for its notice type and ignores the reply, then routes by that
 * type. A progress dialog covers each list load and is dismissed on both success and failure.
 */
package com.belvitro.obridex.ui.community.interaction

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.CommunityInteractionAdapter
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.InteractionMsgBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * desc Description: 社区 items 互动Activity界面：赞过、评论、奖励 显示item 点击跳转到 相应的 页面
 */
class CommunityInteractionActivity : BaseActivity() {
    private var toolBar: CommonTitleBar? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: CommunityInteractionAdapter? = null

    /**
     * Listener that discards both outcomes. It is used for the mark-as-read request, whose result
     * never changes the screen.
     */
    class EmptyInteractionCallback : ResultListener<ResponseHandler<*>> {
        override fun onFailure(e: HttpException, err: String?) = Unit

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) = Unit
    }

    override fun getLayoutId() = R.layout.module_activity_community_interaction_layout

    override fun initViews() {
        toolBar = findViewById(R.id.title_bar)
        mRecyclerView = findViewById(R.id.rv_interactions)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        // Created with no data, so rows appear only after loadInteractions succeeds.
        mAdapter = CommunityInteractionAdapter(this, null)
        mRecyclerView?.adapter = mAdapter
    }

    override fun initData() {
    }

    override fun releaseResources() {
    }

    override fun initListeners() {
        toolBar?.leftImageButton?.setOnClickListener { finish() }
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val interactionBean = adapter.data[position] as InteractionMsgBean.InteractionListBean
            // The read-status request is sent before navigation and is not awaited, so the next
            // page opens whatever its outcome.
            markAsRead(interactionBean.getNoticeType())
            // Types 1, 2, 4 and 16 open a list page titled with the notice name. Type 8 opens the
            // fans page for the notice's customer. Any other type is only marked as read and opens
            // nothing.
            when (interactionBean.getNoticeType()) {
                1 -> ARouter.getInstance().build("/home/main/community/interaction/likes")
                    .withString("title", interactionBean.getNoticeName())
                    .navigation()

                2 -> ARouter.getInstance().build("/home/main/community/interaction/comment")
                    .withString("title", interactionBean.getNoticeName())
                    .navigation()

                4 -> ARouter.getInstance().build("/home/main/community/interaction/reward")
                    .withString("title", interactionBean.getNoticeName())
                    .navigation()

                16 -> ARouter.getInstance().build("/home/main/community/interaction/live_notification")
                    .withString("title", interactionBean.getNoticeName())
                    .navigation()

                8 -> ARouter.getInstance().build("/home/main/community/user/fans")
                    .withInt("queryType", if (interactionBean.getCustType() == 1) 2 else 1)
                    .withString("customerId", interactionBean.getCustId())
                    .navigation()
            }
        }
    }

    override fun widgetClick(v: View) = Unit

    override fun initParams() {
        toolBar?.centerTextView?.text = getLanguageString(R.string.community_interaction_title,
                "message_cm_interactor")
    }

    /**
     * Reloading on each resume also covers the first display, because initData loads nothing.
     */
    override fun onResume() {
        super.onResume()
        loadInteractions()
    }

    private fun loadInteractions() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getNoticeCenterList(), object : ResultListener<ResponseHandler<InteractionMsgBean>> {
            override fun onFailure(e: HttpException, err: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<InteractionMsgBean>) {
                dismissProgressDialog()
                // The rows are replaced only when handleError(null) returns true. Otherwise the
                // previous rows stay on screen.
                if (resultData.handleError(null)) {
                    mAdapter?.setNewData(resultData.data?.dataList)
                }
            }
        }))
    }

    /**
     * Registered through addHttpHandler, the same way as the list request.
     */
    private fun markAsRead(noticeType: Int) {
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest
                .updateNoticeStatus(noticeType), EmptyInteractionCallback()))
    }

}
