package com.belvitro.obridex.ui.aftersale

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** After-sale: the user asks for a refund of an order's line, with a reason; the server stores the request. */
class AfterSaleJobsTest : AppTest() {

    @Test
    fun aRefundRequestIsStoredWithTheReasonChosenAndTheLinesAmount() {
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        store.list("orders").add(JSONObject(true).fluentPut("orderId", "O-AS-2").fluentPut("customerId", "C10001").fluentPut("orderStatus", 8)
            .fluentPut("orderItems", JSONArray().fluentAdd(JSONObject(mapOf("orderItemId" to "OI-2", "itemId" to "3001002", "quantity" to 2, "price" to "690.00")))))
        // as the after-sale goods page opens it for a type-8 line (a refund, goods not received)
        val bean = OrderAfterSaleBean().apply {
            orderId = "O-AS-2"; type = 8; count = 1; maxQuantity = 0
            orderItem = OrderItemDataListBean().apply { orderItemId = "OI-2" }
        }
        val refund = AppStart.open(ARouter.getInstance().build("/home/after_sale/refund").withParcelable("extra_key_bean", bean)) as FragmentActivity
        view(refund, "ll_reason").performClick()
        AppStart.awaitQuiet()
        val reasons = refund.supportFragmentManager.findFragmentByTag("ReasonDialog")!!.requireView()
            .findViewById<RecyclerView>(refund.resources.getIdentifier("rv_list", "id", refund.packageName))
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        view(refund, "tv_submit").performClick()
        val detail = AppStart.awaitQuiet()!!

        val request = store.owned("afterSales", "C10001").last()
        assertEquals("RF2", request.getString("reasonDictId"))
        assertEquals(0, BigDecimal("1380").compareTo(BigDecimal(request.getString("returnAmount"))))
        assertEquals(request.getString("afterSaleId"), detail.getStringExtra("afterSaleId"))
    }

    /** From a received order's detail: the whole order back for a refund (goods received, the second reason); the request and its record. */
    @Test
    fun aRefundAskedFromTheOrderDetailShowsInItsDetailAndRecord() {
        AppStart.logIn("C10001")
        OrderJobsTest.storeOrder("O-AS-3", 16, "3001002" to 1, "3002001" to 2)
        val detail = AppStart.open(ARouter.getInstance().build("/home/order/order_detail").withString("orderId", "O-AS-3"))
        OrderJobsTest.clickText(detail.window.decorView, LocalizedStrings.getString2(R.string.batch_apply, "order_order_batch_apply"))
        val goods = AppStart.showStarted()
        OrderJobsTest.clickText(goods.window.decorView, (view(goods, "tv_all") as TextView).text.toString())
        view(goods, "tv_next").performClick()
        val kinds = AppStart.showStarted()
        view(kinds, "ctl_refund").performClick()
        val refund = AppStart.showStarted() as FragmentActivity
        fun pick(dialog: String, at: Int) {
            refund.supportFragmentManager.findFragmentByTag(dialog)!!.requireView()
                .findViewById<RecyclerView>(refund.resources.getIdentifier("rv_list", "id", refund.packageName))
                .findViewHolderForAdapterPosition(at)!!.itemView.performClick()
            AppStart.awaitQuiet()
        }
        view(refund, "ll_status").performClick()
        AppStart.awaitQuiet()
        pick("StatusDialog", 0)
        view(refund, "ll_reason").performClick()
        AppStart.awaitQuiet()
        pick("ReasonDialog", 1)
        view(refund, "tv_submit").performClick()
        val shown = OrderJobsTest.awaitStarted()

        val request = AppStart.server().store().owned("afterSales", "C10001").last()
        assertEquals(listOf("RR2", "y", "review", "1348"), listOf(request.getString("reasonDictId"), request.getString("flgReceive"), request.getString("status"), request.getString("returnAmount")))
        val reason = LocalizedStrings.getString2(R.string.after_sale_refund_reason, "order_afterSaleInfo_refundReason") + ": Arrived damaged"
        assertEquals(reason, (view(shown, "tv_reason") as TextView).text.toString())
        assertEquals(LocalizedStrings.getString2(R.string.wait_view, "order_common_waitView"), (view(shown, "tv_status_title") as TextView).text.toString())
        view(shown, "csl_history").performClick()
        val record = AppStart.showStarted()
        assertTrue(AppStart.views(record, "tv_desc").any { (it as TextView).text.contains("Arrived damaged") })
    }
}
