package com.belvitro.account.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.ShadowApkDexFile
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ClickUtil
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
 * The password login in the running app, as Somchai (C10001 of the server's users): a wrong password is refused
 * with the server's message, the right one opens his session and the mine tab shows him.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowApkDexFile::class], qualifiers = AppStart.QUALIFIERS)
class AccountLoginTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppStart.prepareHost()
        }

        /** The text of the last toast (the app's toasts carry their text in a layout). */
        fun lastToast(): String = (ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_text)?.text
            ?: ShadowToast.getTextOfLatestToast() as CharSequence?)?.toString().orEmpty()

        /** Logged out, the app opens [screen] with [account] as LoginRegActivity does (extra operate_account). */
        fun open(screen: Class<*>, account: String): android.app.Activity {
            SettingsStore.getInstance().setUserToken("")
            // the clock starts over in each test, while ClickUtil (one per process) keeps the last tap's time
            ClickUtil.getInstance().isRepeatClick(null)
            val app = RuntimeEnvironment.getApplication()
            app.startActivity(Intent(app, screen).putExtra("operate_account", account).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return AppStart.showStarted()
        }
    }

    @Test
    fun logInWithPhoneAndPassword() {
        val main = AppStart.run().shownActivity!!
        val user = AppStart.server().store().user("C10001")
        val pwd = open(AccountLoginPwdActivity::class.java, user.getString("phoneNumber"))
        pwd.findViewById<EditText>(R.id.et_pwd).setText(user.getString("password") + "x")
        pwd.findViewById<View>(R.id.tv_operate).performClick()
        AppStart.awaitQuiet()
        assertTrue("refused: ${lastToast()} ${AppStart.server().journal().takeLast(4)}", !SettingsStore.getInstance().hasUserToken() && lastToast().endsWith("(20172)"))

        pwd.findViewById<EditText>(R.id.et_pwd).setText(user.getString("password"))
        pwd.findViewById<View>(R.id.tv_operate).performClick()
        AppStart.awaitQuiet()
        assertEquals("C10001", AppStart.server().store().userByToken(SettingsStore.getInstance().userToken)?.getString("customerId"))
        assertTrue("the login screen closed", pwd.isFinishing)
        main.findViewById<View>(R.id.cl_main_account).performClick()
        AppStart.awaitQuiet()
        val shown = texts(main.window.decorView)
        assertTrue("the mine tab shows ${user.getString("customerNickname")}: $shown", user.getString("customerNickname") in shown)
    }

    private fun texts(v: View): List<String> = if (!v.isShown) emptyList() else
        (if (v is TextView) listOf(v.text.toString().trim()) else emptyList()) +
            (if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())
}
