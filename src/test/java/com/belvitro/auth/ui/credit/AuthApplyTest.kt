package com.belvitro.auth.ui.credit

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.weight.dialog.AddressSelectDialog
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The credit application in the running app, as Malee (C10002 of the server's users), whose identity step is
 * saved: the application opens on the address step, she picks the area in the address dialog and types the
 * street, the server keeps the step and the contact step opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class AuthApplyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }

        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
    }

    @Test
    fun addressStepIsKeptAndTheContactStepOpens() {
        AppStart.run()
        AppStart.logIn("C10002")
        val application = JSONObject(true).fluentPut("applyId", "AP20002").fluentPut("customerId", "C10002")
            .fluentPut("applyStatus", "32").fluentPut("dataSteps", 1).fluentPut("steps", JSONArray().fluentAdd("idCardData"))
            .fluentPut("idCardNo", "1101700230705").fluentPut("customerName", "Malee")
        AppStart.server().store().list("credits").add(JSONObject(true).fluentPut("customerId", "C10002").fluentPut("application", application))
        val journal = AppStart.server().journal().size
        // as AuthMainBaseFragment opens /home/auth/main_msg with the status the server gave (CMIS0034)
        val app = RuntimeEnvironment.getApplication()
        val status = AuthApplyStatusBean().apply { applyId = "AP20002"; applyStatus = "32"; dataSteps = "1" }
        app.startActivity(Intent(app, AuthMainMsgActivity::class.java).putExtra("status_bean", status).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val apply = AppStart.showStarted() as FragmentActivity
        val step = all(apply.supportFragmentManager.fragments).filterIsInstance<AuthAddressMsgFragment>().single()

        step.requireView().findViewById<View>(R.id.ll_address).performClick()
        AppStart.awaitQuiet()
        val dialog = all(apply.supportFragmentManager.fragments).filterIsInstance<AddressSelectDialog>().single()
        repeat(3) { // province, city, district: the first of each list
            val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_list)
            list.measure(0, 0); list.layout(0, 0, 720, 1200)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppStart.awaitQuiet()
        }
        val email = step.requireView().findViewById<EditText>(R.id.et_email)
        if (email.visibility == View.VISIBLE) email.setText("malee@example.com")
        step.requireView().findViewById<EditText>(R.id.et_detail).setText("99 Sukhumvit Road")
        step.requireView().findViewById<View>(R.id.tv_next).performClick()
        AppStart.awaitQuiet()

        val seen = "journal: ${AppStart.server().journal().drop(journal)}, toast: ${ShadowToast.getTextOfLatestToast()}, application: $application"
        assertEquals(seen, "99 Sukhumvit Road", application.getString("presentAddress"))
        assertTrue(seen, application.getString("districtId") != null && application.getJSONArray("steps").contains("mailingData"))
        val shown = all(apply.supportFragmentManager.fragments).filter { it.isVisible }.map { it.javaClass.simpleName }
        assertTrue("the contact step shown: $shown", "AuthContactMsgFragment" in shown)
    }
}
