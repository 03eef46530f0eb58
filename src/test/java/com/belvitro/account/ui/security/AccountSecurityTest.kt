package com.belvitro.account.ui.security

import android.Manifest
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.account.ui.appeal.DeviceAppealResultActivity
import com.belvitro.account.ui.login.*
import com.belvitro.common.ui.FaceLiveDetectActivity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.netease.nis.alivedetected.AliveDetector
import com.netease.nis.alivedetected.DetectedListener
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Security and profile jobs of a logged-in user, each opened by the route its caller uses. */
class AccountSecurityTest : AppTest() {

    private val store get() = AppStart.server().store()
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    @Test
    fun transactionPasswordIsSetAfterTheLoginPasswordCheck() {
        AppStart.logIn("C10002")
        // the security screen's ll_transaction for a user without one
        val origin = AppStart.open(ARouter.getInstance().build("/home/main/security/origin_pwd").withInt("extra_key_view_type", 5))
        type(origin, R.id.et_pwd, "Malee2026")
        val txn = show(tap(origin, R.id.tv_confirm))
        type(txn, R.id.et_psd, "258036")
        type(txn, R.id.et_psd, "258036")
        tap(txn, R.id.tv_confirm)
        assertEquals(stored("258036"), store.user("C10002").getString("txnPasswordMd5"))
    }

    @Test
    fun newNicknameIsShownInTheUserCentre() {
        AppStart.logIn("C10001")
        val centre = AppStart.open(ARouter.getInstance().build("/home/mine/user_center"))
        val nick = show(tap(centre, R.id.ll_nickname))
        type(nick, R.id.et_nickname, "Somchai K.")
        tap(nick, R.id.tv_done)
        assertEquals("Somchai K.", centre.findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("Somchai K.", store.user("C10001").getString("customerNickname"))
    }

    @Test
    fun nicknameEditedWhileItIsSavedKeepsTheSavedOne() {
        AppStart.logIn("C10001")
        val centre = AppStart.open(ARouter.getInstance().build("/home/mine/user_center"))
        val nick = show(tap(centre, R.id.ll_nickname))
        type(nick, R.id.et_nickname, "Somchai K.")
        nick.findViewById<View>(R.id.tv_done).performClick()
        type(nick, R.id.et_nickname, "Somchai K")  // still typing while the update is on its way
        AppStart.awaitQuiet()
        assertEquals("Somchai K.", store.user("C10001").getString("customerNickname"))
        assertEquals("Somchai K.", centre.findViewById<TextView>(R.id.tv_nickname).text.toString())
    }

    @Test
    fun thisDeviceIsListedByItsBrandAndModelAfterLoggingIn() {
        AppStart.run()
        val user = store.user("C10001")
        val pwd = open(AccountLoginPwdActivity::class.java, user.getString("phoneNumber"))
        type(pwd, R.id.et_pwd, user.getString("password"))
        tap(pwd, R.id.tv_operate)
        store.list("devices").add(JSONObject().fluentPut("customerId", "C10001").fluentPut("deviceId", "tab-1")
            .fluentPut("deviceNo", "D77").fluentPut("deviceType", "Galaxy").fluentPut("deviceTypeSub", "Tab S9")
            .fluentPut("lastSignIn", "2026-12-01 09:30:00"))
        val devices = AppStart.open(ARouter.getInstance().build("/home/main/security/login_device"))
        val shown = texts(devices.window.decorView)
        assertTrue("$shown", "${Build.BRAND} ${Build.MODEL}" in shown && "Galaxy Tab S9" in shown && "2026-12-01 09:30:00" in shown)
    }

    @Test
    fun newEmailGetsAnActivationMail() {
        AppStart.logIn("C10002")
        // the security screen's ll_email for a user without an e-mail
        val set = AppStart.open(ARouter.getInstance().build("/home/mine/set_email").withBoolean("extra_key_flag", false))
        type(set, R.id.et_email, "malee.s@example.org")
        val sent = tap(set, R.id.tv_done)
        assertEquals("malee.s@example.org", sent?.getStringExtra("verify_email"))
        assertEquals("C10002", store.find("mails", "to", "malee.s@example.org")?.getString("customerId"))
    }

    @Test
    fun deviceAppealChecksThePhoneThenAsksForTheFace() {
        AppStart.run()
        val phone = store.user("C10003").getString("phoneNumber")
        // LoginRegActivity opens it for a blocked device
        val appeal = AppStart.open(ARouter.getInstance().build("/home/mine/account_login/device_appeal"))
        type(appeal, R.id.et_account, phone)
        tap(appeal, R.id.tv_send)
        type(appeal, R.id.et_code, lastCode(phone))
        val face = show(tap(appeal, R.id.tv_operate))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the face channel the server chose (8: NetEase liveness) starts its check for the appeal's user
        val liveness = tap(face, R.id.tv_start)
        assertEquals(FaceLiveDetectActivity::class.java.name, liveness?.component?.className)
        assertEquals(listOf("C10003", "8"), listOf(liveness?.getStringExtra("user_id"), liveness?.getStringExtra("business_type")))
        show(liveness)
        // the NetEase stand-in has no camera: the engine's pass is delivered to the listener the screen set
        ReflectionHelpers.getField<DetectedListener>(AliveDetector.getInstance(), "listener").onPassed(true, "nis-C10003-1")
        val result = show(AppStart.awaitQuiet())
        assertTrue(result is DeviceAppealResultActivity)
        assertTrue(texts(result.window.decorView).toString(), LocalizedStrings.getString2(R.string.login_devices_black_ing, "login_deviceAppeal_ResultIng") in texts(result.window.decorView))
        val kept = store.find("deviceAppeals", "customerId", "C10003")!!
        assertEquals(listOf("nis-C10003-1", "1"), listOf(kept.getString("filePath"), kept.getString("applyStatus")))
        assertEquals(emptyList<String>(), AppStart.server().journal().filter { it.endsWith("999404") })
    }

    @Test
    fun phoneIsChangedWithCodesToTheOldAndTheNewNumber() {
        AppStart.logIn("C10002")
        val old = store.user("C10002").getString("phoneNumber")
        // the security screen's ll_phone
        val check = AppStart.open(ARouter.getInstance().build("/home/mine/settings/mobile_or_email_change").withString("change_type", "change_phone"))
        tap(check, R.id.tv_send_otp)
        type(check, R.id.et_otp, lastCode(old))
        val newPhone = show(tap(check, R.id.tv_next))
        type(newPhone, R.id.et_new_mobile, "0871234567")
        tap(newPhone, R.id.tv_send_otp)
        type(newPhone, R.id.et_otp, lastCode("0871234567"))
        tap(newPhone, R.id.tv_done)
        assertEquals("0871234567", store.user("C10002").getString("phoneNumber"))
        val success = popup().contentView
        assertEquals(LocalizedStrings.getString2(R.string.change_phone_success, "member\$change_phone\$change_phone_success"), texts(success).first())
        success.findViewById<TextView>(R.id.tv_button).performClick()
        assertTrue("the screen closes", newPhone.isFinishing)
    }

    @Test
    fun instagramNameTypedInThePopupIsBound() {
        AppStart.logIn("C10002")
        // the security screen's social accounts row
        val social = AppStart.open(ARouter.getInstance().build("/home/mine/settings/social"))
        val rows = social.findViewById<RecyclerView>(R.id.rv_list)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        popup().contentView.findViewById<EditText>(R.id.et_social_content).setText("malee_s")
        popup().contentView.findViewById<TextView>(R.id.tv_sure).performClick()
        AppStart.awaitQuiet()
        assertEquals("malee_s", store.owned("socials", "C10002").single { it.getString("socialChannel") == "Instagram" }.getString("socialUserId"))
        assertTrue(texts(rows.findViewHolderForAdapterPosition(1)!!.itemView).toString(), "malee_s" in texts(rows.findViewHolderForAdapterPosition(1)!!.itemView))
    }

    @Test
    fun phoneIsBoundFromTheBindForm() {
        AppStart.logIn("C10002")
        // the credit tab opens it for a user without a phone
        val bind = AppStart.open(ARouter.getInstance().build("/home/mine/account_bind"))
        type(bind, R.id.et_new_mobile, "0871112233")
        tap(bind, R.id.tv_send_otp)
        type(bind, R.id.et_otp, lastCode("0871112233"))
        val next = tap(bind, R.id.tv_done)
        assertEquals("0871112233", store.user("C10002").getString("phoneNumber"))
        assertEquals("com.belvitro.auth.ui.main.AuthMainActivity", next?.component?.className)
    }

    @Test
    fun transactionPasswordIsChangedWithTheOldOne() {
        AppStart.logIn("C10001")
        // the security screen's ll_transaction for a user with one
        val origin = AppStart.open(ARouter.getInstance().build("/home/main/security/original_transaction_password"))
        type(origin, R.id.et_psd, store.user("C10001").getString("txnPassword"))
        val txn = show(AppStart.awaitQuiet())
        type(txn, R.id.et_psd, "740852")
        AppStart.awaitQuiet()
        type(txn, R.id.et_psd, "740852")
        tap(txn, R.id.tv_confirm)
        assertEquals(stored("740852"), store.user("C10001").getString("txnPasswordMd5"))
        assertTrue("closed: ${lastToast()}", txn.isFinishing)
    }

    @Test
    fun unverifiedEmailIsSentItsActivationAgain() {
        AppStart.logIn("C10003")
        val security = AppStart.open(ARouter.getInstance().build("/home/main/security/account"))
        val email = show(tap(security, R.id.ll_email))
        assertTrue(texts(email.window.decorView).toString(), texts(email.window.decorView).any { it.endsWith("anan@example.com") })
        val sent = tap(email, R.id.tv_verify)
        assertEquals("anan@example.com", sent?.getStringExtra("verify_email"))
        assertEquals("C10003", store.find("mails", "to", "anan@example.com")?.getString("customerId"))
    }

    @Test
    fun emailIsChangedAfterThePhoneCode() {
        AppStart.logIn("C10001")
        val phone = store.user("C10001").getString("phoneNumber")
        val check = AppStart.open(ARouter.getInstance().build("/home/mine/settings/mobile_or_email_change").withString("change_type", "change_email"))
        tap(check, R.id.tv_send_otp)
        type(check, R.id.et_otp, lastCode(phone))
        val newEmail = show(tap(check, R.id.tv_next))
        type(newEmail, R.id.et_new_email, "somchai.j@example.org")
        tap(newEmail, R.id.tv_done)
        assertEquals("somchai.j@example.org", store.user("C10001").getString("email"))
        assertEquals(LocalizedStrings.getString2(R.string.modify_email_success, "member\$change_email\$change_success_label"), texts(popup().contentView).first())
    }
}
