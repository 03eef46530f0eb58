package com.belvitro.account.ui

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.account.ui.login.*
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * Moving an account to a new phone without the old one: the lost phone (ID card photos, the face video, the new
 * number) and the account appeal. The camera stand-in photographs what its preview draws; the photos go up with
 * the OSS client, which needs the server by name ([ShadowNumericAddress]).
 */
@Config(shadows = [ShadowNumericAddress::class])
class AccountAppealTest : AppTest() {

    companion object {
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }
    }

    private val store get() = AppStart.server().store()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun grant() = shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /** Taps an ID card slot, its guide's button, then the camera's shutter and next. */
    private fun photograph(slot: View) {
        slot.performClick()
        AppStart.awaitQuiet()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_operate).performClick()
        val camera = show(AppStart.awaitQuiet())
        AppStart.view(camera, "iv_camera").performClick()
        AppStart.awaitQuiet()
        AppStart.view(camera, "tv_next").performClick()
        AppStart.awaitQuiet()
    }

    /** The first slot of [list] picks a photo from the album (the gallery hands back a picture). */
    private fun pickPhoneBill(screen: Activity, list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 720, 400)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_camera).performClick()
        AppStart.awaitQuiet()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
        AppStart.awaitQuiet()
        val pick = generateSequence { shadowOf(screen).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_PICK }
        val bill = File(app.cacheDir, "bill.png")
        FileOutputStream(bill).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(bill)))
        AppStart.awaitQuiet()
    }

    @Test
    fun lostPhoneIsMovedWithIdPhotosTheFaceVideoAndTheNewNumber() {
        AppStart.run()
        SettingsStore.getInstance().setUserToken("")
        val somchai = store.user("C10001")
        val change = show(tap(AppStart.open(ARouter.getInstance().build("/home/login/login")), R.id.tv_change))
        listOf(R.id.cv_front, R.id.cv_behind, R.id.cv_hold).forEach { photograph(change.findViewById(it)) }
        type(change, R.id.et_id_card, somchai.getString("icNumber"))
        type(change, R.id.et_id_card_num, "ME0123456789")
        type(change, R.id.et_first_name, "Somchai")
        type(change, R.id.et_last_name, "Jaidee")
        val graphic = tap(change, R.id.tv_next)
        val check = show(graphic)
        type(check, R.id.et_code, (store.list("graphicCodes").last() as JSONObject).getString("code"))
        tap(check, R.id.tv_next)
        shadowOf(change).receiveResult(graphic, shadowOf(check).resultCode, shadowOf(check).resultIntent)
        val face = show(AppStart.awaitQuiet())
        show(tap(face, R.id.tv_start))  // records the face for five seconds, then uploads it
        val post = show(generateSequence { AppStart.awaitQuiet() }.take(5).firstOrNull { it != null })
        type(post, R.id.et_phone_old, somchai.getString("phoneNumber"))
        type(post, R.id.et_phone_new, "0869998877")
        tap(post, R.id.tv_send)
        type(post, R.id.et_code, lastCode("0869998877"))
        pickPhoneBill(post, post.findViewById(R.id.rv_list))
        val result = show(tap(post, R.id.tv_next))

        val apply = store.list("phoneChangeApplies").single() as JSONObject
        assertEquals(listOf(somchai.getString("icNumber"), "ME0-1234567-89", somchai.getString("phoneNumber"), "0869998877"),
            listOf("idNumber", "idCardNum", "firstPhoneNo", "secondPhoneNo").map { apply.getString(it) })
        for (f in listOf("idCardPicture", "idCardBackPicture", "idCardHodingPicture", "faceVideoUrl")) {
            assertTrue(f, store.getObject("/" + apply.getString(f))?.isNotEmpty() == true)
        }
        val waiting = LocalizedStrings.getString2(R.string.change_phone_wait, "login_changePhone_wait")
        assertTrue(texts(result.window.decorView).toString(), waiting in texts(result.window.decorView))
    }

    /** Anan fills the account appeal (the phone change's "phone no longer in use"), typing [otp] of the code sent, and posts it. */
    private fun postAppeal(otp: (String) -> String): FragmentActivity {
        AppStart.logIn("C10003")
        val anan = store.user("C10003")
        // the phone change's "phone no longer in use"
        val check = AppStart.open(ARouter.getInstance().build("/home/mine/settings/mobile_or_email_change").withString("change_type", "change_phone"))
        val appeal = show(tap(check, R.id.tv_appeal)) as FragmentActivity
        val form = appeal.supportFragmentManager.fragments.last { it.isVisible }.requireView()
        fun field(id: Int, text: String) = form.findViewById<EditText>(id).setText(text)
        field(R.id.et_new_mobile, "0867776655")
        form.findViewById<View>(R.id.tv_send_otp).performClick()
        AppStart.awaitQuiet()
        field(R.id.et_otp, otp(lastCode("0867776655")))
        listOf(R.id.cv_front, R.id.cv_behind, R.id.cv_hold).forEach { photograph(form.findViewById(it)) }
        field(R.id.et_first_name, "Anan")
        field(R.id.et_last_name, "Rakthai")
        field(R.id.et_id_card, anan.getString("icNumber"))
        field(R.id.et_id_card_num, "ME0123456789")
        field(R.id.et_reason, "My old SIM card was stolen")
        pickPhoneBill(appeal, form.findViewById(R.id.rv_list))
        form.findViewById<View>(R.id.tv_post).performClick()
        AppStart.awaitQuiet()
        return appeal
    }

    @Test
    fun accountAppealIsFiledWithIdPhotosAndShownInReview() {
        val appeal = postAppeal { it }
        val filed = store.owned("appeals", "C10003").single()
        assertEquals(listOf("0867776655", "My old SIM card was stolen", "1"), listOf("secondPhoneNo", "applyReason", "applyStatus").map { filed.getString(it) })
        assertTrue(store.getObject("/" + filed.getString("idCardHodingPicture"))?.isNotEmpty() == true)
        val shown = texts(appeal.window.decorView)
        assertTrue(shown.toString(), "My old SIM card was stolen" in shown && "086****655" in shown)
        assertTrue("in review, not failed: $shown", LocalizedStrings.getString2(R.string.appeal_apply_ing, "member\$account_appeal\$appeal_viewing") in shown &&
            LocalizedStrings.getString2(R.string.appeal_apply_failed, "member\$account_appeal\$appeal_failed") !in shown)
    }

    @Test
    fun anAppealWithAWrongCodeTellsWhyTheServerRefusedIt() {
        postAppeal { sent -> if (sent == "000000") "111111" else "000000" }
        assertTrue("refused: ${lastToast()}", lastToast().endsWith("(83013)"))
    }
}
