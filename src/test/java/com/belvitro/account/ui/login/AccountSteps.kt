package com.belvitro.account.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.utils.SettingsStore
import com.obridex.baselib.utils.ClickUtil
import com.thaifintech.obridex.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.math.BigInteger
import java.security.MessageDigest

/** The text of the last toast (the app's toasts carry their text in a layout). */
fun lastToast(): String = (ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_text)?.text
    ?: ShadowToast.getTextOfLatestToast() as CharSequence?)?.toString().orEmpty()

/** Logged out, the app opens [screen] with [account] as LoginRegActivity does (extra operate_account). */
fun open(screen: Class<*>, account: String): Activity {
    SettingsStore.getInstance().setUserToken("")
    val app = RuntimeEnvironment.getApplication()
    app.startActivity(Intent(app, screen).putExtra("operate_account", account).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return AppStart.showStarted()
}

/** Taps view [id] of [screen], runs the app until quiet: the intent of the screen the tap opened, if any. */
fun tap(screen: Activity, id: Int): Intent? {
    // each test's clock starts over; ClickUtil keeps the last tap's time
    ClickUtil.getInstance().isRepeatClick(null)
    screen.findViewById<View>(id).performClick()
    return AppStart.awaitQuiet()
}

/** Shows the screen [started] opened, once loaded. */
@Suppress("UNCHECKED_CAST")
fun show(started: Intent?): Activity {
    val i = started ?: throw AssertionError("no screen opened: ${lastToast()} ${AppStart.server().journal().takeLast(4)}")
    return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
        .also { AppStart.awaitQuiet() }
}

fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

/** The last code the server sent to [account]. */
fun lastCode(account: String): String = AppStart.server().store()
    .filter("smsCodes") { it.getString("account") == account }.lastOrNull()?.getString("code")
    ?: throw AssertionError("no code sent to $account: ${lastToast()} ${AppStart.server().journal().takeLast(4)}")

fun texts(v: View): List<String> = if (!v.isShown) emptyList() else
    (if (v is TextView) listOf(v.text.toString().trim()) else emptyList()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList())

/** A password as the server keeps it: MD5(MD5(text)). */
fun stored(pwd: String): String =
    (1..2).fold(pwd) { s, _ -> "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray()))) }

/** The customer of the app's session, as the server knows it. */
fun sessionUser(): String? = AppStart.server().store().userByToken(SettingsStore.getInstance().userToken)?.getString("customerId")
