package com.belvitro.obridex.ui.h5

import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.bean.CashierApplyBean
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.shownText
import com.belvitro.obridex.weight.webview.interfaces.H5JsInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The H5 page's bridge and the PromptPay page, opened by the routes their callers use. */
class H5JobsTest : AppTest() {

    @Test
    fun thePagesBridgeSetsTheTitle() {
        AppStart.run()
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/sale"))
        val bridge = shadowOf(AppStart.view(web, "my_web_view") as WebView).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":601,"data":{"title":"Spring sale"}}""")
        shadowOf(Looper.getMainLooper()).idle()

        val title = AppStart.view(web, "tv_base_title") as TextView
        assertEquals("Spring sale", title.text.toString())
        // the title bar stands at the top of the page, its title in the middle of the bar
        val at = IntArray(2).also { title.getLocationInWindow(it) }
        val bar = AppStart.view(web, "title_bar")
        assertTrue("title at ${at[1]}, bar ${bar.top}..${bar.bottom}", bar.top == 0 && at[1] + title.height <= bar.bottom)
        assertEquals(web.window.decorView.width / 2.0, at[0] + title.width / 2.0, 2.0)
    }

    @Test
    fun promptPayShowsTheCodeAndAmountThenTheResult() {
        AppStart.logIn("C10001")
        // an order of the user waiting for its payment
        AppStart.server().store().list("orders").add(JSONObject().fluentPut("orderId", "O9001").fluentPut("customerId", "C10001")
            .fluentPut("totalPrice", "1234.50").fluentPut("paymentStatus", 1))
        val values = arrayListOf(kv("qrCode", "00020101021230570016A000000677010112"), kv("payAmt", "1234.50"))
        val pay = AppStart.open(ARouter.getInstance().build("/home/main/product/prompt_pay")
            .withStringArrayList("orderIdList", arrayListOf("O9001")).withParcelableArrayList("keyValueList", values))

        assertTrue((AppStart.view(pay, "tv_value") as TextView).text.contains("1,234.5"))
        assertNotNull((AppStart.view(pay, "iv_code") as ImageView).drawable)
        AppStart.view(pay, "tv_return").performClick()
        val result = AppStart.showStarted()
        assertEquals("PaymentResultActivity", result.javaClass.simpleName)
        assertEquals(listOf("O9001"), result.intent.getStringArrayListExtra("orderIdList"))
        assertEquals(NumberFormatter.formatMoney("1234.50"), (AppStart.view(result, "tv_amount") as TextView).text.toString())
        assertNull(shownText(result.window.decorView, "Amount value"))
    }

    private fun kv(key: String, value: String) = CashierApplyBean.KeyValueBean().apply { setKey(key); setValue(value) }
}
