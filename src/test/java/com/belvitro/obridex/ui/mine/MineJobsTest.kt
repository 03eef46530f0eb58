package com.belvitro.obridex.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import org.robolectric.Shadows.shadowOf
import com.belvitro.obridex.utils.NumberFormatter
import androidx.fragment.app.FragmentActivity
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.view.ExpandableTextView
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** The mine jobs from the running app, as the user Somchai (C10001 of the server's users). */
class MineJobsTest : AppTest() {

    companion object {
        const val ME = "C10001"

        /** The main screen, the user logged in as the login does it (the session, then event 1035), on the mine tab. */
        fun mineTab(): Activity {
            val main = AppStart.run().shownActivity!!
            AppStart.logIn(ME)
            EventPoster.postWhat(1035)
            view(main, "cl_main_account").performClick()
            AppStart.awaitQuiet()
            return main
        }

        /** The list row [v] is in. */
        fun row(v: View): View = if (v.parent is RecyclerView) v else row(v.parent as View)

        fun child(root: View, idName: String): View = root.findViewById(root.resources.getIdentifier(idName, "id", root.context.packageName))

        fun text(activity: Activity, idName: String): String = (view(activity, idName) as TextView).text.toString()

        fun me(): JSONObject = AppStart.server().store().user(ME)
    }

    @Test
    fun mineTabShowsTheUsersCoinsAndOrderCounts() {
        val orders = AppStart.server().store().list("orders")
        orders.removeIf { (it as JSONObject).getString("customerId") == ME }
        for ((id, status) in listOf("O-MINE-1" to 2, "O-MINE-2" to 2, "O-MINE-3" to 8, "O-MINE-4" to 2)) {
            orders.add(JSONObject(true).fluentPut("orderId", id).fluentPut("customerId", ME).fluentPut("orderStatus", status))
        }
        // O-MINE-4 paid at the cashier: it waits for shipping
        AppStart.server().store().list("payments").add(JSONObject(mapOf("invoiceNo" to "P-MINE-4", "customerId" to ME, "orderId" to "O-MINE-4", "amount" to "100.00", "status" to "paid")))
        val main = mineTab()
        assertEquals(me().getString("integralBalance"), text(main, "tv_coins_num"))
        assertEquals("2", text(main, "tv_pay_num"))
        assertEquals("2", text(main, "tv_ship_num"))
        assertEquals(View.GONE, view(main, "tv_receive_num").visibility)
    }

    @Test
    fun logOutFromTheSettings() {
        val main = mineTab()
        // iv_setting's route
        val settings = AppStart.open(ARouter.getInstance().build("/home/mine/setting"))

        view(settings, "tv_log_out").performClick()
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(settings.resources.getIdentifier("tv_right", "id", settings.packageName)).performClick()
        AppStart.awaitQuiet()

        assertFalse("the session is gone", SettingsStore.getInstance().hasUserToken())
        assertTrue("the server was told", AppStart.server().journal().any { it.startsWith("CIF023 000000") })
        assertTrue("the settings close", settings.isFinishing)
        assertTrue("the mine tab asks to log in", view(main, "cl_login").isShown)
    }

    @Test
    fun feedbackIsSent() {
        AppStart.logIn(ME)
        val settings = AppStart.open(ARouter.getInstance().build("/home/mine/setting"))
        view(settings, "ll_feedback").performClick()
        val feedback = AppStart.showStarted()

        view(feedback, "cl_system").performClick()
        (view(feedback, "et_content") as EditText).setText("The app logs me out at night")
        (view(feedback, "et_contact") as EditText).setText("081 234 5678")
        view(feedback, "tv_submit").performClick()
        val next = AppStart.awaitQuiet()

        val kept = AppStart.server().store().owned("feedbacks", ME).single()
        assertEquals("FK_0003", kept.getString("feedbackType"))
        assertEquals("The app logs me out at night", kept.getString("feedbackRemark"))
        assertEquals("66-0812345678", kept.getString("contactType"))
        assertEquals("com.belvitro.obridex.ui.settings.FeedbackSuccessActivity", next?.component?.className)
    }

    @Test
    fun favouriteTakenOffTheList() {
        val store = AppStart.server().store()
        store.list("favoriteItems").removeIf { (it as JSONObject).getString("customerId") == ME }
        val (kept, dropped) = store.filter("products") { true }.take(2)
        for (p in listOf(kept, dropped)) {
            store.list("favoriteItems").add(JSONObject(true).fluentPut("customerId", ME)
                .fluentPut("itemId", p.getJSONArray("skus").getJSONObject(0).getString("itemId")))
        }
        val main = mineTab()
        view(main, "ll_favorites").performClick()
        val favorites = AppStart.showStarted()
        val titles = AppStart.views(favorites, "tv_title").map { it as TextView } // then the recommended goods
        assertEquals(listOf(dropped, kept).map { it.getString("title") }, titles.take(2).map { it.text.toString() })
        // goods on sale: the row shows its price, not "not available"; the network error block stays hidden
        val first = row(titles[0])
        assertEquals(View.GONE, child(first, "tv_sellout").visibility)
        assertEquals(NumberFormatter.formatMoney(dropped.getJSONArray("skus").getJSONObject(0).getString("price")),
            (child(first, "tv_price") as TextView).text.toString())
        assertFalse(view(favorites, "network_error").isShown || view(favorites, "tv_empty_refresh").isShown)

        row(titles[0]).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(favorites.resources.getIdentifier("tv_left", "id", favorites.packageName)).performClick()
        AppStart.awaitQuiet()

        assertEquals(listOf(kept.getJSONArray("skus").getJSONObject(0).getString("itemId")),
            store.owned("favoriteItems", ME).map { it.getString("itemId") })
        val shown = AppStart.views(favorites, "tv_title").map { (it as TextView).text.toString() }
        assertEquals(kept.getString("title"), shown[0])
        assertFalse(shown.contains(dropped.getString("title")))
    }

    /** Of two favourites, all shown, one deleted: the list loses that one row; the recommended goods are not added again. */
    @Test
    fun favouriteDeletedKeepsTheRecommendationsOnce() {
        val store = AppStart.server().store()
        store.list("favoriteItems").removeIf { (it as JSONObject).getString("customerId") == ME }
        for (p in store.filter("products") { true }.take(2)) {
            store.list("favoriteItems").add(JSONObject(true).fluentPut("customerId", ME)
                .fluentPut("itemId", p.getJSONArray("skus").getJSONObject(0).getString("itemId")))
        }
        AppStart.logIn(ME)
        val favorites = AppStart.open(ARouter.getInstance().build("/home/mine/favorites"))
        val rows = (view(favorites, "rv_list") as RecyclerView).adapter!!
        val before = rows.itemCount

        row(AppStart.views(favorites, "tv_title")[0]).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_left).performClick()
        AppStart.awaitQuiet()

        assertEquals(1, store.owned("favoriteItems", ME).size)
        assertEquals(before - 1, rows.itemCount)
    }

    @Test
    fun shoppingMessagesReadFromTheMessageCentre() {
        val notices = AppStart.server().store().owned("notices", ME).filter { it.getString("noticeClass") == "2" }
            .sortedByDescending { it.getString("sentDate") }
        notices.forEach { it["noticeStatus"] = "16" }
        val main = mineTab()
        view(main, "iv_message").performClick()
        val centre = AppStart.showStarted()
        val latest = AppStart.views(centre, "tv_title").single { (it as TextView).text == notices[0].getString("title") }
        child(row(latest), "ctl_root").performClick()
        val shopping = AppStart.showStarted()

        assertEquals(notices.map { it.getString("title") }, AppStart.views(shopping, "tv_msg_title").map { (it as TextView).text.toString() })
        assertEquals(listOf("32"), notices.map { it.getString("noticeStatus") }.distinct())
    }

    /**
     * A marketing notice sent while the user is on the home tab (the cash reward channel's, which a logged-in user is
     * offered first) slides down as a banner when they open the mine tab; tapped, its page opens and the server counts the opening.
     */
    @Test
    fun marketingNoticeOpenedFromItsBanner() {
        val main = mineTab()
        view(main, "cl_main_home").performClick()
        AppStart.awaitQuiet()
        val store = AppStart.server().store()
        val notice = JSONObject(true).fluentPut("templateNo", "MKT-CASH").fluentPut("usePage", "cashRewardChannel").fluentPut("title", "Cash rewards")
            .fluentPut("content", "Share a product and earn up to 10% back.").fluentPut("jumpLink", store.base() + "m/cash/reward")
            .fluentPut("sentDate", "2026-12-14 09:00:00").fluentPut("ruleType", 1).fluentPut("marketingType", 0)
        store.list("marketingNotices").add(notice)
        view(main, "cl_main_account").performClick()
        var title: View? = null
        repeat(100) {
            if (title == null) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                Thread.sleep(50)
                title = AppStart.views(main, "tv_title").firstOrNull { it.isShown && (it as TextView).text == notice.getString("content") }
            }
        }
        ((title ?: throw AssertionError("no banner")).parent as View).performClick()
        val page = AppStart.awaitQuiet()

        assertEquals(notice.getString("jumpLink"), page?.getStringExtra("url"))
        // the opening is counted on the HTTP client's thread, while the page opens at once: run the looper until it is kept
        val until = System.currentTimeMillis() + 60_000
        while (store.filter("marketingOpens") { true }.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(100)
        }
        val opened = store.filter("marketingOpens") { true }.single()
        assertEquals(listOf("MKT-CASH", ME), listOf(opened.getString("templateNo"), opened.getString("customerId")))
    }

    @Test
    fun searchedWordsOpenTheProductList() {
        AppStart.logIn(ME)
        // the check-in screen's search bar's route and extras
        val search = AppStart.open(ARouter.getInstance().build("/home/message/search/common")
            .withSerializable("map", hashMapOf("itemHint" to "")).withInt("type", 1))
        val box = view(search, "et_search") as EditText
        box.setText("serum")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val next = AppStart.awaitQuiet()!!

        assertEquals("com.belvitro.obridex.ui.products.ProductListActivity", next.component?.className) // /home/products/products_list
        assertEquals("serum", (next.getSerializableExtra("map") as Map<*, *>)["itemTitle"])
        assertTrue("the search closes", search.isFinishing)
    }

    @Test
    fun unfollowedShopLeavesTheList() {
        val store = AppStart.server().store()
        store.list("favoriteShops").removeIf { (it as JSONObject).getString("customerId") == ME }
        val (kept, dropped) = store.filter("stores") { true }.take(2)
        for (s in listOf(kept, dropped)) store.list("favoriteShops").add(JSONObject(true).fluentPut("customerId", ME).fluentPut("shopId", s.getString("shopId")))
        AppStart.logIn(ME)
        // as the followed page's shops row opens it ("more")
        val shops = AppStart.open(ARouter.getInstance().build("/home/mine/attention_list").withString("extra_key_view_type", "1"))
        val names = AppStart.views(shops, "tv_title").takeLast(2)
        assertEquals(listOf(kept, dropped).map { it.getString("shopName") }, names.map { (it as TextView).text.toString() })

        row(names[1]).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(shops.resources.getIdentifier("tv_right", "id", shops.packageName)).performClick()
        AppStart.awaitQuiet()

        assertEquals(listOf(kept.getString("shopId")), store.owned("favoriteShops", ME).map { it.getString("shopId") })
    }

    @Test
    fun balanceWithdrawnToATypedBankAccount() {
        val store = AppStart.server().store()
        val balance = store.find("payAccounts", "acctNo", "AC100011")
        val before = balance.getString("availableAmount")
        val main = mineTab()
        view(main, "ll_assets").performClick()
        view(AppStart.showStarted(), "iv_withdraw").performClick()
        val withdrawal = AppStart.showStarted()
        assertEquals(NumberFormatter.formatMoney(before), text(withdrawal, "tv_amount_value"))

        view(withdrawal, "ctl_bank_name").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val banks = (withdrawal as FragmentActivity).supportFragmentManager.findFragmentByTag("bank")!!.requireView()
        val bank = store.filter("banks") { true }[1]
        (child(banks, "rv_bank") as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        (view(withdrawal, "et_bank_account_value") as EditText).setText("0123456789")
        (view(withdrawal, "et_first_name_value") as EditText).setText("Somchai")
        (view(withdrawal, "et_last_name_value") as EditText).setText("Jaidee")
        (view(withdrawal, "et_email_value") as EditText).setText("somchai@example.com")
        view(withdrawal, "tv_withdrawal").performClick()
        AppStart.awaitQuiet()

        val kept = store.owned("withdrawals", ME).single()
        assertEquals(listOf("AC100011", before, "1"), listOf(kept.getString("acctNo"), kept.getString("amount"), kept.getString("status")))
        val to = store.find("withdrawAccounts", "acctNo", kept.getString("withdrawAcctNo"))
        assertEquals(listOf(bank.getString("configName"), "0123456789", "somchai@example.com"), listOf(to.getString("bankName"), to.getString("cardNo"), to.getString("email")))
        assertEquals("0.00", balance.getString("availableAmount"))
        assertTrue("the withdrawal closes", withdrawal.isFinishing)
    }

    /** The amounts masked with the eye, the assets page opened again: its detail link and bonus row still open their accounts. */
    @Test
    fun assetsOpenedMaskedStillOpenTheBalanceDetailAndTheBonus() {
        val main = mineTab()
        view(main, "ll_assets").performClick()
        view(AppStart.showStarted(), "iv_eye").performClick()
        view(main, "ll_assets").performClick()
        val assets = AppStart.showStarted()
        try {
            assertEquals("***", text(assets, "tv_balance_value"))
            view(assets, "tv_detail").performClick()
            assertEquals("AC100011", AppStart.showStarted().intent.getStringExtra("acctNo"))
            (view(assets, "rv") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            assertEquals("AC100019", AppStart.showStarted().intent.getStringExtra("acctNo"))
        } finally {
            view(assets, "iv_eye").performClick()  // the amounts shown again, as the other cases have them
        }
    }

    /**
     * The followed page from the mine tab: the shop he follows with its products, newest first (the newest opens its
     * detail); on the brands tab, none followed, the brands to follow; one followed there, the page opened again
     * shows its news.
     */
    @Test
    fun followedShopsNewsAndABrandFollowedFromTheRecommendations() {
        val store = AppStart.server().store()
        store.list("favoriteShops").removeIf { (it as JSONObject).getString("customerId") == ME }
        store.list("favoriteShops").add(JSONObject(true).fluentPut("customerId", ME).fluentPut("shopId", "S001"))
        store.list("favoriteBrands").removeIf { (it as JSONObject).getString("customerId") == ME }
        val main = mineTab()
        fun names(a: Activity) = AppStart.views(a, "tv_name").filter { it.isShown }.map { (it as TextView).text.toString() }
        view(main, "ll_follow").performClick()
        val attention = AppStart.showStarted()
        assertEquals(listOf("Obridex Official"), names(attention))
        val newest = store.filter("products") { it.getString("shopId") == "S001" }.sortedByDescending { it.getString("listed") }
        val products = AppStart.views(attention, "rv_product").first { it.isShown } as RecyclerView
        assertEquals(newest.size, products.childCount)
        products.getChildAt(0).performClick()
        assertEquals(newest[0].getJSONArray("skus").getJSONObject(0).getString("itemId"), AppStart.showStarted().intent.getStringExtra("itemId"))

        view(attention, "cl_brand").performClick()
        AppStart.awaitQuiet()
        val brands = store.filter("brands") { true }.map { it.getString("nameEn") }
        val shown = names(attention)
        assertTrue(shown.toString(), shown.isNotEmpty() && brands.take(shown.size) == shown)
        AppStart.views(attention, "tv_follow").first { it.isShown }.performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf(store.filter("brands") { true }[0].getString("brandNo")), store.owned("favoriteBrands", ME).map { it.getString("brandId") })

        attention.finish()
        view(main, "ll_follow").performClick()
        val again = AppStart.showStarted()
        view(again, "cl_brand").performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf(brands[0]), names(again))
    }

    /**
     * He reviews a bought phone anonymously, adds a photo and takes it off again before he sends the review: the
     * server keeps the review as anonymous (the rows rebound for the photo keep his choice).
     */
    @Test
    fun anonymousReviewStaysAnonymousAfterAPhotoAddedAndRemoved() {
        val store = AppStart.server().store()
        val phone = store.filter("products") { true }.first()
        val sku = phone.getJSONArray("skus").getJSONObject(0)
        val line = JSONObject(true).fluentPut("itemId", sku.getString("itemId")).fluentPut("price", sku.getString("price"))
            .fluentPut("title", phone.getString("title")).fluentPut("urlMobile", phone.getString("image")).fluentPut("quantity", 1)
        store.list("orders").add(JSONObject(true).fluentPut("orderId", "O-ANON-1").fluentPut("customerId", ME)
            .fluentPut("orderStatus", 32).fluentPut("orderItems", JSONArray().fluentAdd(line)))
        AppStart.logIn(ME)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = AppStart.open(ARouter.getInstance().build("/home/comment/submit").withString("orderId", "O-ANON-1"))
        val list = screen.findViewById<RecyclerView>(R.id.rv_evaluation)
        val layout = { list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); list.layout(0, 0, 720, 1560) }
        layout()
        list.findViewById<View>(R.id.iv_select_anonymous).performClick()
        // the add slot opens the picker, which hands back his photo; then he deletes it
        (list.findViewById<RecyclerView>(R.id.rv_pics).getChildAt(0)).findViewById<View>(R.id.iv_image).performClick()
        val photo = File(app.cacheDir, "anon.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("path_list", arrayListOf(photo.path)))
        layout()
        (list.findViewById<RecyclerView>(R.id.rv_pics).getChildAt(0)).findViewById<View>(R.id.iv_delete).performClick()
        layout()
        assertTrue("the anonymous box stays ticked", list.findViewById<View>(R.id.iv_select_anonymous).isSelected)
        list.findViewById<EditText>(R.id.et_comment).setText("Fast delivery, the phone works well")
        list.findViewById<View>(R.id.iv_select_sync).performClick()
        screen.findViewById<View>(R.id.tv_submit).performClick()
        AppStart.awaitQuiet()

        val kept = store.filter("itemComments") { it.getString("orderId") == "O-ANON-1" }.single()
        assertEquals("y", kept.getString("bolAnonymous"))
    }

    /**
     * His review's long follow-up in the comment centre's reviews tab, shown in full: its toggle folds it to three
     * lines, is there to expand it again, and then to fold it once more.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun longFollowUpExpandedThenFoldedCanBeExpandedAgain() {
        val store = AppStart.server().store()
        val phone = store.filter("products") { true }.first()
        val long = "The battery still lasts two days after a week of daily use and the screen is bright outside. ".repeat(12).trim()
        store.list("itemComments").add(JSONObject(true).fluentPut("commentId", "CM-LONG-1").fluentPut("customerId", ME)
            .fluentPut("itemId", phone.getJSONArray("skus").getJSONObject(0).getString("itemId")).fluentPut("itemScore", 5)
            .fluentPut("content", "Good phone").fluentPut("commentDate", "2026-12-01 10:00:00")
            .fluentPut("additions", JSONArray().fluentAdd(JSONObject(true).fluentPut("content", long).fluentPut("itemScore", 5)
                .fluentPut("appendInterval", 3).fluentPut("commentDate", "2026-12-04 10:00:00"))))
        val main = mineTab()
        view(main, "tv_review").performClick()
        val centre = AppStart.showStarted()
        centre.findViewById<View>(R.id.cl_tab).findViewById<View>(R.id.tv_add).performClick()
        AppStart.awaitQuiet()
        val text = AppStart.views(centre, "etv_comment_add").map { it as ExpandableTextView }.single { it.text.toString() == long }
        val layout = { val root = centre.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1560, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 720, 1560) }
        layout()
        assertEquals(listOf(false, View.VISIBLE), listOf(text.isCollapsed, text.toggleView.visibility))
        text.toggleView.performClick()
        layout()
        assertEquals("folded, the toggle expands it", listOf(true, View.VISIBLE), listOf(text.isCollapsed, text.toggleView.visibility))
        text.toggleView.performClick()
        layout()
        assertEquals("expanded, the toggle folds it", listOf(false, View.VISIBLE), listOf(text.isCollapsed, text.toggleView.visibility))
    }
}
