package com.belvitro.account.ui.login

import android.view.View
import android.widget.EditText
import com.belvitro.account.ui.login.AccountLoginTest.Companion.lastToast
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Sign-up in the running app with a phone the server does not know: the server sends an SMS code (its
 * smsCodes), a wrong code is refused, the right one makes the account and opens its session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class AccountRegisterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }
    }

    @Test
    fun registerWithPhoneAndSmsCode() {
        AppStart.run()
        val phone = "0891234567"
        val store = AppStart.server().store()
        val reg = AccountLoginTest.open(AccountLoginRegActivity::class.java, phone)
        reg.findViewById<View>(R.id.tv_send).performClick()
        AppStart.awaitQuiet()
        val code = store.filter("smsCodes") { it.getString("account") == phone }.lastOrNull()?.getString("code")
            ?: throw AssertionError("no code sent: ${AppStart.server().journal().takeLast(5)} ${lastToast()}")

        reg.findViewById<EditText>(R.id.et_code).setText(if (code == "000000") "111111" else "000000")
        reg.findViewById<View>(R.id.tv_operate).performClick()
        AppStart.awaitQuiet()
        assertTrue("refused: ${lastToast()}", lastToast().endsWith("(83013)") && store.userByAccount(phone) == null)

        reg.findViewById<EditText>(R.id.et_code).setText(code)
        reg.findViewById<View>(R.id.tv_operate).performClick()
        AppStart.awaitQuiet()
        val user = store.userByAccount(phone)
        assertEquals("journal: ${AppStart.server().journal().takeLast(8)}", phone, user?.getString("phoneNumber"))
        val settings = SettingsStore.getInstance()
        assertEquals("token ${settings.userToken} of ${settings.userMessage?.customerId}, ${lastToast()}", user!!.getString("customerId"), store.userByToken(SettingsStore.getInstance().userToken)?.getString("customerId"))
    }
}
