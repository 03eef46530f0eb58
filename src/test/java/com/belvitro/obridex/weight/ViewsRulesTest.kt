package com.belvitro.obridex.weight

import android.Manifest.permission
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.shown
import com.belvitro.auth.ui.main.AuthCreditJobsTest.Companion.creditTab
import com.belvitro.auth.ui.main.AuthCreditJobsTest.Companion.page
import com.belvitro.auth.ui.main.AuthPointsCenterFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.OrderActionInfo
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.home.HomeChannelFragment
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.scroll.AutoScrollProductLinkImageView
import com.belvitro.obridex.weight.webview.interfaces.H5JsInterface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.Catalog

/**
 * The shared views' rules where the app uses them: a popup's choice handed back, a multi-state view's states; empty
 * lists' tips, block rows, the H5 page's media choosers; texts whose tags the screen fills.
 */
class ViewsRulesTest : AppTest() {

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1560, View.MeasureSpec.AT_MOST))
        layout(0, 0, 720, measuredHeight)
    }

    @Test
    fun theTabChosenInTheVoucherCentresPopupIsShown() {
        AppStart.run()
        val centre = AppStart.open(ARouter.getInstance().build("/home/mine/vouchers_center"))
        AppStart.view(centre, "v_expand").performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        val rows = laidOut(popup.contentView.findViewById(R.id.rv))
        val chosen = rows.findViewHolderForAdapterPosition(2)!!.itemView
        chosen.performClick()
        AppStart.awaitQuiet()
        assertEquals("the page of the row chosen (${chosen.findViewById<TextView>(R.id.tv_title).text})", 2,
            (AppStart.view(centre, "vp2") as ViewPager2).currentItem)
        assertFalse(popup.isShowing)
    }

    /** The vouchers history list (its Used tab, then Expired): the network error, the list, the empty state. */
    @Test
    fun theVoucherHistoryShowsTheNetworkErrorTheListOrItsEmptyState() {
        AppStart.logIn("C10001")
        AppStart.server().store().list("vouchersOwned").add(JSONObject(true).fluentPut("customerId", "C10001")
            .fluentPut("couponId", "V200").fluentPut("status", "used"))
        // the network is down while the screen opens
        val history = AppStart.networkDown { AppStart.open(ARouter.getInstance().build("/home/vouchers/history")) } as FragmentActivity
        fun page() = history.supportFragmentManager.fragments.single { it.isVisible }.requireView()
        fun shown(id: Int) = page().findViewById<View>(id)?.isShown == true

        assertTrue("the network error", shown(R.id.tv_network_tips) && !shown(R.id.srl_list))
        page().findViewById<View>(R.id.tv_empty_refresh).performClick()
        AppStart.awaitQuiet()
        assertTrue("the list after the retry", shown(R.id.srl_list) && !shown(R.id.tv_network_tips))
        assertEquals(1, page().findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)

        history.findViewById<View>(R.id.tv_expired).performClick()
        AppStart.awaitQuiet()
        assertTrue("no expired vouchers", shown(R.id.tv_empty_vouchers) && !shown(R.id.srl_list))
        assertTrue(page().findViewById<TextView>(R.id.tv_empty_vouchers).text.isNotBlank())
    }

    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString()?.takeIf { it.isNotBlank() })

    /** A user with no history, bonus or invited friends sees each list's own tip in its empty view. */
    @Test
    fun emptyListsShowTheirTips() {
        AppStart.logIn("C10003")
        AppStart.server().store().list("cashInvites").removeIf { (it as JSONObject).getString("customerId") == "C10003" }
        fun shown(route: String, vararg ids: String) = AppStart.open(ARouter.getInstance().build(route))
            .let { screen -> ids.flatMap { id -> AppStart.views(screen, id).flatMap { texts(it) } } }
        assertEquals(listOf(LocalizedStrings.getString2(R.string.member_browse_record_empty_goods, "member_browseRecord_emptyGoods"),
            LocalizedStrings.getString2(R.string.go_shop, "member_browseRecord_goShop")), shown("/home/products/browse_record", "tv_empty_favorites", "tv_empty_home"))
        assertEquals(listOf(LocalizedStrings.getString2(R.string.bonus_empty_tips, "my_assets_bonus_empty")), shown("/home/mine/assets/non_withdrawal", "tv_empty"))
        assertEquals(listOf(LocalizedStrings.getString2(R.string.cash_reward_empty_tips, "cash_reward_list_friend_no_friend")), shown("/home/mine/coins/friends_list", "tv_empty"))
    }

    /** The home page's Deals channel: marketing cards of the biggest discounts (price, discount) and a carousel of the newest in three slots. */
    @Test
    fun theDealsChannelShowsMarketingCardsAndAProductCarousel() {
        // a user without credit: the cards show prices (a user whose credit covers a price sees its monthly)
        AppStart.logIn("C10002")
        val main = AppStart.run().shownActivity as FragmentActivity
        AppStart.view(main, "cl_main_home").performClick()
        val tabs = AppStart.view(main, "rv_tab") as RecyclerView
        @Suppress("UNCHECKED_CAST") val tabAdapter = tabs.adapter as BaseQuickAdapter<OrderActionInfo, *>
        tabAdapter.getOnItemClickListener()!!.onItemClick(tabAdapter, tabs, tabAdapter.data.indexOfFirst { it.actionLabel == "Deals" })
        AppStart.awaitQuiet()
        val rows = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<HomeChannelFragment>().single().getRecyclerView()!!
        val products = AppStart.server().store().filter("products") { true }
        fun sku(p: JSONObject) = p.getJSONArray("skus").getJSONObject(0)

        val cards = texts(rows.getChildAt(0))
        products.sortedBy { sku(it).getString("price").toDouble() / sku(it).getString("marketPrice").toDouble() }.take(4).forEach {
            assertTrue("${it.getString("title")} in $cards", NumberFormatter.formatMoney(sku(it).getString("price")) in cards)
        }
        val slots = AppStart.views(main, "as_goods_img_one") + AppStart.views(main, "as_goods_img_two") + AppStart.views(main, "as_goods_img_three")
        products.sortedByDescending { it.getString("listed") ?: "" }.take(3).forEachIndexed { i, p ->
            val slot = slots[i] as AutoScrollProductLinkImageView
            assertEquals("-" + Catalog.offRate(sku(p).getString("price"), sku(p).getString("marketPrice")), slot.findViewById<TextView>(R.id.tv_one).text.toString())
            assertNotNull(slot.findViewById<ImageView>(R.id.iv_one).drawable)
        }
    }

    /** An H5 page asks for a photo or a video: the chooser offers both; asking for a video offers take or select, and select picks a video. */
    @Test
    fun anH5PagesMediaChoiceOffersPhotoOrVideoAndPicksAVideo() {
        AppStart.run()
        val web = AppStart.open(ARouter.getInstance().build("/home/h5/default_web").withString("url", "https://help.mall.example/app/sale"))
        val bridge = shadowOf(AppStart.view(web, "my_web_view") as WebView).getJavascriptInterface("ThisshopJSBridge") as H5JsInterface
        fun ask(mode: Int): List<String> {
            bridge.setDatas("""{"type":1011,"callback":"media","data":{"cameraMode":$mode,"videoMaximumDuration":15}}""")
            shadowOf(Looper.getMainLooper()).idle()
            return texts(ShadowDialog.getLatestDialog().window!!.decorView)
        }
        val cancel = LocalizedStrings.getString2(R.string.cancel, "common\$common\$cancel")
        val takeVideo = LocalizedStrings.getString2(R.string.take_video, "common_common_takeVideo")
        assertEquals(listOf(LocalizedStrings.getString2(R.string.take_photo, "common\$common\$takePhoto"), takeVideo, cancel), ask(3))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(listOf(takeVideo, LocalizedStrings.getString2(R.string.select_video, "common_common_selectVideo"), cancel), ask(2))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE,
            permission.READ_MEDIA_VIDEO, permission.READ_MEDIA_IMAGES)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(web).nextStartedActivityForResult.intent
        assertEquals(listOf(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*"), listOf(pick.action, pick.data, pick.type))
    }

    /** The minimum repayment's label on the credit tab and the repayment page's title and amount show their texts with no raw tag. */
    @Test
    fun theMinimumRepaymentShowsItsTextsWithoutRawTags() {
        val store = AppStart.server().store()
        store.find("credits", "customerId", "C10001").put("flgInstalment", "y")
        store.find("bills", "billId", "BILL1").fluentPut("dueDate", "2026-12-01").fluentPut("minimumAmt", "300.00").fluentPut("lateFee", "25.50")
        val center = page(shown<AuthPointsCenterFragment>(creditTab("C10001")))
        val label = LocalizedStrings.getString2(R.string.auth_points_min_payment, "Identity_Home_overdue_miniPayment")
        assertEquals(label, center.findViewById<TextView>(R.id.tv_least).text.toString())
        center.findViewById<View>(R.id.tv_least_value).performClick()
        val repayment = AppStart.showStarted()

        assertEquals(label, (AppStart.view(repayment, "title_bar") as CommonTitleBar).centerTextView.text.toString())
        assertEquals("$label : ${NumberFormatter.formatMoney("300.00")}", (AppStart.view(repayment, "tv_least") as TextView).text.toString())
        assertFalse(texts(repayment.window.decorView).any { it.contains('{') })
    }
}
