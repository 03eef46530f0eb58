package com.belvitro.obridex.ui.order

import android.app.Activity
import android.Manifest
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import com.belvitro.obridex.adapters.BoxListAdapter
import com.belvitro.obridex.adapters.OrderAppealImageAdapter
import com.belvitro.obridex.ui.orderconfirm.BoxListActivity
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.OrderVouchersAdapter
import com.belvitro.obridex.adapters.VouchersCenterListAdapter
import com.belvitro.obridex.ui.coupon.VouchersCenterFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.account.ui.login.lastCode
import com.belvitro.account.ui.login.show
import com.belvitro.account.widget.dialog.EnterPaymentPsdDialog
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.math.RoundingMode

/** The order jobs from the running app, as the user Somchai (C10001 of the server's users). */
@Config(shadows = [ShadowNumericAddress::class])
class OrderJobsTest : AppTest() {

    companion object {
        /** The device knows the server by name ([ShadowNumericAddress]): the OSS client uploads the appeal's proof to it. */
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }

        const val ME = "C10001"

        /** The user's cart as the server's users data seeds it (another test may have ordered it). */
        fun fillCart() {
            val cart = AppStart.server().store().list("cartItems")
            cart.removeIf { (it as JSONObject).getString("customerId") == ME }
            cart.add(JSONObject(mapOf("customerId" to ME, "itemId" to "1001001", "quantity" to 1, "selected" to "y")))
            cart.add(JSONObject(mapOf("customerId" to ME, "itemId" to "3001002", "quantity" to 2, "selected" to "y")))
        }

        /** The user taps "place order" and gives the transaction password the app asks for (Somchai has one); the screen the app opens next. */
        fun placeOrder(confirm: Activity): Intent? {
            view(confirm, "tv_place_order").performClick()
            AppStart.awaitQuiet()
            val psd = (confirm as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<EnterPaymentPsdDialog>().single()
            psd.requireView().findViewById<EditText>(confirm.resources.getIdentifier("et_psd", "id", confirm.packageName)).setText("123456")
            return AppStart.awaitQuiet()
        }

        /** The cart's checkout (BaseCartNetFragment): the user's cart lines to the order confirmation (its guide seen before). */
        fun checkoutCart(): Activity {
            SettingsStore.getInstance().setIsShownOrderGuide(false)
            val lines = AppStart.server().store().owned("cartItems", ME).map {
                ItemListBean(it.getString("itemId")).apply { cartId = itemId; quantity = it.getIntValue("quantity") }
            }
            return AppStart.open(ARouter.getInstance().build("/home/products/order_confirmation")
                .withParcelableArrayList("selectCartIds", ArrayList(lines))
                .withInt("order_confirm_tag", 1))
        }

        /** The price of the cart's lines at the store's SKU prices. */
        fun cartTotal(): BigDecimal = AppStart.server().store().owned("cartItems", ME).fold(BigDecimal.ZERO) { sum, line ->
            sum + BigDecimal(sku(line.getString("itemId")).getString("price")) * BigDecimal(line.getIntValue("quantity"))
        }

        /** The server's instalment fee (1.5 % a month of what is financed) on [due] with [down] paid first, over [months]. */
        fun instalmentFee(due: BigDecimal, down: String = "0.3", months: Int = 3): BigDecimal =
            (due - due.multiply(BigDecimal(down)).setScale(2, RoundingMode.HALF_UP)).multiply(BigDecimal("0.015")).multiply(BigDecimal(months)).setScale(2, RoundingMode.HALF_UP)

        fun sku(itemId: String): JSONObject = AppStart.server().store().list("products").map { it as JSONObject }
            .flatMap { p -> p.getJSONArray("skus").map { it as JSONObject } }.first { it.getString("itemId") == itemId }

        /** An order of the user in the server's store, of [status], delivered to AD1, with lines (itemId, quantity) at the SKUs' prices. */
        fun storeOrder(id: String, status: Int, vararg lines: Pair<String, Int>): JSONObject {
            val items = JSONArray()
            lines.forEachIndexed { i, (itemId, n) ->
                items.add(JSONObject(mapOf("orderItemId" to "$id-${i + 1}", "itemId" to itemId, "quantity" to n,
                    "title" to AppStart.server().store().list("products").map { it as JSONObject }.first { p -> p.getJSONArray("skus").any { (it as JSONObject).getString("itemId") == itemId } }.getString("title"),
                    "price" to sku(itemId).getString("price"))))
            }
            val total = lines.fold(BigDecimal.ZERO) { sum, (itemId, n) -> sum + BigDecimal(sku(itemId).getString("price")) * BigDecimal(n) }
            return JSONObject(true).fluentPut("orderId", id).fluentPut("customerId", ME).fluentPut("orderStatus", status).fluentPut("orderType", 1)
                .fluentPut("totalPrice", total.setScale(2).toPlainString()).fluentPut("addrId", "AD1").fluentPut("orderSubmitTime", System.currentTimeMillis())
                .fluentPut("orderItems", items).also { AppStart.server().store().list("orders").add(it) }
        }

        /** Runs the app until it starts an activity after the server's reply, and shows that activity. */
        fun awaitStarted(): Activity {
            val next = AppStart.awaitQuiet() ?: throw AssertionError("the app started no activity")
            RuntimeEnvironment.getApplication().startActivity(next)
            return AppStart.showStarted()
        }

        /** An order of the server's data (order.json), put back in the store if another test took it away. */
        fun seeded(id: String): JSONObject = AppStart.server().store().let { store ->
            store.find("orders", "orderId", id) ?: stubserver.Store.load(stubserver.Store.locateData(), store.base())
                .find("orders", "orderId", id).also { store.list("orders").add(it) }
        }

        /** The user's orders as he reaches them: the main screen's mine tab, its order card's "all orders". */
        fun orderList(customerId: String = ME): Activity {
            val main = AppStart.run().shownActivity!!
            AppStart.logIn(customerId)
            EventPoster.postWhat(1035)
            view(main, "cl_main_account").performClick()
            AppStart.awaitQuiet()
            view(main, "ll_order").performClick()
            return AppStart.showStarted()
        }

        /** The detail of the order whose row in [list] shows [text], as a tap on that row opens it. */
        fun openRow(list: Activity, text: String): Activity {
            clickText(list.window.decorView, text)
            return AppStart.showStarted()
        }

        /** Taps the view showing [text] (or its nearest ancestor that listens to taps) under [root]. */
        fun tapText(root: View, text: String) {
            clickText(root, text)
            AppStart.awaitQuiet()
        }

        fun clickText(root: View, text: String) {
            var v: View? = find(root, text) ?: throw AssertionError("no \"$text\" shown")
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            v!!.performClick()
        }

        fun find(v: View, text: String): View? = when {
            v is TextView && v.isShown && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
            else -> null
        }
    }

    /**
     * The cart of three shops, one of them Baan Kitchen's (a shop with pick-up stores, whose goods ride with the others'):
     * the confirmation offers delivery beside the pick-up, and delivered to the user's address, paid in full, the order
     * is kept at the confirmation's sum owing, which the cashier asks.
     */
    @Test
    fun checkoutShowsTheServersAmountsAndCreatesTheOrder() {
        AppStart.logIn(ME)
        fillCart()
        // and a sunscreen: with the two serums, Lotus Glow's promotion takes ฿100 off from ฿1,500
        AppStart.server().store().list("cartItems").add(JSONObject(mapOf("customerId" to ME, "itemId" to "3002001", "quantity" to 1, "selected" to "y")))
        // and three rice cookers of Baan Kitchen's promotion, ฿150 off from ฿2,500
        AppStart.server().store().list("cartItems").add(JSONObject(mapOf("customerId" to ME, "itemId" to "2002001", "quantity" to 3, "selected" to "y")))
        // instalments are chosen at first: the total, less the promotions, carries their fee
        val owed = cartTotal() - BigDecimal("250.00")
        val total = owed + instalmentFee(owed)
        val confirm = checkoutCart()
        assertEquals(NumberFormatter.formatMoney(total.setScale(2).toPlainString()), (view(confirm, "tv_total_amount") as TextView).text.toString())
        // its total block: the goods' sum, their fee's row and no voucher's; no deposit block for an order without deposit
        val subtotal = view(confirm, "tv_subtotal_amount") as TextView
        assertTrue(subtotal.isShown && view(confirm, "ll_service_fee").isShown)
        assertEquals(NumberFormatter.formatMoney(cartTotal().setScale(2).toPlainString()), subtotal.text.toString())
        assertTrue(!view(confirm, "ll_vouchers").isShown && !view(confirm, "cv_deposit").isShown)
        // Baan Kitchen's goods are picked up or delivered with the others': the user takes delivery to his address and pays in full
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, LocalizedStrings.getString2(R.string.confirm, "common\$common\$sure"))
        view(confirm, "tv_tab_express_store").performClick()
        assertTrue(view(confirm, "tv_normal_address_name").isShown && !view(confirm, "ctl_offline_address").isShown)
        view(confirm, "ctl_payment_method").performClick()
        AppStart.awaitQuiet()
        (confirm as FragmentActivity).supportFragmentManager.findFragmentByTag("payment_method_dialog")!!.requireView().findViewById<View>(R.id.tv_pay_in_full).performClick()
        AppStart.awaitQuiet()
        assertEquals(NumberFormatter.formatMoney(owed.setScale(2).toPlainString()), (view(confirm, "tv_total_amount") as TextView).text.toString())

        val before = AppStart.server().store().owned("orders", ME).size
        RuntimeEnvironment.getApplication().startActivity(placeOrder(confirm))
        val cashier = AppStart.showStarted()

        val orders = AppStart.server().store().owned("orders", ME)
        assertEquals(before + 1, orders.size)
        assertEquals(listOf(owed.setScale(2).toPlainString(), "AD1", null), listOf("totalPrice", "addrId", "pickStoreId").map { orders.last().getString(it) })
        assertTrue("ordered lines leave the cart", AppStart.server().store().owned("cartItems", ME).isEmpty())
        assertEquals(NumberFormatter.formatMoney(owed.setScale(2).toPlainString(), false), (view(cashier, "tv_amount_num") as TextView).text.toString())
    }

    @Test
    fun orderListShowsTheOrderAndCancelsIt() {
        AppStart.logIn(ME)
        val order = JSONObject(true).fluentPut("orderId", "O-LIST-1").fluentPut("customerId", ME).fluentPut("orderStatus", 2)
            .fluentPut("orderType", 1).fluentPut("totalPrice", "690.00")
            .fluentPut("orderItems", JSONArray().fluentAdd(JSONObject(mapOf("itemId" to "3001002", "quantity" to 1, "title" to "Lotus Glow vitamin C serum 30 ml", "price" to "690.00"))))
        val orders = AppStart.server().store().list("orders")
        orders.removeIf { (it as JSONObject).getString("customerId") == ME }
        orders.add(order)

        val list = AppStart.open(ARouter.getInstance().build("/home/order/order_list"))
        val root = list.window.decorView
        assertTrue("the order's goods on the list", find(root, "Lotus Glow vitamin C serum 30 ml") != null)
        // the unpaid order's row shows its pay bar's title (the bar the row hides once the order is cancelled)
        fun payTitle() = generateSequence(find(root, "Lotus Glow vitamin C serum 30 ml")) { it.parent as? View }
            .first { it.parent is RecyclerView }.findViewById<TextView>(R.id.tv_pay_title)
        assertTrue(payTitle().isShown && payTitle().text.toString() == LocalizedStrings.getString2(R.string.tv_un_fukuan, "order\$order\$wait_pay_label"))

        // the button's label inside its rounded frame
        val label = find(root, LocalizedStrings.getString2(R.string.cancel_order, "order\$order\$cancel_order"))!!
        assertEquals(list.resources.getIdentifier("csl_btn", "id", list.packageName), (label.parent as View).id)
        tapText(root, LocalizedStrings.getString2(R.string.cancel_order, "order\$order\$cancel_order"))
        // the confirmation's left button cancels ("think again" keeps the order)
        val dialog = ShadowDialog.getLatestDialog()
        tapText(dialog.window!!.decorView, LocalizedStrings.getString2(R.string.dialog_cancel, "ShoppingCart\$cart_list\$cancel"))
        assertEquals(1, order.getIntValue("orderStatus"))
        assertTrue("the cancelled order's row shows no pay bar", !payTitle().isShown)
    }

    /** An unpaid order of two goods: its row in the order list shows the pay bar with its countdown, as a one-line order's row does. */
    @Test
    fun anUnpaidOrderOfTwoGoodsShowsItsPayBar() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        storeOrder("O-MORE-1", 2, "1001001" to 1, "3001002" to 1)
        val list = AppStart.open(ARouter.getInstance().build("/home/order/order_list"))
        fun rows(v: View): List<View> = when {
            v is RecyclerView && v.isShown && v.adapter is com.belvitro.obridex.adapters.OrderListRvAdapter -> (0 until v.childCount).map { v.getChildAt(it) }
            v is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
            else -> emptyList()
        }
        // the two goods' row (its goods' image strip), not a one-line order's
        val row = rows(list.window.decorView).first { it.findViewById<View>(R.id.rl) is RecyclerView }
        val payTitle = row.findViewById<TextView>(R.id.tv_pay_title)
        assertTrue(payTitle.isShown && payTitle.text.toString() == LocalizedStrings.getString2(R.string.tv_un_fukuan, "order\$order\$wait_pay_label"))
        assertTrue("the countdown beside it", row.findViewById<View>(R.id.tv_pay_time).isShown)
    }

    /**
     * From the mine tab's Vouchers, My vouchers' "Coupon center" (MMS540): each voucher's value, name and button drawn whole
     * under the tabs; the user drags the list to its last voucher, below the screen, and takes it (MMS210): its title stays
     * whole beside the claimed stamp, and its "Use" lists the goods of every shop (a platform voucher's). A voucher that
     * opens two hours on is counted down to in the limited strip and in its row.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun voucherCentreGivesTheUserAVoucher() {
        val main = MineJobsTest.mineTab()
        val store = AppStart.server().store()
        val more = (1..6).map { store.find("vouchers", "couponId", "V100").clone().fluentPut("couponId", "V10$it").fluentPut("nameEn", "฿100 off orders of any shop from ฿1,000") }
        val opens = java.time.LocalDateTime.now(java.time.ZoneId.of("Asia/Bangkok")).plusHours(2).withNano(0)
        val flash = store.find("vouchers", "couponId", "V200").clone().fluentPut("couponId", "V250").fluentPut("openFrom", opens.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        store.list("vouchers").addAll(more)
        store.list("vouchers").add(2, flash)
        try {
            view(main, "ll_coupon").performClick()
            view(AppStart.showStarted(), "tv_center").performClick()
            val centre = AppStart.showStarted() as FragmentActivity
            AppStart.awaitQuiet()
            val page = centre.supportFragmentManager.fragments.first { it is VouchersCenterFragment && it.isResumed }
            val list = page.requireView().findViewById<RecyclerView>(R.id.rv_list)
            val data = (list.adapter as VouchersCenterListAdapter).data
            fun whole(at: Int) = listOf(R.id.tv_value, R.id.tv_title, R.id.tv_btn).all { id ->
                val v = list.layoutManager!!.findViewByPosition(at)?.findViewById<View>(id)
                val r = android.graphics.Rect()
                v != null && v.isShown && v.height > 0 && v.getGlobalVisibleRect(r) && r.height() == v.height && r.width() == v.width
            }
            assertTrue("the first vouchers whole", whole(0) && whole(1))

            // the voucher not yet open: its time left counted down in the limited strip and in its row
            fun secondsLeft(timer: View) = listOf("tv_hour" to 3600, "tv_minute" to 60, "tv_second" to 1).sumOf { (id, s) ->
                timer.findViewById<com.belvitro.obridex.weight.MyTextView>(centre.resources.getIdentifier(id, "id", centre.packageName)).text!!.toInt() * s
            }
            val strip = view(centre, "rv_coupon") as RecyclerView
            val timers = listOf(strip.layoutManager!!.findViewByPosition((strip.adapter as com.belvitro.obridex.adapters.LimitedTimeCouponAdapter).data.indexOfFirst { it.couponId == "V250" })!!,
                list.layoutManager!!.findViewByPosition(data.indexOfFirst { it.couponId == "V250" })!!).map { it.findViewById<View>(R.id.tcv_timer) }
            val before = timers.map { assertTrue(it.isShown); secondsLeft(it) }
            assertTrue("about two hours left: $before", before.all { it in 7200 - 120..7200 })
            Thread.sleep(2500)
            shadowOf(Looper.getMainLooper()).idle()
            val after = timers.map { secondsLeft(it) }
            assertTrue("counted down: $before, then $after", after.indices.all { after[it] < before[it] })

            val last = data.lastIndex
            val voucher = store.find("vouchers", "couponId", data[last].couponId)
            val left = voucher.getIntValue("left")
            repeat(4) { if (!whole(last)) dragUp(centre) }
            assertTrue("the last voucher whole once the list is dragged", whole(last))
            list.layoutManager!!.findViewByPosition(last)!!.findViewById<View>(R.id.tv_btn).performClick()
            AppStart.awaitQuiet()
            val row = list.layoutManager!!.findViewByPosition(last)!!
            assertTrue("${voucher.getString("couponId")} held", store.owned("vouchersOwned", ME).any { it.getString("couponId") == voucher.getString("couponId") })
            assertEquals(left - 1, voucher.getIntValue("left"))
            // taken: its stamp, its title whole beside it, "Use"
            val title = row.findViewById<TextView>(R.id.tv_title)
            val stamp = android.graphics.Rect().also { row.findViewById<View>(R.id.iv_claimed).getGlobalVisibleRect(it) }
            val shown = android.graphics.Rect().also { title.getGlobalVisibleRect(it) }
            assertTrue("the title whole: ${title.text}", title.layout.getEllipsisCount(title.lineCount - 1) == 0 && !android.graphics.Rect.intersects(stamp, shown))
            val use = row.findViewById<TextView>(R.id.tv_btn)
            assertEquals(LocalizedStrings.getString2(R.string.use, "member\$coupon\$use"), use.text.toString())

            val journal = AppStart.server().journal().size
            use.performClick()
            val goods = AppStart.showStarted()
            val titles = ((view(goods, "rl") as RecyclerView).adapter as com.belvitro.obridex.adapters.CommonGoodsListAdapter).data.map { it.title }
            assertEquals(store.filter("products") { it.getString("onSale") != "n" }.map { it.getString("title") }.sorted(), titles.sorted())
            assertTrue(AppStart.server().journal().drop(journal).toString(), AppStart.server().journal().drop(journal).none { it.endsWith("999404") })
        } finally {
            store.list("vouchers").removeAll(more + flash)
            store.list("vouchersOwned").removeIf { (it as JSONObject).getString("couponId") in more.map { v -> v.getString("couponId") } }
        }
    }

    /** A finger drawn up the screen, as the user scrolls a list. */
    private fun dragUp(activity: Activity) {
        val t = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, dt: Long, y: Float) = activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + dt, action, 360f, y, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, 0, 1400f)
        for (i in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, 30L * i, 1400f - 90f * i)
        touch(android.view.MotionEvent.ACTION_UP, 330, 500f)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun orderDetailFromTheListConfirmsReceipt() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        val order = storeOrder("O-RCV-1", 16, "3001002" to 1, "3002001" to 2)
        val list = AppStart.open(ARouter.getInstance().build("/home/order/order_list"))
        // the row of several goods shows what is paid once, with one currency sign
        assertEquals(list.getString(R.string.currency) + "1,348", (view(list, "tv_real_price") as TextView).text.toString())

        clickText(list.window.decorView, LocalizedStrings.getString2(R.string.goods_number, "order\$order\$good_number_label").let { "3 $it" })
        val detail = AppStart.showStarted()
        assertEquals("Somchai Jaidee", (view(detail, "tv_address_name") as TextView).text.toString())
        assertEquals(NumberFormatter.formatMoney("1348.00"), (view(detail, "tv_real_price_content") as TextView).text.toString())

        val receipt = LocalizedStrings.getString2(R.string.confirm_receipt, "order_order_confirm_receipt")
        tapText(detail.window.decorView, receipt)
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, receipt)
        // the order waits for the user's review, which the app opens next
        val review = AppStart.awaitQuiet()!!
        AppStart.awaitQuiet() // the detail's reload
        assertEquals(32, order.getIntValue("orderStatus"))
        assertEquals("O-RCV-1", review.getStringExtra("orderId"))
        assertEquals(LocalizedStrings.getString2(R.string.wait_comment, "order_common_waitComment"), (view(detail, "tv_order_status") as TextView).text.toString())
    }

    @Test
    fun orderSearchListsTheOrdersOfTheGoodsNamed() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        storeOrder("O-S-1", 8, "2001001" to 1)
        storeOrder("O-S-2", 8, "3002001" to 1)
        val search = AppStart.open(ARouter.getInstance().build("/home/order/search"))
        val field = (view(search, "title_bar") as com.obridex.baselib.widget.CommonTitleBar).centerSearchEditText
        field.setText("air fryer")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val result = AppStart.showStarted()
        // one order row (its state shown), of the air fryer; the recommendations below are no orders
        assertEquals(1, AppStart.views(result, "tv_status").count { it.isShown })
        assertTrue(find(result.window.decorView, "Chef Mate air fryer 5 L") != null)
    }

    /** A search of only spaces starts none, and the search box still takes the goods the user names next. */
    @Test
    fun anEmptyOrderSearchLeavesTheSearchBoxUsable() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        storeOrder("O-S-3", 8, "2001001" to 1)
        val search = AppStart.open(ARouter.getInstance().build("/home/order/search"))
        val field = (view(search, "title_bar") as com.obridex.baselib.widget.CommonTitleBar).centerSearchEditText
        field.setText("   ")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertEquals(null, AppStart.awaitQuiet())
        field.setText("air fryer")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertTrue(find(AppStart.showStarted().window.decorView, "Chef Mate air fryer 5 L") != null)
    }

    /** Paying at checkout, the user has forgotten his transaction password: "forgot" in its dialog leads to the code that resets it. */
    @Test
    fun aForgottenTransactionPasswordAtCheckoutLeadsToItsReset() {
        AppStart.logIn(ME)
        fillCart()
        val confirm = checkoutCart() as FragmentActivity
        view(confirm, "tv_place_order").performClick()
        AppStart.awaitQuiet()
        val psd = confirm.supportFragmentManager.fragments.filterIsInstance<EnterPaymentPsdDialog>().single()
        psd.requireView().findViewById<View>(confirm.resources.getIdentifier("tv_forget", "id", confirm.packageName)).performClick()
        val reset = AppStart.awaitQuiet() ?: throw AssertionError("no reset of the password")
        assertEquals(listOf(3, ME), listOf(reset.getIntExtra("extra_key_view_type", 0), reset.getStringExtra("extra_user_id")))
        // the user has an e-mail: the code is asked by e-mail, shown on the code screen and sent there
        val email = AppStart.server().store().user(ME).getString("email")
        assertEquals(email, (view(show(reset), "tv_account") as TextView).text.toString())
        lastCode(email)
    }

    @Test
    fun aVoucherChosenAtCheckoutLowersTheTotalAndIsKeptWithTheOrder() {
        AppStart.logIn(ME)
        fillCart()
        val asked = AppStart.server().journal().size
        val confirm = checkoutCart() as FragmentActivity
        assertTrue("the T-coin rule served", AppStart.server().journal().drop(asked).contains("MMS127 000000"))
        // V100 (฿100 off from ฿1,000) of the user's vouchers, chosen in the confirmation's voucher list
        view(confirm, "ctl_vouchers").performClick()
        AppStart.awaitQuiet()
        val vouchers = (confirm.supportFragmentManager.findFragmentByTag("order_confirm_voucher") as DialogFragment).requireView()
        val list = vouchers.findViewById<RecyclerView>(confirm.resources.getIdentifier("rv_available", "id", confirm.packageName))
        val at = (list.adapter as OrderVouchersAdapter).data.indexOfFirst { it.cardId == "V100" }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        AppStart.awaitQuiet()
        val due = cartTotal() - BigDecimal("100")
        val total = due + instalmentFee(due)
        assertEquals(NumberFormatter.formatMoney(total.toPlainString()), (view(confirm, "tv_total_amount") as TextView).text.toString())

        placeOrder(confirm)
        val order = AppStart.server().store().owned("orders", ME).last()
        assertEquals(listOf(total.toPlainString(), "100.00", "[\"V100\"]"), listOf(order.getString("totalPrice"), order.getString("couponAmount"), order.getString("couponIds")))
        assertEquals("used", AppStart.server().store().owned("vouchersOwned", ME).first { it.getString("couponId") == "V100" }.getString("status"))
    }

    /** A six-month plan chosen at checkout is kept with the order, the cashier asks its down payment; paid by PromptPay the payment is that down payment; once the bank has it paid, the result shows it with the plan and the coins the order earns, the order waits for shipping. */
    @Test
    fun aSixMonthPlanChosenAtCheckoutIsKeptWithTheOrder() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        fillCart()
        val confirm = checkoutCart()
        var plan: View? = AppStart.views(confirm, "tv_btn").first { (it as TextView).text.contains(" x 6") }
        while (plan != null && !plan.hasOnClickListeners()) plan = plan.parent as? View
        plan!!.performClick()
        AppStart.awaitQuiet()
        val total = cartTotal() + instalmentFee(cartTotal(), months = 6)
        assertEquals(NumberFormatter.formatMoney(total.toPlainString()), (view(confirm, "tv_total_amount") as TextView).text.toString())

        RuntimeEnvironment.getApplication().startActivity(placeOrder(confirm))
        val cashier = AppStart.showStarted()
        val order = AppStart.server().store().owned("orders", ME).last()
        assertEquals(total.toPlainString(), order.getString("totalPrice"))
        val kept = order.getJSONObject("installment")
        assertEquals(listOf(6, "0.30"), listOf(kept.getIntValue("term"), kept.getString("downPayRate")))
        // the cashier asks the plan's down payment, the monthly six times after
        assertEquals(listOf(NumberFormatter.formatMoney(kept.getString("downPayment"), false), NumberFormatter.formatMoney(kept.getString("monthly"), false), "x6 mo."),
            listOf("tv_amount_num", "tv_monthly_num", "tv_mo").map { (view(cashier, it) as TextView).text.toString() })

        view(cashier, "tv_pay_now").performClick()
        val pay = awaitStarted()
        val payment = AppStart.server().store().filter("payments") { it.getString("orderId") == order.getString("orderId") }.single()
        assertEquals(kept.getString("downPayment"), payment.getString("amount"))
        payment["status"] = "paid" // by the bank
        view(pay, "tv_return").performClick()
        val result = AppStart.showStarted()
        assertEquals(listOf(NumberFormatter.formatMoney(kept.getString("downPayment")), NumberFormatter.formatMoney(kept.getString("downPayment"), true)),
            listOf("tv_amount", "tv_down_payment_value").map { (view(result, it) as TextView).text.toString() })
        assertTrue("the plan's lines", view(result, "csl_root").isShown && find(result.window.decorView, "6" + LocalizedStrings.getString2(R.string.period, "order\$order\$period_label")) != null)
        assertEquals(result.getString(R.string.currency) + NumberFormatter.formatMoney(total.toPlainString(), false), (AppStart.views(result, "tv_amount_value").last() as TextView).text.toString())
        // the coins the paid order earns: one for each whole baht of its total
        val coins = view(result, "tv_coins") as TextView
        assertTrue(coins.text.toString(), coins.isShown && coins.text.contains("+" + total.toBigInteger()))
        // paid: the status's picture in its selected state; the ways on, in the app's words
        assertTrue(view(result, "iv_status").isSelected && (view(result, "iv_status") as android.widget.ImageView).drawable != null)
        assertEquals(listOf(result.getString(R.string.look_order), result.getString(R.string.return_home)),
            listOf("tv_order", "tv_home").map { (view(result, it) as TextView).text.toString() })
        // the order list: the order waits for shipping, no longer for payment
        view(result, "tv_order").performClick()
        val list = AppStart.showStarted()
        assertEquals(listOf(LocalizedStrings.getString2(R.string.tv_un_shipment, "order\$order\$wait_post_label")),
            AppStart.views(list, "tv_status").filter { it.isShown }.map { (it as TextView).text.toString() })
    }

    /** An unpaid order paid another way: from its detail the user appeals with a proof of payment (a photo of the gallery, uploaded) and the appeal's kind. */
    @Test
    fun anAppealOfAnUnpaidOrderIsKeptWithItsProof() {
        AppStart.logIn(ME)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        storeOrder("O-AP-1", 2, "3001002" to 1)
        val detail = AppStart.open(ARouter.getInstance().build("/home/order/order_detail").withString("orderId", "O-AP-1"))
        view(detail, "tv_complaint").performClick()
        val appeal = AppStart.showStarted() as FragmentActivity
        assertEquals(NumberFormatter.formatMoney("690.00"), (AppStart.views(appeal, "tv_num").last() as TextView).text.toString())

        view(appeal, "tv_select").performClick()
        AppStart.awaitQuiet()
        appeal.supportFragmentManager.fragments.single { it is OrderAppealFragment }.childFragmentManager.findFragmentByTag("ReasonDialog")!!.requireView()
            .findViewById<RecyclerView>(appeal.resources.getIdentifier("rv_list", "id", appeal.packageName))
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // the proof: the add slot, "from the gallery", the photo picked
        val slots = view(appeal, "rv_pay") as RecyclerView
        slots.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(appeal.resources.getIdentifier("iv_image", "id", appeal.packageName)).performClick()
        AppStart.awaitQuiet()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, (ShadowDialog.getLatestDialog().findViewById<TextView>(appeal.resources.getIdentifier("tv_select", "id", appeal.packageName))).text.toString())
        val pick = shadowOf(appeal).nextStartedActivityForResult
        val photo = File(app.cacheDir, "transfer-slip.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(appeal).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val until = System.currentTimeMillis() + 60_000
        while ((slots.adapter as OrderAppealImageAdapter).data.firstOrNull()?.urlFilePath.isNullOrEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        (view(appeal, "et_reason") as EditText).setText("Paid by bank transfer at 10:05")
        view(appeal, "tv_submit").performClick()
        // the appeal goes out on the HTTP client's thread: run the looper until it is kept (a loaded machine may answer late)
        var kept = AppStart.server().store().find("orderAppeals", "orderId", "O-AP-1")
        while (kept == null && System.currentTimeMillis() < until + 60_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            kept = AppStart.server().store().find("orderAppeals", "orderId", "O-AP-1")
        }
        if (kept == null) throw AssertionError("${AppStart.server().journal().takeLast(8)}")
        assertEquals(listOf("OA2", "1", "Paidbybanktransferat10:05"), listOf(kept.getString("typAppeal"), kept.getString("codStatus"), kept.getString("reason")))
        assertTrue(AppStart.server().store().getObject("/" + kept.getString("imgUrl1")) != null || AppStart.server().store().getObject(kept.getString("imgUrl1")) != null)
    }

    /** The user taps an unpaid order's appeal and leaves the app before its page has loaded: back in the app, the page shows the appeal's form. */
    @Test
    fun anAppealPageLoadedWhileTheAppIsAwayShowsItsForm() {
        AppStart.logIn(ME)
        storeOrder("O-AP-2", 2, "3001002" to 1)
        val detail = AppStart.open(ARouter.getInstance().build("/home/order/order_detail").withString("orderId", "O-AP-2"))
        view(detail, "tv_complaint").performClick()
        // the page opens (its request on its way) and the user leaves the app before it is shown: its reply comes after
        val appeal = org.robolectric.Robolectric.buildActivity(OrderAppealActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
            .create().start().postCreate(null).resume()
        appeal.pause().stop().saveInstanceState(android.os.Bundle())
        AppStart.awaitQuiet()
        appeal.restart().resume().visible()
        AppStart.awaitQuiet()
        assertTrue(appeal.get().supportFragmentManager.fragments.any { it is OrderAppealFragment && it.isVisible })
    }

    /** A paid order not yet shipped: from its detail the user picks another of their addresses; the shop reviews it, the detail shows it under review. */
    @Test
    fun anOrdersAddressChangedFromItsDetailWaitsForTheShop() {
        AppStart.logIn(ME)
        AppStart.server().store().list("addresses").add(JSONObject(mapOf("addressId" to "AD-WORK", "customerId" to ME, "receiverName" to "Somchai at work",
            "receiverPhone" to "0812345679", "provinceId" to "P10", "cityId" to "A1002", "districtId" to "T100201", "postCode" to "10500", "detail" to "1 Silom Road", "isDefault" to "n")))
        val order = storeOrder("O-ADR-1", 8, "3001002" to 1)
        val detail = AppStart.open(ARouter.getInstance().build("/home/order/order_detail").withString("orderId", "O-ADR-1"))
        view(detail, "tv_modify").performClick()
        val change = AppStart.showStarted()
        tapText(change.window.decorView, "Somchai at work")
        view(change, "tv_confirm").performClick()
        AppStart.awaitQuiet()
        assertEquals("AD-WORK", order.getString("newAddrId"))
        assertTrue("the new address under review", view(detail, "tv_view_new_address").isShown)
        assertTrue("no second change", !view(detail, "tv_modify").isShown)
    }

    /**
     * A pre-sale order, its deposit paid, in its window for the rest: "pay" opens the final confirmation with the order's plan;
     * 12 months chosen there, placing it goes to the cashier, which asks the plan's down payment of the rest, monthly 12 times;
     * once paid, the result, the order's detail and the card's consume records show the rest's plan.
     */
    @Test
    fun thePreSaleOrdersRestIsConfirmedAndGoesToTheCashier() {
        AppStart.logIn(ME)
        SettingsStore.getInstance().setIsShownOrderGuide(false)
        val day = java.time.LocalDateTime.now()
        val order = storeOrder("O-DEP-1", 2, "2001001" to 1).fluentPut("orderType", 14)
            .fluentPut("deposit", JSONObject(mapOf("amount" to "200.00", "finalStart" to day.minusDays(1).toString().replace('T', ' ').take(19),
                "finalEnd" to day.plusDays(2).toString().replace('T', ' ').take(19))))
            .fluentPut("installment", JSONObject(mapOf("installmentId" to "IO-DEP-1", "term" to 6, "downPayRate" to "0.30")))
        val detail = AppStart.open(ARouter.getInstance().build("/home/order/order_detail").withString("orderId", "O-DEP-1"))
        clickText(detail.window.decorView, LocalizedStrings.getString2(R.string.pay, "order\$order\$payment"))
        val rest = awaitStarted()
        // ฿1,890 less the ฿200 deposit
        assertEquals(NumberFormatter.formatMoney("1690.00"), (view(rest, "tv_total_amount") as TextView).text.toString())
        // the order's plan: 30 % of it first, the rest with its fee over 6 months
        assertTrue((view(rest, "tv_payment_line1") as TextView).text.contains(NumberFormatter.formatMoney("507.00")))
        assertTrue((view(rest, "tv_payment_line2") as TextView).text.contains(NumberFormatter.formatMoney("214.91") + " x 6"))
        // 12 months instead: the same 30 % first, the rest with its fee over 12 months
        val twelve = AppStart.views(rest, "tv_btn").single { (it as TextView).text.contains(" x 12") } as TextView
        clickText(twelve, twelve.text.toString())
        AppStart.awaitQuiet()
        assertTrue((view(rest, "tv_payment_line2") as TextView).text.contains(NumberFormatter.formatMoney("116.33") + " x 12"))
        RuntimeEnvironment.getApplication().startActivity(placeOrder(rest))
        val cashier = AppStart.showStarted()
        assertEquals("y", order.getJSONObject("deposit").getString("tailConfirmed"))
        assertEquals("O-DEP-1", cashier.intent.getStringExtra("parent_order_id"))
        assertEquals(12, order.getJSONObject("installment").getIntValue("term"))
        assertEquals(listOf(NumberFormatter.formatMoney("507.00", false), NumberFormatter.formatMoney("116.33", false), "x12 mo."),
            listOf("tv_amount_num", "tv_monthly_num", "tv_mo").map { (view(cashier, it) as TextView).text.toString() })

        view(cashier, "tv_pay_now").performClick()
        val pay = awaitStarted()
        AppStart.server().store().filter("payments") { it.getString("orderId") == "O-DEP-1" }.single()["status"] = "paid" // by the bank
        view(pay, "tv_return").performClick()
        val result = AppStart.showStarted()
        assertEquals(listOf(NumberFormatter.formatMoney("507.00", true), result.getString(R.string.currency) + NumberFormatter.formatMoney("1690.00", false)),
            listOf("tv_down_payment_value", "tv_amount_value").map { (AppStart.views(result, it).last() as TextView).text.toString() })
        assertTrue("the rest's monthly and term", find(result.window.decorView, NumberFormatter.formatMoney("116.33")) != null
            && find(result.window.decorView, "12" + LocalizedStrings.getString2(R.string.period, "order\$order\$period_label")) != null)
        val paid = AppStart.open(ARouter.getInstance().build("/home/order/order_detail").withString("orderId", "O-DEP-1"))
        assertEquals(NumberFormatter.formatMoney("507.00") + "  (30%)", (view(paid, "tv_first_price_content") as TextView).text.toString())
        assertEquals(LocalizedStrings.getString2(R.string.final_had_pay, "order_detail_desposit_goods_final_hadPay"), (view(paid, "tv_product_final_will") as TextView).text.toString())
        // on the card: the rest less its down payment, not on a bill yet
        val records = AppStart.open(ARouter.getInstance().build("/home/mine/pay_record").withString("extra_key_card_id", "CARD10001"))
        assertTrue(find(records.window.decorView, records.getString(R.string.currency) + NumberFormatter.formatMoney("1183.00", false)) != null
            && find(records.window.decorView, LocalizedStrings.getString2(R.string.consume_type_not, "bill\$ConsumeAndPayment\$noBill")) != null)
    }

    /**
     * A pre-sale product found by search and bought now from its page: its confirmation is a deposit order's, its deposit block the deposit and the rest, the deposit to pay.
     * Placed, it is kept as a pre-sale order and the cashier asks the deposit; left unpaid, its row in My orders waits for the deposit, whose Pay
     * opens the cashier again; paid, its detail has the deposit paid and the rest due in its window.
     */
    @Test
    fun aPreSaleProductBoughtNowShowsItsDepositBlock() {
        AppStart.logIn(ME)
        SettingsStore.getInstance().setIsShownOrderGuide(false)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        view(com.belvitro.obridex.ui.commodity.CommodityJobsTest.detailOf("stand mixer", "Chef Mate stand mixer 5 L"), "tv_buy_now").performClick()
        val confirm = awaitStarted()
        assertTrue(view(confirm, "cv_deposit").isShown)
        // ฿2,490 less the ฿300 deposit
        assertEquals(listOf("300.00", "2190.00", "300.00").map { NumberFormatter.formatMoney(it) },
            listOf("tv_deposit_value", "tv_balance_value", "tv_total_amount").map { (view(confirm, it) as TextView).text.toString() })
        RuntimeEnvironment.getApplication().startActivity(placeOrder(confirm))
        val cashier = AppStart.showStarted()
        val order = AppStart.server().store().owned("orders", ME).last()
        assertEquals(listOf(14, "2490.00", "2027-01-10 00:00:00"), listOf(order.getIntValue("orderType"), order.getString("totalPrice"), order.getJSONObject("deposit").getString("finalStart")))
        assertEquals(NumberFormatter.formatMoney("300.00", false), (view(cashier, "tv_amount_num") as TextView).text.toString())
        // the cashier left unpaid: the order's row waits for the deposit, and its Pay opens the cashier asking it
        val list = orderList()
        assertTrue(find(list.window.decorView, LocalizedStrings.getString2(R.string.deposit_wait_payment, "order_order_deposit_wait_payment")) != null)
        clickText(list.window.decorView, LocalizedStrings.getString2(R.string.pay, "order\$order\$payment"))
        val again = awaitStarted()
        assertEquals(NumberFormatter.formatMoney("300.00", false), (view(again, "tv_amount_num") as TextView).text.toString())
        view(again, "tv_pay_now").performClick()
        AppStart.awaitQuiet()
        val payment = AppStart.server().store().filter("payments") { it.getString("orderId") == order.getString("orderId") }.single()
        assertEquals("300.00", payment.getString("amount"))
        payment["status"] = "paid" // by the bank
        System.setProperty("stubserver.now", "2027-01-09T12:00") // the server's clock the day before the rest's window
        val detail = try {
            AppStart.open(ARouter.getInstance().build("/home/order/order_detail").withString("orderId", order.getString("orderId")))
        } finally {
            System.clearProperty("stubserver.now")
        }
        assertEquals(listOf(LocalizedStrings.getString2(R.string.completed, "order\$order\$did_finish_label"), NumberFormatter.formatMoney("2190.00"),
            LocalizedStrings.getString2(R.string.not_started, "order_detail_desposit_not_started")),
            listOf("tv_phase_value1", "tv_product_final_price", "tv_phase_value2").map { (view(detail, it) as TextView).text.toString() })
    }

    /** Checkout to a parcel box: the confirmation offers the boxes of the address's city; another chosen in the box list is kept with the order. */
    @Test
    fun anOrderDeliveredToAParcelBoxChosenInTheBoxList() {
        AppStart.logIn(ME)
        fillCart()
        val confirm = checkoutCart()
        (view(confirm, "cb_box") as android.widget.CheckBox).isChecked = true
        view(confirm, "tv_box_tips").performClick()
        val request = shadowOf(confirm).nextStartedActivityForResult
        val boxes = org.robolectric.Robolectric.buildActivity(BoxListActivity::class.java, request.intent).setup().get()
        AppStart.awaitQuiet()
        // Lumphini's box first (the address's district), then the city's other one
        val list = view(boxes, "rv_box") as RecyclerView
        assertEquals(listOf("BX101", "BX102"), (list.adapter as BoxListAdapter).data.map { it.beeBoxId })
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // the header, then the boxes
        view(boxes, "tv_confirm").performClick()
        shadowOf(confirm).receiveResult(request.intent, shadowOf(boxes).resultCode, shadowOf(boxes).resultIntent)
        AppStart.awaitQuiet()

        placeOrder(confirm)
        assertEquals("BX102", AppStart.server().store().owned("orders", ME).last().getString("beeBoxId"))
    }

    /**
     * An order left unpaid with its six-month plan: "Pay" on its row offers the plans, the kept one chosen; twelve months
     * taken instead are kept, and the cashier asks their down payment. Paid in full from its detail instead: the plan and its
     * fee go, and the cashier asks the goods' price.
     */
    @Test
    fun anUnpaidOrdersPlanIsChangedOrDroppedWhenPaidLater() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        val fee6 = instalmentFee(BigDecimal("1890.00"), months = 6)
        val order = storeOrder("O-LATER-1", 2, "2001001" to 1).fluentPut("totalPrice", (BigDecimal("1890.00") + fee6).toPlainString())
            .fluentPut("installmentFee", fee6.toPlainString()).fluentPut("installment", JSONObject(mapOf("installmentId" to "IO-LATER-1",
                "planId" to "INS6", "term" to 6, "downPayRate" to "0.30", "downPayment" to "567.00", "fee" to fee6.toPlainString())))
        val pay = LocalizedStrings.getString2(R.string.pay, "order\$order\$payment")
        val choose = LocalizedStrings.getString2(R.string.to_choose, "orderPayment_button_toChoose")
        val list = orderList()
        tapText(list.window.decorView, pay)
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, choose)
        val plans = ShadowDialog.getLatestDialog()
        // the kept plan chosen: 30 % first, the rest with its fee over 6 months
        assertEquals(NumberFormatter.formatMoney((BigDecimal("1323.00") + fee6).divide(BigDecimal(6), 2, RoundingMode.HALF_UP).toPlainString()),
            plans.findViewById<TextView>(R.id.tv_monthly_pay_price).text.toString())
        tapText(plans.window!!.decorView, "12 mo.")
        plans.findViewById<View>(R.id.tv_confirm).performClick()
        val cashier = awaitStarted()
        val fee12 = instalmentFee(BigDecimal("1890.00"), months = 12)
        assertEquals(listOf(12, (BigDecimal("1890.00") + fee12).toPlainString()), listOf(order.getJSONObject("installment").getIntValue("term"), order.getString("totalPrice")))
        assertEquals(listOf(NumberFormatter.formatMoney("567.00", false), NumberFormatter.formatMoney((BigDecimal("1323.00") + fee12).divide(BigDecimal(12), 2, RoundingMode.HALF_UP).toPlainString(), false), "x12 mo."),
            listOf("tv_amount_num", "tv_monthly_num", "tv_mo").map { (view(cashier, it) as TextView).text.toString() })

        val detail = openRow(list, "Chef Mate air fryer 5 L")
        tapText(detail.window.decorView, pay)
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, choose)
        val whole = ShadowDialog.getLatestDialog()
        whole.findViewById<View>(R.id.tv_full_pay).performClick()
        whole.findViewById<View>(R.id.tv_confirm).performClick()
        val inFull = awaitStarted()
        assertEquals(listOf("1890.00", null), listOf(order.getString("totalPrice"), order["installment"]))
        assertEquals(NumberFormatter.formatMoney("1890.00", false), (view(inFull, "tv_amount_num") as TextView).text.toString())
        assertTrue("no plan at the cashier", !view(inFull, "cl_installment").isShown)
    }

    /** "Again pay": a cancelled order's goods from its row in the order list, a finished order's from its detail and from the order search, each back in the cart, which the app then shows. */
    @Test
    fun buyingAgainPutsAnOrdersGoodsBackInTheCart() {
        AppStart.logIn(ME)
        val store = AppStart.server().store()
        store.list("cartItems").removeIf { (it as JSONObject).getString("customerId") == ME }
        store.list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        fun cart() = store.owned("cartItems", ME).associate { it.getString("itemId") to it.getIntValue("quantity") }
        val again = LocalizedStrings.getString2(R.string.again_pay, "order\$order\$try_pay_again")
        val main = AppStart.run().shownActivity!!
        seeded("O-SEED-CANCEL")
        val list = orderList()
        tapText(list.window.decorView, again)
        assertEquals(mapOf("3002001" to 2), cart())
        // the screens above the main one close, and it shows the cart with the goods
        assertTrue(list.isFinishing)
        assertTrue(find(main.window.decorView, "Lotus Glow sunscreen SPF50 40 ml") != null)

        seeded("O-SEED-DONE")
        val detail = openRow(orderList(), "Stride canvas sneakers")
        tapText(detail.window.decorView, again)
        assertEquals(mapOf("3002001" to 2, "4002001" to 1), cart())
        assertTrue(detail.isFinishing)

        view(orderList(), "iv_search").performClick()
        val search = AppStart.showStarted()
        val field = (view(search, "title_bar") as com.obridex.baselib.widget.CommonTitleBar).centerSearchEditText
        field.setText("sneakers")
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val found = AppStart.showStarted()
        tapText(found.window.decorView, again)
        assertEquals(mapOf("3002001" to 2, "4002001" to 2), cart())
    }

    /** A cancelled order deleted from its detail: gone from the user's orders; the app opens the order list. */
    @Test
    fun aCancelledOrderIsDeletedFromItsDetail() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        seeded("O-SEED-CANCEL")
        val detail = openRow(orderList(), "Lotus Glow sunscreen SPF50 40 ml")
        tapText(detail.window.decorView, LocalizedStrings.getString2(R.string.del_order, "order\$order\$delete_order_label"))
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, LocalizedStrings.getString2(R.string.ok, "common\$common\$sure"))
        val next = AppStart.awaitQuiet()
        assertEquals(null, AppStart.server().store().find("orders", "orderId", "O-SEED-CANCEL"))
        assertEquals(OrderActivity::class.java.name, next?.component?.className)
        assertTrue(detail.isFinishing)
    }

    /** A paid order waiting for shipping: "Remind to ship" on its row reminds the shop once; another tap is refused. */
    @Test
    fun theShopIsRemindedOnceToShipAnOrder() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        val order = seeded("O-SEED-SHIP")
        val list = orderList()
        val remind = LocalizedStrings.getString2(R.string.remind_to_ship, "order_order_remindToShip")
        tapText(list.window.decorView, remind)
        assertEquals(LocalizedStrings.getString2(R.string.remind_tips, "order_order_remindSuccessTips"), AppStart.lastToast())
        assertTrue(order.getString("deliveryReminded") != null)
        tapText(list.window.decorView, remind)
        assertEquals("The shop has already been reminded (100402)", AppStart.lastToast())
    }

    /** A paid order's detail offers its share gift (the campaign's voucher for friends); a group buy's order waiting for its group links to the group's page. */
    @Test
    fun anOrdersShareGiftAndGroupPageFromItsDetail() {
        AppStart.logIn(ME)
        AppStart.server().store().list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        seeded("O-SEED-SHIP")
        seeded("O-SEED-GROUP")
        val list = orderList()
        val paid = openRow(list, "Kiri Tab 10 tablet Wi-Fi")
        assertTrue(view(paid, "cl_share").isShown)
        view(paid, "cl_share").performClick()
        assertEquals(LocalizedStrings.getString2(R.string.send_coupon_content, "order_activity_sendCouponTitle").replace("{T}", NumberFormatter.formatMoney("100.00")),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_coupon).text.toString())

        val group = openRow(list, "Chef Mate rice cooker 1.8 L")
        view(group, "tv_join_group_tips").performClick()
        assertEquals(AppStart.server().store().base() + "m/activity/group?marketCode=GB1001&orderId=O-SEED-GROUP", AppStart.awaitQuiet()?.getStringExtra("url"))
    }

    /**
     * A shop's pick-up stores, from where the user is: the product detail (from a search) shows its pick-up row, which
     * lists them nearest first; the cart's checkout of that shop's goods asks for a store in the confirmation's address,
     * and the order is picked up there: once paid at the cashier its detail gives the pick-up code, the store and who
     * picks it up; picked up, the code is struck through.
     */
    @Test
    fun aShopsGoodsArePickedUpAtTheStoreChosen() {
        AppStart.run()
        AppStart.logIn(ME)
        val store = AppStart.server().store()
        store.list("orders").removeIf { (it as JSONObject).getString("customerId") == ME }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // the user stands on Silom Road
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER,
            android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = 13.7280; longitude = 100.5350; time = System.currentTimeMillis() })
        val goods = com.belvitro.obridex.ui.commodity.CommodityJobsTest.detailOf("air fryer", "Chef Mate air fryer 5 L")
        assertEquals(listOf(true, false, false), listOf("ctl_delivery", "ctl_address", "ctl_shipping").map { view(goods, it).isShown })
        view(goods, "ctl_delivery").performClick()
        AppStart.awaitQuiet()
        val stores = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_list).adapter as com.belvitro.obridex.adapters.SelectShopAddressAdapter
        assertEquals(listOf("Baan Kitchen Silom" to "0.1 km", "Baan Kitchen Siam Square" to "1.9 km"), stores.data.map { it.txtStoreName to it.txtDistance })

        store.list("cartItems").removeIf { (it as JSONObject).getString("customerId") == ME }
        store.list("cartItems").add(JSONObject(mapOf("customerId" to ME, "itemId" to "2001001", "quantity" to 1, "selected" to "y")))
        val confirm = checkoutCart()
        // the shop's goods are picked up: the confirmation says so, then asks for a store
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, LocalizedStrings.getString2(R.string.confirm, "common\$common\$sure"))
        view(confirm, "tv_offline_empty").performClick()
        AppStart.awaitQuiet()
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "Baan Kitchen Siam Square")
        assertEquals("Baan Kitchen Siam Square", (view(confirm, "tv_offline_address_name") as TextView).text.toString())
        app.startActivity(placeOrder(confirm))
        val cashier = AppStart.showStarted()
        val order = store.owned("orders", ME).last()
        assertEquals(listOf("ST301", "Somchai Jaidee", null), listOf(order.getString("pickStoreId"), order.getString("pickUpName"), order.getString("addrId")))
        view(cashier, "tv_pay_now").performClick()
        AppStart.awaitQuiet()
        store.filter("payments") { it.getString("orderId") == order.getString("orderId") }.single()["status"] = "paid" // by the bank

        val list = orderList()
        var detail = openRow(list, "Chef Mate air fryer 5 L")
        fun text(id: String) = (view(detail, id) as TextView).let { if (it.isShown) it.text.toString() else null }
        val code = order.getString("pickId").chunked(4).joinToString(" ")
        assertEquals(code, text("tv_pickup_code"))
        assertTrue((view(detail, "iv_pickup_qr") as android.widget.ImageView).drawable != null)
        assertEquals(listOf("Baan Kitchen Siam Square", "Somchai Jaidee"), listOf(text("tv_pick_shop_name"), text("tv_picker_name")))
        assertTrue(text("tv_pick_shop_time")!!.endsWith(": 10:00-21:00") && text("tv_pick_shop_address")!!.contains("254 Siam Square Soi 3"))
        // the store hands the goods over: the code struck through
        order["orderStatus"] = 32
        detail = openRow(list, "Chef Mate air fryer 5 L")
        assertEquals(listOf(null, code), listOf(text("tv_pickup_code"), text("tv_pickup_code2")))
        assertTrue((view(detail, "tv_pickup_code2") as TextView).paint.flags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG != 0)
    }
}
