package com.belvitro.account.ui.login

import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign-up with a new phone: a wrong SMS code is refused, the right one makes the account and its session. */
class AccountRegisterTest : AppTest() {

    @Test
    fun registerWithPhoneAndSmsCode() {
        AppStart.run()
        val phone = "0891234567"
        val store = AppStart.server().store()
        val reg = open(AccountLoginRegActivity::class.java, phone)
        tap(reg, R.id.tv_send)
        val code = lastCode(phone)

        type(reg, R.id.et_code, if (code == "000000") "111111" else "000000")
        tap(reg, R.id.tv_operate)
        assertTrue("refused: ${lastToast()}", lastToast().endsWith("(83013)") && store.userByAccount(phone) == null)

        type(reg, R.id.et_code, code)
        tap(reg, R.id.tv_operate)
        val user = store.userByAccount(phone)
        assertEquals(phone, user?.getString("phoneNumber"))
        assertEquals(user!!.getString("customerId"), sessionUser())
    }
}
