/*
 * Manages the address panel on the order confirmation screen, which holds a normal delivery
 * address, an offline pickup store and, when COD is on, a box choice. The hosting
 * NewOrderConfirmationActivity drives it. initOfflineArgs stores the store and COD state, and
 * updateMultiType, updateAddressList and bindFinalAddress push server data into
 * MultiAddressLayout. Results of the pages opened here come back through handleActivityResult,
 * which is keyed by request and result codes. Each normal-address change reloads the box list, and
 * changes flagged isModify ask the activity to re-run order simulation.
 */
package com.belvitro.obridex.ui.orderconfirm

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.RmsAidUtils
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.BoxBean
import com.belvitro.obridex.bean.FinalAddressBean
import com.belvitro.obridex.bean.ShopAddressBean
import com.belvitro.obridex.api2.ShopApi
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.weight.MultiAddressLayout
import com.belvitro.obridex.weight.dialog.OpenTimeDialog
import com.belvitro.obridex.weight.dialog.SelectShopAddressDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 订单确认 - 多地址布局 Fragment
 */
class OrderConfirmAddressFragment : BaseFragment() {

    /**
     * Null until initViews runs. Every use goes through ?., so calls made before the view exists
     * do nothing.
     */
    private var addressLayout: MultiAddressLayout? = null

    // ── 业务数据 ──
    private var shopAddress: ShopAddressBean? = null
    /**
     * Only initOfflineArgs sets this. It is sent with each store-list query.
     */
    private var storeId: String? = null
    /**
     * The current normal address. Its addressId decides whether loadBoxList queries boxes, and the
     * address page receives its ids.
     */
    private var addressBean: AddressListBean? = null
    /**
     * True when no effective address was found. handleMissingAddress reads it together with
     * offlineHintShown.
     */
    private var normalAddressMissing = false
    /**
     * Set by updateMultiType for types 1 and 2. Once set, handleMissingAddress stops showing the
     * add-address dialog.
     */
    private var offlineHintShown = false

    /**
     * True only when the COD flag is exactly "y". While false, loadBoxList hides the box row
     * without a request.
     */
    private var codEnabled = false
    /**
     * Filled by the last successful box query. It is passed whole to the box list page.
     */
    private var boxList: ArrayList<BoxBean>? = null
    /**
     * Defaults to the first box in boxList. The box page result (code 4132) replaces it.
     */
    private var selectedBox: BoxBean? = null


    override fun getLayoutId(): Int = R.layout.module_fragment_order_confirm_multi_address_layout

    override fun initViews(v: View) {
        addressLayout = v.findViewById(R.id.mal_address)
    }

    override fun initData(v: View) {

    }

    override fun initListeners(v: View) {
        addressLayout?.setLayoutListener(object : MultiAddressLayout.MultiAddressListener {
            // Opens the new-address page with request code 1018. handleActivityResult accepts only
            // result code 1018 here and reads extra "new_full".
            override fun onNormalEmptyClick() {
                ARouter.getInstance().build("/home/mine/settings/address/edit")
                    .withString("order_confirm", "order_confirm")
                    .withString("address_tag", "new_full")
                    .navigation(activity, 1018)
            }

            override fun onNormalGroupClick() {
                // Request code 1016 can return result 1016 (an address was chosen), 1015 (the
                // address was cleared) or 1014 (only re-simulate).
                ARouter.getInstance().build("/home/mine/settings/address")
                    .withString("order_confirm", "order_confirm")
                    .withString("addressId", addressBean?.addressId)
                    .withString("provId", addressBean?.provId)
                    .withString("cityId", addressBean?.cityId)
                    .withString("distId", addressBean?.districtId)
                    .withString("door", addressBean?.door)
                    .navigation(activity, 1016)
            }

            override fun onOfflineGroupClick() {
                // When hasPermission(5555) is false, nothing runs here. onGranted and onDenied
                // repeat this flow for request code 5555.
                if (hasPermission(5555)) {
                    showProgressDialog()
                    RmsAidUtils.requestLocation({ lat, lng ->
                        dismissProgressDialog()
                        queryShopAddressList(lat, lng)
                    }, {
                        dismissProgressDialog()
                        // When location fails, the store list is still queried, just without
                        // coordinates.
                        queryShopAddressList(null, null)
                    })
                }
            }

            override fun onBoxTipsClick() {
                ARouter.getInstance().build("/home/main/order/confirm/box_list")
                    .withParcelableArrayList("box_list", boxList)
                    .withParcelable("select_box", selectedBox)
                    .navigation(activity, 4132)
            }
        })
    }

    override fun loadData() {}
    override fun onViewClicked(v: View) {}
    override fun releaseResources() {}

    // ── 公共接口（供 Activity 调用）──

    /** 是否非离线方式 */
    fun isNotOfflineType(): Boolean {
        // Type 2 means offline pickup. With no layout, null != 2, so this returns true.
        return addressLayout?.offlineType != 2
    }

    fun getBoxId(): String? {
        // A box id is returned only when the layout marks a box as selected and a box object is
        // held.
        return if (addressLayout?.isBoxSelected == true && selectedBox != null) selectedBox!!.beeBoxId else null
    }

    /** 获取普通地址 */
    fun getAddressBean(): AddressListBean? = addressBean

    /** 获取自提点 AddressBean */
    fun buildPickerAddress(): ShopAddressBean {
        // Builds a new bean on each call from the picker name and phone fields plus the chosen
        // store's id. All other fields keep their defaults.
        val extraAddress = ShopAddressBean()
        extraAddress.txtName = addressLayout?.getPickerName()
        extraAddress.codPhone = addressLayout?.getPickerPhone()
        extraAddress.codStoreId = shopAddress?.codStoreId
        return extraAddress
    }

    /** 处理缺少地址弹窗 */
    fun handleMissingAddress() {
        // The dialog appears only when no address is set and the offline hint has not been shown.
        if (normalAddressMissing && !offlineHintShown) {
            (activity as? NewOrderConfirmationActivity)?.showAddAddressDialog()
        }
    }

    // ── 地址结果处理 ──

    /** 处理从地址编辑页返回的结果 */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = activity as? NewOrderConfirmationActivity
        when {
            requestCode == 1016 && resultCode == 1016 -> {
                val address = data?.getParcelableExtra<AddressListBean>("order_confirm") ?: return
                addressBean = address
                updateAddressList(mutableListOf(address))
                // Re-simulates only when the returned address is flagged as modified.
                if (address.isModify) activity?.requestOrderSimulation("7", true)
            }
            requestCode == 1016 && resultCode == 1015 -> {
                // The address was removed. updateAddressList(null) shows the empty state and marks
                // the address missing.
                addressBean = null
                updateAddressList(null)
                activity?.requestOrderSimulation("7")
            }
            requestCode == 1018 && resultCode == 1018 -> {
                val address = data?.getParcelableExtra<AddressListBean>("new_full") ?: return
                addressBean = address
                updateAddressList(mutableListOf(address))
                if (address.isModify) activity?.requestOrderSimulation("7", true)
            }
            // The address is unchanged but the order is re-simulated.
            requestCode == 1016 && resultCode == 1014 -> {
                activity?.requestOrderSimulation("7")
            }

            requestCode == 1017 && resultCode == 1017 -> {
                val address = data?.getParcelableExtra<AddressListBean>("edit_full") ?: return
                addressBean = address
                updateAddressList(mutableListOf(address))
                if (address.isModify) activity?.requestOrderSimulation("7", true)
            }
            requestCode == 4132 && resultCode == 4132 -> {
                if (data == null) return
                // The extra can be null. That null is stored and still passed with the selected
                // flag set to true.
                val box = data.getParcelableExtra<BoxBean>("box")
                selectedBox = box
                addressLayout?.setBoxInfo(true, box)
            }
        }
    }

    // ── 自提点相关 ──

    /** 查询门店列表 */
    fun queryShopAddressList(lat: Double?, lng: Double?) {
        // Both callbacks dismiss this progress dialog.
        showProgressDialog()
        addHttpHandler(
            ShopApi.queryStoreList(storeId, lat, lng).request<ResponseHandler<List<ShopAddressBean>>>({ _, data ->
                dismissProgressDialog()
                // The picker opens only when handleServerError returns true and the list is
                // non-empty. Otherwise the call just ends.
                if (data.handleServerError() && !data.data.isNullOrEmpty()) {
                    showShopPicker(data.data!!)
                }
            }, { e, _ ->
                dismissProgressDialog()
                showNetFailure(e)
            })
        )
    }

    private fun showShopPicker(dataList: List<ShopAddressBean>) {
        val addressDialog = SelectShopAddressDialog()
        val bundle = Bundle()
        bundle.putString("title", getLanguageString(R.string.pick_up_shop_name, "order_pick_up_shop"))
        // Copied into an ArrayList because Bundle.putParcelableArrayList needs an ArrayList.
        bundle.putParcelableArrayList("bean_list", ArrayList(dataList))
        addressDialog.arguments = bundle
        addressDialog.setAddressListener(object : SelectShopAddressDialog.AddressSelectionListener {
            override fun onAddressSelected(bean: ShopAddressBean) {
                shopAddress = bean
                addressLayout?.setOfflineAddress(shopAddress)
            }
            override fun onDetailRequested(bean: ShopAddressBean) {
                activity?.let { OpenTimeDialog(it, bean).show() }
            }
        })
        // Pre-selects the store chosen earlier, if there is one.
        addressDialog.setSelectedCode(shopAddress?.codStoreId)
        addressDialog.showFromFragment(this, "ShopAddressDialog")
    }

    /** 绑定普通地址 */
    fun bindAddress(bean: AddressListBean?) {
        addressLayout?.setPickerAddress(bean)
    }

    // ── 以下为 Activity 调用的公共 API ──

    /** 更新顶部地址类型 */
    fun updateMultiType(multiType: Int) {
        // -1 hides the panel. Any other value sets the type and shows the panel.
        if (multiType == -1) {
            addressLayout?.visibility = View.GONE
        } else {
            addressLayout?.setMultiType(multiType)
            addressLayout?.visibility = View.VISIBLE
        }
        // The hint dialog opens again on every call with type 1 or 2.
        if (multiType == 1 || multiType == 2) {
            offlineHintShown = true
            showOfflineHint()
        }
    }

    /** 绑定最终选中地址 */
    fun bindFinalAddress(finalAddress: FinalAddressBean?) {
        if (finalAddress != null) addressLayout?.setFinalAddress(finalAddress)
    }

    /** 更新地址列表显示（优先 selectAddress） */
    @SuppressLint("SetTextI18n")
    fun updateAddressList(addressList: List<AddressListBean>?, selectAddress: AddressListBean? = null) {
        // selectAddress wins only when it is effective ("y"). If it is not, the code falls back to
        // scanning addressList.
        if (selectAddress != null && "y" == selectAddress.bolEffective) {
            addressBean = selectAddress
            addressLayout?.setNormalAddress(selectAddress)
            normalAddressMissing = false
        } else if (!addressList.isNullOrEmpty()) {
            var hasEffective = false
            // Picks the first effective item. For [n, y], the first pass sets addressBean to null
            // and the second sets it to the "y" item. If no item is effective, addressBean ends up
            // null.
            for (item in addressList) {
                if ("y" == item.bolEffective) {
                    addressBean = item
                    addressLayout?.setNormalAddress(item)
                    hasEffective = true
                    break
                }
                addressBean = null
            }
            if (!hasEffective) addressLayout?.setNormalEmpty()
            // In this branch handleMissingAddress is not called, even when the flag ends up true.
            normalAddressMissing = !hasEffective
        } else {
            addressBean = null
            addressLayout?.setNormalEmpty()
            normalAddressMissing = true
            handleMissingAddress()
        }
        // Runs after every update, so the box row always follows the current address.
        loadBoxList()
    }

    /**
     * 加载箱子列表
     */
    private fun loadBoxList() {
        // With COD off or no addressId, the box row is hidden and no request is made.
        if (!codEnabled || TextUtils.isEmpty(addressBean?.addressId)) {
            addressLayout?.setBoxInfo(false, null)
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(ShopRequests.queryBoxList(addressBean?.addressId),
                object : ResultListener<ResponseHandler<ArrayList<BoxBean>>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        data: ResponseHandler<ArrayList<BoxBean>>
                    ) {
                        val dealOk = data.handleServerError()
                        // When handleServerError returns false, the box state and the row are left
                        // as they were.
                        if (dealOk) {
                            boxList = data.data
                            // An empty list gives null, and setBoxInfo then gets true with a null
                            // box.
                            selectedBox = boxList?.let {
                                it.firstOrNull()
                            }
                            addressLayout?.setBoxInfo(true, selectedBox)
                        }
                    }

                    override fun onFailure(e: HttpException, msg: String?) {
                        addressLayout?.setBoxInfo(false, null)
                        showNetFailure(e)
                    }
                }
            )
        )
    }

    /** 弹出"线下自提"infoDialog */
    private fun showOfflineHint() {
        // Shows no dialog when the host is not NewOrderConfirmationActivity.
        val activity = activity as? NewOrderConfirmationActivity ?: return
        val tipsDialog = PointsDialog(
            activity,
            getLanguageString(R.string.order_confirm_offline_hint, "orderConfirmation_offlineGoods_tips"),
            getLanguageString(R.string.cancel, "common\$common\$cancel"),
            getLanguageString(R.string.confirm, "common\$common\$sure")
        )
        tipsDialog.setOperateListener(object : ViewActionListener {
            // A click dismisses the dialog. A long click dismisses it and also closes the
            // activity.
            override fun onViewClick(v: View) {
                tipsDialog.dismiss()
            }

            override fun onViewLongClick(v: View) {
                tipsDialog.dismiss()
                activity.finish()
            }
        })
        // The dialog cannot be cancelled, so the user must use its listeners to leave it.
        tipsDialog.setCancelable(false)
        tipsDialog.show()
    }

    /** 初始化离线自提模式相关数据 */
    fun initOfflineArgs(shopAddress: ShopAddressBean?, storeId: String?, codFlag: String?) {
        this.shopAddress = shopAddress
        this.storeId = storeId
        // null, "" and "n" all give false. Only "y" gives true.
        val cod = !(TextUtils.isEmpty(codFlag) || "y" != codFlag)
        this.codEnabled = cod
    }

    /** 更新离线自提地址 */
    fun updateOfflineAddress(address: ShopAddressBean?, isOffline: Boolean) {
        // Both branches refresh the tabs. Only the offline branch also sets the store address.
        if (isOffline) {
            addressLayout?.setOfflineAddress(address)
            addressLayout?.updateTabs()
        } else {
            addressLayout?.updateTabs()
        }
    }

    // ── 权限回调 ──

    override fun onGranted(requestCode: Int, perms: List<String>) {
        super.onGranted(requestCode, perms)
        // Same location-then-query flow as onOfflineGroupClick, run once the permission is
        // granted.
        if (requestCode == 5555) {
            showProgressDialog()
            RmsAidUtils.requestLocation({ lat, lng ->
                dismissProgressDialog()
                queryShopAddressList(lat, lng)
            }, {
                dismissProgressDialog()
                queryShopAddressList(null, null)
            })
        }
    }

    override fun onDenied(requestCode: Int, perms: List<String>) {
        // 定位权限被拒绝：直接查询门店列表
        if (requestCode == 5555) {
            // Without location permission, stores are queried with null coordinates.
            queryShopAddressList(null, null)
        }
    }
}
