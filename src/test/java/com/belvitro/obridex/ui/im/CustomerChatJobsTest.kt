package com.belvitro.obridex.ui.im

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.model.ChatSessionData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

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
        // the sent text, and the service's guide row under its name with its questions (the reply of COS3061)
        val guides = shop.getJSONArray("guides").map { (it as com.alibaba.fastjson.JSONObject).getString("name") }
        for (text in listOf("My parcel is late", shop.getString("shopName")) + guides) {
            assertTrue("$text in $shown", text in shown)
        }
    }

    @Test
    fun aUserSendsAPhotoFromThePicker() {
        AppStart.logIn("C10001")
        val chat = AppStart.open(ARouter.getInstance().build("/home/main/customer/chat"))
        val photo = Uri.parse("content://media/external/images/media/41")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(chat.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
        AppStart.view(chat, "iv_send_image").performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        AppStart.awaitQuiet()

        val sent = AppStart.views(chat, "iv_message").single() as ImageView
        assertNotNull("the photo shown in its row", sent.drawable)
        // the IM message carries the photo as the local file the IM client uploads
        val message = (CustomerChatActivity.getMessageAdapter(chat as CustomerChatActivity)!!.data.last().any as ChatSessionData).chatUser!!
        assertArrayEquals(png.toByteArray(), File(message.imageElem!!.path).readBytes())
    }
}
