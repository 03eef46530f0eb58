package com.belvitro.obridex.ui.coupon

import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.NumberFormatter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.ui.order.OrderJobsTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** Vouchers: the user redeems a code given to them (My vouchers' "redeem" page). */
class VouchersJobsTest : AppTest() {

    @Test
    fun aCodeGivesTheUserItsVoucherAndAWrongOneIsRefused() {
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        store.list("voucherCodes").add(JSONObject(mapOf("code" to "GLOW-7Q2", "couponId" to "V300")))
        val redeem = AppStart.open(ARouter.getInstance().build("/home/vouchers/redeem"))
        val status = view(redeem, "tv_status") as TextView

        (view(redeem, "cet_code") as EditText).setText("  NO-SUCH ")
        view(redeem, "tv_redeem").performClick()
        AppStart.awaitQuiet()
        assertEquals("The code is invalid or already used", status.text.toString())

        (view(redeem, "cet_code") as EditText).setText(" GLOW-7Q2 ")
        view(redeem, "tv_redeem").performClick()
        AppStart.awaitQuiet()
        assertTrue(status.text.toString(), status.text.startsWith("GLOW-7Q2 "))
        assertTrue("V300 held", store.owned("vouchersOwned", "C10001").any { it.getString("couponId") == "V300" })
        assertEquals("C10001", store.find("voucherCodes", "code", "GLOW-7Q2").getString("usedBy"))
    }

    /**
     * My vouchers (the mine tab's Vouchers): a fixed voucher shows its amount, a shop's 10 % voucher its rate; "use now" lists the shop's
     * goods and the cart against it. The tabs count the vouchers; the merchant tab lists the shop's under its name and logo, a chip only its kind.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun useNowListsTheGoodsOfTheVouchersShopAndTheCartAgainstIt() {
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        store.list("vouchersOwned").removeIf { (it as JSONObject).getString("customerId") == "C10001" }
        store.list("vouchersOwned").add(JSONObject(mapOf("customerId" to "C10001", "couponId" to "V100", "status" to "unused")))
        store.list("vouchersOwned").add(JSONObject(mapOf("customerId" to "C10001", "couponId" to "V200", "status" to "unused")))
        // a ฿30 voucher of the same shop ending in two days
        val ends = java.time.LocalDateTime.now(java.time.ZoneId.of("Asia/Bangkok")).plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        store.list("vouchers").add(store.find("vouchers", "couponId", "V200").clone().fluentPut("couponId", "V260").fluentPut("amount", "30.00")
            .fluentPut("minSpend", "0.00").fluentPut("validTo", ends).also { it.remove("percent") })
        store.list("vouchersOwned").add(JSONObject(mapOf("customerId" to "C10001", "couponId" to "V260", "status" to "unused")))
        OrderJobsTest.fillCart()
        view(MineJobsTest.mineTab(), "ll_coupon").performClick()
        val mine = AppStart.showStarted()
        val values = AppStart.views(mine, "tv_value").map { (it as TextView).text.toString() }
        val baht = mine.getString(R.string.currency)
        assertEquals(listOf(baht + "100", "10%OFF", baht + "30"), values)
        // the tab shown is the one drawn chosen; the list takes the screen's height under the tabs, its rows in it
        assertEquals(listOf(true, false), AppStart.views(mine, "tv_classify_bold").take(2).map { it.isShown })
        val rv = view(mine, "rv_vouchers")
        assertTrue("list ${rv.height} px high", rv.height > mine.window.decorView.height / 2)
        assertTrue(AppStart.views(mine, "tv_value").all { v -> generateSequence(v.parent) { it.parent }.any { it === rv } })

        // the 10 % voucher's row (Glow Beauty's) and its "use now"
        var row: View = AppStart.views(mine, "tv_value")[1]
        while (row.parent !is RecyclerView) row = row.parent as View
        OrderJobsTest.clickText(row, (row.findViewById<View>(mine.resources.getIdentifier("tv_button", "id", mine.packageName)) as TextView).text.toString())
        val goods = AppStart.showStarted()
        val list = view(goods, "rl")
        val titles = AppStart.views(goods, "tv_title").filter { v -> generateSequence(v.parent) { it.parent }.any { it === list } }
            .map { (it as TextView).text.toString() }
        assertEquals(listOf("Lotus Glow vitamin C serum 30 ml", "Lotus Glow sunscreen SPF50 40 ml"), titles)
        // the cart's Glow Beauty goods: 2 x ฿690, 10 % off
        assertEquals(NumberFormatter.formatMoney("1380.00"), (view(goods, "tv_total_content") as TextView).text.toString())
        assertTrue((view(goods, "tv_total_tips") as TextView).text.contains(NumberFormatter.formatMoney("138.00")))

        // back on My vouchers: all, platform and merchant vouchers counted; the merchant tab, then its "Expiring soon" chip
        val tabs = AppStart.views(mine, "tv_classify").map { (it as TextView).text.toString() }
        assertEquals(listOf("(3)", "(1)", "(2)"), tabs.take(3).map { it.substring(it.lastIndexOf('(')) })
        fun tap(v: View) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past ClickUtil's repeat interval
            MineJobsTest.row(v).performClick()
            AppStart.awaitQuiet()
        }
        tap(AppStart.views(mine, "tv_classify")[2])
        assertTrue((AppStart.views(mine, "tv_merchant_name").single() as TextView).text.startsWith("Glow Beauty"))
        // each of its vouchers shows the shop's logo, loaded from the server
        val logos = AppStart.views(mine, "iv_logo").filter { it.isShown }.map { it as ImageView }
        val end = System.currentTimeMillis() + 20_000
        while (logos.any { it.drawable !is BitmapDrawable } && System.currentTimeMillis() < end) AppStart.awaitQuiet()
        assertTrue("logos ${logos.map { it.drawable }}", logos.size == 2 && logos.all { it.drawable is BitmapDrawable })
        fun shown() = AppStart.views(mine, "tv_value").map { (it as TextView).text.toString() }
        assertEquals(listOf("10%OFF", baht + "30"), shown())
        tap(AppStart.views(mine, "tv_filter")[1])
        assertEquals(listOf(baht + "30"), shown())
    }

    /** My vouchers' history, left as soon as it opens: the app goes on, the history's tab never shown. */
    @Test
    fun theVoucherHistoryLeftAtOnceClosesQuietly() {
        AppStart.logIn("C10001")
        view(MineJobsTest.mineTab(), "ll_coupon").performClick()
        val mine = AppStart.showStarted()
        view(mine, "tv_history").performClick()
        val history = Robolectric.buildActivity(VouchersHistoryActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        history.get().onBackPressed()
        history.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(history.get().supportFragmentManager.fragments.isEmpty())
    }
}
