package com.belvitro.auth.ui.credit

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.openApplication
import com.belvitro.auth.ui.credit.AuthApplyTest.Companion.shown
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.auth.ui.main.AuthCreditJobsTest
import com.belvitro.auth.ui.main.AuthCreditJobsTest.Companion.texts
import com.belvitro.auth.ui.point.AuthPointExtraDriverFragment
import com.belvitro.auth.ui.point.AuthPointIdentityFaceFragment
import com.belvitro.auth.ui.point.AuthPointIdentityFragment
import com.belvitro.auth.ui.point.AuthPointImageFragment
import com.belvitro.auth.ui.point.AuthPointIdentityResultFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.weight.FaceRuleDialog
import com.belvitro.obridex.weight.dialog.SelectDateBottomDialog
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.belvitro.obridex.start.AppStart
import com.belvitro.obridex.start.AppTest
import com.belvitro.obridex.ui.community.ShadowNumericAddress
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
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
            return store.getObject("/" + file.getString("fileUrl").removePrefix(store.base()))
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
        val cells = student.requireView().findViewById<RecyclerView>(R.id.rv_list)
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

    @Test
    fun expiredIdentityCardRenewedWithThreePhotosAndTheFaceVideo() {
        val manage = AuthCreditJobsTest.managePage { put("idCardDueDate", "2025-01-31") }
        AuthCreditJobsTest.pointRows(manage).first { LocalizedStrings.getString(R.string.auth_identity_step, "identity\$common\$step_identity") in texts(it) }.performClick()
        val renewal = launch(AppStart.awaitQuiet()).get() as FragmentActivity
        val form = shown<AuthPointIdentityFragment>(renewal).requireView()

        shoot(guideToCamera(form.findViewById(R.id.cv_front)).get())
        shoot(guideToCamera(form.findViewById(R.id.cv_behind)).get())
        val handle = guideToCamera(form.findViewById(R.id.cv_hold)).get()
        assertEquals(IdentityHandleActivity::class.java, handle.javaClass)
        shoot(handle)
        form.findViewById<EditText>(R.id.et_id_card).setText("1101700230708")
        form.findViewById<EditText>(R.id.et_id_card_num).setText("JT1-1234567-89")
        form.findViewById<EditText>(R.id.et_first_name).setText("Somchai")
        form.findViewById<EditText>(R.id.et_last_name).setText("Jaidee")
        form.findViewById<View>(R.id.ll_gender).performClick()
        AppStart.awaitQuiet()
        val genders = shown<SelectDictionaryBottomDialog>(renewal).requireView().findViewById<RecyclerView>(R.id.rv_list)
        genders.measure(0, 0); genders.layout(0, 0, 720, 400)
        genders.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        form.findViewById<View>(R.id.ll_birthday).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shown<SelectDateBottomDialog>(renewal).requireView().findViewById<View>(R.id.tv_confirm).performClick()
        AuthApplyTest.pickArea(renewal, form.findViewById(R.id.ll_mailing))
        form.findViewById<EditText>(R.id.et_address).setText("12 Rama IV Road")
        form.findViewById<View>(R.id.tv_next).performClick()
        AppStart.awaitQuiet()

        val kept = AppStart.server().store().owned("icRenewals", "C10001").single()
        assertEquals("1101700230708", kept.getString("idCardNo"))
        val hold = storedPhoto("C10001", AppStart.server().store().find("authFiles", "dataCode", kept.getString("holdIdFileId")).getString("dataType"))!!
        assertNotNull("the holding photo is a picture", BitmapFactory.decodeByteArray(hold, 0, hold.size))

        SettingsStore.getInstance().showSignFaceRule = "" // the face rules not agreed on this phone yet
        shown<AuthPointIdentityFaceFragment>(renewal).requireView().findViewById<View>(R.id.tv_start).performClick()
        val rules = shown<FaceRuleDialog>(renewal).requireView()
        val tick = rules.findViewById<ImageView>(R.id.iv_rule)
        val unticked = tick.drawable.current
        rules.findViewById<View>(R.id.tv_right).performClick()
        assertNull("unticked, OK goes nowhere", AppStart.awaitQuiet())
        assertTrue("the rules stay, not agreed", rules.isShown && AppStart.server().store().user("C10001").getString("faceRulesAgreed") == null)
        listOf(R.id.iv_rule, R.id.tv_right).forEach { rules.findViewById<View>(it).performClick() }
        assertNotSame("the tick shows ticked", unticked, tick.drawable.current)
        launch(AppStart.awaitQuiet()) // the face video: recorded, uploaded, checked (CMIS0108), then the renewal submitted
        for (i in 0 until 6) AppStart.awaitQuiet()

        assertEquals("submitted for review", "1", kept.getString("applyStatus"))
        assertNotNull("the face rules agreed", AppStart.server().store().user("C10001").getString("faceRulesAgreed"))
        assertNotNull(AppStart.server().store().getObject("/" + kept.getString("faceFile")))
        assertTrue("the result shown", shown<AuthPointIdentityResultFragment>(renewal).isVisible)
    }

    /**
     * Malee's first career, Employee then Factory worker, with two bank statements picked from the gallery (the second
     * cell through the add button), saved; the face step opens. She leaves, reopens her application and goes back to
     * the career step: the statements' cells show the pictures the server keeps under their fileUrl.
     */
    @Test
    fun careerSavedWithTwoStatementsShowsThemWhenReopened() {
        val (apply, application) = openApplication(3, "idCardData", "mailingData", "contactData")
        AuthApplyTest.pickCareer(apply, "1", "102")
        val career = shown<AuthOtherCareerFragment>(apply).requireView()
        career.findViewById<View>(R.id.ll_education).performClick()
        AppStart.awaitQuiet()
        val educations = shown<SelectDictionaryBottomDialog>(apply).requireView().findViewById<RecyclerView>(R.id.rv_list)
        educations.measure(0, 0); educations.layout(0, 0, 720, 600)
        educations.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        career.findViewById<EditText>(R.id.et_company).setText("Bangna Canning")
        career.findViewById<EditText>(R.id.et_wage_income).setText("16500")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO)
        val cells = career.findViewById<RecyclerView>(R.id.rv_list)
        for (i in 0..1) {
            if (i > 0) career.findViewById<View>(R.id.iv_add).performClick()
            pickFromGallery(apply, cells, i, "statement-$i.png", 600, 800, Color.rgb(120, 160, 220))
        }
        shown<AuthPersonMsgFragment>(apply).requireView().findViewById<View>(R.id.tv_submit).performClick()
        AppStart.awaitQuiet()
        val saved = application.getJSONArray("bankStatementFileIdList")
        assertEquals("$application", 2, saved?.size)
        assertTrue("the face step shown", shown<AuthFaceRecognitionMsgFragment>(apply).isVisible)

        // she leaves; reopened, the application shows its next step, the face, and back goes to the career step
        apply.finish()
        val status = AuthApplyStatusBean().apply { applyId = "AP20002"; applyStatus = "32"; dataSteps = application.getString("dataSteps") }
        val again = AppStart.open(ARouter.getInstance().build("/home/auth/main_msg").withParcelable("status_bean", status)) as FragmentActivity
        again.onBackPressed()
        AppStart.awaitQuiet()
        val reopened = shown<AuthOtherCareerFragment>(again).requireView().findViewById<RecyclerView>(R.id.rv_list)
        val store = AppStart.server().store()
        val urls = saved.map { code -> store.find("authFiles", "dataCode", code.toString()).getString("fileUrl") }
        val pictures = {
            reopened.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); reopened.layout(0, 0, 720, 1200)
            (0 until 2).map { reopened.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<ImageView>(R.id.iv_image)?.drawable }
        }
        // the cells load their pictures from the server (Glide, on its own threads)
        val until = System.currentTimeMillis() + 20_000
        while (pictures().any { it !is BitmapDrawable } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        val journal = AppStart.server().journal()
        for (url in urls) assertTrue("$url fetched: ${journal.takeLast(12)}", "GET /${url.removePrefix(store.base())} 200" in journal)
        assertTrue("the statements' pictures, not grey boxes: ${pictures()}", pictures().all { it is BitmapDrawable })
    }

    /** Malee's career saved with two salary slips (not bank statements): sent again as it is, it keeps the slips. */
    @Test
    fun careerSavedWithSalarySlipsKeepsThemWhenSentAgain() {
        val store = AppStart.server().store()
        val slips = (1..2).map { i ->
            store.nextId("DC").also { code -> store.list("authFiles").add(JSONObject(true).fluentPut("dataCode", code)
                .fluentPut("dataType", "SX00003A").fluentPut("fileUrl", store.base() + "img/slip-$i-600x800.png").fluentPut("customerId", "C10002")) }
        }
        val (apply, application) = openApplication(3, "idCardData", "mailingData", "contactData") {
            fluentPut("professionId", "1").fluentPut("professionId2", "101").fluentPut("educationId", "E2").fluentPut("workName", "Siam Logistics")
                .fluentPut("netWageIncome", "25000").fluentPut("workFileType", 33554432).fluentPut("tzgzdFileIdList", slips)
        }

        shown<AuthPersonMsgFragment>(apply).requireView().findViewById<View>(R.id.tv_submit).performClick()
        AppStart.awaitQuiet()

        assertTrue("the face step shown", shown<AuthFaceRecognitionMsgFragment>(apply).isVisible)
        assertEquals(33554432, application.getIntValue("workFileType"))
        assertEquals("$application", slips, application.getJSONArray("tzgzdFileIdList")?.map { it.toString() })
        apply.finish() // she leaves the face step for later
    }

    @Test
    fun applicationGoesThroughTheCareerAndTheFaceVideoToReview() {
        val store = AppStart.server().store()
        // two bank statements Malee uploaded with her career, saved before she left
        val statements = (1..2).map { i ->
            store.nextId("DC").also { code -> store.list("authFiles").add(JSONObject(true).fluentPut("dataCode", code)
                .fluentPut("dataType", "SX00004A").fluentPut("fileUrl", store.base() + "img/statement-$i-600x800.png").fluentPut("customerId", "C10002")) }
        }
        val (apply, application) = openApplication(3, "idCardData", "mailingData", "contactData") {
            fluentPut("professionId", "1").fluentPut("professionId2", "101").fluentPut("educationId", "E2").fluentPut("workName", "Siam Logistics")
                .fluentPut("netWageIncome", "25000").fluentPut("bankStatementFileIdList", statements)
        }
        val career = shown<AuthPersonMsgFragment>(apply).requireView()
        assertEquals("Employee/Office staff", career.findViewById<TextView>(R.id.tv_career).text.toString())
        val add = shown<AuthOtherCareerFragment>(apply).requireView().findViewById<ImageView>(R.id.iv_add)
        assertTrue("the statements' add shows its picture", add.isShown && add.drawable != null)

        career.findViewById<View>(R.id.tv_submit).performClick()
        AppStart.awaitQuiet()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, RECORD_AUDIO)
        shown<AuthFaceRecognitionMsgFragment>(apply).requireView().findViewById<View>(R.id.tv_start).performClick()
        launch(AppStart.awaitQuiet()) // the face video: recorded, uploaded and checked (CMIS0108), then the application submitted
        for (i in 0 until 6) if (!apply.isFinishing) AppStart.awaitQuiet()

        assertEquals("Siam Logistics", application.getString("workName"))
        assertEquals("submitted for review", "1", application.getString("applyStatus"))
        assertNotNull(store.getObject("/" + application.getString("faceFile")))
        assertTrue("the application closes", apply.isFinishing)
    }

    /**
     * Somchai's driving licence among his assets: a photo from the gallery, the holder's names and whether he holds
     * the asset ("No") saved; the licence reopened shows his choice, and the assets submitted send it.
     */
    @Test
    fun drivingLicenceHolderChoiceIsShownWhenReopened() {
        val manage = AuthCreditJobsTest.managePage()
        val asset = LocalizedStrings.getString(R.string.auth_points_item_asset, "identity\$common\$asset_certification")
        AuthCreditJobsTest.pointRows(manage).first { asset in texts(it) }.performClick()
        val assets = launch(AppStart.awaitQuiet()).get()
        AppStart.awaitQuiet()
        fun openLicence(): FragmentActivity {
            val points = AppStart.view(assets, "rv_point") as RecyclerView
            points.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); points.layout(0, 0, 720, 1200)
            points.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the driving licence, first
            return launch(AppStart.awaitQuiet()).get().also { AppStart.awaitQuiet() } as FragmentActivity
        }
        val licence = openLicence()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val cells = shown<AuthPointImageFragment>(licence).requireView().findViewById<RecyclerView>(R.id.rv_list)
        pickFromGallery(licence, cells, 0, "licence.png", 800, 500, Color.rgb(200, 170, 120))
        val form = shown<AuthPointExtraDriverFragment>(licence).requireView()
        form.findViewById<EditText>(R.id.et_holder_first).setText("Somchai")
        form.findViewById<EditText>(R.id.et_holder_last).setText("Jaidee")
        form.findViewById<View>(R.id.ll_holder).performClick()
        AppStart.awaitQuiet()
        val options = shown<SelectDictionaryBottomDialog>(licence).requireView().findViewById<RecyclerView>(R.id.rv_list)
        options.measure(0, 0); options.layout(0, 0, 720, 400)
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // No
        AppStart.view(licence, "tv_operate").performClick()
        AppStart.awaitQuiet()
        assertTrue("the licence saved and closed", licence.isFinishing)

        val reopened = shown<AuthPointExtraDriverFragment>(openLicence()).requireView()

        assertEquals("No", reopened.findViewById<TextView>(R.id.tv_holder).text.toString())
        assertEquals("Somchai", reopened.findViewById<EditText>(R.id.et_holder_first).text.toString())
        // the assets submitted: the server gets his choice with the licence
        AppStart.view(assets, "tv_operate").performClick()
        AppStart.awaitQuiet()
        val sent = AppStart.server().store().owned("materials", "C10001").last().getJSONArray("waitDataList").getJSONObject(0)
        assertEquals(listOf("Somchai", "n"), listOf(sent.getString("holderFirstName"), sent.getString("flgHolder")))
    }

    /** The photo cell at [position] of [cells]: its camera, "select" in the dialog, a picture of [name] from the gallery. */
    private fun pickFromGallery(activity: Activity, cells: RecyclerView, position: Int, name: String, width: Int, height: Int, color: Int) {
        cells.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0); cells.layout(0, 0, 720, 1200)
        cells.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_camera).performClick()
        AppStart.awaitQuiet()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
        AppStart.awaitQuiet()
        val pick = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_PICK }
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, name)
        FileOutputStream(photo).use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppStart.awaitQuiet()
    }
}
