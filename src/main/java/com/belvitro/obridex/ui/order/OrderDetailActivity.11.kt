package com.belvitro.obridex.ui.order

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.belvitro.obridex.bean.OrderDetailBean
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.AdapterEntry
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.ui.base.BasePaymentActivity
import com.belvitro.obridex.utils.AppLaunchUtils
import com.belvitro.obridex.utils.PageUtils
import com.belvitro.obridex.weight.CountdownTextTimer
import com.thaifintech.obridex.R

class OrderDetailActivity : BasePaymentActivity(), OnItemChildClickListener {

    override fun getReferrer(): String {
        return "order_detail"
    }

    override fun widgetClick(v: View) {
    }

    override val layoutId: Int
        protected get() = R.layout.moudle_activity_new_order_detail_layout


    private lateinit var cancelCountDown: TextView
    private lateinit var estimatedTimeContent: TextView

    private var orderDetail: OrderDetailBean? = null

    private var countDownTimer: CountdownTextTimer? = null

    private lateinit var payTimeLayout: LinearLayout

    private lateinit var payTimeTitle: TextView
    private lateinit var merchantPayTime: TextView

    private lateinit var firstPriceLayout: LinearLayout
    private lateinit var orderRemarkText: TextView
    private lateinit var countdownTextView: TextView
    private lateinit var infoTextView: TextView
    private lateinit var orderTypeLayout: LinearLayout

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItemOrNull(position)
        // Adapter rows come either as a bare OrderItemDataListBean or wrapped in an AdapterEntry;
        // any other row type, or a null position lookup, makes the click a no-op.
        val bean = when (item) {
            is OrderItemDataListBean -> item
            is AdapterEntry -> item.data as? OrderItemDataListBean
            else -> null
        } ?: return
        when (view.id) {
            R.id.tv_btn -> {
                when (bean.serviceStatus) {
                    0 -> {
                        val reason = OrderAfterSaleBean()
                        reason.orderId = orderDetail?.orderId
                        // A missing order detail sends type 0 rather than null.
                        reason.type = orderDetail?.orderStatus ?: 0
                        reason.reasonText = orderDetail?.customerName
                        reason.description = orderDetail?.phone
                        // Joins the four address parts with single spaces. Null parts become empty
                        // but their separators stay: doorNo "12", district null, city "A",
                        // province "B" gives "12  A B".
                        reason.remark =
                            UrlParser.nullToEmpty(orderDetail?.doorNo)
                                .plus(" ")
                                .plus(UrlParser.nullToEmpty(orderDetail?.district))
                                .plus(" ")
                                .plus(UrlParser.nullToEmpty(orderDetail?.city))
                                .plus(" ")
                                .plus(UrlParser.nullToEmpty(orderDetail?.province))

                        // `let` runs without `?.`, so a null list lands here as `it == null` and
                        // yields false. True only when the list exists and holds zero or one
                        // element.
                        reason.isChecked = orderDetail?.arrayStartParent.let {
                            it != null && it.size <= 1
                        }
                        reason.applyTime = orderDetail?.chargeAmount
                        reason.canCancel = !bean.giftList.isNullOrEmpty()
                        // Exact, case-sensitive match on "y"; "Y" or null count as unsupported.
                        reason.canEdit = orderDetail?.flgSupportRepairService == "y"
                        reason.auditRemark = orderDetail?.supportAfterSaleList
                        // Items without suit entries get maxQuantity 0. Suit items get 2 and also
                        // carry the item price and quantity.
                        if (bean.suitItemList.isNullOrEmpty()) {
                            reason.maxQuantity = 0
                            reason.orderItem = bean
                        } else {
                            reason.maxQuantity = 2
                            reason.extraInfo = bean.price
                            reason.extraTip = bean.quantity
                            reason.orderItem = bean
                        }
                        // This checks the order's status, not the item's serviceStatus. Only
                        // orderStatus 8 goes straight to the refund screen with count fixed at 1;
                        // every other status goes to type selection first.
                        if (orderDetail?.orderStatus == 8) {
                            reason.count = 1
                            val route = g.b.a.a.b.a.d().a("/home/after_sale/refund")
                            route.P("extra_key_bean", reason)
                            route.A()
                        } else {
                            val route = g.b.a.a.b.a.d().a("/home/after_sale/type_select")
                            route.P("extra_key_bean", reason)
                            route.A()
                        }
                    }

                    // Status 8 is not in this list, so an item whose serviceStatus is 8 falls
                    // through to the "cannot after-sale" toast below.
                    1, 2, 3, 4, 5, 6, 7, 9, 10 -> {
                        val route = g.b.a.a.b.a.d().a("/home/after_sale/detail")
                        route.T("afterSaleId", bean.afterSaleId)
                        route.A()
                    }

                    else -> {
                        // orderType 13 selects a different tip text; the outcome is still just a
                        // toast.
                        if (orderDetail?.orderType == 13) {
                            showToast(
                                getLanguageString(
                                    R.string.cannot_after_sale_tip_2,
                                    "order_common_orderTypeCannotAfterSaleTip"
                                )
                            )
                        } else {
                            showToast(
                                getLanguageString(
                                    R.string.cannot_after_sale_tip,
                                    "order_common_cannotAfterSaleTip"
                                )
                            )
                        }
                    }
                }
            }

            R.id.csl_item -> {
                // Shipping types 16 and 32 leave the app: they launch the third-party app when
                // agreement data exists, otherwise the merchant URL.
                if (orderDetail?.shippingType == 16 || orderDetail?.shippingType == 32) {
                    if (orderDetail?.thirdAppAgreementDTO != null) {
                        val bean2 = orderDetail?.thirdAppAgreementDTO
                        AppLaunchUtils.openAppOrDownload(
                            this,
                            bean2?.android_packageName,
                            bean2?.android_agreement,
                            bean2?.android_download_url
                        )
                    } else {
                        PageUtils.openUrl(this, orderDetail?.merchantLinkUrl)
                    }
                } else {
                    // Shipping type 64 makes a product-row click do nothing.
                    if (orderDetail?.shippingType != 64) {
                        val route = g.b.a.a.b.a.d().a("/home/products/details/new")
                        route.T("itemId", bean.itemId)
                        route.A()
                    }
                }
            }

            R.id.csl_master -> {
                val route = g.b.a.a.b.a.d().a("/home/products/details/new")
                // Uses only the first service item. An empty or null list passes a null itemId.
                route.T("itemId", bean.serviceItemList?.firstOrNull()?.itemId)
                route.A()
            }
        }
    }

    override fun releaseResources() {
        // Cancelling and clearing the reference means a repeated release call does nothing.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }
}
