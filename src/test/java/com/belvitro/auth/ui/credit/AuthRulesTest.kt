package com.belvitro.auth.ui.credit

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.sendContact
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.shown
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.toast
import com.belvitro.auth.ui.point.AuthPointContactFragment
import com.belvitro.common.utils.LocalizedStrings
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.view.View
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.openApplication
import com.belvitro.auth.ui.main.AuthCreditJobsTest
import com.belvitro.common.ui.FaceMotionActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the credit jobs rest on: a form refused before it is sent, and a server's refusal shown. */
class AuthRulesTest : AppTest() {

    private fun sent(from: Int, service: String) = AppStart.server().journal().drop(from).any { it.startsWith("$service ") }

    @Test
    fun contactStepWithoutARelationshipIsNotSent() {
        val journal = AppStart.server().journal().size
        sendContact("0891112222", relation = false)

        assertFalse("nothing sent", sent(journal, "CMIS0027"))
        assertEquals(LocalizedStrings.getString2(R.string.auth_relationship_warn, "identity\$common\$relationship_placeholder"), toast())
    }

    @Test
    fun contactPhoneTheServerRefusesIsShownAndTheStepStays() {
        val (apply, application) = sendContact("12345")

        assertTrue("${toast()}", toast().toString().endsWith("(200101)"))
        assertFalse("not kept", application.getJSONArray("steps").contains("contactData"))
        assertTrue("the contact step stays", shown<AuthContactMsgFragment>(apply).isVisible)
    }

    @Test
    fun extraContactWithAShortHomeTelephoneIsNotSent() {
        AppStart.logIn("C10001")
        val form = AppStart.open(ARouter.getInstance().build("/home/auth/other_msg")
            .withString("msg_type", "msg_type_contact").withString("msg_days", "30")) as FragmentActivity
        shown<AuthPointContactFragment>(form).requireView().findViewById<EditText>(R.id.et_tel).setText("12345678")
        val journal = AppStart.server().journal().size

        AppStart.view(form, "tv_operate").performClick()
        AppStart.awaitQuiet()

        assertFalse("nothing sent", sent(journal, "CMIS0062"))
        assertEquals(LocalizedStrings.getString2(R.string.auth_point_home_tel_tips, "identity\$improve_points\$invalid_home_telephone"), toast())
    }

    @Test
    fun livenessTryThatTimesOutIsTheLastOneTheServerAllows() {
        // the server's face switch on, by the motion liveness SDK (channel 4), two tries used; its stand-in sees no face
        val (apply, application) = openApplication(4, "idCardData", "mailingData", "contactData", "workData") {
            fluentPut("faceChannel", 4).fluentPut("faceOpen", "y").fluentPut("faceTries", 2)
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO)
        shown<AuthFaceRecognitionMsgFragment>(apply).requireView().findViewById<View>(R.id.tv_start).performClick()
        val liveness = Robolectric.buildActivity(FaceMotionActivity::class.java, AppStart.awaitQuiet()).setup().get()
        repeat(8) { if (!liveness.isFinishing) AppStart.awaitQuiet() } // the action's ten seconds run out

        assertEquals("the try the SDK ended without a pass (CMIS202)", 3, application.getIntValue("faceTries"))
        assertEquals("4", application.getString("faceStatus"))
        assertTrue("no try left: the liveness screen closes", liveness.isFinishing)
        assertEquals("not submitted", "32", application.getString("applyStatus"))
    }

    @Test
    fun writtenOffCardsPointsOpenNothing() {
        val manage = AuthCreditJobsTest.managePage { fluentPut("cardStatus", "4").fluentPut("flgFace", "n") }
        val rows = AuthCreditJobsTest.pointRows(manage)

        rows.forEach { it.performClick() }

        assertEquals("no form opened", null, AppStart.awaitQuiet())
        assertEquals(LocalizedStrings.getString2(R.string.auth_written_off_tips, "identity_common_WrittenOffTips"), AppStart.lastToast())
    }
}
