/*
 * Lets the user move an order to a different saved address. The original address is shown in a
 * list header filled from intent extras. The user's address list is fetched and shown without that
 * original entry. Tapping a row toggles it as the single selection and enables or disables the
 * confirm button with it. Confirming posts orderId and selectedAddressId to the
 * modify-order-address API. On a success that handleServerError accepts, it posts event 1107 with
 * true and closes the screen, and event 1086 makes it refetch the list.
 */
package com.belvitro.obridex.ui.order

import app.http.client.HttpManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.OrderModifyAddressListAdapter
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import app.http.client.HttpManager as HttpClient
import app.util.ResourceHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

// 订单修改地址Activity
class OrderModifyAddressActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var confirmView: TextView? = null
    private var addressAdapter: OrderModifyAddressListAdapter? = null

    private var tipsView: TextView? = null
    private var titleView: TextView? = null
    private var nameView: TextView? = null
    private var phoneView: TextView? = null
    private var addressView: TextView? = null
    private var chooseTitleView: TextView? = null
    private var addView: TextView? = null

    /**
     * Original address id from the extras, used only to filter that address out of the fetched
     * list; if the extra is absent it becomes null, and then no row with a non-null id is filtered
     * out.
     */
    private var addressId: String? = "" // 原地址id
    /**
     * Empty string means nothing is selected; onAddressItemClick keeps this value and
     * confirmView's enabled state in step.
     */
    private var selectedAddressId: String? = ""
    /**
     * Read from the extras in initData and sent with selectedAddressId in submitModify.
     */
    private var orderId: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.module_activity_order_modify_address_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv)
        confirmView = findViewById(R.id.tv_confirm)

        // The header is inflated without a parent and added to the adapter, so the
        // original-address block scrolls with the list; its child views are kept in fields so
        // initParams and initData can fill them.
        val headView = layoutInflater.inflate(R.layout.module_header_order_modify_address_layout, null)
        tipsView = headView.findViewById(R.id.tv_tips)
        titleView = headView.findViewById(R.id.tv_title)
        nameView = headView.findViewById(R.id.tv_name)
        phoneView = headView.findViewById(R.id.tv_phone)
        addressView = headView.findViewById(R.id.tv_address)
        chooseTitleView = headView.findViewById(R.id.tv_choose_title)
        addView = headView.findViewById(R.id.tv_add)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The last argument is 8dp converted to pixels for this screen's density.
        recyclerView?.addItemDecoration(SpacingItemDecoration(6,
            0,
            DensityUtils.dpToPx(this, 8f)))
        addressAdapter = OrderModifyAddressListAdapter(null)
        addressAdapter?.addHeaderView(headView)
        // Keeps the original-address header shown even when the fetched list is empty.
        addressAdapter?.headerWithEmptyEnable = true
        recyclerView?.adapter = addressAdapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { v -> onBackClick(v) }
        // The activity itself is the click listener for these two views, and widgetClick tells
        // them apart by id.
        addView?.setOnClickListener(this)
        confirmView?.setOnClickListener(this)
        addressAdapter?.setOnItemClickListener { adapter, view, position ->
            onAddressItemClick(adapter, view, position)
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.modify_address, "change_address")
        tipsView?.text = getLanguageString(R.string.modify_address_tips, "order_change_address_tip")
        titleView?.text = getLanguageString(R.string.old_address, "order_original_address")
        chooseTitleView?.text = getLanguageString(R.string.choose_new_address, "order_choose_new_address")
        addView?.text = getLanguageString(R.string.add_new_address_2, "order_add_new_address")
        confirmView?.text = getLanguageString(R.string.submit_modify, "submit_change")

        // Confirm starts disabled; only selecting a row in onAddressItemClick enables it.
        confirmView?.isEnabled = false
    }

    override fun initData() {
        // If there are no extras this block is skipped, so addressId and orderId stay empty
        // strings and the header texts keep their layout values.
        intent?.extras?.apply {
            addressId = getString("addressId")
            orderId = getString("orderId")
            nameView?.text = getString("userName")?:""
            phoneView?.text = getString("userPhone")?:""
            addressView?.text = getString("userAddress")?:""
        }

        // addressId must be set before this call because the success callback filters rows against
        // it.
        loadAddressList()
    }

    override fun releaseResources() {

    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        // Event 1086 refetches the whole list, which replaces the rows rather than appending to
        // them.
        if (eventMsg.what == 1086) {
            loadAddressList()
        }
    }

    override fun widgetClick(v: View) {
        when(v.id) {
            // Opens the address edit route with address_tag "new_full" to add an address; this
            // screen does not update itself until event 1086 arrives.
            R.id.tv_add -> {
                // 跳转到地址添加页面
                ARouter.getInstance()
                    .build("/home/mine/settings/address/edit")
                    .withString("address_tag", "new_full")
                    .navigation()
            }

            R.id.tv_confirm -> {
                submitModify()
            }
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onAddressItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        addressAdapter?.apply {
            // getItemOrNull gives null for a header position or one out of range, and the click
            // is then ignored.
            val item = getItemOrNull(position)
            if (item != null) {
                // Toggle logic: with nothing selected, tapping row A selects A and enables
                // confirm. Tapping A again clears the selection back to "" and disables confirm.
                // Tapping B while A is selected switches the selection straight to B.
                selectedAddressId = if (selectedAddressId == item.addressId) {
                    // -1 matches no row, so no row stays marked as selected in the adapter.
                    setSelectedPosition(-1)
                    confirmView?.setBackgroundColor(ResourceHelper.getColor(
                        this@OrderModifyAddressActivity,
                        R.color._FFB3B3B3))
                    confirmView?.isEnabled = false
                    ""
                } else {
                    setSelectedPosition(position)
                    confirmView?.setBackgroundColor(ResourceHelper.getColor(
                        this@OrderModifyAddressActivity,
                        R.color._FFF34602))
                    confirmView?.isEnabled = true
                    item.addressId
                }
            }
        }
    }

    // 提交修改
    private fun submitModify() {

        // The progress dialog is dismissed in both callbacks, so every outcome of the request
        // closes it.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.modifyOrderAddress(orderId, selectedAddressId), object: ResultListener<ResponseHandler<*>> {

            override fun onFailure(e: HttpException, errMsg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                result: ResponseHandler<*>,
            ) {
                dismissProgressDialog()
                result.apply {
                    // Only when handleServerError returns true is the change announced and the
                    // screen closed; otherwise the screen and its current selection stay as they
                    // were.
                    if (handleServerError()) {
                        // Event 1107 carries true to whatever is listening for the address change,
                        // and is posted before finish.
                        EventPoster.postWhatWithObj(1107, true)
                        finish()
                    }
                }
            }
        }))
    }

    // 获取地址列表
    private fun loadAddressList() {

        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.requestAddressList("")!!,
            object: ResultListener<ResponseHandler<List<AddressListBean>>> {

                override fun onFailure(e: HttpException, errMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    result: ResponseHandler<List<AddressListBean>>,
                ) {
                    dismissProgressDialog()
                    result.apply {
                        if (handleServerError()) {
                            // Clearing first makes a reload replace the rows instead of adding
                            // them to the old ones.
                            addressAdapter?.setNewInstance(null)
                            // If data is null the list stays empty, with only the header shown.
                            // Example: rows with ids "1" and "2" and addressId "1" leave only row
                            // "2" in the list.
                            data?.forEach { item ->
                                if (item.addressId != addressId) {
                                    addressAdapter?.addData(item)
                                }
                            }
                        }
                    }
                }
            }))
    }
}
