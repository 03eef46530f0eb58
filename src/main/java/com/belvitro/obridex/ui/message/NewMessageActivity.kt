package com.belvitro.obridex.ui.message

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.MessageAdapter
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.MessageListBean
import com.belvitro.obridex.bean.NewMessageBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.obridex.baselib.widget.CommonTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R
import lib.statusbar.util.StatusBarUtils

/**
 * The message centre ("/home/new_message", from the home and mine title bars): one row a message
 * class (system, shopping, instalment, activity, chats) with its latest message and the unread mark.
 * A row opens the class's list (MessageModuleActivity) or, for a chat, the chat with that shop.
 */
class NewMessageActivity : BaseActivity() {

    private var statusBarView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MessageAdapter? = null

    override fun getLayoutId(): Int = R.layout.module_activity_new_message_layout

    override fun initViews() {
        statusBarView = findViewById(R.id.view_status_bar)
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = MessageAdapter(this, null)
        recyclerView?.adapter = adapter
        refreshLayout?.setEnableLoadMore(false)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.message_menu, "common\$popup_menu\$message_label")
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        refreshLayout?.setOnRefreshListener { requestMessages() }
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ctl_root) {
                adapter?.data?.getOrNull(position)?.let { openMessages(it) }
            }
        }
    }

    override fun initData() {
        val lp = statusBarView?.layoutParams
        lp?.height = StatusBarUtils.getStatusBarHeight(this)
        statusBarView?.layoutParams = lp
    }

    override fun onResume() {
        super.onResume()
        // Asked on every return, so a class read in its list shows as read here.
        requestMessages()
    }

    override fun widgetClick(v: View) {
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        StatusBarUtils.setTranslucentForImageView(this, Color.TRANSPARENT, null)
    }

    override fun releaseResources() {
    }

    private fun requestMessages() {
        addHttpHandler(HttpManager.getInstance().post(CustomerServiceApi.buildCustomerNoticeListRequest(null, 1),
            object : ResultListener<ResponseHandler<NewMessageBean?>> {
                override fun onFailure(exception: HttpException, msg: String?) {
                    refreshLayout?.finishRefresh(false)
                    showNetFailure(exception)
                }

                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<NewMessageBean?>) {
                    refreshLayout?.finishRefresh()
                    if (result.handleServerError()) {
                        adapter?.setList(result.data?.dataList)
                    }
                }
            }))
    }

    private fun openMessages(item: MessageListBean) {
        if (item.noticeClass == "16") {
            ARouter.getInstance().build("/home/main/customer/chat")
                .withString("shopId", item.shopId)
                .withInt("businessSourceType", 1)
                .navigation()
            return
        }
        ARouter.getInstance().build("/home/new_message/shopping")
            .withInt("MESSAGE_TYPE", DecimalUtils.parseInt(item.noticeClass, 2))
            .withBoolean("MESSAGE_STATUS", item.noticeStatus == "16")
            .withString("moduleTitle", item.title)
            .withString("businessType", item.businessType)
            .withString("sentType", item.sentType)
            .withString("jumpType", item.jumpType)
            .navigation()
    }
}
