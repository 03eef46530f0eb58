package com.belvitro.obridex.ui.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.services.CommunityPublishService
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.matisse.CommunityImageVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Publishing a post: the publish screen saves the draft and starts the publish service, which asks the server
 * for an upload token (COS0003), uploads the photo with the OSS client to the server and posts (CMS030).
 */
@Config(shadows = [ShadowNumericAddress::class])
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
        assertNotNull(AppStart.server().store().getObject("/" + post.getJSONArray("images").getString(0)))
    }
}
