package com.belvitro.account.ui.security

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.account.ui.login.*
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Security and profile jobs of a logged-in user, each opened by the route its caller uses. */
class AccountSecurityTest : AppTest() {

    private val store get() = AppStart.server().store()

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
    fun loginDevicesAreListed() {
        AppStart.logIn("C10001")
        store.list("devices").add(JSONObject().fluentPut("customerId", "C10001").fluentPut("deviceId", "tab-1")
            .fluentPut("deviceNo", "D77").fluentPut("deviceType", "Galaxy").fluentPut("deviceTypeSub", "Tab S9")
            .fluentPut("lastSignIn", "2026-12-01 09:30:00"))
        val devices = AppStart.open(ARouter.getInstance().build("/home/main/security/login_device"))
        val shown = texts(devices.window.decorView)
        assertTrue("$shown", "Galaxy Tab S9" in shown && "2026-12-01 09:30:00" in shown)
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
        val face = tap(appeal, R.id.tv_operate)
        assertEquals("C10003", face?.getStringExtra("user_id"))
        assertEquals("8", face?.getStringExtra("business_type"))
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
    }
}
