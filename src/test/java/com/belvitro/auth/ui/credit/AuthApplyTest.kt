package com.belvitro.auth.ui.credit

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.auth.adapters.AuthCompanyAdapter
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.ui.main.AuthCreditJobsTest
import com.belvitro.auth.weight.dialog.IndustrySelectDialog
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast

/** Malee's (C10002) credit application, opened after its saved steps: a step filled is kept and the next opens. */
class AuthApplyTest : AppTest() {

    companion object {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        /** Malee's application with [steps] saved, opened as AuthMainBaseFragment opens it on CMIS0034's status. */
        fun openApplication(dataSteps: Int, vararg steps: String, more: JSONObject.() -> Unit = {}): Pair<FragmentActivity, JSONObject> {
            AppStart.run()
            AppStart.logIn("C10002")
            val application = JSONObject(true).fluentPut("applyId", "AP20002").fluentPut("customerId", "C10002")
                .fluentPut("applyStatus", "32").fluentPut("dataSteps", dataSteps).fluentPut("steps", JSONArray().fluentAddAll(steps.toList()))
                .fluentPut("idCardNo", "1101700230705").fluentPut("customerName", "Malee").apply(more)
            keep(application)
            val status = AuthApplyStatusBean().apply { applyId = "AP20002"; applyStatus = "32"; this.dataSteps = "$dataSteps" }
            return AppStart.open(ARouter.getInstance().build("/home/auth/main_msg").withParcelable("status_bean", status)) as FragmentActivity to application
        }

        /** Malee's credit record, holding [application]. */
        fun keep(application: JSONObject) {
            val credits = AppStart.server().store().list("credits")
            credits.removeIf { (it as JSONObject).getString("customerId") == "C10002" }
            credits.add(JSONObject(true).fluentPut("customerId", "C10002").fluentPut("application", application))
        }

        /** Malee fills the contact step (the wheel's first relation, Father), picks [phone] in the contacts app, taps next. */
        fun sendContact(phone: String, relation: Boolean = true): Pair<FragmentActivity, JSONObject> {
            val (apply, application) = openApplication(2, "idCardData", "mailingData")
            val step = shown<AuthContactMsgFragment>(apply).requireView()
            if (relation) {
                step.findViewById<View>(R.id.ll_relationship).performClick()
                AppStart.awaitQuiet()
                shown<SelectDictionaryBottomDialog>(apply).requireView().findViewById<View>(R.id.tv_confirm).performClick()
            }
            step.findViewById<EditText>(R.id.et_first_name).setText("สมศรี")
            step.findViewById<EditText>(R.id.et_last_name).setText("สุขสันต์")
            pickPhone(apply, step.findViewById(R.id.ll_phone), phone)
            step.findViewById<View>(R.id.tv_next).performClick()
            AppStart.awaitQuiet()
            return apply to application
        }

        /** Taps the phone [row] of a form on [activity] and picks [phone] in the contacts app. */
        fun pickPhone(activity: Activity, row: View, phone: String) {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(READ_CONTACTS, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            row.performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(app).nextStartedActivity // the device shows the contacts app
            val contact = Uri.parse("content://com.android.contacts/data/1")
            shadowOf(activity.contentResolver).setCursor(contact, object : BaseCursor() {
                override fun moveToFirst() = true
                override fun getString(columnIndex: Int) = phone
                override fun close() {}
            })
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(contact))
        }

        /** In the student step, Malee picks her school (Chiang Mai's, the one the search finds); the dictionary and the query. */
        fun pickSchool(student: View): Pair<Activity, String> {
            student.findViewById<View>(R.id.ll_school).performClick()
            val dictionary = AppStart.showStarted()
            val query = if (LocalizedStrings.getLanguage() == "th") "เชียงใหม่" else "Chiang Mai"
            (AppStart.view(dictionary, "et_search") as EditText).setText(query)
            val list = AppStart.view(dictionary, "rv_list") as RecyclerView
            list.measure(0, 0); list.layout(0, 0, 720, 1200)
            assertEquals("one school matches", 1, list.adapter!!.itemCount)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppStart.awaitQuiet() // its card masks (CMIS0338)
            return dictionary to query
        }

        /** The user taps the area [row] of a form on [activity] and picks the first province, city and district in the dialog it opens. */
        fun pickArea(activity: FragmentActivity, row: View) {
            row.performClick()
            AppStart.awaitQuiet()
            val dialog = all(activity.supportFragmentManager.fragments).filterIsInstance<androidx.fragment.app.DialogFragment>().last()
            repeat(3) {
                val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_list)
                list.measure(0, 0); list.layout(0, 0, 720, 1200)
                list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
                AppStart.awaitQuiet()
            }
        }

        /** In the industry dialog the career step opens with, the user taps the industry [ids] in turn (first level, then second). */
        fun pickCareer(apply: FragmentActivity, vararg ids: String) {
            val industries = shown<IndustrySelectDialog>(apply).requireView().findViewById<RecyclerView>(R.id.rv_list)
            for (id in ids) {
                val names = AppStart.server().store().filter("dictionaries") { it.getString("dicttypeId") == "cmis_credit_occupation" && it.getString("dictId") == id }
                    .flatMap { listOf(it.getString("dictName"), it.getString("dictNameTh")) }
                industries.measure(0, 0); industries.layout(0, 0, 720, 1200)
                (0 until industries.adapter!!.itemCount).map { industries.findViewHolderForAdapterPosition(it)!!.itemView }
                    .single { row -> AuthCreditJobsTest.texts(row).any { it in names } }.performClick()
                AppStart.awaitQuiet()
            }
        }

        fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_text)?.text?.toString()

        inline fun <reified T : Fragment> shown(activity: FragmentActivity): T = all(activity.supportFragmentManager.fragments).filterIsInstance<T>().single()
    }

    @Test
    fun stepMarkersLieInOneRowAboveTheStepsForm() {
        val (apply, _) = openApplication(1, "idCardData")
        val markers = listOf("aiv_identity", "aiv_address", "aiv_contact", "aiv_career", "aiv_face").map { AppStart.view(apply, it) }
        val form = shown<AuthAddressMsgFragment>(apply).requireView().findViewById<View>(R.id.ll_address)

        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        assertEquals("one row", 1, markers.map { top(it) }.distinct().size)
        assertTrue("the form's first row is on the screen, under the markers", top(form) in top(markers[0]) + markers[0].height until 1560)
    }

    @Test
    fun addressStepIsKeptAndTheContactStepOpens() {
        val (apply, application) = openApplication(1, "idCardData")
        val step = shown<AuthAddressMsgFragment>(apply)
        pickArea(apply, step.requireView().findViewById(R.id.ll_address))
        val email = step.requireView().findViewById<EditText>(R.id.et_email)
        if (email.visibility == View.VISIBLE) email.setText("malee@example.com")
        step.requireView().findViewById<EditText>(R.id.et_detail).setText("99 Sukhumvit Road")
        step.requireView().findViewById<View>(R.id.tv_next).performClick()
        AppStart.awaitQuiet()

        assertEquals("$application", "99 Sukhumvit Road", application.getString("presentAddress"))
        assertTrue(application.getString("districtId") != null && application.getJSONArray("steps").contains("mailingData"))
        assertTrue("the contact step shown", shown<AuthContactMsgFragment>(apply).isVisible)
    }

    @Test
    fun contactStepIsKeptAndTheCareerStepOpens() {
        val (apply, application) = sendContact("+66 89-111-2222")

        val contact = application.getJSONArray("dataList")?.getJSONObject(0)
        assertEquals("$application", "66-0891112222", contact?.getString("contactPhone"))
        assertEquals("RO1", contact!!.getString("contactRelationId"))
        assertEquals("สมศรี", contact.getString("contactName"))
        assertTrue("the career step shown", shown<AuthPersonMsgFragment>(apply).isVisible)
    }

    /** Malee's first career, not a student: Business owner, then Shop owner in the industry dialog; the career form opens, its education still to pick. */
    @Test
    fun firstCareerOtherThanStudentOpensTheCareerForm() {
        val (apply, _) = openApplication(3, "idCardData", "mailingData", "contactData")
        pickCareer(apply, "2", "201")

        val career = shown<AuthOtherCareerFragment>(apply).requireView()
        assertTrue("the career form shown", career.isShown && career.findViewById<View>(R.id.ll_education).isShown)
        assertEquals("", career.findViewById<TextView>(R.id.tv_education).text.toString())
    }

    /** Malee, saved as a student, turns to Business owner, Shop owner: the first letters she types in the company field bring the whitelist's matches. */
    @Test
    fun companyTypedFirstInTheCareerFormBringsItsMatches() {
        val (apply, _) = openApplication(3, "idCardData", "mailingData", "contactData") { put("professionId", "5") }
        shown<AuthPersonMsgFragment>(apply).requireView().findViewById<View>(R.id.ll_career).performClick()
        AppStart.awaitQuiet()
        pickCareer(apply, "2", "201")
        val career = shown<AuthOtherCareerFragment>(apply).requireView()

        career.findViewById<EditText>(R.id.et_company).setText("Siam")
        AppStart.awaitQuiet() // CMIS0356

        val companies = career.findViewById<RecyclerView>(R.id.rv_company).adapter as AuthCompanyAdapter
        assertEquals("Siam Commercial Bank, Siam Cement Group", companies.data.joinToString { it.companyName })
    }

    @Test
    fun schoolPickedInTheDictionaryFillsTheStudentStep() {
        val (apply, _) = openApplication(3, "idCardData", "mailingData", "contactData") { put("professionId", "5") }
        val student = shown<AuthStudentFragment>(apply).requireView()

        val (dictionary, query) = pickSchool(student)

        assertTrue("the dictionary closes", dictionary.isFinishing)
        val school = student.findViewById<TextView>(R.id.tv_school).text.toString()
        assertTrue(school, school.contains(query, ignoreCase = true))
    }

    @Test
    fun bankCardAuthorisedAfterTheBindingSubmitsTheApplication() {
        AppStart.logIn("C10002")
        val application = JSONObject(true).fluentPut("applyId", "AP20006").fluentPut("applyStatus", "32")
            .fluentPut("steps", JSONArray().fluentAddAll(listOf("idCardData", "mailingData", "contactData", "workData")))
            .fluentPut("bankBinding", JSONObject(true).fluentPut("status", "2"))
        keep(application)
        // as BaseH5Activity opens it once the cashier's binding page has paid (payScene 3)
        val payment = AppStart.open(ARouter.getInstance().build("/home/auth/bank/payment").withString("auth_apply_id", "AP20006")) as FragmentActivity
        assertTrue("the processing page shown", shown<BankAuthProcessingFragment>(payment).isVisible)

        repeat(4) { if (!payment.isFinishing) AppStart.awaitQuiet() } // the page asks the bank every 5 s

        assertEquals("submitted", "1", application.getString("applyStatus"))
        assertTrue("the page closes", payment.isFinishing)
    }

    /** The bank refuses the card bound on the cashier's page: rebind on the fail page goes back to the cashier on the same channel. */
    @Test
    fun bankCardRefusedAfterTheBindingIsBoundAgainOnTheSameChannel() {
        AppStart.logIn("C10002")
        keep(JSONObject(true).fluentPut("applyId", "AP20006").fluentPut("applyStatus", "32")
            .fluentPut("steps", JSONArray().fluentAddAll(listOf("idCardData", "mailingData", "contactData", "workData")))
            .fluentPut("bankBinding", JSONObject(true).fluentPut("status", "4").fluentPut("message", "The card is not accepted")))
        // as BaseH5Activity opens it once the cashier's binding page has paid (payScene 3)
        val payment = AppStart.open(ARouter.getInstance().build("/home/auth/bank/payment").withString("auth_apply_id", "AP20006")
            .withString("creditChannel", "1")) as FragmentActivity
        repeat(4) { if (all(payment.supportFragmentManager.fragments).none { it is BankAuthFailFragment }) AppStart.awaitQuiet() }

        shown<BankAuthFailFragment>(payment).requireView().findViewById<View>(R.id.tv_rebind_auth).performClick()
        val cashier = AppStart.awaitQuiet()

        assertEquals("AP20006", cashier?.getStringExtra("auth_apply_id"))
        assertEquals("1", cashier?.getStringExtra("creditChannel"))
    }
}
