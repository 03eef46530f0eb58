/*
 * Runs a photo-capture screen. The CameraX view saves a shot, and a background task turns the
 * saved image upright, mirrors front-camera shots, re-encodes it and compresses it to a file. The
 * screen then swaps its capture controls for a preview with restart and next buttons. The busy
 * flag is set while that task runs and blocks camera switching and capture. Restart clears the
 * stored file and brings the capture controls back; next posts the file under event 1083, if there
 * is one, and closes the screen.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.JsonBuilder
import lib.statusbar.util.StatusBarUtils
import com.belvitro.camera.CameraOutput
import com.belvitro.camera.CameraXResultListener
import com.belvitro.camera.CameraXView
import com.belvitro.camera.ImageSizeChecker
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.CrashReportHelper
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.RecordCountUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ImageLoader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IdentityHandleActivity: BaseActivity() {

    /**
     * Defaults to on, and initData overrides it from the "isRecordLogFlag" extra; when it is off,
     * no recorder is created or written.
     */
    private var recordLogEnabled = true
    private var recordLogger: JsonBuilder? = null
    /**
     * Counts capture taps that passed the busy check, whether or not the photo later succeeds.
     */
    private var captureCount = 0
    private var cameraView: CameraXView? = null
    private var previewImage: ImageView? = null
    private var guideImage: ImageView? = null
    private var statusBarSpacer: View? = null
    private var backButton: ImageView? = null
    private var titleImage: ImageView? = null
    private var tipsImage: ImageView? = null
    private var facingButton: ImageView? = null
    private var cameraButton: ImageView? = null
    private var restartButton: TextView? = null
    private var nextButton: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * True from the processing task's onPreExecute until onPostExecute or onCancelled, so a second
     * capture or a camera switch cannot start mid-processing.
     */
    private var busy = false
    /**
     * Holds the processed file from the last successful task; it is null until then and again
     * after restart, and in that case next closes without posting.
     */
    private var pictureFile: File? = null
    /**
     * Created on the first saved photo, then shut down and cleared in releaseResources.
     */
    private var executor: ExecutorService? = null

    override fun getLayoutId(): Int = R.layout.activity_identity_handle

    override fun initViews() {
        cameraView = findViewById(R.id.cxv_camera)
        val clTitle = findViewById<ConstraintLayout>(R.id.cl_title)
        previewImage = findViewById<ImageView>(R.id.iv_image_preview)
        guideImage = findViewById<ImageView>(R.id.iv_image)
        statusBarSpacer = findViewById<View>(R.id.v_status_top)
        backButton = findViewById<ImageView>(R.id.iv_back)
        titleImage = findViewById<ImageView>(R.id.iv_title)
        tipsImage = findViewById<ImageView>(R.id.iv_tips)
        facingButton = findViewById<ImageView>(R.id.iv_facing)
        cameraButton = findViewById<ImageView>(R.id.iv_camera)
        restartButton = findViewById<TextView>(R.id.tv_restart)
        nextButton = findViewById<TextView>(R.id.tv_next)
        progressBar = findViewById<ProgressBar>(R.id.pb_progress)
    }

    override fun initListeners() {
        cameraView?.setOnCameraXResultListener(object : CameraXResultListener {
            override fun onPhotoSaved(file: File, output: CameraOutput) {
                // A save without a URI is dropped, so no processing starts and the capture
                // controls stay shown.
                val uri = output.savedUri ?: return
                val processTask = ProcessPhotoTask()
                // The two-thread pool is made once and reused for later photos.
                if (null == executor) executor = Executors.newScheduledThreadPool(2)
                // The URI is spread as the single vararg element, which doInBackground reads as
                // params[0].
                processTask.executeOnExecutor(executor, *arrayOf(uri))
            }

            override fun onError(t: Exception) {
                CrashReportHelper.reportException(t)
            }
        })
        backButton?.setOnClickListener(this)
        facingButton?.setOnClickListener(this)
        cameraButton?.setOnClickListener(this)
        restartButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
    }

    override fun initParams() {
        restartButton?.text = getLanguageString(R.string.identity_camera_restart, "identity_common_CameraRestart")
        nextButton?.text = getLanguageString(R.string.next, "identity_common_CameraNext")
    }

    override fun setStatusBar(statusTextColor: Int, viewAlpha: Int) {
        StatusBarUtils.setTranslucent(this, 0, null)
    }

    override fun initData() {
        intent?.extras?.let {
            recordLogEnabled = it.getBoolean("isRecordLogFlag", true)
        }
        // The params are assigned back after the height changes so the view takes the new size,
        // which makes the spacer as tall as the status bar under the translucent bar set in
        // setStatusBar.
        statusBarSpacer?.layoutParams = statusBarSpacer?.layoutParams?.also {
            it.height = StatusBarUtils.getStatusBarHeight(this)
        }
        cameraView?.bindToLifecycle(this)
        // Only "en" selects the English artwork; every other language value gets the Thai set.
        if (LocalizedStrings.getLanguage() == "en") {
            ImageLoader.loadResource(this, R.drawable.ic_handle_title_en, titleImage, android.R.color.transparent)
            ImageLoader.loadResource(this, R.drawable.ic_handle_tips_en, tipsImage, android.R.color.transparent)
        } else {
            ImageLoader.loadResource(this, R.drawable.ic_handle_title_th, titleImage, android.R.color.transparent)
            ImageLoader.loadResource(this, R.drawable.ic_handle_tips_th, tipsImage, android.R.color.transparent)
        }
        ImageLoader.loadResource(this, R.drawable.ic_camera_handle, guideImage, android.R.color.transparent)
        // The begin time is written when the screen loads and pairs with the end time added in
        // releaseResources, which then appends the record under "iha".
        if (recordLogEnabled) {
            recordLogger = JsonBuilder()
            recordLogger?.putLong("bt", RecordCountUtils.getCurrentTime())
        }
    }

    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.iv_facing -> {
                if (!busy) {
                    cameraView?.switchCamera()
                }
            }

            R.id.iv_camera -> {
                if (!busy) {
                    captureCount++
                    if (recordLogEnabled) recordLogger?.putInt("en", captureCount)
                    // Index 1 of the generated names is the path the camera writes to, and the
                    // saved result arrives in onPhotoSaved.
                    val newPathGroup = FileUtils.generateJpgNames()
                    cameraView?.takePicture(File(newPathGroup[1]))
                }
            }

            R.id.tv_restart -> {
                // Because the file is dropped here, pressing next without a new capture closes the
                // screen without posting.
                pictureFile = null
                ImageLoader.loadResource(this, R.drawable.ic_camera_handle, guideImage, android.R.color.transparent)
                previewImage?.visibility = View.GONE
                ImageLoader.loadUrl(this, "", previewImage, android.R.color.transparent)

                titleImage?.visibility = View.VISIBLE
                tipsImage?.visibility = View.VISIBLE
                facingButton?.visibility = View.VISIBLE
                cameraButton?.visibility = View.VISIBLE
                nextButton?.visibility = View.GONE
                restartButton?.visibility = View.GONE
            }

            R.id.tv_next -> {
                pictureFile?.let {
                    // Only a file from a completed processing task is posted.
                    EventPoster.postWhatWithObj(1083, it)
                }
                finish()
            }
        }
    }

    override fun releaseResources() {
        try {
            // shutdown stops new tasks but lets queued ones finish, and any exception from it is
            // ignored so the logging step still runs.
            executor?.shutdown()
            executor = null
        } catch (e: Exception) {}
        if (recordLogEnabled) {
            recordLogger?.putLong("et", RecordCountUtils.getCurrentTime())
            RecordCountUtils.appendJsonRecord("iha", recordLogger)
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class ProcessPhotoTask : AsyncTask<Uri, Int, File?>() {
        override fun onPreExecute() {
            progressBar?.visibility = View.VISIBLE
            busy = true
        }

        override fun doInBackground(vararg params: Uri): File? {
            var info: File? = null
            // If no bytes are read, all processing is skipped and the task returns null, leaving
            // the capture screen as it was.
            val imageBytes = ImageSizeChecker.readBytes(contentResolver, params[0])
            imageBytes?.let {
                val mtx = Matrix()
                val isLandscape = ImageSizeChecker.isLandscape(contentResolver, params[0])
                // Landscape images are turned a quarter turn upright; the axis of the mirror
                // changes with the rotation, flipping vertically after rotating and horizontally
                // otherwise, so the front-facing result ends up mirrored left to right in both
                // cases.
                if (isLandscape) {
                    // For example, a 4000x3000 landscape frame becomes 3000x4000 after the quarter
                    // turn.
                    mtx.postRotate(90f)
                    if (cameraView != null && cameraView?.isFrontFacing() == true) {
                        mtx.postScale(1.toFloat(), (-1).toFloat())
                    }
                } else {
                    // A zero rotation leaves portrait frames unchanged, so only the mirror
                    // applies.
                    mtx.postRotate(0f)
                    if (cameraView != null && cameraView?.isFrontFacing() == true) {
                        mtx.postScale((-1).toFloat(), 1.toFloat())
                    }
                }
                val byteArrayOutputStream = ByteArrayOutputStream()
                try {
                    // If the bytes don't decode, the null bitmap fails when its width is read, the
                    // catch logs the error and the task returns null.
                    val originalBitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                    // The whole bitmap is redrawn through the matrix with filtering on, which
                    // smooths the rotated and mirrored pixels.
                    val adjustedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, mtx, true)
                    // Quality 100 keeps the re-encoded JPEG close to the decoded pixels before the
                    // later sampling and size compression.
                    adjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                    val adjustedBytes = byteArrayOutputStream.toByteArray()
                    val sampledBytes = BitmapUtils.decodeSampledBytes(adjustedBytes)
                    // The limit passed is 2 * 1024 * 1024 = 2,097,152 bytes.
                    info = BitmapUtils.compressToFile(sampledBytes, (2 * 1024 * 1024).toLong())
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    try {
                        byteArrayOutputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return info
        }

        override fun onPostExecute(result: File?) {
            // A null result or a closing screen leaves the views untouched, but the progress bar
            // and busy flag below are reset either way.
            if (null != result && !isFinishing) {
                cameraButton?.visibility = View.GONE
                titleImage?.visibility = View.INVISIBLE
                tipsImage?.visibility = View.INVISIBLE
                facingButton?.visibility = View.INVISIBLE
                restartButton?.visibility = View.VISIBLE
                nextButton?.visibility = View.VISIBLE

                pictureFile = result
                previewImage?.visibility = View.VISIBLE
                // The preview loads from the file path, and the guide artwork switches to its
                // completed version.
                ImageLoader.loadUrl(this@IdentityHandleActivity, ImageLoader.resolveImageUrl(result.path), previewImage, android.R.color.transparent)
                ImageLoader.loadResource(this@IdentityHandleActivity, R.drawable.ic_camera_handle_complete, guideImage, android.R.color.transparent)
            }
            progressBar?.visibility = View.GONE
            busy = false
        }

        /**
         * A cancelled task shows no preview but still has to clear busy, or capture and camera
         * switching would stay blocked.
         */
        override fun onCancelled(result: File?) {
            super.onCancelled(result)
            progressBar?.visibility = View.GONE
            busy = false
        }
    }
}
