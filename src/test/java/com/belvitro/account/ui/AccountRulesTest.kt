package com.belvitro.account.ui

import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.ui.login.*
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The checks the account jobs rest on: what the screens refuse before asking, and the server's refusals shown. */
class AccountRulesTest : AppTest() {

    private val store get() = AppStart.server().store()
    private fun sent(service: String) = AppStart.server().journal().count { it.startsWith(service) }

    @Test
    fun newPasswordsThatDifferAreNotSent() {
        AppStart.logIn("C10002")
        val modify = AppStart.open(ARouter.getInstance().build("/home/main/security/modify_pwd").withString("token", "t"))
        type(modify, R.id.et_pwd, "Malee2027x")
        type(modify, R.id.et_again_pwd, "Malee2027y")
        tap(modify, R.id.tv_confirm)
        assertEquals(LocalizedStrings.getString2(R.string.security_two_input_tips, "as_changeLoginPwd_twoPwdMustEqual"), lastToast())
        assertEquals(0, sent("CIF413"))
    }

    @Test
    fun wrongOldPasswordIsRefusedAndCleared() {
        AppStart.logIn("C10002")
        val origin = AppStart.open(ARouter.getInstance().build("/home/main/security/origin_pwd").withInt("extra_key_view_type", 0))
        type(origin, R.id.et_pwd, "Malee2025")
        assertNull("no next screen", tap(origin, R.id.tv_confirm))
        assertEquals(LocalizedStrings.getString2(R.string.security_origin_pwd_error, "as_originalPwd_incorrect"), lastToast())
        assertEquals("", origin.findViewById<EditText>(R.id.et_pwd).text.toString())
    }

    @Test
    fun forgottenPasswordOfAnUnknownPhoneOffersSignUp() {
        AppStart.run()
        val forget = show(tap(open(AccountLoginPwdActivity::class.java, "0855550000"), R.id.tv_forget))
        tap(forget, R.id.tv_send)
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue("$shown", shown.any { it.startsWith("0855550000") })
        assertTrue(store.filter("smsCodes") { it.getString("account") == "0855550000" }.isEmpty())
    }

    @Test
    fun emailOfAnotherAccountIsRefused() {
        AppStart.logIn("C10002")
        val set = AppStart.open(ARouter.getInstance().build("/home/mine/set_email").withBoolean("extra_key_flag", false))
        type(set, R.id.et_email, store.user("C10001").getString("email"))
        assertNull("no next screen", tap(set, R.id.tv_done))
        assertEquals(LocalizedStrings.getString2(R.string.email_already_bind, "member_SetEmail_EmailAlreadyTips"), lastToast())
        assertEquals(0, sent("CIF427"))
    }

    @Test
    fun newTransactionPasswordLikeTheCurrentOneIsTypedAgain() {
        AppStart.logIn("C10001")
        val pin = "740852"  // a PIN the app's rule takes as a new one
        store.user("C10001").put("txnPassword", pin)
        val origin = AppStart.open(ARouter.getInstance().build("/home/main/security/original_transaction_password"))
        type(origin, R.id.et_psd, pin)
        val txn = show(AppStart.awaitQuiet())
        type(txn, R.id.et_psd, pin)
        AppStart.awaitQuiet()
        assertTrue(lastToast(), lastToast().endsWith("(20158)"))
        assertEquals("back to the first entry", android.view.View.VISIBLE, txn.findViewById<android.view.View>(R.id.group_normal).visibility)
        assertEquals("", txn.findViewById<EditText>(R.id.et_psd).text.toString())
        assertEquals(0, sent("CIF415"))
    }
}
