/*
 * Builds the customer-service screen as one RecyclerView of typed QuickAdapterItem rows. It starts
 * with a question-category header (type 1001) and a type 1003 row. When a user token exists,
 * pull-to-refresh is enabled and the recent-orders request runs. A non-empty reply puts a header
 * and a type 1002 row, which holds a nested OnlineServiceOrderListAdapter, at the top, replacing
 * any earlier pair. Row child clicks open customer service with a fixed code for each row, and
 * order clicks go to the chat route or contactOrderCustomer depending on the order's customerType.
 */
package com.belvitro.obridex.ui.message

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.OnlineServiceAdapter
import com.belvitro.obridex.adapters.OnlineServiceOrderListAdapter
import com.belvitro.obridex.bean.OnlineServiceOrderBean
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.model.QuickAdapterItem
import com.belvitro.obridex.ui.base.BaseCustomerActivity
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.QuickNavDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class OnlineServiceActivity : BaseCustomerActivity() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var serviceAdapter: OnlineServiceAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.module_activity_online_service_layout
    }

    override fun initViews() {
        refreshLayout = this.findViewById(R.id.refresh_layout)
        titleBar = this.findViewById(R.id.title_bar)
        recyclerView = this.findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        serviceAdapter = OnlineServiceAdapter(this, mutableListOf())
        recyclerView?.adapter = serviceAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    QuickNavDialog.newInstance(this@OnlineServiceActivity)
                }
            }
        })
        refreshLayout?.setOnRefreshListener {
            loadRecentOrders()
        }
        // Clicks that ClickUtil reports as repeats are dropped. Each of the four child ids passes
        // its own fixed string to openCustomerService.
        serviceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (!ClickUtil.getInstance().isRepeatClick(view)) {
                when (view.id) {
                    R.id.cl_account -> {
                        openCustomerService("9")
                    }
                    R.id.cl_activity -> {
                        openCustomerService("8")
                    }
                    R.id.cl_staging -> {
                        openCustomerService("3")
                    }
                    R.id.cl_other -> {
                        openCustomerService("1")
                    }
                }
            }
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.service_online, "message\$customer_service\$title_label")
    }

    /**
     * Without a token, refresh stays disabled and the list shows only these two rows.
     */
    override fun initData() {
        val list = arrayListOf<QuickAdapterItem>()
        list.add(QuickAdapterItem(1001, getLanguageString(R.string.service_online_quesion, "customerService_center_questionCategory")))
        list.add(QuickAdapterItem(1003, null))
        serviceAdapter?.addData(list)
        queryCoinsConfig()
        //请求最近订单
        if (SettingsStore.getInstance().hasUserToken()) {
            refreshLayout?.setEnableRefresh(true)
            loadRecentOrders()
        } else {
            refreshLayout?.setEnableRefresh(false)
        }
    }

    /**
     * 请求最近订单
     */
    private fun loadRecentOrders() {
        // The refresh spinner is finished on success and on failure, including when
        // handleServerError returns false or the order list is empty. In those cases the list is
        // left as it was.
        addHttpHandler(HttpManager.getInstance().post<ResponseHandler<MutableList<OnlineServiceOrderBean>>>(ShopApiRequests.getRecentOnlineServiceOrders(), object: ResultListener<ResponseHandler<MutableList<OnlineServiceOrderBean>>> {
            override fun onSuccess(info: ResponseInfo, d: ResponseHandler<MutableList<OnlineServiceOrderBean>>) {
                if (d.handleServerError()) {
                    val orders = d.data
                    if (!orders.isNullOrEmpty()) {
                        // A type 1002 row can only come from an earlier successful load, which put
                        // its header at position 0 and the order row at position 1.
                        val hasRecentOrders = serviceAdapter?.data?.find {
                            it.type == 1002
                        } != null
                        if (hasRecentOrders) {
                            // Position 1 is removed before position 0 so that the second index
                            // still points at the order row; the reverse order would delete the
                            // question header. Example: [recent header, orders, question header,
                            // 1003] becomes [recent header, question header, 1003] and then
                            // [question header, 1003].
                            serviceAdapter?.removeAt(1)
                            serviceAdapter?.removeAt(0)
                        }
                        val list = arrayListOf<QuickAdapterItem>()
                        list.add(QuickAdapterItem(1001, getLanguageString(R.string.online_service_order, "customerService_center_recent_orders")))
                        //最近订单
                        val ordersAdapter = OnlineServiceOrderListAdapter(this@OnlineServiceActivity, mutableListOf())
                        for (order in orders) {
                            ordersAdapter.addData(order)
                        }
                        // customerType is compared as a string, so a null type falls through to
                        // the last branch.
                        ordersAdapter.setOnItemClickListener { _, _, position ->
                            ordersAdapter.getItemOrNull(position)?.let { item ->
                                when (item.customerType?.toString()) {
                                    "4" -> {
                                        // Type 4 opens the chat route with only businessSourceType
                                        // 2. Type 2 also passes the shop id, the order id as
                                        // businessNo and userType 2.
                                        val navigation = ARouter.getInstance().build("/home/main/customer/chat")
                                        navigation.withInt("businessSourceType", 2)
                                        navigation.navigation()
                                    }
                                    "2" -> {
                                        val b = Bundle()
                                        b.putString("shopId", item.shopId)
                                        b.putString("businessNo", item.orderId)
                                        b.putInt("businessSourceType", 2)
                                        b.putInt("userType", 2)
                                        val navigation = ARouter.getInstance().build("/home/main/customer/chat")
                                        navigation.with(b)
                                        navigation.navigation()
                                    }
                                    else -> {
                                        // Every other type, null included, calls
                                        // contactOrderCustomer with the customer info, an order
                                        // URL under NetConfig.adminUrl built from the order id,
                                        // the merchant logo and name, and the order id, but only
                                        // when isPrivacyNotAccepted returns true. Otherwise it
                                        // opens the chat route with no extras.
                                        if (SessionCacheHelper.isPrivacyNotAccepted()) {
                                            val image = item.merchantLogo
                                            val name = item.merchantName
                                            val info = item.txtCustomerInfo
                                            val orderInfoUrl = "${NetConfig.adminUrl}/#/orderManagement/oderinfo_child?orderId=${item.orderId}&from=orderlist"
                                            contactOrderCustomer(info, orderInfoUrl, image, name, item.orderId)
                                        } else {
                                            ARouter.getInstance().build("/home/main/customer/chat").navigation()
                                        }
                                    }
                                }
                            }
                        }
                        list.add(QuickAdapterItem(1002, null, ordersAdapter))
                        // The header and order row are inserted at index 0, above the question
                        // rows, which is the layout the removal step expects on the next refresh.
                        serviceAdapter?.addData(0, list)
                        // The scroll to the top is posted 100 ms later through a Handler on the
                        // calling thread's looper instead of running straight away.
                        Handler().postDelayed({
                            recyclerView?.scrollToPosition(0)
                        }, 100)
                    }
                }
                refreshLayout?.finishRefresh()
            }
            override fun onFailure(e: HttpException, errorMsg: String?) {
                showNetFailure(e)
                refreshLayout?.finishRefresh()
            }
        }))
    }

    override fun widgetClick(v: View) {

    }

    override fun getPageReferrer(): String = "customer_service"

    override fun releaseResources() {

    }

}
