package com.belvitro.obridex.ui.order

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.common.config.NetConfig
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.ui.dialog.PointsDialog2
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.OrderDetailProductAdapter
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.weight.dialog.OrderCancelReasonDialog
import com.belvitro.obridex.weight.dialog.OrderViewAddressBottomDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener{

    private lateinit var llPayment: LinearLayout
    private lateinit var llStage: LinearLayout
    private lateinit var llFirstPrice: LinearLayout
    private var payTimeLayout: LinearLayout? = null
    // ConstraintLayout：订单状态
    private var tvOrderStatus2: TextView? = null
    private var tvOrderTime: TextView? = null
    private var ivOrderImg: ImageView? = null

    // ConstraintLayout：物流
    private var couponTextView: TextView? = null
    private var tvShippingTime: TextView? = null
    private lateinit var cslShipping: ConstraintLayout

    // ConstraintLayout：地址
    private lateinit var tvAddressName: TextView
    private lateinit var tvAddressPhone: TextView
    private lateinit var tvAddress: TextView
    private var cslAddress: ConstraintLayout? = null

    // ConstraintLayout：游戏
    private var tvRechargeNumber: TextView? = null
    private var tvGameEmail: TextView? = null
    private var tvGameSerial: TextView? = null
    private var tvGamePin: TextView? = null
    private var tvGameDate: TextView? = null
    private var cslGame: ConstraintLayout? = null
    private var tvJoinGroupTips: TextView? = null
    private lateinit var tvModify: TextView
    private lateinit var tvViewNesAddress: TextView
    private var groupViewAddress: Group? = null

    private var orderId: String = ""
    private var orderDetail: OrderDetailBean? = null
    private var productAdapter: OrderDetailProductAdapter? = null

    private fun showCancelReasonDialog() {
        val dialog = OrderCancelReasonDialog()
        // The list may be null when no detail is loaded. The dialog receives a null "reasonList"
        // in that case.
        dialog.arguments = bundleOf("reasonList" to orderDetail?.cancelReasonList)
        dialog.show(this.supportFragmentManager, "OrderCancelReasonDialog")

        // The listener is attached after show(). It is read only on confirmation, which needs a
        // user action, so registering it later still takes effect.
        dialog.setOnReasonConfirmedListener { reason, feedBack ->
            cancelOrder(orderDetail?.orderId, feedBack, reason)
        }
    }
    private fun addStatusHeader() {
        val headView = LayoutInflater.from(this)
            .inflate(R.layout.module_include_order_detail_status_layout, null)

        // ---- 取出子 View ----
        tvOrderStatus2 = headView.findViewById(R.id.tv_order_status)
        tvOrderTime = headView.findViewById(R.id.tv_order_time)
        ivOrderImg = headView.findViewById(R.id.iv_order_img)


        headView.findViewById<ConstraintLayout>(R.id.csl_order_status)
        couponTextView = headView.findViewById(R.id.tv_shipping_title)
        tvShippingTime = headView.findViewById(R.id.tv_shipping_time)
        val ivShippingMore = headView.findViewById<ImageView>(R.id.iv_shipping_more)

        cslShipping = headView.findViewById(R.id.csl_shipping)
        tvAddressName = headView.findViewById(R.id.tv_address_name)
        tvAddressPhone = headView.findViewById(R.id.tv_address_phone)
        tvAddress = headView.findViewById(R.id.tv_address)
        cslAddress = headView.findViewById(R.id.csl_address)
        // 游戏点卡版块
        tvRechargeNumber = headView.findViewById(R.id.tv_recharge_number)
        tvGameEmail = headView.findViewById(R.id.tv_game_email)
        tvGameSerial = headView.findViewById(R.id.tv_game_serial)
        tvGamePin = headView.findViewById(R.id.tv_game_pin)
        tvGameDate = headView.findViewById(R.id.tv_game_date)
        cslGame = headView.findViewById(R.id.csl_game)

        // 1、动态加群
        tvJoinGroupTips = headView.findViewById(R.id.tv_join_group_tips)
        tvModify = headView.findViewById(R.id.tv_modify)
        tvViewNesAddress = headView.findViewById(R.id.tv_view_new_address)
        groupViewAddress = headView.findViewById(R.id.group_view_address)
        tvModify.text = getLanguageString(R.string.modify,"identity\$improve_points\$select_transcript_modify")
        tvViewNesAddress.text = getLanguageString(R.string.new_address_audit,"order_new_address_audit")

        // ---- 绑定点击事件 ----
        cslShipping.setOnClickListener { onLogisticsClick(this, it) }

        tvModify.setOnClickListener{ onModifyAddressClick(this, it) }
        tvViewNesAddress.setOnClickListener{ onViewNewAddressClick(this, it) }

        // The header is only added when productAdapter already exists. If it is still null, the
        // views are bound but never shown.
        productAdapter?.addHeaderView(headView, 0)
    }

    private fun showDeleteOrderDialog() {
        val dialog = PointsDialog(
            this, getLanguageString(R.string.delete_order,
                "order\$order\$delete_order_confirm"), getLanguageString(R.string.dialog_cancel,
                "ShoppingCart\$cart_list\$cancel"), getLanguageString(R.string.ok,"common\$common\$sure")
        )
        // The listener holds this activity, so it lives as long as the dialog does.
        dialog.operateListener = DismissCancelClickListener(dialog, this)
        dialog.show()
    }

    private fun onLogisticsClick(activity: OrderDetailActivity, view: View) {
        // 物流
        val url = NetConfig.m1Url + "/m/personalCenter/logistics/details?codOrderId=" +
                activity.orderId + "&lang=" + LocalizedStrings.getLanguageTag()
        g.b.a.a.b.a.d().a("/home/h5/default_web").T("url", url).A()

    }
    private fun showReceiveConfirmDialog(orderId: String) {

        // Each string has a local resource fallback plus a key for the localized lookup.
        val title = getLanguageString(R.string.receive_confirm,"order_common_receiveConfirm")
        val content = getLanguageString(R.string.receive_confirm_tip,"order_common_receiveConfirmTip")
        val cancel = getLanguageString(R.string.cancel,"common\$common\$cancel")
        val confirm = getLanguageString(R.string.confirm_receipt,"order_order_confirm_receipt")

        val dialog = PointsDialog2(
            this,
            title,
            content,
            cancel ,
            confirm,
        )

        // The orderId is passed through to the listener, so confirming acts on the order shown
        // when the dialog opened.
        dialog.operateListener = DismissCopyClickListener(dialog, this, orderId)
        dialog.show()
    }

    private fun onModifyAddressClick(activity: OrderDetailActivity, v: View) {
        // Rapid repeat taps are ignored, so only one modify-address screen is opened.
        if (!ClickUtil.getHelper().isRepeatClick(v)) {
            // The current text of the address views is forwarded, so this reflects whatever the
            // header last displayed, not a fresh copy of the order.
            g.b.a.a.b.a.d().a("/home/order/modify_address")
                .T("orderId", activity.orderDetail?.orderId)
                .T("addressId", activity.orderDetail?.addressId)
                .T("userName", activity.tvAddressName.text?.toString())
                .T("userPhone", activity.tvAddressPhone.text?.toString())
                .T("userAddress", activity.tvAddress.text?.toString()).A()
        }
    }


    /**
     * The payment, stage and first-price rows always switch together. There is no state where only
     * some of them are visible.
     */
    private fun setPaymentRowsVisible(visible: Boolean) {
        if (visible) {
            llPayment.visibility = View.VISIBLE
            llStage.visibility = View.VISIBLE
            llFirstPrice.visibility = View.VISIBLE
        } else {
            llPayment.visibility = View.GONE
            llStage.visibility = View.GONE
            llFirstPrice.visibility = View.GONE
        }
    }

    private fun onViewNewAddressClick(activity: OrderDetailActivity, v: View) {
        if (!ClickUtil.getHelper().isRepeatClick(v)) {
            val orderDetailBean = activity.orderDetail
            // Clicks before the order detail has loaded do nothing.
            if (orderDetailBean != null) {
                val orderViewAddressBottomDialog = OrderViewAddressBottomDialog.Companion
                val name = orderDetailBean.newCustomerName
                // Only the first "66-" in the stored phone is removed for display. A number
                // without it is shown unchanged, and null stays null.
                val phone = orderDetailBean.newPhone?.replace("66-", "")
                val nullToEmpty = UrlParser.nullToEmpty(orderDetailBean.newDoorNo)
                val nullToEmpty1 = UrlParser.nullToEmpty(orderDetailBean.newDistrict)
                val nullToEmpty2 = UrlParser.nullToEmpty(orderDetailBean.newCity)
                val nullToEmpty3 = UrlParser.nullToEmpty(orderDetailBean.newProvince)
                // Missing parts become empty, so the address can have doubled or trailing spaces.
                // The order is door number, district, city, province, the same as in
                // startAfterSale.
                val address = "$nullToEmpty $nullToEmpty1 $nullToEmpty2 $nullToEmpty3"
                orderViewAddressBottomDialog.show(activity, name, phone, address)
            }
        }
    }

    private fun startAfterSale(orderDetailBean: OrderDetailBean) {
        val type = orderDetailBean.orderStatus
        // Only orders flagged "y" open the after-sale flow. Any other value, including null, shows
        // a toast instead.
        if (orderDetailBean.isApplyService == "y") {
            val itemList = ArrayList<OrderItemDataListBean>()
            orderDetailBean.arrayStartParent?.let {
                for (item in it) {
                    // Only items whose serviceStatus is 0 are passed on. Items already in a
                    // service state are left out of the list.
                    if (item.serviceStatus == 0) {
                        itemList.add(item)
                    }
                }

            }
            val orderAfterSaleBean = OrderAfterSaleBean()
            orderAfterSaleBean.orderId = orderId
            orderAfterSaleBean.type = type
            // The OrderAfterSaleBean fields carry the order's contact data under unrelated names
            // (reasonText holds the name, description the phone, remark the address). The
            // receiving screen must read them the same way.
            orderAfterSaleBean.reasonText = orderDetailBean.customerName
            orderAfterSaleBean.description = orderDetailBean.phone
            // Each part goes through nullToEmpty, so a missing piece leaves an extra space rather
            // than the text "null".
            orderAfterSaleBean.remark = UrlParser.nullToEmpty(orderDetailBean.doorNo) + " " +
                    UrlParser.nullToEmpty(orderDetailBean.district) + " " +
                    UrlParser.nullToEmpty(orderDetailBean.city) + " " +
                    UrlParser.nullToEmpty(orderDetailBean.province)
            // True only when every item is still eligible. A null arrayStartParent gives an empty
            // list compared to null, which is false.
            orderAfterSaleBean.isChecked =
                itemList.size == orderDetailBean.arrayStartParent?.size
            orderAfterSaleBean.applyTime = orderDetailBean.chargeAmount
            orderAfterSaleBean.orderItems = itemList
            // maxQuantity is fixed at 1 whatever the item quantities are.
            orderAfterSaleBean.maxQuantity = 1
            orderAfterSaleBean.isCanEdit = orderDetailBean.flgSupportRepairService == "y"
            orderAfterSaleBean.auditRemark = orderDetailBean.supportAfterSaleList
            g.b.a.a.b.a.d().a("/home/after_sale/goods_chosen")
                .P("extra_key_bean", orderAfterSaleBean).A()
        } else {
            val tips = getLanguageString(R.string.none_goods_can_after_sale,"order_common_noneGoodsCanAfterSale")
            toast(tips)
        }
    }

}
