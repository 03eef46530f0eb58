/*
 * Lists the user's saved full addresses, in one of two modes chosen by a launch extra. When opened
 * from an order flow ("order_confirm" or "fast_order"), tapping a row hands that address back to
 * the caller; otherwise tapping makes it the default. loadAddressList fetches the list, and each
 * successful delete or default change posts event 1086, which onUnhandledEvent answers by
 * reloading. Editing and adding go to the edit route with request codes 1017 and 1018, and
 * onActivityResult forwards the returned address to the order flow. On leaving, finishWithResult
 * reports an empty list or a deleted original address, using addressCount and deletedAddressId set
 * by the network callbacks.
 */
package com.belvitro.obridex.ui.dictionary

import com.alibaba.android.arouter.launcher.ARouter

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.adapters.FullAddressAdapter
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.AddressListBean as EditAddressInfo
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * @ClassName AddressListActivity
 * @Description 全地址列表页面
 */
class AddressListActivity : BaseActivity(), OnItemChildClickListener {

    /**
     * View references are null until initViews runs, so later code reaches them through safe
     * calls.
     */
    private var titleBar: CommonTitleBar? = null
    private var addressRecycler: RecyclerView? = null
    private var emptyAddNewLayout: LinearLayout? = null
    private var emptyAddNewText: TextView? = null
    private var addNewLayout: LinearLayout? = null
    private var thumbLayout: RelativeLayout? = null
    private var addNewText: TextView? = null
    private var noAddressText: TextView? = null
    private var adapter: FullAddressAdapter? = null
    /**
     * Number of addresses from the latest load. It is reset to 0 on a failed or empty load, and
     * finishWithResult reads it to decide whether to report "no address".
     */
    private var addressCount = 0
    /**
     * Set by each successful delete, so it holds the most recent one. finishWithResult compares it
     * with originalAddressId.
     */
    private var deletedAddressId: String? = null
    /**
     * Read from the extra keyed "order_confirm". Its value, "order_confirm" or "fast_order",
     * selects selection mode; any other value, or null, selects management mode.
     */
    private var fromPage: String? = null

    // 启动页面传入的原地址信息
    private var originalAddressId: String? = null
    /**
     * These four values, with originalAddressId, are the caller's current address. Every isModify
     * check compares a chosen address against them.
     */
    private var originalProvId: String? = null
    private var originalCityId: String? = null
    private var originalDistrictId: String? = null
    private var originalDoor: String? = null

    override fun getLayoutId(): Int = R.layout.module_activity_settings_address_list_layout

    override fun getPageReferrer(): String = "addressList"

    override fun initViews() {
        // Extras are optional; when they are missing, all original fields stay null and the page
        // behaves as management mode.
        val intent = intent
        if (null != intent) {
            val bundle = intent.extras
            if (null != bundle) {
                fromPage = bundle.getString("order_confirm", null)
                originalAddressId = bundle.getString("addressId", null)
                originalProvId = bundle.getString("provId", null)
                originalCityId = bundle.getString("cityId", null)
                originalDistrictId = bundle.getString("distId", null)
                originalDoor = bundle.getString("door", null)
            }
        }

        addressRecycler = findViewById(R.id.recycler_full_address)
        titleBar = findViewById(R.id.title_bar)
        noAddressText = findViewById(R.id.tv_no_address_des)
        emptyAddNewLayout = findViewById(R.id.ll_empty_add_new)
        emptyAddNewText = findViewById(R.id.tv_empty_add_new)
        addNewLayout = findViewById(R.id.ll_add_new)
        addNewText = findViewById(R.id.tv_add_new)
        thumbLayout = findViewById(R.id.rtl_thumb_view)

        // The adapter starts with no data; rows appear only after loadAddressList succeeds and
        // calls setNewInstance.
        addressRecycler?.layoutManager = LinearLayoutManager(this)
        adapter = FullAddressAdapter(null)
        addressRecycler?.adapter = adapter
    }

    override fun initListeners() {
        // The title bar's back button goes through the same exit path as the hardware back key, so
        // the caller gets a result either way.
        titleBar?.leftImageButton?.setOnClickListener { finishWithResult() }
        adapter?.setOnItemChildClickListener(this)

        // Row taps branch on fromPage: in an order flow they return the address, otherwise they
        // try to make it the default.
        adapter?.setOnItemClickListener { adapter, _, position ->
            if (fromPage == "order_confirm" || fromPage == "fast_order") {
                // The bean comes from the adapter's live list, so setting isModify on it also
                // changes the object the adapter holds.
                val dataList = adapterData
                val bean = dataList[position]
                // 判断是否修改了地址
                val isModify = originalAddressId != bean.addressId ||
                        originalProvId != bean.provId ||
                        originalCityId != bean.cityId ||
                        originalDistrictId != bean.districtId ||
                        originalDoor != bean.door
                bean.isModify = isModify

                // A bolEffective of "n" blocks selection with a toast and leaves the page open.
                if (bean.bolEffective == "n") {
                    toast(getLanguageString(
                        R.string.invalid_address,
                        "address\$address_list\$unavailable_label"
                    ))
                    return@setOnItemClickListener
                }

                // The fast-order flow gets the address through event 1155; the order-confirm flow
                // gets it as a result with code 1016 under the "order_confirm" extra.
                if (fromPage == "fast_order") {
                    EventPoster.postWhatWithObj(
                        1155,
                        bean
                    )
                } else {
                    val data = Intent()
                    data.putExtra("order_confirm", bean)
                    setResult(1016, data)
                }
                finish()
            } else {
                setDefaultAddress(position, adapter)
            }
        }

        // The activity itself is passed as the listener; widgetClick matches these two view ids.
        emptyAddNewLayout?.setOnClickListener(this)
        addNewLayout?.setOnClickListener(this)
    }

    override fun initParams() {
        // The same two fromPage values as the row-tap handler pick the title: the receive-address
        // title in an order flow, the manager title otherwise.
        val isOrderConfirm = fromPage == "order_confirm" || fromPage == "fast_order"
        val titleCenter = titleBar?.centerTextView
        if (isOrderConfirm) {
            titleCenter?.text = getLanguageString(
                R.string.new_receive_address,
                "address\$address_list\$title"
            )
        } else {
            titleCenter?.text = getLanguageString(
                R.string.address_manager,
                "address\$address_list\$address_manage"
            )
        }
        // Each getLanguageString call takes a resource id and a dictionary path; both add-new
        // labels share the same pair.
        noAddressText?.text = getLanguageString(
            R.string.set_address_first,
            "address\$address_list\$full_payment_address_placeholder"
        )
        emptyAddNewText?.text = getLanguageString(
            R.string.create_address,
            "address\$address_list\$add"
        )
        addNewText?.text = getLanguageString(
            R.string.create_address,
            "address\$address_list\$add"
        )
    }

    override fun initData() {
        loadAddressList()
    }

    /**
     * Event 1086 is what this page posts after a delete or default change, so handling it here
     * keeps the list in sync with the server.
     */
    override fun onUnhandledEvent(eventMsg: EventMsg) {
        super.onUnhandledEvent(eventMsg)
        if (eventMsg.what == 1086) {
            loadAddressList()
        }
    }

    private fun loadAddressList() {
        // The progress dialog is dismissed in both callbacks, so every finished request closes it.
        showProgressDialog()
        // The call is registered with addHttpHandler, and the base activity receives it from
        // there.
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.requestAddressList("")!!,
            object : ResultListener<ResponseHandler<MutableList<AddressListBean>>> {
                override fun onFailure(exception: HttpException, errorMsg: String?) {
                    // A failed load counts as zero addresses, so a later back press reports "no
                    // address" to the order flow.
                    addressCount = 0
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    responseHandler: ResponseHandler<MutableList<AddressListBean>>
                ) {
                    dismissProgressDialog()
                    val handler = responseHandler
                    // handleServerError gates the update: when it returns false, the views and
                    // addressCount keep their previous state.
                    if (handler.handleServerError()) {
                        val dataList = handler.data
                        // A null or empty list hides the list and the bottom add bar and shows the
                        // empty-state layout; a non-empty list reverses all three.
                        if (dataList.isNullOrEmpty()) {
                            addressRecycler?.visibility = View.GONE
                            addNewLayout?.visibility = View.GONE
                            thumbLayout?.visibility = View.VISIBLE
                            addressCount = 0
                        } else {
                            adapter?.setNewInstance(handler.data)
                            addressRecycler?.visibility = View.VISIBLE
                            thumbLayout?.visibility = View.GONE
                            addNewLayout?.visibility = View.VISIBLE
                            addressCount = dataList.size
                        }
                    }
                }
            }
        ))
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Child views are identified by view id: select or default label, edit, delete, and the
        // invalid-address badge.
        val bean = adapter.data[position] as AddressListBean
        val addressId = bean.addressId
        val customerId = bean.customerId
        when (view.id) {
            R.id.iv_select, R.id.tv_default -> {
                setDefaultAddress(position, adapter)
            }
            R.id.iv_edit -> {
                openEditAddress(bean, position)
            }
            R.id.iv_delete -> {
                val dialog = PointsDialog(
                    this,
                    getLanguageString(
                        R.string.is_sure_delete,
                        "address\$address_list\$delete_address"
                    ),
                    getLanguageString(
                        R.string.cancel,
                        "common\$common\$cancel"
                    ),
                    getLanguageString(
                        R.string.ok,
                        "common\$common\$sure"
                    )
                )
                // The click callback runs the delete; the long-click callback only closes the
                // dialog.
                dialog.setOperateListener(object : ViewActionListener {
                    override fun onViewClick(v: View) {
                        dialog.dismiss()
                        showProgressDialog()
                        addHttpHandler(HttpManager.getInstance().post(
                            ShopApiRequests.deleteAddress(customerId, addressId),
                            object : ResultListener<ResponseHandler<*>> {
                                override fun onFailure(
                                    exception: HttpException,
                                    errorMsg: String?
                                ) {
                                    dismissProgressDialog()
                                    showNetFailure(exception)
                                }

                                override fun onSuccess(
                                    responseInfo: ResponseInfo,
                                    responseHandler: ResponseHandler<*>
                                ) {
                                    dismissProgressDialog()
                                    if (responseHandler.handleServerError()) {
                                        // The id is recorded only after the server confirms the
                                        // delete, and the 1086 post then triggers a reload.
                                        deletedAddressId = addressId
                                        EventPoster.postWhat(1086)
                                    }
                                }
                            }
                        ))
                    }

                    override fun onViewLongClick(v: View) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            R.id.tv_invalid_address -> {
                val dialog = PointsDialog(
                    this,
                    getLanguageString(
                        R.string.invalid_title,
                        "address\$address_list\$unavailable_tip"
                    ),
                    getLanguageString(
                        R.string.cancel,
                        "common\$common\$cancel"
                    ),
                    getLanguageString(
                        R.string.go_add,
                        "address\$address_list\$to_edit"
                    )
                )
                // Confirming on the invalid-address dialog opens the editor for the same row so
                // the address can be corrected.
                dialog.setOperateListener(object : ViewActionListener {
                    override fun onViewClick(v: View) {
                        dialog.dismiss()
                        openEditAddress(bean, position)
                    }

                    override fun onViewLongClick(v: View) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        }
    }

    private fun setDefaultAddress(position: Int, adapter: BaseQuickAdapter<*, *>?) {
        // A bad position or a non-AddressListBean item gives a null bean instead of an exception.
        val bean = adapter?.data?.getOrNull(position) as? AddressListBean
        // Tapping the current default ("y") returns early, with no request.
        if ("y" == bean?.isDefault) return
        if ("n" == bean?.bolEffective) {
            showToast(
                getLanguageString(
                    R.string.invalid_address,
                    "address\$address_list\$unavailable_label"
                )
            )
            return
        }
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(
            ShopApiRequests.setDefaultAddress(bean?.customerId, bean?.addressId),
            object : ResultListener<ResponseHandler<*>> {
                override fun onFailure(exception: HttpException, errorMsg: String?) {
                    dismissProgressDialog()
                    showNetFailure(exception)
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    responseHandler: ResponseHandler<*>
                ) {
                    dismissProgressDialog()
                    if (responseHandler.handleServerError()) {
                        // On success the list is reloaded through event 1086 rather than updated
                        // locally, so the default marker comes from the server.
                        EventPoster.postWhat(1086)
                    }
                }
            }
        ))
    }

    private fun openEditAddress(bean: AddressListBean, position: Int) {
        // The editor gets a fresh copy of the row with the "edit_full" tag and the row position,
        // under request code 1017.
        val bundle = Bundle()
        bundle.putString("address_tag", "edit_full")
        bundle.putInt("position", position)
        val editAddressInfo = EditAddressInfo()
        editAddressInfo.addressId = bean.addressId
        editAddressInfo.prov = bean.prov
        editAddressInfo.provId = bean.provId
        editAddressInfo.city = bean.city
        editAddressInfo.cityId = bean.cityId
        editAddressInfo.district = bean.district
        editAddressInfo.districtId = bean.districtId
        editAddressInfo.door = bean.door
        editAddressInfo.receiverName = bean.receiverName
        // replace removes every "66-" in the stored phone text, for example "66-812345678" becomes
        // "812345678". A null phone stays null.
        editAddressInfo.phone = bean.phone?.replace("66-", "")
        editAddressInfo.isDefault = bean.isDefault
        editAddressInfo.customerId = bean.customerId
        editAddressInfo.addressId = bean.addressId
        editAddressInfo.postNo = bean.postNo
        editAddressInfo.label = bean.label
        bundle.putParcelable("editAddressInfo", editAddressInfo)
        val request = ARouter.getInstance().build("/home/mine/settings/address/edit")
        request.with(bundle)
        // fromPage is forwarded under the same "order_confirm" key, so the editor knows which flow
        // started this page.
        request.withString("order_confirm", fromPage)
        request.navigation(this, 1017)
    }

    /**
     * Sets a result before finishing only in two cases: zero addresses, or a deleted address that
     * matches the one the caller passed in. Example: count 2, original "A7", deleted "A7" gives
     * "deleteSelected"; count 2 with nothing deleted finishes with no result.
     */
    private fun finishWithResult() {
        // An empty list takes priority over the deleted-original check, so with zero addresses
        // left the caller gets "noAddress" or "noAddr".
        if (addressCount == 0) {
            if (fromPage == "order_confirm") {
                val data = Intent()
                data.putExtra("order_confirm", "noAddress")
                // Both order-confirm outcomes use result code 1015, and the "order_confirm" string
                // extra tells them apart.
                setResult(1015, data)
            } else if (fromPage == "fast_order") {
                EventPoster.postWhatWithObj(
                    1155,
                    "noAddr"
                )
            }
        } else if (deletedAddressId != null && deletedAddressId == originalAddressId) {
            if (fromPage == "order_confirm") {
                val data = Intent()
                data.putExtra("order_confirm", "deleteSelected")
                setResult(1015, data)
            } else if (fromPage == "fast_order") {
                EventPoster.postWhatWithObj(
                    1155,
                    "deleteAddr"
                )
            }
        }
        finish()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            // The empty-state and bottom add buttons open the same editor in "new_full" mode under
            // request code 1018.
            R.id.ll_add_new, R.id.ll_empty_add_new -> {
                val request = ARouter.getInstance().build("/home/mine/settings/address/edit")
                request.withString("order_confirm", fromPage)
                request.withString("address_tag", "new_full")
                request.navigation(this, 1018)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode, not requestCode; the edit result is read under "edit_full" for
        // 1017 and "new_full" for 1018.
        when (resultCode) {
            1017 -> {
                if (null != data) {
                    var bean: AddressListBean? = data.getParcelableExtra("edit_full")
                    if (null != bean) {
                        // Uses the same five-field comparison as the row tap, so an edited address
                        // matching the original comes back with isModify false.
                        val isModify = originalAddressId != bean.addressId ||
                                originalProvId != bean.provId ||
                                originalCityId != bean.cityId ||
                                originalDistrictId != bean.districtId ||
                                originalDoor != bean.door
                        bean.isModify = isModify
                    }
                    // In order-confirm mode a null bean still produces result 1016 with a null
                    // extra. In management mode nothing is returned and the page stays open.
                    if (fromPage == "order_confirm") {
                        val intent = Intent()
                        intent.putExtra("order_confirm", bean)
                        setResult(1016, intent)
                        finish()
                    } else if (fromPage == "fast_order") {
                        // In fast-order mode the event is posted only for a non-null bean, but the
                        // page finishes either way.
                        bean?.let {
                            EventPoster.postWhatWithObj(
                                1155,
                                it
                            )
                        }
                        finish()
                    }
                }
            }
            1018 -> {
                if (null != data) {
                    // New addresses follow the same path as edits, only read from the "new_full"
                    // key.
                    var bean: AddressListBean? = data.getParcelableExtra("new_full")
                    if (null != bean) {
                        val isModify = originalAddressId != bean.addressId ||
                                originalProvId != bean.provId ||
                                originalCityId != bean.cityId ||
                                originalDistrictId != bean.districtId ||
                                originalDoor != bean.door
                        bean.isModify = isModify
                    }
                    if (fromPage == "order_confirm") {
                        val intent = Intent()
                        intent.putExtra("order_confirm", bean)
                        setResult(1016, intent)
                        finish()
                    } else if (fromPage == "fast_order") {
                        bean?.let {
                            EventPoster.postWhatWithObj(
                                1155,
                                it
                            )
                        }
                        finish()
                    }
                }
            }
        }
    }

    /**
     * The back key is consumed and routed through finishWithResult, so the default back handling
     * does not finish the page a second time.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun releaseResources() {
    }

    /**
     * 获取适配器中的数据列表
     */
    private val adapterData: List<AddressListBean>
        get() = adapter?.data!!
}
