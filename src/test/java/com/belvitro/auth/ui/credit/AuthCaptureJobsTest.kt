package com.belvitro.auth.ui.credit

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.openApplication
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.shown
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The credit jobs that take photos and videos with the camera stand-in (a photo or a recording is what the preview
 * draws) and upload them with the OSS client to the server: the device knows the server by name, as in
 * CommunityPublishTest.
 */
@Config(shadows = [ShadowNumericAddress::class])
class AuthCaptureJobsTest : AppTest() {

    companion object {
        @BeforeClass
        @JvmStatic
        fun byName() {
            System.setProperty("obridex.server", AppStart.server().baseUrl().replace("127.0.0.1", "localhost"))
        }

        @Suppress("UNCHECKED_CAST")
        fun launch(intent: Intent?): ActivityController<Activity> =
            Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup()

        /** The user confirms the photo guide the tap on [cell] opened; the capture screen it starts. */
        fun guideToCamera(cell: View): ActivityController<Activity> {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO)
            cell.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_operate).performClick()
            return launch(AppStart.awaitQuiet())
        }

        /** On a capture screen: the shutter, then, once the photo is cropped, next; the upload it hands back, done. */
        fun shoot(camera: Activity) {
            AppStart.view(camera, "iv_camera").performClick()
            val until = System.currentTimeMillis() + 20_000
            while (AppStart.view(camera, "tv_next").visibility != View.VISIBLE && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            AppStart.view(camera, "tv_next").performClick()
            AppStart.awaitQuiet()
        }

        /** Runs the app (its clock too: the recording's countdowns) until it starts an activity; that one, shown. */
        fun nextScreen(): ActivityController<Activity> {
            var started: Intent? = null
            for (i in 0 until 6) {
                started = started ?: AppStart.awaitQuiet()
            }
            return launch(started)
        }

        /** The photo the server keeps under the collected file of [dataType] of [customerId]. */
        fun storedPhoto(customerId: String, dataType: String): ByteArray? {
            val store = AppStart.server().store()
            val file = store.owned("authFiles", customerId).last { it.getString("dataType") == dataType }
            return store.getObject(file.getString("fileUrl").removePrefix(store.base()).substringAfter('/').let { "/$it" })
        }
    }

    @Test
    fun identityCardPhotosAreUploadedAndShownInTheStep() {
        val (apply, _) = openApplication(0)
        val step = shown<AuthIdentityMsgFragment>(apply).requireView()

        shoot(guideToCamera(step.findViewById(R.id.iv_front)).get())
        shoot(guideToCamera(step.findViewById(R.id.iv_behind)).get())

        assertEquals(View.GONE, step.findViewById<View>(R.id.iv_camera_front).visibility)
        assertEquals(View.GONE, step.findViewById<View>(R.id.iv_camera_behind).visibility)
        for (side in listOf("SX00001A", "GV00003F")) {
            val photo = storedPhoto("C10002", side)!!
            assertNotNull("the $side photo is a picture", BitmapFactory.decodeByteArray(photo, 0, photo.size))
        }
    }

    @Test
    fun studentCardPhotoIsUploadedInTheStudentStep() {
        val (apply, _) = openApplication(3, "idCardData", "mailingData", "contactData") { put("professionId", "5") }
        val student = shown<AuthStudentFragment>(apply)
        AuthApplyTest.pickSchool(student.requireView())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val cells = student.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
        cells.measure(0, 0); cells.layout(0, 0, 720, 600)
        cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_camera).performClick()
        val capture = launch(AppStart.awaitQuiet())
        AppStart.awaitQuiet()

        shoot(capture.get())

        val photo = storedPhoto("C10002", AuthStudentFragment.STUDENT_CARD_TYPE)!!
        assertNotNull(BitmapFactory.decodeByteArray(photo, 0, photo.size))
        assertEquals(false, student.getImageList()!![0].path.isNullOrEmpty())
    }

    @Test
    fun faceVideoFromTheManagePageIsKeptForReview() {
        val store = AppStart.server().store()
        val credit = store.find("credits", "customerId", "C10001")
        credit.fluentPut("prodNo", "1001").fluentPut("activationStatus", "n").fluentPut("flgFace", "n")
        val application = JSONObject(true).fluentPut("applyId", "AP10001").fluentPut("applyStatus", "8")
        credit["application"] = application
        AppStart.logIn("C10001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO)
        val manage = AppStart.open(ARouter.getInstance().build("/home/mine/credit_manage"))

        AppStart.view(manage, "tv_activate").performClick() // the card waits for its face check (CMIS0091)
        val recognition = launch(AppStart.awaitQuiet()).get()
        AppStart.view(recognition, "tv_start").performClick()
        launch(AppStart.awaitQuiet()) // the recording: a nod, five seconds, then the upload
        val post = nextScreen().get()
        assertEquals(FaceRecordPostActivity::class.java, post.javaClass)
        AppStart.view(post, "tv_operate").performClick()
        val result = launch(AppStart.awaitQuiet()).get() as FragmentActivity

        assertEquals("1", application.getString("faceStatus"))
        val video = store.getObject("/" + application.getString("faceFile"))!!
        assertNotNull("the video holds what the preview drew", BitmapFactory.decodeByteArray(video, 0, video.size))
        assertTrue("in review shown", shown<FaceResultIngFragment>(result).isVisible)
    }
}
