package com.belvitro.obridex.ui.community

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import stubserver.Catalog
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.model.CommunityParamBean
import com.belvitro.obridex.services.CommunityPublishService
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.community.matisse.CommunityImageVideoActivity
import com.belvitro.obridex.ui.community.detail.CommunityCommentFragment
import com.belvitro.obridex.adapters.CommunityUserContentAdapter
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import android.graphics.drawable.ColorDrawable
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Publishing a post: the publish screen saves the draft and starts the publish service, which asks the server
 * for an upload token (COS0003), uploads the photo with the OSS client to the server and posts (CMS030).
 */
@Config(shadows = [ShadowNumericAddress::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CommunityPublishTest : AppTest() {

    companion object {
        /**
         * The device knows the server by name ([ShadowNumericAddress]): the OSS client the publish service uploads
         * with sends an IP endpoint's requests with the Host header of its ipWithHeader setting, which the app
         * leaves unset.
         */
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }
    }

    /**
     * Somchai's own page lists under "Liked" Anan's post; he changes his photo in the user centre (a photo of the
     * gallery, uploaded): the server keeps his new photo, and Anan's post in the list keeps Anan's.
     */
    @Test
    fun aNewPhotoLeavesTheLikedPostOfAnotherHisAuthorsPhoto() {
        AppStart.logIn("C10001")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/user").withInt("userType", 0).withString("customerId", "C10001"))
        AppStart.view(page, "tv_tab_liked").performClick()
        AppStart.awaitQuiet()
        val liked = (AppStart.views(page, "rv").single { it.isShown } as RecyclerView).adapter as CommunityUserContentAdapter
        val post = liked.data.single { it.contentId == "POST3" }
        val hisPhoto = post.publisherHeader
        val store = AppStart.server().store()
        val before = store.user("C10001").getString("headerURL")
        val centre = AppStart.open(ARouter.getInstance().build("/home/mine/user_center"))
        AppStart.view(centre, "ll_head_portrait").performClick()
        AppStart.awaitQuiet()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
        val pick = shadowOf(centre).nextStartedActivityForResult
        val photo = File(app.cacheDir, "me.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val until = System.currentTimeMillis() + 60_000
        while (store.user("C10001").getString("headerURL") == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        AppStart.awaitQuiet()
        assertTrue("${AppStart.server().journal().takeLast(6)}", store.user("C10001").getString("headerURL") != before)
        assertEquals(listOf("C10003", hisPhoto), listOf(post.publisherId, liked.data.single { it.contentId == "POST3" }.publisherHeader))
    }

    /**
     * Somchai writes a post with a photo: the publish screen's add slot opens the picker, which hands back his
     * photo; he posts, the publish service the screen starts uploads the photo and the server keeps the post.
     */
    @Test
    fun publishAPostWithAPhoto() {
        AppStart.logIn("C10001")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        val pics = AppStart.view(publish, "rv_list") as RecyclerView
        pics.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); pics.layout(0, 0, 720, 400)
        pics.getChildAt(0).performClick()
        val picker = shadowOf(publish).nextStartedActivityForResult
        assertEquals(CommunityImageVideoActivity::class.java.name, picker.intent.component!!.className)
        val photo = File(app.cacheDir, "desk.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(publish).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("path_list", arrayListOf(photo.path)))
        (AppStart.view(publish, "et_title") as EditText).setText("My new desk lamp")
        (AppStart.view(publish, "et_content") as EditText).setText("Warm light, no glare.")
        AppStart.view(publish, "tv_post").performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(CommunityPublishService::class.java.name, started.component!!.className)
        Robolectric.buildService(CommunityPublishService::class.java, started).create().startCommand(0, 1)
        // the service works on its own thread (its replies come on the main looper): run both until the post is kept
        val until = System.currentTimeMillis() + 90_000
        var post = AppStart.server().store().find("posts", "title", "My new desk lamp")
        while (post == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            post = AppStart.server().store().find("posts", "title", "My new desk lamp")
        }
        if (post == null) throw AssertionError("${AppStart.server().journal().takeLast(8)}")
        assertEquals(listOf("C10001", "Warm light, no glare.", "[\"600,800\"]"), listOf(post.getString("customerId"), post.getString("text"), post.getString("imageSize")))
        // the post keeps the photo's address on the public bucket's host, where the upload is served
        val store = AppStart.server().store()
        val address = post.getJSONArray("images").getString(0)
        assertTrue(address, address.startsWith(store.base()) && store.getObject("/" + address.removePrefix(store.base())) != null)
    }

    /** The device's gallery (the media store): the photos of [files], readable by their content addresses. */
    class Gallery : ContentProvider() {
        companion object {
            val files = ArrayList<File>()
            fun add(w: Int, h: Int) {
                val app = RuntimeEnvironment.getApplication()
                val f = File(app.cacheDir, "photo${files.size}.png")
                FileOutputStream(f).use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
                files.add(f)
                shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.parse("content://media/external/images/media/${files.size}")) { f.inputStream() }
            }
        }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_display_name", "mime_type", "_size", "duration", "bucket_id", "bucket_display_name")).apply {
                files.forEachIndexed { i, f -> addRow(arrayOf<Any>(i + 1L, f.name, "image/png", f.length(), 0L, "camera", "Camera")) }
            }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** Each test picks from a gallery of its own photos. */
    @After
    fun emptyTheGallery() = Gallery.files.clear()

    /** Runs the app until [caller] has started a screen (work on other threads included), and shows it. */
    private fun nextScreen(): Activity {
        val until = System.currentTimeMillis() + 30_000
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        return AppStart.showStarted()
    }

    /** [done] finished: its result goes back to [caller], as to the screen that started it for a result. */
    private fun handBack(done: Activity, caller: Activity) {
        assertTrue(done.isFinishing)
        shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivityForResult.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The publish screen of Somchai's new post, its add slot tapped: the picker shows his gallery. */
    private fun openPicker(): Pair<Activity, Activity> {
        AppStart.logIn("C10001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        val pics = AppStart.view(publish, "rv_list") as RecyclerView
        pics.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); pics.layout(0, 0, 720, 400)
        pics.getChildAt(0).performClick()
        return publish to AppStart.showStarted()
    }

    /**
     * Somchai picks two photos of his gallery (720 x 960 and 800 x 600) in the picker, passes the filter screen and
     * posts: the post is kept with each photo's own size.
     */
    @Test
    fun postTwoPhotosPickedInTheGallery() {
        Gallery.add(720, 960)
        Gallery.add(800, 600)
        val (publish, picker) = openPicker()
        val grid = (AppStart.view(picker, "fl_content") as ViewGroup).getChildAt(0) as RecyclerView
        // the camera cell first, then the photos; a photo's check mark is its second view
        for (i in 1..2) (grid.getChildAt(i) as ViewGroup).getChildAt(1).performClick()
        AppStart.view(picker, "tv_next").performClick()
        val filters = nextScreen()
        AppStart.view(filters, "tv_next").performClick()
        handBack(filters, picker)
        handBack(picker, publish)
        (AppStart.view(publish, "et_title") as EditText).setText("Desk before and after")
        AppStart.view(publish, "tv_post").performClick()
        Robolectric.buildService(CommunityPublishService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1)
        val post = awaitPost("Desk before and after")
        assertEquals("[\"720,960\",\"800,600\"]", post.getString("imageSize"))
    }

    /** A tap on a photo of the picker previews it; checked there, it comes back checked in the picker. */
    @Test
    fun checkAPhotoInItsPreview() {
        Gallery.add(720, 960)
        val (_, picker) = openPicker()
        val grid = (AppStart.view(picker, "fl_content") as ViewGroup).getChildAt(0) as RecyclerView
        (grid.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        val preview = AppStart.showStarted()
        AppStart.view(preview, "iv_select").performClick()
        AppStart.view(preview, "iv_back").performClick()
        handBack(preview, picker)
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)); grid.layout(0, 0, 720, 1000)
        assertEquals("1", ((grid.getChildAt(1) as ViewGroup).getChildAt(1) as TextView).text.toString())
    }

    /** Somchai opens the topic chooser of the publish screen (CMS013) and picks a topic: the screen shows it. */
    @Test
    fun chooseTheTopicOfAPost() {
        AppStart.logIn("C10001")
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        AppStart.view(publish, "cl_topic").performClick()
        val chooser = AppStart.showStarted()
        val titles = AppStart.server().store().filter("topics") { true }.map { "#" + it.getString("title") }
        titles.forEach { assertNotNull(it, CommunityJobsTest.shownText(chooser.window.decorView, it)) }
        CommunityJobsTest.rowOf(CommunityJobsTest.shownText(chooser.window.decorView, titles[1])!!).performClick()
        handBack(chooser, publish)
        assertEquals(titles[1], (AppStart.view(publish, "tv_topic") as TextView).text.toString())
    }

    /**
     * The product chooser lists the products of Somchai's cart, and on its second tab his favourites (SP584); he
     * picks a favourite and confirms: the publish screen lists it.
     */
    @Test
    fun linkAFavouriteProductToAPost() {
        AppStart.logIn("C10001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        AppStart.view(publish, "cl_product").performClick()
        val chooser = AppStart.showStarted()
        val store = AppStart.server().store()
        val title = { line: com.alibaba.fastjson.JSONObject -> Catalog(store).productOf(line.getString("itemId")).getString("title") }
        store.owned("cartItems", "C10001").forEach { assertNotNull(CommunityJobsTest.shownText(chooser.window.decorView, title(it))) }
        AppStart.view(chooser, "cl_favorite").performClick()
        AppStart.awaitQuiet()
        val favourite = title(store.owned("favoriteItems", "C10001").single())
        CommunityJobsTest.rowOf(CommunityJobsTest.shownText(chooser.window.decorView, favourite)!!).performClick()
        AppStart.view(chooser, "tv_confirm").performClick()
        handBack(chooser, publish)
        assertNotNull(CommunityJobsTest.shownText(AppStart.view(publish, "rv_product"), favourite))
        // he adds a photo and posts: the post's page shows the product
        val pics = AppStart.view(publish, "rv_list") as RecyclerView
        pics.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); pics.layout(0, 0, 720, 400)
        pics.getChildAt(0).performClick()
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "fav.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("path_list", arrayListOf(photo.path)))
        (AppStart.view(publish, "et_title") as EditText).setText("My favourite gadget")
        AppStart.view(publish, "tv_post").performClick()
        Robolectric.buildService(CommunityPublishService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1)
        val post = CommunityParamBean().apply { sortType = awaitPost("My favourite gadget").getString("contentId"); pageIndex = 1 }
        val page = AppStart.open(ARouter.getInstance().build("/home/main/community/detail").withParcelable("extra_key_bean", post))
        CommunityJobsTest.settle()
        assertNotNull(CommunityJobsTest.shownText(page.window.decorView, favourite))
    }

    /**
     * Somchai's text starts with blank lines and ends in a link he adds on the add-link screen (its title and address);
     * he leaves the publish screen and saves the draft: it holds his text without the blank lines and the link, in
     * pieces that put together give the text as he typed it.
     */
    @Test
    fun saveADraftWithALinkAfterBlankLines() {
        AppStart.logIn("C10001")
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        val content = AppStart.view(publish, "et_content") as EditText
        content.setText("\n\n\n\nLamp: ")
        content.setSelection(content.length())
        AppStart.view(publish, "csl_add_link").performClick()
        val link = AppStart.showStarted()
        (AppStart.view(link, "et_title") as EditText).setText("Kiri shop")
        (AppStart.view(link, "et_link") as EditText).setText("shop/S002")
        AppStart.view(link, "tv_complete").performClick()
        handBack(link, publish)
        publish.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        assertTrue(publish.isFinishing)
        val draft = com.alibaba.fastjson.JSON.parseObject(com.belvitro.obridex.utils.SettingsStore.getInstance().getCommunityPublishContentDraft())
        val pieces = draft.getJSONArray("linkList").map { it as com.alibaba.fastjson.JSONObject }
        assertEquals("Lamp: Kiri shop", draft.getString("content"))
        assertEquals(listOf("Kiri shop" to "shop/S002"), pieces.filter { it.getString("link") != null }.map { it.getString("title") to it.getString("link") })
        assertEquals("\n\n\n\nLamp: Kiri shop ", pieces.joinToString("") { it.getString("title") })
    }

    /**
     * On the product chooser Somchai searches "Kiri" and picks the tablet found; back on the chooser he confirms: the
     * publish screen lists the tablet.
     */
    @Test
    fun linkAProductFoundBySearch() {
        AppStart.logIn("C10001")
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        AppStart.view(publish, "cl_product").performClick()
        val chooser = AppStart.showStarted()
        (AppStart.view(chooser, "title_bar") as CommonTitleBar).getCenterSearchEditText()!!.performClick()
        val search = AppStart.showStarted()
        (AppStart.view(search, "title_bar") as CommonTitleBar).getCenterSearchEditText()!!.setText("Kiri")
        AppStart.awaitQuiet()
        CommunityJobsTest.rowOf(CommunityJobsTest.shownText(search.window.decorView, "Kiri Tab 10 tablet Wi-Fi")!!).performClick()
        search.onBackPressed()
        handBack(search, chooser)
        AppStart.view(chooser, "tv_confirm").performClick()
        handBack(chooser, publish)
        assertNotNull(CommunityJobsTest.shownText(AppStart.view(publish, "rv_product"), "Kiri Tab 10 tablet Wi-Fi"))
    }

    /** The publish screen's add slot tapped, the picker hands back a photo of 600 x 800 named [name]. */
    private fun addPhoto(publish: Activity, name: String) {
        val pics = AppStart.view(publish, "rv_list") as RecyclerView
        pics.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); pics.layout(0, 0, 720, 400)
        pics.getChildAt(0).performClick()
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, name)
        FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("path_list", arrayListOf(photo.path)))
    }

    /** [title] typed on the publish screen and posted: the publish service the screen starts runs until the post is kept. */
    private fun post(publish: Activity, title: String): com.alibaba.fastjson.JSONObject {
        (AppStart.view(publish, "et_title") as EditText).setText(title)
        AppStart.view(publish, "tv_post").performClick()
        Robolectric.buildService(CommunityPublishService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1)
        return awaitPost(title)
    }

    /** Runs the app (its other threads too) until [done] holds. */
    private fun runUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        if (!done()) throw AssertionError("${AppStart.server().journal().takeLast(8)}")
    }

    /**
     * Somchai edits his post from its page's "more" sheet: the publish screen opens with its text and its linked
     * product (CMS121); he retitles it and posts, and the same post is kept retitled (CMS124). Then he pins it (CMS033:
     * his page's list marks it) and deletes it: it leaves the server and its page closes.
     */
    @Test
    fun editPinThenDeleteMyPost() {
        AppStart.logIn("C10001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val store = AppStart.server().store()
        val post = store.find("posts", "contentId", "POST1")
        val from = CommunityParamBean().apply { sortType = "POST1"; pageIndex = 1 }
        val open = { AppStart.open(ARouter.getInstance().build("/home/main/community/detail").withParcelable("extra_key_bean", from)).also { CommunityJobsTest.settle() } }
        var detail = open()
        val sheet = { AppStart.view(detail, "iv_more").performClick(); ShadowDialog.getLatestDialog() }
        sheet().findViewById<View>(R.id.tv_edit).performClick()
        val publish = nextScreen()
        assertEquals(post.getString("text"), (AppStart.view(publish, "et_content") as EditText).text.toString())
        assertNotNull(CommunityJobsTest.shownText(AppStart.view(publish, "rv_product"), Catalog(store).productOf("1001001").getString("title")))
        val posts = store.list("posts").size
        val edited = post(publish, "Nova X5 on my new desk")
        assertEquals(listOf("POST1", posts, "[\"720,960\"]"), listOf(edited.getString("contentId"), store.list("posts").size, edited.getString("imageSize")))

        // posting took him back to the community tab, the post's page closed; he opens it again
        assertTrue(detail.isFinishing)
        detail = open()
        sheet().findViewById<View>(R.id.tv_sticky).performClick()
        AppStart.awaitQuiet()
        val mine = AppStart.open(ARouter.getInstance().build("/home/main/community/user").withInt("userType", 0).withString("customerId", "C10001"))
        val list = AppStart.views(mine, "rv").mapNotNull { (it as RecyclerView).adapter as? CommunityUserContentAdapter }.single()
        assertEquals(listOf("POST1" to "y") + list.data.drop(1).map { it.contentId to "n" }, list.data.map { it.contentId to it.bolTopContent })
        sheet().findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        AppStart.awaitQuiet()
        assertEquals(listOf(null, true), listOf(store.find("posts", "contentId", "POST1"), detail.isFinishing))
    }

    /**
     * Somchai searches the topic chooser for a topic there is none of and takes "create" (the search's header): his
     * post is published under the new topic, which the server makes first (CMS075).
     */
    @Test
    fun postUnderANewTopic() {
        AppStart.logIn("C10001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val publish = AppStart.open(ARouter.getInstance().build("/home/main/community/publish"))
        AppStart.view(publish, "cl_topic").performClick()
        val chooser = AppStart.showStarted()
        AppStart.views(chooser, "tv_topic_search").first { it.isShown }.performClick()
        val search = AppStart.showStarted()
        (AppStart.view(search, "et_search") as EditText).setText("Balcony herbs")
        AppStart.awaitQuiet()
        AppStart.view(search, "ctl_root").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the chooser (started for its result) hands the new topic back
        assertTrue(chooser.isFinishing)
        val started = generateSequence { shadowOf(publish).nextStartedActivityForResult }.first { it.intent.component?.className == chooser.javaClass.name }
        shadowOf(publish).receiveResult(started.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertEquals("#Balcony herbs", (AppStart.view(publish, "tv_topic") as TextView).text.toString())
        addPhoto(publish, "herbs.png")
        val post = post(publish, "Basil on the balcony")
        val topic = AppStart.server().store().find("topics", "topicId", post.getString("topicId"))
        assertEquals(listOf("Balcony herbs", "C10001"), listOf(topic.getString("title"), topic.getString("customerId")))
    }

    /**
     * Malee shares her review of the phone from the comment centre's community-post tab: she picks a photo of her
     * gallery and posts it with the phone; the review is marked shared (SP174), leaving the tab, and its coins are hers.
     */
    @Test
    fun shareAReviewAsAPost() {
        Gallery.add(720, 960)
        val main = AppStart.run().shownActivity!!
        AppStart.logIn("C10002")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        val store = AppStart.server().store()
        val review = store.find("itemComments", "commentId", "CMS1")
        val coins = store.user("C10002").getString("integralBalance").toInt()
        // the mine tab (refreshed for her login), its reviews entry
        EventPoster.postWhat(1035)
        AppStart.view(main, "cl_main_account").performClick()
        AppStart.awaitQuiet()
        AppStart.view(main, "tv_review").performClick()
        val centre = AppStart.showStarted()
        centre.findViewById<View>(R.id.cl_tab).findViewById<View>(R.id.tv_post).performClick()
        AppStart.awaitQuiet()
        val title = Catalog(store).productOf(review.getString("itemId")).getString("title")
        AppStart.views(centre, "tv_post").first { (CommunityJobsTest.rowOf(it).findViewById<TextView>(R.id.tv_title))?.text?.toString() == title }.performClick()
        val picker = nextScreen()
        val grid = (AppStart.view(picker, "fl_content") as ViewGroup).getChildAt(0) as RecyclerView
        (grid.getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        AppStart.view(picker, "tv_next").performClick()
        val filters = nextScreen()
        AppStart.view(filters, "tv_next").performClick()
        val kept = post(nextScreen(), "One week with the Nova X5")
        assertEquals(listOf(review.getString("itemId")), kept.getJSONArray("itemIds").toList())
        runUntil { review.getString("bolSynchronous") == "y" }
        assertEquals(coins + store.find("integralRules", "integralTaskType", "CMS_SYNC_TO_COMMUNITY").getIntValue("integralValue"),
            store.user("C10002").getString("integralBalance").toInt())
    }

    /**
     * On the filter screen Somchai taps his photo to label it, searches a label there is none of and creates it (CMS500,
     * CMS501): the label is kept, and his post keeps it on the photo.
     */
    @Test
    fun labelAPhotoThenPostIt() {
        Gallery.add(720, 960)
        val (publish, picker) = openPicker()
        val grid = (AppStart.view(picker, "fl_content") as ViewGroup).getChildAt(0) as RecyclerView
        (grid.getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        AppStart.view(picker, "tv_next").performClick()
        val filters = nextScreen()
        AppStart.views(filters, "v_image").first { it.isShown }.performClick()
        val labels = AppStart.showStarted()
        (AppStart.view(labels, "et_search") as EditText).setText("Balcony garden")
        AppStart.awaitQuiet()
        CommunityJobsTest.rowOf(AppStart.views(labels, "tv_text_top").first { it.isShown && (it as TextView).text.toString() == "Balcony garden" }).performClick()
        AppStart.awaitQuiet()
        assertEquals("C10001", AppStart.server().store().find("imageLabels", "labelName", "Balcony garden").getString("customerId"))
        handBack(labels, filters)
        AppStart.view(filters, "tv_next").performClick()
        handBack(filters, picker)
        handBack(picker, publish)
        val post = post(publish, "Herbs by the window")
        val label = post.getJSONArray("imageInfos").getJSONObject(0).getJSONArray("labelInfoList").getJSONObject(0)
        assertEquals("Balcony garden", label.getString("labelName"))
    }

    /**
     * Somchai comments on Anan's post with a photo: the comment panel, drawn on its own solid background over the post,
     * uploads it; the server keeps the photo's address on the public bucket's host, where the upload is served, and
     * gives it back with the comment (CMS051), which the panel loads.
     */
    @Test
    fun commentWithAPhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val box = CommunityJobsTest.commentBox("C10001", "POST2")
        val page = box.requireActivity() as FragmentActivity
        val panel = page.supportFragmentManager.fragments.filterIsInstance<CommunityCommentFragment>().single()
        assertEquals(0xFF, (panel.requireView().background as ColorDrawable).alpha)
        box.requireView().findViewById<View>(R.id.iv_select).performClick()
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "wings.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(230, 120, 40)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("path_list", arrayListOf(photo.path)))
        box.getContentEdit()!!.setText("Mine came out like this")
        box.requireView().findViewById<View>(R.id.tv_send).performClick()
        val store = AppStart.server().store()
        runUntil { store.find("comments", "text", "Mine came out like this") != null }
        val address = store.find("comments", "text", "Mine came out like this").getJSONArray("images").getString(0)
        assertTrue(address, address.startsWith(store.base()) && store.getObject("/" + address.removePrefix(store.base())) != null)
        // the panel shows it, the photo loaded from that address
        CommunityJobsTest.settle()
        fun texts(v: View): List<TextView> = (if (v is TextView) listOf(v) else listOf()) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOf())
        val row = CommunityJobsTest.rowOf(texts(panel.requireView()).first { it.text.startsWith("Mine came out like this") })
        assertTrue(row.findViewById<ImageView>(R.id.iv_image_one).drawable is BitmapDrawable)
    }

    private fun awaitPost(title: String): com.alibaba.fastjson.JSONObject {
        val until = System.currentTimeMillis() + 90_000
        var post = AppStart.server().store().find("posts", "title", title)
        while (post == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            post = AppStart.server().store().find("posts", "title", title)
        }
        return post ?: throw AssertionError("${AppStart.server().journal().takeLast(8)}")
    }
}
