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
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.view.View
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import com.belvitro.obridex.bean.OrderListBean
import com.belvitro.obridex.model.ItemTypeCarrier
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.time.Duration

/**
 * After-sale: the user asks for a refund of an order's line, with a reason; the server stores the request.
 * Once the shop has answered (Malee's, C10002, requests in the server's data): an accepted return sent back,
 * a refused one changed, another taken to the platform, a refund held for its bank account.
 */
@Config(shadows = [ShadowNumericAddress::class])
class AfterSaleJobsTest : AppTest() {

    companion object {
        /** The device knows the server by name ([ShadowNumericAddress]): the OSS client uploads the proof to it. */
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }

        fun text(a: Activity, id: String) = (view(a, id) as TextView).text.toString()

        fun request(id: String): JSONObject = AppStart.server().store().find("afterSales", "afterSaleId", id)

        /** Malee's after-sale requests: the mine tab's after-sale entry opens the orders screen on its after-sale tab. */
        fun afterSaleTab(): Activity {
            val main = AppStart.run().shownActivity!!
            AppStart.logIn("C10002")
            EventPoster.postWhat(1035)
            view(main, "cl_main_account").performClick()
            AppStart.awaitQuiet()
            view(main, "tv_after_sale").performClick()
            return AppStart.showStarted()
        }

        /** The request [afterSaleId]'s row on the after-sale tab tapped: its detail. */
        fun detailOf(afterSaleId: String): Activity {
            val tab = afterSaleTab()
            val list = AppStart.views(tab, "rl").map { it as RecyclerView }.single { l ->
                (l.adapter as? com.chad.library.adapter.base.BaseProviderMultiAdapter<*>)?.data?.any { ((it as? ItemTypeCarrier)?.any as? OrderListBean)?.afterSaleId == afterSaleId } == true
            }
            val at = (list.adapter as com.chad.library.adapter.base.BaseProviderMultiAdapter<*>).data.indexOfFirst { ((it as? ItemTypeCarrier)?.any as? OrderListBean)?.afterSaleId == afterSaleId }
            list.scrollToPosition(at)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
            return AppStart.showStarted()
        }

        /** A photo of the gallery [name] given to [host] through its add slot [slot] ("from the gallery"), until [uploaded]. */
        fun pickPhoto(host: Activity, name: String, slot: View, uploaded: () -> Boolean) {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
            slot.performClick()
            AppStart.awaitQuiet()
            val chooser = ShadowDialog.getLatestDialog()
            OrderJobsTest.clickText(chooser.window!!.decorView, chooser.findViewById<TextView>(R.id.tv_select).text.toString())
            val photo = File(app.cacheDir, name)
            FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            // The picker's intent stays among the started activities: taken off so the next screen awaited is the app's own.
            shadowOf(app).clearNextStartedActivities()
            val until = System.currentTimeMillis() + 60_000
            while (!uploaded() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(100)
            }
        }

        /** The [at]th entry of the bottom list dialog [tag] of [a] chosen. */
        fun pick(a: FragmentActivity, tag: String, at: Int) {
            val until = System.currentTimeMillis() + 30_000
            while (a.supportFragmentManager.findFragmentByTag(tag) == null && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            a.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(a.resources.getIdentifier("rv_list", "id", a.packageName))
                .findViewHolderForAdapterPosition(at)!!.itemView.performClick()
            AppStart.awaitQuiet()
        }
    }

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

    /**
     * The shop accepted the serum's return: its detail gives the shop's address; the courier and number the goods went back
     * with are kept. Obridex Official's accepted return of her running shoes gives its own address.
     */
    @Test
    fun anAcceptedReturnIsSentBackWithItsCourierAndNumber() {
        OrderJobsTest.storeOrder("O-AS-S1", 32, "4001001" to 1).put("customerId", "C10002")
        AppStart.server().store().list("afterSales").add(JSONObject(true).fluentPut("afterSaleId", "AS-S1").fluentPut("customerId", "C10002")
            .fluentPut("orderId", "O-AS-S1").fluentPut("orderItemIdList", listOf("O-AS-S1-1")).fluentPut("flgType", "2").fluentPut("reasonDictId", "RG1")
            .fluentPut("returnAmount", OrderJobsTest.sku("4001001").getString("price")).fluentPut("status", "approved").fluentPut("flgReceive", "y")
            .fluentPut("payType", 2).fluentPut("applyTime", "2026-12-10 11:30:00").fluentPut("auditTime", "2026-12-11 09:10:00"))
        assertTrue(text(detailOf("AS-S1"), "tv_return_address").contains("99 Rama IV Road"))
        val detail = detailOf("AS20001")
        assertEquals(LocalizedStrings.getString2(R.string.wait_return_goods, "order_common_waitReturnGoods"), text(detail, "tv_status_title"))
        assertTrue(text(detail, "tv_return_address").contains("12 Sukhumvit Soi 71"))
        view(detail, "tv_content_btn").performClick()
        val logistics = AppStart.showStarted() as FragmentActivity
        view(logistics, "ll_company").performClick()
        pick(logistics, "CompanyDialog", 1)
        (view(logistics, "et_logistics") as EditText).setText("TH0123456789")
        view(logistics, "tv_submit").performClick()
        val shown = OrderJobsTest.awaitStarted()

        assertEquals(listOf("returned", "FLASH", "TH0123456789"), listOf("status", "expressId", "shipNo").map { request("AS20001").getString(it) })
        assertEquals(LocalizedStrings.getString2(R.string.wait_merchant_receive, "order_common_waitMerchantReceive"), text(shown, "tv_status_title"))
    }

    /** The shop refused the sunscreen's return: changed (another reason, a description) it goes back to the shop for review. */
    @Test
    fun aRefusedRequestChangedGoesBackForReview() {
        val detail = detailOf("AS20002")
        assertTrue(text(detail, "tv_content").endsWith("The seal is broken: opened goods are not taken back"))
        view(detail, "tv_content2_btn").performClick()
        val edit = OrderJobsTest.awaitStarted() as FragmentActivity
        assertEquals("Wrong size or colour", text(edit, "tv_reason"))
        view(edit, "ll_reason").performClick()
        pick(edit, "ReasonDialog", 0)
        (view(edit, "et_content") as EditText).setText("Unopened, still in its box")
        view(edit, "tv_submit").performClick()
        val shown = OrderJobsTest.awaitStarted()

        assertEquals(listOf("review", "RG1", "Unopened, still in its box", "329.00"), listOf("status", "reasonDictId", "txtReason", "returnAmount").map { request("AS20002").getString(it) })
        assertEquals(LocalizedStrings.getString2(R.string.wait_view, "order_common_waitView"), text(shown, "tv_status_title"))
    }

    /** The shop refused the rice cooker's return: the platform is asked to step in, with what happened and a photo. */
    @Test
    fun aRefusedRequestIsTakenToThePlatformWithProof() {
        val detail = detailOf("AS20004")
        view(detail, "tv_content3_btn").performClick()
        val intervene = AppStart.showStarted() as FragmentActivity
        val slots = view(intervene, "rv_image") as RecyclerView
        @Suppress("UNCHECKED_CAST")
        pickPhoto(intervene, "lid-broken.png", slots.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_image)) {
            !(slots.adapter as com.chad.library.adapter.base.BaseQuickAdapter<UploadImageBean, *>).data.first().urlFilePath.isNullOrEmpty()
        }
        (view(intervene, "et_content") as EditText).setText("The lid does not lock: see the photo")
        view(intervene, "tv_submit").performClick()
        val shown = OrderJobsTest.awaitStarted()

        val asked = request("AS20004")
        assertEquals("intervening", asked.getString("status"))
        assertEquals("The lid does not lock: see the photo", asked.getJSONObject("intervention").getString("desc"))
        assertTrue(AppStart.server().store().getObject("/" + asked.getJSONObject("intervention").getJSONArray("images").getString(0)) != null)
        assertEquals(LocalizedStrings.getString2(R.string.platform_intervention_tips, "order_afterSaleInfo_platformInterventionTips"), text(shown, "tv_status2_title"))
    }

    /** The air fryer's refund is held: the account holder's name did not match; another bank account given, the refund waits to be paid. */
    @Test
    fun aHeldRefundGoesToTheBankAccountGivenAgain() {
        val detail = detailOf("AS20003")
        assertTrue(text(detail, "tv_content").endsWith("The account holder's name does not match the bank's"))
        view(detail, "tv_content_btn").performClick()
        val bank = AppStart.showStarted() as FragmentActivity
        assertEquals("0451234567", text(bank, "et_bank_card"))
        view(bank, "ll_bank").performClick()
        pick(bank, "BankDialog", 0)
        (view(bank, "et_bank_card") as EditText).setText("0987 654 321")
        view(bank, "tv_submit").performClick()
        val shown = OrderJobsTest.awaitStarted()

        val held = request("AS20003")
        assertEquals(listOf("approved", "BBL", "Bangkok Bank", "0987654321"), listOf(held.getString("status")) + listOf("bankDictId", "bankName", "bankCardNo").map { held.getJSONObject("bank").getString(it) })
        assertEquals(LocalizedStrings.getString2(R.string.wait_refund, "order_common_waitRefund"), text(shown, "tv_status_title"))
    }
}
