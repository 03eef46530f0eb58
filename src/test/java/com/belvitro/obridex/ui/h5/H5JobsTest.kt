package com.belvitro.obridex.ui.h5

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.JSONArray
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.thaifintech.obridex.R
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.weight.webview.interfaces.H5JsInterface
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.account.ui.login.LoginRegActivity
import com.belvitro.obridex.ui.orderconfirm.NewOrderConfirmationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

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

    /** The page asks for an SMS to two numbers: the messaging app opens addressed to both, with the page's text. */
    @Test
    fun thePagesBridgeWritesAnSmsToItsNumbers() {
        AppStart.run()
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/sale"))
        val bridge = shadowOf(AppStart.view(web, "my_web_view") as WebView).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":1017,"data":{"phone":["0812345678","0898765432"],"content":"See%20you%20at%205"}}""")
        shadowOf(Looper.getMainLooper()).idle()

        val sms = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("vnd.android-dir/mms-sms", sms.type)
        assertEquals("0812345678;0898765432;", sms.getStringExtra("address"))
        assertEquals("See you at 5", sms.getStringExtra("sms_body"))
    }

    /** The page, two of its links on, asks to go back to where it opened: the view goes back there and the page hears its history. */
    @Test
    fun thePagesBridgeGoesBackToAPageOfItsHistory() {
        AppStart.run()
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/sale"))
        val view = AppStart.view(web, "my_web_view") as WebView
        // the page as opened, then the user's two taps on its links
        val pages = listOf(view.url!!, "https://help.mall.example/app/sale/phones", "https://help.mall.example/app/sale/phones/x5")
        pages.forEach { shadowOf(view).pushEntryToHistory(it) }
        val bridge = shadowOf(view).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":1000,"data":{"url":"${pages[0]}","callback":"onHistory"}}""")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(pages[0], view.url)
        val answer = shadowOf(view).lastEvaluatedJavascript.orEmpty()
        assertTrue(answer, answer.startsWith("javascript:JSBridgeCall.onHistory(") && pages.all { it in answer })
    }

    /** A visitor on a brand's web page (a link with the brand's id) taps follow: the server asks for a login, and the page's spinner goes. */
    @Test
    fun aVisitorsFollowOnABrandsPageLeavesNoSpinner() {
        AppStart.run()
        SettingsStore.getInstance().setUserToken("")
        // Nova's page
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/brand").withString("brandId", "B01"))
        AppStart.view(web, "tv_brand_follow").performClick()
        assertEquals(LoginRegActivity::class.java.name, AppStart.awaitQuiet()?.component?.className)
        assertTrue("the progress dialog still shows", ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    /** An order paid at the cashier by PromptPay QR: its page shows the payment's code, amount and deadline; once the bank has it paid, the result says so. */
    @Test
    fun promptPayShowsTheCodeAndAmountThenTheResult() {
        AppStart.logIn("C10001")
        // an order of the user waiting for its payment
        val submitted = System.currentTimeMillis()
        AppStart.server().store().list("orders").add(JSONObject(true).fluentPut("orderId", "O9001").fluentPut("customerId", "C10001")
            .fluentPut("orderStatus", 2).fluentPut("orderType", 1).fluentPut("totalPrice", "1234.50").fluentPut("paymentStatus", 1)
            .fluentPut("orderSubmitTime", submitted)
            .fluentPut("orderItems", JSONArray().fluentAdd(JSONObject(mapOf("itemId" to "2001001", "quantity" to 1, "price" to "1234.50")))))
        val cashier = AppStart.open(ARouter.getInstance().build("/home/main/product/new_cashier").withString("parent_order_id", "O9001"))
        AppStart.view(cashier, "tv_pay_now").performClick()
        val pay = OrderJobsTest.awaitStarted()
        assertEquals("PromptPayActivity", pay.javaClass.simpleName)
        val payment = AppStart.server().store().filter("payments") { it.getString("orderId") == "O9001" }.single()
        assertEquals("1234.50", payment.getString("amount"))
        assertTrue((AppStart.view(pay, "tv_value") as TextView).text.contains("1,234.5"))
        val code = AppStart.view(pay, "iv_code") as ImageView
        assertNotNull(code.drawable)
        // the code as large as it is drawn (400 px), to be read and scanned
        assertTrue("code ${code.width}x${code.height}", code.width >= 400 && code.height >= 400)
        // the deadline: the cashier's, half an hour after the order, as the server's clock (Bangkok) reads it
        val deadline = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").format(Instant.ofEpochMilli(submitted + 30 * 60_000L).atZone(ZoneId.of("Asia/Bangkok")))
        assertEquals(LocalizedStrings.getString2(R.string.prompt_pay_overdue, "payment_PromptPay_OverdueTips").replace("{T}", deadline),
            (AppStart.view(pay, "tv_tips") as TextView).text.toString())

        // the bank marks the payment paid; the user returns from the page to the result
        payment["status"] = "paid"
        AppStart.view(pay, "tv_return").performClick()
        val result = AppStart.showStarted()
        assertEquals("PaymentResultActivity", result.javaClass.simpleName)
        assertEquals(listOf(payment.getString("invoiceNo")), result.intent.getStringArrayListExtra("invoiceNoList"))
        assertEquals(LocalizedStrings.getString2(R.string.payment_success, "payment_result_success"), (AppStart.view(result, "tv_status") as TextView).text.toString())
        assertEquals(NumberFormatter.formatMoney("1234.50"), (AppStart.view(result, "tv_amount") as TextView).text.toString())
    }

    /** The site keeps its login in a cookie; the page opens another of its pages: the login is still there, beside the app's language. */
    @Test
    fun theSitesLoginCookieOutlivesTheNextPage() {
        AppStart.run()
        val site = "https://help.mall.example/app/sale"
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", site))
        // the site's server signs the user in on its page
        CookieManager.getInstance().setCookie(site, "sid=S7731")
        val bridge = shadowOf(AppStart.view(web, "my_web_view") as WebView).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":1005,"data":{"pageType":1,"url":"$site/phones"}}""")
        shadowOf(Looper.getMainLooper()).idle()
        AppStart.showStarted()

        val cookies = CookieManager.getInstance().getCookie("$site/phones").orEmpty()
        assertTrue(cookies, "sid=S7731" in cookies && "lang=" in cookies)
    }

    /** The page sets its back button to the text "Done": the title bar shows "Done" in place of the arrow. */
    @Test
    fun thePagesTextBackButtonShowsItsText() {
        AppStart.run()
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/sale"))
        val bridge = shadowOf(AppStart.view(web, "my_web_view") as WebView).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":1001,"data":{"buttons":[{"button":"Done","buttonType":0,"index":1}]}}""")
        shadowOf(Looper.getMainLooper()).idle()

        val text = AppStart.view(web, "tv_base_return") as TextView
        assertEquals("Done", text.text.toString())
        assertTrue("the text shown, the arrow hidden", text.visibility == View.VISIBLE && AppStart.view(web, "iv_base_return").visibility == View.GONE)
    }

    /** The user allowed only the approximate location; the page asks where the user is: it hears the place. */
    @Test
    fun thePageHearsTheApproximateLocation() {
        AppStart.run()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // the phone's last place, near Bangkok's Grand Palace
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER,
            Location(LocationManager.PASSIVE_PROVIDER).apply { longitude = 100.49; latitude = 13.75 })
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/stores"))
        val view = AppStart.view(web, "my_web_view") as WebView
        val bridge = shadowOf(view).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":1006,"data":{"callback":"onPlace"}}""")
        shadowOf(Looper.getMainLooper()).idle()

        val answer = shadowOf(view).lastEvaluatedJavascript.orEmpty()
        assertTrue(answer, answer.startsWith("javascript:JSBridgeCall.onPlace(") && "100.49" in answer && "13.75" in answer && "200" in answer)
    }

    /** A logged-in user taps buy now on a page whose quantity field is empty: the order confirmation opens for one of the item. */
    @Test
    fun buyNowWithAnEmptyQuantityConfirmsOne() {
        AppStart.logIn("C10001")
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/sale"))
        val bridge = shadowOf(AppStart.view(web, "my_web_view") as WebView).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":2502,"data":{"itemId":"2001001","quantity":""}}""")
        shadowOf(Looper.getMainLooper()).idle()

        val confirm = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewOrderConfirmationActivity::class.java.name, confirm.component?.className)
        assertEquals("2001001", confirm.getStringExtra("itemId"))
        assertEquals(1, confirm.getIntExtra("quantity", 0))
    }

    /** The page asks for the close button and says nothing of what it closes: the title bar shows the close button. */
    @Test
    fun thePagesCloseButtonShowsWithoutItsCloseField() {
        AppStart.run()
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/sale"))
        val bridge = shadowOf(AppStart.view(web, "my_web_view") as WebView).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        bridge.setDatas("""{"type":604,"data":{"showCloseButton":1}}""")
        shadowOf(Looper.getMainLooper()).idle()

        val icon = AppStart.view(web, "iv_base_return") as ImageView
        assertEquals(R.drawable.ic_return_close, shadowOf(icon.drawable).createdFromResId)
        assertTrue("the close button shown", icon.visibility == View.VISIBLE && !web.isFinishing)
    }

}
