package com.belvitro.auth.ui.main

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.auth.adapters.AuthPointsCenterAdapter
import com.belvitro.auth.ui.credit.AuthApplyTest
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.pickPhone
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.shown
import com.belvitro.auth.ui.credit.AuthIdentityMsgFragment
import com.belvitro.auth.ui.credit.AuthMainMsgActivity
import com.belvitro.auth.ui.credit.AuthOtherMsgActivity
import com.belvitro.auth.weight.dialog.AuthReceiveDialog
import com.belvitro.obridex.weight.dialog.TemporarySuccessDialog
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.auth.ui.credit.FaceResultFailedFragment
import com.belvitro.auth.ui.credit.FaceResultIngFragment
import com.belvitro.auth.ui.point.AuthPointContactFragment
import com.belvitro.auth.ui.point.AuthPointEmergencyFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppStart.view
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.belvitro.obridex.weight.dialog.VerificationDialog
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The credit tab's jobs: the guide's apply, the result page, the repayment; an extra material of the points centre. */
class AuthCreditJobsTest : AppTest() {

    companion object {
        /** The main screen, [customerId] logged in, on the credit tab (from home, so it reloads). */
        fun creditTab(customerId: String): FragmentActivity {
            val main = AppStart.run().shownActivity as FragmentActivity
            AppStart.logIn(customerId)
            view(main, "cl_main_home").performClick()
            view(main, "cl_main_auth").performClick()
            AppStart.awaitQuiet()
            return main
        }

        fun texts(v: View): List<String> =
            if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

        fun page(f: Fragment): View = f.requireView().apply { measure(exactly(720), exactly(1560)); layout(0, 0, 720, 1560) }

        private fun exactly(px: Int) = MeasureSpec.makeMeasureSpec(px, MeasureSpec.EXACTLY)

        /** Somchai's (C10001) card 1001 in use ([more] on his credit record), on the limit manage page as the credit tab opens it. */
        fun managePage(more: JSONObject.() -> Unit = {}): FragmentActivity {
            val credit = AppStart.server().store().find("credits", "customerId", "C10001")
            credit.fluentPut("prodNo", "1001").fluentPut("activationStatus", "y").fluentPut("flgFace", "y").apply(more)
            AppStart.logIn("C10001")
            return AppStart.open(ARouter.getInstance().build("/home/mine/credit_manage")) as FragmentActivity
        }

        /** The rows of the manage page's list of points to raise, laid out. */
        fun pointRows(manage: FragmentActivity): List<View> {
            val list = view(manage, "rv_points") as RecyclerView
            return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        }
    }

    @Test
    fun pointRowsOpenTheirFormsUnlessInReview() {
        val store = AppStart.server().store()
        // his marital status sent earlier, still in review
        store.list("materials").add(JSONObject(true).fluentPut("customerId", "C10001").fluentPut("kind", "marital")
            .fluentPut("applyId", "LM9").fluentPut("status", "1").fluentPut("fields", JSONObject()))
        val manage = managePage()
        val rows = pointRows(manage).associateBy { texts(it).first() }

        rows.getValue(LocalizedStrings.getString(R.string.auth_points_item_contact, "identity\$common\$contact_info")).performClick()
        val form = AppStart.awaitQuiet()
        rows.getValue(LocalizedStrings.getString(R.string.auth_points_item_marital, "identity\$common\$marital_status")).performClick()

        assertEquals(AuthOtherMsgActivity::class.java.name, form?.component?.className)
        assertEquals("msg_type_contact", form?.getStringExtra("msg_type"))
        assertEquals("the marital row is locked", null, AppStart.awaitQuiet())
        assertEquals(LocalizedStrings.getString(R.string.auth_apply_points_tips, "identity_common_ApplyPointsTips"), AppStart.lastToast())
    }

    @Test
    fun temporaryLimitClaimedOnTheManagePageIsAddedToTheLimit() {
        AppStart.server().store().list("tempLimits").add(JSONObject(true).fluentPut("limitId", "TL7").fluentPut("customerId", "C10001")
            .fluentPut("cardId", "CARD10001").fluentPut("amount", "3000.00").fluentPut("effectDays", 30))
        val manage = managePage()
        view(manage, "tv_receive").performClick()
        AppStart.awaitQuiet()
        shown<AuthReceiveDialog>(manage).requireView().findViewById<View>(R.id.tv_receive).performClick() // CMIS0141
        AppStart.awaitQuiet()
        shown<TemporarySuccessDialog>(manage).requireView().findViewById<View>(R.id.tv_ok).performClick() // CMIS0025 again
        AppStart.awaitQuiet()

        assertEquals("3,000", (view(manage, "tv_temp_money") as TextView).text.toString())
        assertEquals("23,000", (view(manage, "tv_sum_money") as TextView).text.toString())
        assertEquals(java.time.LocalDate.now(java.time.ZoneId.of("Asia/Bangkok")).plusDays(30).toString(), AppStart.server().store().find("tempLimits", "limitId", "TL7").getString("expDate"))
    }

    @Test
    fun applyOnTheGuideOpensTheApplicationOnItsFirstStep() {
        val main = creditTab("C10003")
        val guide = shown<AuthGuideFragment>(main)
        assertTrue("the guide shown", guide.isVisible)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
        guide.requireView().findViewById<View>(R.id.lav_apply).performClick()
        val started = AppStart.awaitQuiet()

        assertEquals(AuthMainMsgActivity::class.java.name, started?.component?.className)
        val apply = Robolectric.buildActivity(AuthMainMsgActivity::class.java, started).setup().get()
        AppStart.awaitQuiet()
        assertTrue("the identity step shown", shown<AuthIdentityMsgFragment>(apply).isVisible)
    }

    @Test
    fun guideShowsTheProgressOfAnApplicationThreeStepsIn() {
        AuthApplyTest.keep(JSONObject(true).fluentPut("applyId", "AP20007").fluentPut("applyStatus", "32").fluentPut("dataSteps", 3)
            .fluentPut("steps", JSONArray().fluentAddAll(listOf("idCardData", "mailingData", "contactData"))))
        val guide = page(shown<AuthGuideFragment>(creditTab("C10002")))

        assertEquals("60%", guide.findViewById<TextView>(R.id.tv_top_progress).text.toString())
        assertEquals(60, guide.findViewById<ProgressBar>(R.id.pb_progress).progress)
    }

    @Test
    fun rejectedApplicationShowsItsReasonsOnTheResultPage() {
        val credits = AppStart.server().store().list("credits")
        credits.removeIf { (it as JSONObject).getString("customerId") == "C10002" }
        credits.add(JSONObject(true).fluentPut("customerId", "C10002").fluentPut("application", JSONObject(true)
            .fluentPut("applyId", "AP20004").fluentPut("applyStatus", "4").fluentPut("backErrorList", JSONArray().fluentAdd("C"))))
        val main = creditTab("C10002")
        val result = shown<AuthPointsResultFragment>(main)
        assertTrue("the result page shown", result.isVisible)

        val reason = LocalizedStrings.getString(R.string.auth_points_result_contact, "credit_apply_reject_info_contact")
        assertTrue("1.$reason" in texts(page(result)))
    }

    @Test
    fun extraContactMaterialIsKeptForReview() {
        AppStart.logIn("C10001")
        // as AuthPointsManageActivity opens its contact item
        val form = AppStart.open(ARouter.getInstance().build("/home/auth/other_msg")
            .withString("msg_type", "msg_type_contact").withString("msg_days", "30")) as FragmentActivity
        val contact = shown<AuthPointContactFragment>(form).requireView()

        contact.findViewById<EditText>(R.id.et_line_one).setText("somchai.j")
        contact.findViewById<EditText>(R.id.et_tel).setText("021234567")
        view(form, "tv_operate").performClick()
        AppStart.awaitQuiet()

        val fields = AppStart.server().store().owned("materials", "C10001").single { it.getString("kind") == "contact" }.getJSONObject("fields")
        assertEquals("somchai.j", fields.getString("line1"))
        assertEquals("021234567", fields.getString("contcatTel"))
        assertEquals("66-0812345678", fields.getString("phone1"))
        assertFalse("the form is locked while in review", view(form, "tv_operate").isEnabled)
    }

    @Test
    fun minimumRepaymentFromTheCreditTabGoesToTheCashier() {
        val store = AppStart.server().store()
        store.find("credits", "customerId", "C10001").put("flgInstalment", "y")
        store.find("bills", "billId", "BILL1").fluentPut("dueDate", "2026-12-01").fluentPut("minimumAmt", "300.00").fluentPut("lateFee", "25.50")
        val main = creditTab("C10001")
        page(shown<AuthPointsCenterFragment>(main)).findViewById<View>(R.id.tv_least_value).performClick()
        val repayment = AppStart.showStarted()
        view(repayment, "tv_confirm").performClick()
        val cashier = AppStart.awaitQuiet()

        val kept = store.list("repayments").getJSONObject(0)
        assertEquals("325.50", kept.getString("amount"))
        assertEquals(kept.getString("repaymentId"), cashier?.getStringExtra("parent_order_id"))
    }

    @Test
    fun faceCheckAskedOnTheCreditTabShowsItsFailureAndGoesToManualReview() {
        val store = AppStart.server().store()
        val credits = store.list("credits")
        credits.removeIf { (it as JSONObject).getString("customerId") == "C10002" }
        // the card activated, its face check failed three times (the machine's reason kept)
        val application = JSONObject(true).fluentPut("applyId", "AP20005").fluentPut("applyStatus", "8").fluentPut("faceStatus", "4")
            .fluentPut("faceMethod", 2).fluentPut("faceTries", 3).fluentPut("faceFile", "face/AP20005.mp4")
            .fluentPut("faceErrors", JSONArray().fluentAdd("The face is covered"))
        credits.add(JSONObject(true).fluentPut("customerId", "C10002").fluentPut("cardId", "CARD10002").fluentPut("prodNo", "1001")
            .fluentPut("activationStatus", "y").fluentPut("flgFace", "n").fluentPut("application", application))
        val main = creditTab("C10002")
        shown<VerificationDialog>(main).requireView().findViewById<View>(R.id.tv_operate).performClick()
        val result = AppStart.showStarted() as FragmentActivity
        val failed = shown<FaceResultFailedFragment>(result).requireView()
        assertTrue(failed.findViewById<TextView>(R.id.tv_result).text.endsWith("1.The face is covered"))

        failed.findViewById<View>(R.id.tv_operate).performClick()
        AppStart.awaitQuiet()

        assertEquals("1", application.getString("faceStatus"))
        assertEquals("the same video, checked by hand", 1, application.getIntValue("faceMethod"))
        assertEquals("face/AP20005.mp4", application.getString("faceFile"))
        assertTrue("in review shown", shown<FaceResultIngFragment>(result).isVisible)
    }

    @Test
    fun emergencyContactIsKeptForReview() {
        AppStart.logIn("C10001")
        // as AuthPointsManageActivity opens its emergency contact item
        val form = AppStart.open(ARouter.getInstance().build("/home/auth/other_msg")
            .withString("msg_type", "msg_type_emergency").withString("msg_days", "30")) as FragmentActivity
        val emergency = shown<AuthPointEmergencyFragment>(form).requireView()
        emergency.findViewById<EditText>(R.id.et_first_name_one).setText("Somsak")
        emergency.findViewById<EditText>(R.id.et_last_name_one).setText("Jaidee")
        emergency.findViewById<EditText>(R.id.et_age_one).setText("52")
        emergency.findViewById<View>(R.id.ll_relationship_one).performClick()
        AppStart.awaitQuiet()
        shown<SelectDictionaryBottomDialog>(form).requireView().findViewById<View>(R.id.tv_confirm).performClick() // the first, Father
        pickPhone(form, emergency.findViewById(R.id.ll_phone_one), "+66 89-333-4444")
        view(form, "tv_operate").performClick()
        AppStart.awaitQuiet()
        val fields = AppStart.server().store().owned("materials", "C10001").single { it.getString("kind") == "emergency" }.getJSONObject("fields")
        val contact = fields.getJSONArray("dataList").getJSONObject(0)
        assertEquals("Somsak Jaidee 52", contact.getString("contactName") + " " + contact.getString("contactSurname") + " " + contact.getString("contactAge"))
        assertEquals("66-0893334444", contact.getString("contactPhone"))
        assertEquals("RO1", contact.getString("contactRelationId"))
    }

    /**
     * The credit tab's recommended goods, paged by scrolls to the list's end: the second page, failed once with the
     * network down, is asked again at the next scroll to the end and its goods come; after the last page, the tab shown
     * again pages from the first once more.
     */
    @Test
    fun recommendedGoodsPageFailedOnceIsAskedAgain() {
        val store = AppStart.server().store()
        store.find("credits", "customerId", "C10001").put("flgInstalment", "n") // the goods show without instalments
        val base = store.find("products", "spuId", "SPU2001")
        // 13 goods selling least: the first ends the first page (12 a page), the others make the second
        val goods = (1..13).map { i ->
            (base.clone() as JSONObject).fluentPut("spuId", "SPUC$i").fluentPut("title", "Credit tab good %02d".format(i)).fluentPut("sold", 13 - i)
                .fluentPut("skus", listOf((base.getJSONArray("skus").getJSONObject(0).clone() as JSONObject).fluentPut("itemId", "C%02d".format(i))))
        }
        store.list("products").addAll(goods)
        try {
            val list = shown<AuthPointsCenterFragment>(creditTab("C10001")).requireView().findViewById<RecyclerView>(R.id.rv_list)
            fun titles() = (list.adapter as AuthPointsCenterAdapter).data.mapNotNull { (it.any as? GoodsDataListBean)?.title }
            fun scrollToTheEnd() {
                list.scrollBy(0, -200)
                list.scrollBy(0, 100_000)
                AppStart.awaitQuiet()
            }
            assertEquals("Credit tab good 01", titles().getOrNull(11))
            AppStart.networkDown { scrollToTheEnd() }
            assertEquals(12, titles().size)

            scrollToTheEnd()

            assertEquals(goods.drop(1).map { it.getString("title") }, titles().drop(12))
            // no third page; the tab shown again reloads the first, and it pages again
            scrollToTheEnd()
            creditTab("C10001")
            assertEquals(12, titles().size)
            scrollToTheEnd()
            assertEquals(goods.drop(1).map { it.getString("title") }, titles().drop(12))
        } finally {
            store.list("products").removeAll(goods)
        }
    }
}
