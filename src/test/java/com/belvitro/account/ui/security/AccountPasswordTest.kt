package com.belvitro.account.ui.security

import app.nav.security.SecurityCodeNavigator
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.ui.login.*
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The login password: forgotten and set anew by SMS code, changed with the old one (the server keeps MD5(MD5(text))). */
class AccountPasswordTest : AppTest() {


    @Test
    fun forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
        AppStart.run()
        val phone = AppStart.server().store().user("C10003").getString("phoneNumber")
        val forget = show(tap(open(AccountLoginPwdActivity::class.java, phone), R.id.tv_forget))
        tap(forget, R.id.tv_send)
        type(forget, R.id.et_code, lastCode(phone))
        val setPwd = show(tap(forget, R.id.tv_operate))
        type(setPwd, R.id.et_pwd, "Anan2027new")
        tap(setPwd, R.id.tv_operate)
        ShadowDialog.getLatestDialog().dismiss()

        val pwd = open(AccountLoginPwdActivity::class.java, phone)
        type(pwd, R.id.et_pwd, "Anan2027new")
        tap(pwd, R.id.tv_operate)
        assertEquals("C10003", sessionUser())
    }

    @Test
    fun loginPasswordIsChangedWithTheOldOne() {
        AppStart.logIn("C10002")
        // the security screen's ll_password for a user with a login password
        val origin = AppStart.open(ARouter.getInstance().build("/home/main/security/origin_pwd").withInt("extra_key_view_type", 0))
        type(origin, R.id.et_pwd, "Malee2026")
        val modify = show(tap(origin, R.id.tv_confirm))
        type(modify, R.id.et_pwd, "Malee2027x")
        type(modify, R.id.et_again_pwd, "Malee2027x")
        tap(modify, R.id.tv_confirm)
        assertEquals(stored("Malee2027x"), AppStart.server().store().user("C10002").getString("passwordMd5"))
    }

    @Test
    fun loginPasswordIsChangedWithTheSecurityCode() {
        AppStart.logIn("C10002")
        val phone = AppStart.server().store().user("C10002").getString("phoneNumber")
        // IdentityWayActivity's SMS row, once its graphic code is right
        SecurityCodeNavigator.navigateToPhoneCode(0, "C10002", phone, null)
        val code = AppStart.showStarted()
        val fields = listOf(R.id.et_first_code, R.id.et_second_code, R.id.et_third_code, R.id.et_fourth_code)
        lastCode(phone).forEachIndexed { i, digit -> type(code, fields[i], digit.toString()) }
        val modify = show(AppStart.awaitQuiet())
        type(modify, R.id.et_pwd, "Malee2028z")
        type(modify, R.id.et_again_pwd, "Malee2028z")
        tap(modify, R.id.tv_confirm)
        assertEquals(stored("Malee2028z"), AppStart.server().store().user("C10002").getString("passwordMd5"))
    }
}
