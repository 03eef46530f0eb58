/*
 * Drives a quick-order dialog. On first start it asks for an address, and the address callback
 * stores the address id in the param from getOrCreateSimuParam, shows the address and, when one
 * exists, calls queryFastOrder. The confirm result then arrives in handleConfirmInit, which keeps
 * the data and shows the total. The pay type picked in the pay-method dialog comes back through
 * onPayTypeChanged, and the confirm button passes it to fillConfirmParams. Two nested helpers
 * supply a 200-character input limit and a click handler that opens the agreement web page.
 */
package com.belvitro.obridex.weight.dialog.order

import android.text.InputFilter
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.config.NetConfig
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.OrderConfirmInitBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem

class FastOrderDialog : FastOrderBaseDialog() {
    private var addressText: TextView? = null
    private var amountText: TextView? = null
    private var payMethodText: TextView? = null
    private var confirmButton: View? = null
    private var closeButton: View? = null
    /**
     * 1 means installment; any other value, including the default 0, is shown as pay in full.
     */
    private var payType = 0
    private var confirmData: OrderConfirmInitBean? = null

    override fun loadDataOnFirstStart() {
        queryAddress(true)
    }

    override fun initViews(view: View) {
        addressText = view.findViewById(R.id.tv_fast_order_address)
        amountText = view.findViewById(R.id.tv_fast_order_amount)
        payMethodText = view.findViewById(R.id.tv_fast_order_pay_method)
        confirmButton = view.findViewById(R.id.tv_fast_order_confirm)
        closeButton = view.findViewById(R.id.iv_fast_order_close)
    }

    override fun initData() {
        // Applies the default pay type so the pay-method label is filled before any dialog result
        // arrives.
        onPayTypeChanged(payType)
    }

    override fun initListeners() {
        listOf(addressText, payMethodText, confirmButton, closeButton).forEach { it?.setOnClickListener(this) }
    }

    override fun onViewClick(view: View) {
        when (view.id) {
            // Only opens the add-address dialog while no address id is stored; once an address is
            // set, tapping it does nothing.
            R.id.tv_fast_order_address -> if (getOrCreateSimuParam()?.addrId == null) showAddAddressDialog()
            R.id.tv_fast_order_pay_method -> showPayMethodDialog(payType, confirmData)
            // Ignored until a successful handleConfirmInit has stored confirm data.
            R.id.tv_fast_order_confirm -> if (confirmData != null) fillConfirmParams(payType)
            R.id.iv_fast_order_close -> dismiss()
        }
    }

    /** The first valid address is the one the order goes to; without one the user is asked to add it. */
    override fun transmitAddress(isFirst: Boolean, isExist: Boolean, dataBean: AddressListBean?) {
        dismissProgressDialog2()
        // A null bean clears the stored id, so a later tap on the address opens the add-address
        // dialog.
        getOrCreateSimuParam()?.addrId = dataBean?.addressId
        addressText?.text = if (dataBean == null) getString(R.string.add_new_address)
            else "${dataBean.receiverName.orEmpty()} ${dataBean.phone.orEmpty()}\n${dataBean.addressName.orEmpty()}"
        // Without an address, only the first call prompts for one; later calls just leave the
        // placeholder text.
        if (isExist) queryFastOrder("1", this, isFirst) else if (isFirst) showAddAddressDialog()
    }

    override fun handleConfirmInit(isFirstLoad: Boolean, isSuccess: Boolean, data: OrderConfirmInitBean?) {
        super.handleConfirmInit(isFirstLoad, isSuccess, data)
        // On failure the previous confirm data, amount and pay method stay as they were.
        if (!isSuccess) return
        confirmData = data
        amountText?.text = NumberFormatter.formatMoney(data?.orderTotalAmount)
        updatePayMethod(data)
    }

    override fun onPayTypeChanged(payType: Int) {
        this.payType = payType
        payMethodText?.text = getString(if (payType == 1) R.string.payment_method_installment else R.string.payment_method_pay_in_full)
    }

    /**
     * EditText限制长度
     */
    internal class MaxLengthFilter : InputFilter.LengthFilter(200) {

    }

    /**
     * 点击后打开协议页面
     */
    internal class AgreementClickListener : ChangeTagItem.ClickListener {
        override fun onClick(view: View?) {
            val postcard = ARouter.getInstance().build("/home/h5/default_web")
            // The agreement page opens in the in-app web route, with its address built from the
            // configured base URL.
            postcard.withString("url", "${NetConfig.m1Url}/m/tplus/agreement?from=appDetail")
            postcard.navigation()
        }

    }
}
