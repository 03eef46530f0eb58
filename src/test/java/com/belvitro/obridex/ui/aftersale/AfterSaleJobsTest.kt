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
import org.junit.Assert.assertEquals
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
}
