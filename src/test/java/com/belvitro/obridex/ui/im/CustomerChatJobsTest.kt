package com.belvitro.obridex.ui.im

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.model.ChatSessionData
import com.belvitro.obridex.ui.community.CommunityJobsTest
import com.belvitro.obridex.ui.community.CommunityJobsTest.Companion.pullDown
import com.belvitro.obridex.ui.mine.MineJobsTest
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.next
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.rowOf
import com.belvitro.obridex.ui.products.BrowseJobsTest.Companion.search
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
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

    /** Taps the list row of [activity]'s window that shows [text]. */
    private fun tapRow(activity: Activity, text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(activity.window.decorView) ?: throw AssertionError("no row shows $text: ${texts(activity.window.decorView)}")
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }

    /**
     * The mine tab's customer service, whose pull down asks the user's recent orders again (SP704) and ends, so a second
     * pull asks them once more; its "other questions" topic, its guide's questions each shown whole in the guide's
     * pager, then one asked of the robot, shown as the user's. Then each face of the service's emoji list (BA007
     * im_emoji_list), its picture from the server, from the face panel into the input and sent: the row draws each.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aGuideQuestionIsAskedOfTheServicesRobotThenAnEmojiSent() {
        val main = MineJobsTest.mineTab()
        tapRow(main, LocalizedStrings.getString2(R.string.customer, "member\$home\$after_sale_service"))
        val service = AppStart.showStarted()
        AppStart.awaitQuiet()
        val pulled = AppStart.server().journal().count { it.startsWith("SP704") }
        repeat(2) { pullDown(service) }
        assertEquals(pulled + 2, AppStart.server().journal().count { it.startsWith("SP704") })
        AppStart.view(service, "cl_other").performClick()
        val chat = AppStart.showStarted() as CustomerChatActivity
        val guides = AppStart.server().store().find("imShops", "shopId", "admin").getJSONArray("guides")
        val guide = guides.getJSONObject(0)
        fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val pager = box(AppStart.views(chat, "vp2").single())
        val questions = AppStart.views(chat, "tv_content").map { it as TextView }
        assertEquals(guides.map { (it as com.alibaba.fastjson.JSONObject).getString("name") }, questions.map { it.text.toString() })
        for (q in questions) assertTrue("${q.text} whole in the guide's pager $pager: ${box(q)}", pager.contains(box(q)) && q.layout.getEllipsisCount(0) == 0)
        tapRow(chat, guide.getString("name"))
        AppStart.awaitQuiet()

        val asked = AppStart.server().store().owned("imConsults", "C10001").single()
        assertEquals(listOf("admin", "text", guide.getString("content")), listOf("shopId", "newsType", "newsContent").map { asked.getString(it) })
        val last = CustomerChatActivity.getMessageAdapter(chat)!!.data.last()
        assertEquals(1023, last.type)
        assertEquals(guide.getString("name"), (last.any as ChatSessionData).chatUser!!.textElem!!.text)

        AppStart.view(chat, "iv_face").performClick()
        AppStart.awaitQuiet()
        val cells = AppStart.views(chat, "iv_emoji").map { it as ImageView }
        val end = System.currentTimeMillis() + 20_000
        while (cells[0].drawable !is BitmapDrawable && System.currentTimeMillis() < end) AppStart.awaitQuiet()
        assertTrue("the face's picture from the server: ${cells[0].drawable}", cells[0].drawable is BitmapDrawable)
        val faces = AppStart.server().store().obj("appParameters").getJSONObject("im_emoji_list").getJSONArray("emojiName").map { it as String }
        cells.take(faces.size).forEach { (it.parent as View).performClick() }
        val input = AppStart.view(chat, "et_message") as EditText
        assertEquals(faces.joinToString(""), input.text.toString())
        AppStart.view(chat, "tv_send_face").performClick()
        AppStart.awaitQuiet()
        assertEquals(faces.joinToString(""), (CustomerChatActivity.getMessageAdapter(chat)!!.data.last().any as ChatSessionData).chatUser!!.textElem!!.text)
        val row = AppStart.views(chat, "tv_message").map { (it as TextView).text as Spanned }.last()
        val drawn = row.getSpans(0, row.length, ImageSpan::class.java).map { it.source }
        assertEquals(R.drawable.emoji_weixiao.toString(), drawn.first())
        assertEquals(chat.getEmojiList()!!.flatten().filter { it.status == 1 }.map { it.resId.toString() }, drawn)
        assertEquals("no face's name left unreplaced: $row", "\uFFFC".repeat(faces.size), row.toString())
    }

    /** Siam Gadget's chat has no robot: the user's first message hands them to the person of the store serving fewest users, and the chat stays with that person. */
    @Test
    fun aStoresChatHandsTheUserToAPerson() {
        AppStart.logIn("C10001")
        val store = AppStart.server().store()
        // the store's home, from the shop button of its Nova X5's detail found by a search
        rowOf(search("Nova X5").window.decorView, "Nova X5 smartphone 128 GB").performClick()
        next().findViewById<View>(R.id.tv_shop).performClick()
        val shop = next()
        AppStart.view(shop, "ll_chat").performClick()
        val chat = AppStart.showStarted() as CustomerChatActivity
        assertEquals("Siam Gadget", (AppStart.view(chat, "title_bar") as CommonTitleBar).centerTextView.text.toString())
        (AppStart.view(chat, "et_message") as EditText).setText("Is the Nova X5 in stock?")
        AppStart.view(chat, "tv_send_message").performClick()
        AppStart.awaitQuiet()

        // Ploy already serves another user: Krit takes this one, and the message goes to him
        assertEquals("im_S002_krit", store.owned("imHandOvers", "C10001").single().getString("trdShopId"))
        assertEquals("im_S002_krit", CustomerChatActivity.getInitiateData(chat)!!.trdShopId)
        assertTrue("Is the Nova X5 in stock?" in texts(AppStart.view(chat, "rv_message")))

        chat.finish()
        AppStart.view(shop, "ll_chat").performClick()
        val again = AppStart.showStarted() as CustomerChatActivity
        (AppStart.view(again, "et_message") as EditText).setText("And in blue?")
        AppStart.view(again, "tv_send_message").performClick()
        AppStart.awaitQuiet()
        assertEquals("im_S002_krit", CustomerChatActivity.getInitiateData(again)!!.trdShopId)
        assertTrue("And in blue?" in texts(AppStart.view(again, "rv_message")))
        assertEquals(1, AppStart.server().journal().count { it.startsWith("COS3052 ") })
    }

    /** A product link Malee shared through a distribution channel, copied by the user: the next screen resolves it and the channel's visit is kept. */
    @Test
    fun aCopiedShortLinkRecordsItsChannelsVisit() {
        val main = MineJobsTest.mineTab()
        val link = AppStart.server().store().find("shortLinks", "customerId", "C10002")
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText(null, link.getString("shortUrl")))
        // every screen reads the clipboard when it shows: here the customer service page, from the mine tab's entry
        tapRow(main, LocalizedStrings.getString2(R.string.customer, "member\$home\$after_sale_service"))
        AppStart.showStarted()

        val visit = AppStart.server().store().filter("distChannelRecords") { true }.single()
        assertEquals(listOf("CH0007", "1001001", "C10002", "C10001"), listOf("channelId", "itemId", "shareCustId", "customerId").map { visit.getString(it) })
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

    /** A text with angle brackets and an ampersand shows as typed, not read as markup. */
    @Test
    fun aTextWithBracketsShowsAsTyped() {
        AppStart.logIn("C10001")
        val chat = AppStart.open(ARouter.getInstance().build("/home/main/customer/chat"))
        (AppStart.view(chat, "et_message") as EditText).setText("Is size <M> & <L> in stock?")
        AppStart.view(chat, "tv_send_message").performClick()
        AppStart.awaitQuiet()

        val shown = texts(AppStart.view(chat, "rv_message"))
        assertTrue("$shown", "Is size <M> & <L> in stock?" in shown)
    }

    @Test
    fun aUserSendsAPhotoFromThePicker() {
        AppStart.logIn("C10001")
        val chat = AppStart.open(ARouter.getInstance().build("/home/main/customer/chat"))
        val png = sendPhoto(chat, 41, 60, 40)

        val sent = AppStart.views(chat, "iv_message").single() as ImageView
        assertNotNull("the photo shown in its row", sent.drawable)
        // the IM message carries the photo as the local file the IM client uploads
        val message = (CustomerChatActivity.getMessageAdapter(chat as CustomerChatActivity)!!.data.last().any as ChatSessionData).chatUser!!
        assertArrayEquals(png, File(message.imageElem!!.path).readBytes())
    }

    /** A text sent now shows its time of day over it, not the full date. */
    @Test
    fun aTextSentNowShowsOnlyItsTimeOfDay() {
        AppStart.logIn("C10001")
        val chat = AppStart.open(ARouter.getInstance().build("/home/main/customer/chat")) as CustomerChatActivity
        (AppStart.view(chat, "et_message") as EditText).setText("Where is my parcel?")
        AppStart.view(chat, "tv_send_message").performClick()
        AppStart.awaitQuiet()

        val adapter = CustomerChatActivity.getMessageAdapter(chat)!!
        val index = adapter.data.indexOfFirst { (it.any as? ChatSessionData)?.chatUser?.textElem?.text == "Where is my parcel?" }
        val sent = (adapter.data[index].any as ChatSessionData).chatUser!!
        val row = (AppStart.view(chat, "rv_message") as RecyclerView).findViewHolderForAdapterPosition(index + adapter.headerLayoutCount)!!.itemView
        assertEquals(DateUtil.formatSecondsHourMinute(sent.duration), row.findViewById<TextView>(R.id.tv_chat_time).text.toString())
    }

    /** A small square photo keeps its own size in its row (150 px at 150 dp); only a photo of 200 or more is held to 200 dp. */
    @Test
    fun aSmallSquarePhotoKeepsItsSize() {
        AppStart.logIn("C10001")
        val chat = AppStart.open(ARouter.getInstance().build("/home/main/customer/chat"))
        sendPhoto(chat, 42, 150, 150)

        val sent = AppStart.views(chat, "iv_message").single()
        val px = (150 * chat.resources.displayMetrics.density + 0.5f).toInt()
        assertEquals(listOf(px, px), listOf(sent.layoutParams.width, sent.layoutParams.height))
    }

    /** Picks a [width] x [height] PNG as gallery photo [id] from the chat's photo button; gives back its bytes. */
    private fun sendPhoto(chat: Activity, id: Int, width: Int, height: Int): ByteArray {
        val photo = Uri.parse("content://media/external/images/media/$id")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(chat.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
        AppStart.view(chat, "iv_send_image").performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        AppStart.awaitQuiet()
        return png.toByteArray()
    }
}
