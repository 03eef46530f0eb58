package com.belvitro.account.ui.login

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Logging in on the running app: by password, by SMS code, with the new-device check, through Google sign-in. */
class AccountLoginTest : AppTest() {

    @Test
    fun logInWithPhoneAndPassword() {
        val main = AppStart.run().shownActivity!!
        val user = AppStart.server().store().user("C10001")
        val pwd = open(AccountLoginPwdActivity::class.java, user.getString("phoneNumber"))
        type(pwd, R.id.et_pwd, user.getString("password") + "x")
        tap(pwd, R.id.tv_operate)
        assertTrue("refused: ${lastToast()}", sessionUser() == null && lastToast().endsWith("(20172)"))

        type(pwd, R.id.et_pwd, user.getString("password"))
        tap(pwd, R.id.tv_operate)
        assertEquals("C10001", sessionUser())
        assertTrue("the login screen closed", pwd.isFinishing)
        assertTrue("the device data gathered at login is kept", AppStart.server().store().owned("deviceLogs", "C10001").isNotEmpty())
        tap(main, R.id.cl_main_account)
        val shown = texts(main.window.decorView)
        assertTrue("mine tab: $shown", user.getString("customerNickname") in shown)
    }

    @Test
    fun logInWithSmsCode() {
        AppStart.run()
        val phone = AppStart.server().store().user("C10003").getString("phoneNumber")
        val code = show(tap(open(AccountLoginPwdActivity::class.java, phone), R.id.tv_code))
        tap(code, R.id.tv_send)
        type(code, R.id.et_code, lastCode(phone))
        tap(code, R.id.tv_operate)
        assertEquals("C10003", sessionUser())
        assertTrue("the code login closed", code.isFinishing)
    }

    @Test
    fun newDeviceLogsInAfterTheCodeCheck() {
        AppStart.run()
        val store = AppStart.server().store()
        val phone = store.user("C10002").getString("phoneNumber")
        // Malee has logged in on another phone only: the server asks this one for the check
        store.list("devices").add(JSONObject().fluentPut("customerId", "C10002").fluentPut("deviceId", "her-old-phone"))
        val pwd = open(AccountLoginPwdActivity::class.java, phone)
        type(pwd, R.id.et_pwd, store.user("C10002").getString("password"))
        val check = show(tap(pwd, R.id.tv_operate))
        assertNull("no session before the check", sessionUser())
        tap(check, R.id.tv_send)
        type(check, R.id.et_code, lastCode(phone))
        tap(check, R.id.tv_operate)
        assertEquals("C10002", sessionUser())
        assertEquals(2, store.owned("devices", "C10002").size)
        assertTrue("the login closed", pwd.isFinishing && check.isFinishing)
    }

    /** Google sign-in on the login screen; the stand-in answers with the account picked. */
    private fun googleSignIn(id: String, name: String): Intent? {
        SettingsStore.getInstance().setUserToken("")
        val reg = AppStart.open(ARouter.getInstance().build("/home/login/login"))
        val asked = tap(reg, R.id.iv_google)!!
        shadowOf(reg).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra("id", id).putExtra("displayName", name))
        return AppStart.awaitQuiet()
    }

    @Test
    fun googleSignInOfABoundAccountLogsIn() {
        AppStart.run()
        AppStart.server().store().list("socials")
            .add(JSONObject().fluentPut("customerId", "C10001").fluentPut("socialChannel", "Google").fluentPut("socialUserId", "g-4711"))
        googleSignIn("g-4711", "Somchai J.")
        assertEquals("C10001", sessionUser())
    }

    @Test
    fun newGoogleAccountIsBoundToAPhoneByCode() {
        AppStart.run()
        val bind = show(googleSignIn("g-9000", "Nok G."))
        type(bind, R.id.et_account, "0861239876")
        tap(bind, R.id.tv_send)
        type(bind, R.id.et_code, lastCode("0861239876"))
        tap(bind, R.id.tv_operate)
        val user = AppStart.server().store().userByAccount("0861239876")
        assertEquals("Nok G.", user?.getString("customerNickname"))
        assertEquals(user?.getString("customerId"), sessionUser())
        assertEquals("g-9000", AppStart.server().store().owned("socials", user?.getString("customerId")).single().getString("socialUserId"))
    }
}
