/*
 * Shows a camera screen for photographing one side of an identity card, crops the saved photo to
 * the on-screen frame, and hands the result back. initViews reads the launch extras, initData
 * binds the camera and loads the guide overlay, and a shutter click calls takePicture. The saved
 * photo's Uri then goes to CropTask on a background executor. CropTask's onPostExecute swaps the
 * shutter for next and restart buttons, and next posts the file as event 1083 before finishing.
 * When logging is enabled, a JsonBuilder record is filled during the session and appended in
 * releaseResources.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.util.JsonBuilder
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

/**
 * The shared fields are written only by the UI callbacks and by CropTask's onPreExecute and
 * onPostExecute, so the background crop never touches them.
 */
class IdentityCameraActivity : BaseActivity() {
    private var cameraView: CameraXView? = null
    private var closeView: ImageView? = null
    private var previewImage: ImageView? = null
    private var rightView: View? = null
    private var cameraButton: ImageView? = null
    private var nextText: TextView? = null
    private var restartText: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * True from CropTask's onPreExecute until onPostExecute or onCancelled; while it is set,
     * shutter clicks are ignored.
     */
    private var capturing = false
    /**
     * The cropped result; null until a crop succeeds and again after restart, so next posts
     * nothing then.
     */
    private var imageFile: File? = null
    /**
     * Created only when recordEnabled is true; every later write uses ?. and is skipped otherwise.
     */
    private var recordLogger: JsonBuilder? = null
    private var clickTime: Long = 0
    /**
     * Counts accepted shutter clicks only, not clicks made while a crop is running.
     */
    private var clickCount = 0
    /**
     * Created lazily on the first saved photo and shut down in releaseResources.
     */
    private var executor: ExecutorService? = null
    private var frontCamera = true
    private var recordEnabled = true

    override fun getLayoutId(): Int {
        return R.layout.activity_identity_camera
    }

    /**
     * Ignores both arguments and just reads immersiveStyle, whose getter applies the window flags.
     */
    override fun setStatusBar(layoutId: Int, color: Int) {
        immersiveStyle
    }

    /**
     * A Unit property used only for the side effect of its getter. On API 21 and up it lays
     * content out behind transparent status and navigation bars; on 19 and 20 it falls back to the
     * translucent flags; below 19 it does nothing.
     */
    private val immersiveStyle: Unit
        private get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                getWindow().setStatusBarColor(Color.TRANSPARENT)
                getWindow().setNavigationBarColor(Color.TRANSPARENT)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }

    override fun initViews() {
        cameraView = findViewById(R.id.cxv_camera)
        closeView = findViewById(R.id.iv_close)
        previewImage = findViewById(R.id.iv_image)
        rightView = findViewById(R.id.v_right)
        cameraButton = findViewById(R.id.iv_camera)
        nextText = findViewById(R.id.tv_next)
        restartText = findViewById(R.id.tv_restart)
        progressBar = findViewById(R.id.pb_progress)
        // Missing extras keep the defaults: front camera, logging on, and clickTime 0.
        val intent: Intent? = getIntent()
        if (intent != null) {
            val extras: Bundle? = intent.getExtras()
            if (extras != null) {
                frontCamera = extras.getBoolean("isFront", true)
                recordEnabled = extras.getBoolean("isRecordLogFlag", true)
                clickTime = extras.getLong("clickTime", 0L)
            }
        }
    }

    override fun initListeners() {
        cameraView?.setOnCameraXResultListener(object : CameraXResultListener {
            // The imgFile argument is not used; cropping reads the image back through the output
            // Uri, and a null Uri leaves the photo uncropped and the screen unchanged.
            override fun onPhotoSaved(imgFile: File, output: CameraOutput) {
                val outputUri: Uri? = output.getUri()
                if (outputUri == null) {
                    return
                }
                val cropTask = CropTask()
                if (executor == null) {
                    executor = Executors.newScheduledThreadPool(2)
                }
                // Runs on the executor rather than AsyncTask's default serial queue, so up to two
                // crops can run at once.
                cropTask.executeOnExecutor(executor, outputUri)
            }

            // Capture errors are only reported; the UI state is left as it was.
            override fun onError(e: Exception) {
                CrashReportHelper.reportException(e)
            }
        })
        closeView?.setOnClickListener(this)
        cameraButton?.setOnClickListener(this)
        nextText?.setOnClickListener(this)
        restartText?.setOnClickListener(this)
    }

    override fun initParams() {
        nextText?.setText(getLanguageString(R.string.next, "identity_common_CameraNext"))
        restartText?.setText(getLanguageString(R.string.identity_camera_restart, "identity_common_CameraRestart"))
    }

    override fun initData() {
        cameraView?.bindToLifecycle(this)
        // Any language other than "en" gets the th overlay drawables; the same four-way choice is
        // repeated in the restart branch.
        if (LocalizedStrings.getLanguage() == "en") {
            if (frontCamera) {
                ImageLoader.loadResource(this, R.drawable.ic_camera_front_en, previewImage, android.R.color.transparent)
            } else {
                ImageLoader.loadResource(this, R.drawable.ic_camera_behind_en, previewImage, android.R.color.transparent)
            }
        } else {
            if (frontCamera) {
                ImageLoader.loadResource(this, R.drawable.ic_camera_front_th, previewImage, android.R.color.transparent)
            } else {
                ImageLoader.loadResource(this, R.drawable.ic_camera_behind_th, previewImage, android.R.color.transparent)
            }
        }
        // Starts the session record with the launch click time under "t" and the screen start time
        // under "bt".
        if (recordEnabled) {
            recordLogger = JsonBuilder()
            recordLogger?.putLong("t", clickTime)
            recordLogger?.putLong("bt", RecordCountUtils.getCurrentTime())
        }
    }

    override fun widgetClick(v: View) {
        when (v.getId()) {
            R.id.iv_close -> finish()
            // Undoes what onPostExecute did: it drops the result, restores the guide overlay,
            // brings back the shutter and hides next and restart.
            R.id.tv_restart -> {
                imageFile = null
                if (LocalizedStrings.getLanguage() == "en") {
                    if (frontCamera) {
                        ImageLoader.loadResource(this, R.drawable.ic_camera_front_en, previewImage,
                                android.R.color.transparent)
                    } else {
                        ImageLoader.loadResource(this, R.drawable.ic_camera_behind_en, previewImage,
                                android.R.color.transparent)
                    }
                } else {
                    if (frontCamera) {
                        ImageLoader.loadResource(this, R.drawable.ic_camera_front_th, previewImage,
                                android.R.color.transparent)
                    } else {
                        ImageLoader.loadResource(this, R.drawable.ic_camera_behind_th, previewImage,
                                android.R.color.transparent)
                    }
                }
                cameraButton?.setVisibility(View.VISIBLE)
                nextText?.setVisibility(View.GONE)
                restartText?.setVisibility(View.GONE)
            }
            // Finishes whether or not a result exists, so pressing next without a cropped image
            // just closes the screen.
            R.id.tv_next -> {
                if (imageFile != null) {
                    EventPoster.postWhatWithObj(1083, imageFile!!)
                }
                finish()
            }
            R.id.iv_camera -> if (!capturing) {
                // Pre-increment, so the first accepted click records 1 under "en".
                val currentCount: Int = ++clickCount
                if (recordEnabled) {
                    recordLogger?.putInt("en", currentCount)
                }
                val fileName: Array<String> = FileUtils.generateJpgNames()
                // Index 1 of the generated names is used as the capture target; the result comes
                // back through onPhotoSaved.
                cameraView?.takePicture(File(fileName[1]))
            }
            else -> {}
        }
    }

    override fun releaseResources() {
        try {
            // Exceptions from shutdown are swallowed so the record below is still written.
            executor?.shutdown()
            executor = null
        } catch (e: Exception) {
        }
        if (recordEnabled) {
            recordLogger?.putLong("et", RecordCountUtils.getCurrentTime())
            // The record goes under "ifo" for the front side and "iba" for the back.
            if (frontCamera) {
                RecordCountUtils.appendJsonRecord("ifo", recordLogger)
            } else {
                RecordCountUtils.appendJsonRecord("iba", recordLogger)
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CropTask : AsyncTask<Uri?, Int, File?>() {
        /**
         * These sizes are copied from the views in onPreExecute on the UI thread, so
         * doInBackground only reads plain numbers.
         */
        private var halfPreviewWidth = 0
        private var halfPreviewHeight = 0
        private var rightViewWidth = 0
        private var cameraWidth = 0
        private var cameraHeight = 0
        protected override fun doInBackground(vararg uris: Uri?): File? {
            // A zero size means the camera view had not been laid out, and dividing by it would
            // give an infinite scale, so the crop is skipped.
            if (cameraWidth == 0 || cameraHeight == 0) {
                return null
            }
            val content: ByteArray? = ImageSizeChecker.readBytes(contentResolver, uris[0] ?: return null)
            if (content != null) {
                val matrix = Matrix()
                // A landscape image is kept as it is, and a portrait one is turned 90 degrees
                // counterclockwise so the crop runs on a landscape bitmap.
                if (ImageSizeChecker.isLandscape(contentResolver, uris[0] ?: return null)) {
                    matrix.postRotate(0f)
                } else {
                    matrix.postRotate(-90f)
                }
                val bos = ByteArrayOutputStream()
                try {
                    val source: Bitmap = BitmapFactory.decodeByteArray(content, 0, content.size)
                    val rotatedBitmap: Bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true)

                    //计算缩放比
                    val rate = (1.0 * rotatedBitmap.width / cameraWidth).toFloat()
                    // Vertical scale from camera view pixels to bitmap pixels, computed apart from
                    // the horizontal rate so that a differing aspect ratio stays correct.
                    val rateeight = (1.0 * rotatedBitmap.height / cameraHeight).toFloat()

                    // Centers the crop on the bitmap, then shifts it left by half the right view's
                    // width. Example: bitmap 2000x1500, camera view 1000x750 (rates 2 and 2),
                    // preview 600x400 (halves 300 and 200), right view 100, so x = 1000 - 600 -
                    // 100 = 300, y = 750 - 400 = 350, and the crop is 1200x800.
                    val x = (rotatedBitmap.width / 2 - halfPreviewWidth * rate - rate * rightViewWidth / 2).toInt()
                    val y = (rotatedBitmap.height / 2 - halfPreviewHeight * rateeight).toInt()
                    // If the scaled frame runs past the bitmap edges, createBitmap throws, and the
                    // catch below turns that into a null result.
                    val cropBitmap: Bitmap = Bitmap.createBitmap(rotatedBitmap, x, y,
                            (halfPreviewWidth * rate * 2).toInt(), (halfPreviewHeight * rateeight * 2).toInt(), null, true)
                    // Quality 100 re-encodes the crop with little loss before the sampled decode
                    // and the final size-bounded compression.
                    cropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                    val dataBytes: ByteArray = bos.toByteArray()
                    val finalImgBitmap = BitmapUtils.decodeSampledBytes(dataBytes)
                    // The size argument works out to 2,097,152 bytes, which is 2 MiB.
                    return BitmapUtils.compressToFile(finalImgBitmap, (1 * 1024 * 1024 * 2).toLong())
                } catch (e: Exception) {
                    // Any decode, crop or write failure ends here and the method returns null, so
                    // onPostExecute leaves the screen in capture mode.
                    e.printStackTrace()
                } finally {
                    try {
                        bos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return null
        }

        override fun onCancelled(file: File?) {
            super.onCancelled(file)
            progressBar?.setVisibility(View.GONE)
            capturing = false
        }

        /**
         * Runs on the UI thread before the background work, so reading view sizes here is allowed.
         */
        override fun onPreExecute() {
            previewImage?.left
            previewImage?.top
            halfPreviewWidth = (previewImage?.getWidth() ?: 0) / 2
            halfPreviewHeight = (previewImage?.getHeight() ?: 0) / 2
            rightViewWidth = rightView?.getWidth() ?: 0
            cameraWidth = cameraView?.getWidth() ?: 0
            cameraHeight = cameraView?.getHeight() ?: 0
            progressBar?.setVisibility(View.VISIBLE)
            capturing = true
        }

        /**
         * A null file still hides the progress bar and clears capturing, so the user can simply
         * shoot again.
         */
        override fun onPostExecute(file: File?) {
            if (file != null) {
                // Skips the UI update if the activity is already finishing, which also leaves
                // imageFile unset.
                if (!isFinishing) {
                    cameraButton?.setVisibility(View.INVISIBLE)
                    nextText?.setVisibility(View.VISIBLE)
                    restartText?.setVisibility(View.VISIBLE)
                    imageFile = file
                    ImageLoader.loadUrl(this@IdentityCameraActivity, ImageLoader.resolveImageUrl(file.getPath()), previewImage, android.R.color.transparent)
                }
            }
            progressBar?.setVisibility(View.GONE)
            capturing = false
        }
    }
}
