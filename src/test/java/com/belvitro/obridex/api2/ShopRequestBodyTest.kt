package com.belvitro.obridex.api2

import android.app.Application
import com.alibaba.fastjson.JSON
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.AppPrefs
import com.belvitro.obridex.model.CartRequest
import com.taltetec.eframe.net.http.RequestParams
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What the shop's request builders send: the gateway address, the service code and the body keys. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopRequestBodyTest {

    @Before
    fun session() {
        ThisCommonApp.app = RuntimeEnvironment.getApplication()
        MMKV.initialize(ThisCommonApp.app)
        AppPrefs.getInstance().setUserNum("C100")
    }

    private fun body(p: RequestParams) = JSON.parseObject(p.params!!.params)

    @Test
    fun addressListGoesToItsGatewayPathForTheSessionCustomer() {
        val p = ShopApiRequests.requestAddressList("")!!
        assertEquals(NetConfig.gatewayBaseUrl + "forward/shop/customer/address/list/inquiry", p.url)
        val b = body(p)
        assertEquals("SP313", b.getJSONObject("sessionContext").getString("serviceCode"))
        assertEquals("C100", b.getString("customerId"))
        assertFalse(b.containsKey("isDefualt"))
        assertEquals("y", body(ShopApiRequests.requestAddressList("y")!!).getString("isDefualt"))
    }

    @Test
    fun buyNowSendsTheCartRequestFieldsUnderTheKeysTheServerReads() {
        val r = CartRequest("1001001", 2, null)
        r.imageUrl = "30"
        r.remark = "6"
        r.shopName = "scene-1"
        r.tags = arrayListOf("svc-1")
        val p = ShopApiRequests.createBuyNowRequest(r)
        assertEquals(NetConfig.gatewayBaseUrl + "forward/shop/item/buy/now/new", p.url)
        val b = body(p)
        assertEquals("SP326", b.getJSONObject("sessionContext").getString("serviceCode"))
        assertEquals(listOf("1001001", "2", "30", "6", "scene-1"),
            listOf("itemId", "quantity", "downPayRate", "term", "sceneId").map { b.getString(it) })
        assertEquals(listOf("svc-1"), b.getJSONArray("insuranceItemIdList").toJavaList(String::class.java))
        assertFalse(b.containsKey("couponCardIdList"))
    }

    @Test
    fun refundRecordsOfACardSendTheBillOnlyWhenOneIsGiven() {
        val p = CmisRequests.queryRefundRecords("CARD-1", null, 2)
        assertEquals(NetConfig.gatewayBaseUrl + "forward/cmis/refundment/list/inquiry", p.url)
        val b = body(p)
        assertEquals("CMIS0021", b.getJSONObject("sessionContext").getString("serviceCode"))
        assertEquals(listOf("C100", "CARD-1"), listOf(b.getString("customerId"), b.getString("cardId")))
        assertFalse(b.containsKey("billId"))
        assertEquals(listOf(2, 10), listOf("pageNum", "pageSize").map { b.getJSONObject("page").getIntValue(it) })
        assertEquals("B-7", body(CmisRequests.queryRefundRecords("CARD-1", "B-7", 1)).getString("billId"))
    }
}
