package com.belvitro.obridex.ui.im

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

/** The customer-service chat, opened by its route as the credit and after-sale screens open it. */
class CustomerChatJobsTest : AppTest() {

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString().replace('\u00A0', ' ').trim())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aUserSendsTextAndSeesTheServicesGuide() {
        AppStart.logIn("C10001")
        val chat = AppStart.open(ARouter.getInstance().build("/home/main/customer/chat"))
        (AppStart.view(chat, "et_message") as EditText).setText("  My parcel is late  ")
        AppStart.view(chat, "tv_send_message").performClick()
        AppStart.awaitQuiet()

        val shown = texts(AppStart.view(chat, "rv_message"))
        val shop = AppStart.server().store().find("imShops", "shopId", "admin")
        // the sent text, and the service's guide row under its name (the reply of COS3061)
        for (text in listOf("My parcel is late", shop.getString("shopName"))) {
            assertTrue("$text in $shown", text in shown)
        }
    }
}
