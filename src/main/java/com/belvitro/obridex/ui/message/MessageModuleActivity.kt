/*
 * Shows one category of notices as a paged list with pull-to-refresh and load-more, with the
 * category taken from intent extras. initViews reads the extras and binds one of four adapter
 * fields to the RecyclerView, leaving the other three null. initListeners wires the refresh and
 * load-more gestures, and initData requests page 1. requestMessageList fills whichever adapter
 * matches the type and then calls markMessagesRead. The fields page, needReload, totalCount and
 * pageLimit carry paging state from the response callbacks to the load-more listener.
 */
package com.belvitro.obridex.ui.message

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.ActivityMessageAdapter
import com.belvitro.obridex.adapters.InstallmentMessageAdapter
import com.belvitro.obridex.adapters.ShoppingMessageAdapter
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.MessageListBean
import com.belvitro.obridex.bean.NewMessageBean
import com.belvitro.obridex.ui.base.BaseCustomerActivity
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.utils.SessionCacheHelper
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager
import lib.statusbar.util.StatusBarUtils

class MessageModuleActivity : BaseCustomerActivity() {

    /**
     * The fields up to jumpType are read from intent extras in initViews; when they are absent
     * they stay null and no branch that compares them matches.
     */
    private var moduleTitle: String? = null
    private var businessType: String? = null
    private var sentType: String? = null
    private var jumpType: String? = null
    /**
     * From the MESSAGE_STATUS extra; when true, markMessagesRead sends its update after each
     * successful load even for types other than 8.
     */
    private var messageStatus = false
    private var statusBarView: View? = null
    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var shoppingAdapter: ShoppingMessageAdapter? = null   // 购物
    private var installmentAdapter: InstallmentMessageAdapter? = null  //分期额度
    private var systemAdapter: InstallmentMessageAdapter? = null  //系统
    /**
     * initViews assigns at most one of these four adapters, so every ?. call on the others does
     * nothing; the when branches elsewhere pick the same adapter from messageType, sentType and
     * jumpType.
     */
    private var activityAdapter: ActivityMessageAdapter? = null
    /**
     * totalCount and pageLimit are copied from the last non-empty page response and compared in
     * onLoadMore.
     */
    private var totalCount = 0
    private var pageLimit = 0
    /**
     * Values 1, 2, 4 and 8 pick the system, shopping, installment and activity lists in initParams
     * and getPageReferrer; 2 matches the default used for the MESSAGE_TYPE extra.
     */
    private var messageType: Int = 2
    /**
     * Stays true until a first page loads successfully; while true, load-more restarts from page 1
     * instead of moving to the next page.
     */
    private var needReload = true
    /**
     * One-based page number; load-more increments it before requesting, and failures move it back.
     */
    private var page = 1

    @SuppressLint("InflateParams")
    private fun showEmptyView() {
        // A new empty view is inflated with no parent on each call and attached to the adapter
        // chosen by the same rules as initViews, after its rows are cleared.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.module_empty_message_module_layout, null)
        when (messageType) {
            2 -> {
                shoppingAdapter?.setNewInstance(null)
                shoppingAdapter?.setEmptyView(emptyView)
            }
            4 -> {
                installmentAdapter?.setNewInstance(null)
                installmentAdapter?.setEmptyView(emptyView)
            }
            1 -> {
                systemAdapter?.setNewInstance(null)
                systemAdapter?.setEmptyView(emptyView)
            }
            // For type 8, sentType "2" with a jumpType other than "pic_text" means the installment
            // adapter is the one on screen.
            8 -> {
                if (sentType == "2") {
                    if (jumpType == "pic_text") {
                        activityAdapter?.setNewInstance(null)
                        activityAdapter?.setEmptyView(emptyView)
                    } else {
                        installmentAdapter?.setNewInstance(null)
                        installmentAdapter?.setEmptyView(emptyView)
                    }

                } else {
                    activityAdapter?.setNewInstance(null)
                    activityAdapter?.setEmptyView(emptyView)
                }
            }
        }

        val mEmptyTv = emptyView.findViewById<TextView>(R.id.tv_empty)
        // Texts come from getLanguageString, which is given a string resource and a key.
        mEmptyTv.text =
                getLanguageString(R.string.message_no_recent_news, "message_common_emptyMsg")

        val mTvGoShopping = emptyView.findViewById<TextView>(R.id.tv_go_shopping)
        mTvGoShopping.text = getLanguageString(R.string.message_go_shopping, "common\$common\$shop_button")
        mTvGoShopping.setOnClickListener { v -> onGoShoppingClick(v) }
    }

    private fun onGoShoppingClick(v: View?) {
        // Posts event code 1025 through EventPoster; this method does nothing else.
        EventPoster.postWhat(1025)
    }

    /*
    * 返回按钮
    * */
    private fun onBackClick(v: View?) {
        // Calls the overridden finish, so event 1096 is posted as well.
        finish()
    }

    /*
    * 列表item点击事件
    * */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only shoppingAdapter gets this listener (see initListeners), so rows are read from it;
        // getOrNull yields null for a position outside the data, and then nothing happens.
        when (view.id) {
            R.id.ctl_msg -> {
                val itemData = shoppingAdapter?.data?.getOrNull(position)
                itemData?.apply {
                    PageUtils.openActivityUrl(this@MessageModuleActivity, jumpLink)
                }
            }

            R.id.tv_msg_chat -> { //联系客服
                val itemData = shoppingAdapter?.data?.getOrNull(position)
                itemData?.apply {
                    // customerType "4" opens the chat route with only businessSourceType 1. "2"
                    // also passes shopId, businessNo and userType 2. Any other value uses the
                    // order-customer contact when isPrivacyNotAccepted() returns true, and the
                    // plain chat route otherwise.
                    if (this.customerType == "4") {
                        val postcard = ARouter.getInstance().build("/home/main/customer/chat")
                        postcard.withInt("businessSourceType", 1)
                        postcard.navigation()
                    } else if (this.customerType == "2") {
                        val bundle = Bundle()
                        bundle.putString("shopId", shopId)
                        bundle.putString("businessNo", businessNo)
                        bundle.putInt("businessSourceType", 1)
                        bundle.putInt("userType", 2)
                        val postcard2 = ARouter.getInstance().build("/home/main/customer/chat")
                        postcard2.with(bundle)
                        postcard2.navigation()
                    } else if (SessionCacheHelper.isPrivacyNotAccepted()) {
                        // With businessNo "B1" this gives adminUrl +
                        // "/#/orderManagement/oderinfo_child?orderId=B1&from=orderlist".
                        val order_url = (NetConfig.adminUrl + "/#/orderManagement/oderinfo_child?orderId=" +
                                businessNo + "&from=orderlist")
                        contactOrderCustomer(customerInfo, order_url, mobilePic, shopName, businessNo)
                    } else {
                        ARouter.getInstance().build("/home/main/customer/chat").navigation()
                    }
                }
            }
        }
    }

    private fun requestMessageList(type: Int, pageNumber: Int) {
        // Every path through both callbacks below dismisses this dialog first.
        showProgressDialog()
        val call = CustomerServiceApi.buildCustomerNoticeListRequest(type, pageNumber, businessType = businessType)

        addHttpHandler(HttpManager.getInstance().post(call, object : ResultListener<ResponseHandler<NewMessageBean?>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                refreshLayout?.finishLoadMore(false)
                refreshLayout?.finishRefresh(false)
                // Undoes the page++ from load-more so the next load-more asks for the same page
                // again: page 3 failing sets page to 2, and the next load-more requests 3. A
                // failed first page instead sets needReload so load-more starts over.
                if (page > 1) {
                    page--
                } else {
                    needReload = true
                }
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<NewMessageBean?>) {
                dismissProgressDialog()
                // A true result takes the data path; false takes the rollback branch at the end,
                // which shows no network message.
                if (resultData.handleServerError()) {
                    val dataBean = resultData.data
                    val dataList: Collection<MessageListBean>? = dataBean?.dataList
                    // Uses the page number from the server's reply rather than the local page, and
                    // clears the list so a refresh replaces rows instead of appending to them.
                    if (resultData.page.pageNum == 1) {
                        needReload = false
                        when (type) {
                            2 -> {
                                shoppingAdapter?.setList(null)
                            }
                            4 -> {
                                installmentAdapter?.setList(null)
                            }
                            1 -> {
                                systemAdapter?.setList(null)
                            }
                            8 -> {
                                // the activity list may be shown by the installment adapter
                                if (sentType == "2" && jumpType != "pic_text") {
                                    installmentAdapter?.setList(null)
                                } else {
                                    activityAdapter?.setList(null)
                                }
                            }
                        }
                    }
                    // An empty first page resets the adapter to an empty list with the empty view;
                    // an empty later page keeps the rows already loaded.
                    if (dataList.isNullOrEmpty()) {
                        refreshLayout?.finishLoadMore()
                        refreshLayout?.finishRefresh()
                        if (resultData.page.pageNum == 1) showEmptyView()
                    } else {
                        // The new rows are appended to the adapter picked by type, which is
                        // messageType at every call site.
                        when (type) {
                            2 -> {
                                shoppingAdapter?.addData(dataList)
                                shoppingAdapter?.notifyDataSetChanged()
                            }
                            4 -> {
                                installmentAdapter?.addData(dataList)
                                installmentAdapter?.notifyDataSetChanged()
                            }
                            1 -> {
                                systemAdapter?.addData(dataList)
                                systemAdapter?.notifyDataSetChanged()
                            }
                            8 -> {
                                if (sentType == "2") {
                                    if (jumpType == "pic_text") {
                                        activityAdapter?.addData(dataList)
                                        activityAdapter?.notifyDataSetChanged()
                                    } else {
                                        installmentAdapter?.addData(dataList)
                                        installmentAdapter?.notifyDataSetChanged()
                                    }
                                } else {
                                    activityAdapter?.addData(dataList)
                                    activityAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                        refreshLayout?.finishLoadMore()
                        refreshLayout?.finishRefresh()
                        // Syncs page with the server and keeps its count and limit; an empty later
                        // page leaves all three at their previous values.
                        page = resultData.page.pageNum
                        totalCount = resultData.page.count
                        pageLimit = resultData.page.limit
                    }
                    // Runs after every accepted response, whether or not it held rows.
                    markMessagesRead()
                } else {
                    // A server-side error gets the same page rollback as a network failure, but no
                    // failure message.
                    refreshLayout?.finishRefresh(false)
                    refreshLayout?.finishLoadMore(false)
                    if (page > 1) {
                        page--
                    } else {
                        needReload = true
                    }
                }
            }
        }))
    }

    private fun markMessagesRead() {
        // Runs for type 8 regardless of the MESSAGE_STATUS extra, and for other types only when
        // that extra was true. It sends "y" with the type as a string and businessType. A success
        // needs no handling, and a failure only shows the network error.
        if (messageType == 8 || messageStatus) {
            val markRequest = CustomerServiceApi.buildNoticeStatusUpdateRequest(
                    "y", messageType.toString(), null, null, businessType)

            addHttpHandler(HttpManager.getInstance().post(markRequest, object : ResultListener<ResponseHandler<Any?>> {
                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }

                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<Any?>) {

                }
            }))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_activity_module_message_layout
    }

    override fun initViews() {
        // With no extras, the defaults stay: type 2, status false and null strings.
        val bundle = intent
        bundle?.extras?.apply {
            messageType = getInt("MESSAGE_TYPE", 2)
            messageStatus = getBoolean("MESSAGE_STATUS", false)
            moduleTitle = getString("moduleTitle")
            businessType = getString("businessType")
            sentType = getString("sentType")
            jumpType = getString("jumpType")
        }
        //状态栏
        statusBarView = findViewById(R.id.view_status_bar)
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.smart_refresh_layout)
        recyclerView = findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // sentType "2" takes precedence over messageType: "pic_text" gets the activity adapter,
        // and any other jumpType gets the installment adapter. Otherwise messageType chooses, and
        // a type outside 1, 2, 4 and 8 leaves the list without an adapter.
        if (sentType == "2") {
            if (jumpType == "pic_text") {
                activityAdapter = ActivityMessageAdapter(this, null)
                recyclerView?.adapter = activityAdapter
            } else {
                installmentAdapter = InstallmentMessageAdapter(this, null)
                recyclerView?.adapter = installmentAdapter

            }

        } else {

            when (messageType) {
                1 -> {
                    systemAdapter = InstallmentMessageAdapter(this, null)
                    recyclerView?.adapter = systemAdapter
                }
                2 -> {
                    shoppingAdapter = ShoppingMessageAdapter(this, null)
                    recyclerView?.adapter = shoppingAdapter
                }
                4 -> {
                    installmentAdapter = InstallmentMessageAdapter(this, null)
                    recyclerView?.adapter = installmentAdapter
                }
                8 -> {
                    activityAdapter = ActivityMessageAdapter(this, null)
                    recyclerView?.adapter = activityAdapter
                }
            }
        }

        // Both gestures are always enabled; the listener in initListeners decides what each one
        // requests.
        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableLoadMore(true)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { v -> onBackClick(v) }

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(layout: RefreshLayout) {
                // Clears any earlier no-more-data state so load-more works again after a refresh.
                layout.setNoMoreData(false)
                page = 1
                requestMessageList(messageType, page)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Set while no first page has loaded yet, for example after a failed first load;
                // in that case load-more acts as a reload.
                if (needReload) {
                    page = 1
                    requestMessageList(messageType, page)
                } else {
                    // Another page is requested while the per-page limit from the last non-empty
                    // response is below the total count. For example, limit 10 and count 8 ends
                    // with the no-more-data footer, while limit 10 and count 25 requests page+1.
                    if (pageLimit < totalCount) {
                        page++
                        requestMessageList(messageType, page)
                    } else {
                        // Qualified because the lambda parameter named refreshLayout shadows the
                        // field.
                        this@MessageModuleActivity.refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        })

        // If initViews chose another adapter, shoppingAdapter is null and no child-click handling
        // is installed.
        shoppingAdapter?.setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }

    }

    override fun initParams() {
        // A non-empty moduleTitle extra always wins. Otherwise the title follows messageType, and
        // unknown types get the generic message label.
        if (TextUtils.isEmpty(moduleTitle)) {
            val centerTextView = titleBar?.centerTextView
            when (messageType) {
                1 -> centerTextView?.text =
                        getLanguageString(R.string.message_system, "message_common_system")
                2 -> centerTextView?.text =
                        getLanguageString(R.string.message_shopping, "message_common_shopping")
                4 ->
                    centerTextView?.text =
                            getLanguageString(R.string.message_installment, "message_common_installment")
                8 ->
                    centerTextView?.text =
                            getLanguageString(R.string.message_activity, "message_common_activity")
                else ->
                    centerTextView?.text = getLanguageString(R.string.message_menu, "common\$popup_menu\$message_label")
            }
        } else {
            titleBar?.centerTextView?.text = moduleTitle
        }
    }

    override fun getPageReferrer(): String? {
        // Reads the extra again instead of using the messageType field. Missing extras give
        // "msg_list_shopping" through the default 2, and a null intent or an unknown type gives
        // null.
        return when (intent?.extras?.getInt("MESSAGE_TYPE", 2)) {
            1 -> "msg_list_system"
            2 -> "msg_list_shopping"
            4 -> "msg_list_installment"
            8 -> "msg_list_activity"
            else -> null
        }
    }

    override fun widgetClick(v: View) {

    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // Ignores the color and alpha arguments and always makes the status bar transparent.
        StatusBarUtils.setTranslucentForImageView(this, Color.TRANSPARENT, null)
    }

    override fun finish() {
        super.finish()
        // Posted after super.finish on every finish, including the title-bar back button.
        EventPoster.postWhat(1096)
    }

    override fun releaseResources() {

    }

    override fun initData() {
        // Sizes the placeholder view to the status bar height, because setStatusBar lets the
        // content draw under the translucent bar.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val statusLiL = statusBarView?.layoutParams
        statusLiL?.height = statusBarHeight
        statusBarView?.layoutParams = statusLiL
        // The first load always starts at page 1, which also makes it the response that clears the
        // adapter and resets needReload.
        page = 1
        requestMessageList(messageType, page)
    }
}
