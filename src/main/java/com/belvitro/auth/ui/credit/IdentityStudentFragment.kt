/*
 * Shows a sample photo for the current screen orientation, lets the user switch orientation
 * through IdentityStudentActivity, and turns a captured photo into a cropped, compressed file.
 * onAttach reads the two sample URLs from the arguments, and getLayoutId caches the orientation
 * that picks the layout. loadData then uses that orientation to show the matching sample. A camera
 * tap asks the activity to take a photo, and processImage runs CropImageTask on a lazily created
 * executor. On success the screen switches to review mode: Restart returns to capture mode, and
 * Next posts the file and closes the activity. The isLoading, imageFile and executor fields are
 * shared between the click handlers and the task.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.camera.ImageSizeChecker
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import lib.statusbar.util.StatusBarUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IdentityStudentFragment : BaseFragment() {
    private var ivClose: ImageView? = null
    private var ivImage: ImageView? = null
    private var vRight: View? = null
    private var ivCamera: ImageView? = null
    private var tvNext: TextView? = null
    private var tvRestart: TextView? = null
    private var progressBar: ProgressBar? = null
    private var tvVertical: TextView? = null
    private var tvHorizontal: TextView? = null
    private var tvTips: TextView? = null
    private var tvSchool: TextView? = null

    /**
     * Set true in onPreExecute and false in onPostExecute or onCancelled; camera taps are ignored
     * while it is true.
     */
    private var isLoading: Boolean = false
    /**
     * Null until a crop succeeds, and cleared again by Restart, so Next only posts a file from the
     * current capture.
     */
    private var imageFile: File? = null
    /**
     * Created on first use by processImage and set to null in releaseResources, so a later
     * processImage call builds a fresh pool.
     */
    private var executor: ExecutorService? = null
    private var retakeCount: Int = 0

    /**
     * Both come from the fragment arguments and may be null; if either is null or empty, the
     * orientation toggles stay invisible.
     */
    private var verticalUrl: String? = null
    private var horizontalUrl: String? = null
    /**
     * Defaults to landscape until getLayoutId overwrites it; it drives the layout, the sample
     * shown, the photo rotation and the crop mapping.
     */
    private var orientation: Int = Configuration.ORIENTATION_LANDSCAPE

    override fun getLayoutId(): Int {
        // Cached so that loadData and the crop task use the same orientation that chose the
        // layout.
        orientation = resources.configuration.orientation
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            R.layout.fragment_identity_student_land
        } else {
            R.layout.fragment_identity_student
        }
    }

    override fun loadData() {
        // TextUtils.isEmpty treats null and "" alike, so both sample URLs must be present for the
        // toggles to appear.
        if (TextUtils.isEmpty(verticalUrl)
            || TextUtils.isEmpty(horizontalUrl)
        ) {
            tvVertical?.visibility = View.INVISIBLE
            tvHorizontal?.visibility = View.INVISIBLE
        } else {
            tvVertical?.visibility = View.VISIBLE
            tvHorizontal?.visibility = View.VISIBLE
        }
        // In landscape the horizontal sample loads and its toggle is marked selected and bold;
        // portrait mirrors this. The onViewClicked toggles rely on these selected flags.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImageLoader.loadUrl(
                this, ImageLoader.resolveImageUrl(horizontalUrl, IMAGE_SIZE),
                ivImage, android.R.color.transparent
            )
            tvVertical?.isSelected = false
            tvHorizontal?.isSelected = true
            TextStyleHelper.setFakeBold(tvVertical, false)
            TextStyleHelper.setFakeBold(tvHorizontal, true)
        } else {
            ImageLoader.loadUrl(
                this, ImageLoader.resolveImageUrl(verticalUrl, IMAGE_SIZE),
                ivImage, android.R.color.transparent
            )
            tvVertical?.isSelected = true
            tvHorizontal?.isSelected = false
            TextStyleHelper.setFakeBold(tvVertical, true)
            TextStyleHelper.setFakeBold(tvHorizontal, false)
        }
        TextStyleHelper.setFakeBold(tvTips, true)
        tvSchool?.paint?.isAntiAlias = true
        // OR-ing keeps the existing paint flags and only adds underlining.
        tvSchool?.paint?.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
    }

    override fun initViews(view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        ivImage = view.findViewById(R.id.iv_image)
        vRight = view.findViewById(R.id.v_right)
        ivCamera = view.findViewById(R.id.iv_camera)
        tvNext = view.findViewById(R.id.tv_next)
        tvRestart = view.findViewById(R.id.tv_restart)
        progressBar = view.findViewById(R.id.pb_progress)

        tvVertical = view.findViewById(R.id.tv_vertical)
        tvHorizontal = view.findViewById(R.id.tv_horizontal)
        tvTips = view.findViewById(R.id.tv_tips)
        tvSchool = view.findViewById(R.id.tv_school)
    }

    override fun initListeners(view: View) {
        ivClose?.setOnClickListener(this)
        ivCamera?.setOnClickListener(this)
        tvNext?.setOnClickListener(this)
        tvRestart?.setOnClickListener(this)
        tvVertical?.setOnClickListener(this)
        tvHorizontal?.setOnClickListener(this)
        tvSchool?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        tvVertical?.text = getLanguageString(R.string.identity_student_vertical, "identity_student_vertical")
        tvHorizontal?.text = getLanguageString(R.string.identity_student_horizontal, "identity_student_horizontal")
        tvSchool?.text = getLanguageString(R.string.identity_student_school, "identity_student_ModifySchool")
        tvTips?.text = getLanguageString(R.string.identity_student_tips, "identity_student_tips")
        tvNext?.text = getLanguageString(R.string.next, "identity_common_CameraNext")
        tvRestart?.text = getLanguageString(R.string.identity_camera_restart, "identity_common_CameraRestart")
    }

    override fun onViewClicked(v: View) {
        when(v.id) {
            R.id.iv_close -> {
                activity?.finish()
            }

            R.id.tv_vertical -> {
                // Tapping the toggle that is already selected does nothing; otherwise the host
                // activity is asked to switch to portrait.
                if (tvVertical?.isSelected != true && activity is IdentityStudentActivity) {
                    (activity as IdentityStudentActivity?)?.setPortrait()
                }
            }

            R.id.tv_horizontal -> {
                if (tvHorizontal?.isSelected != true && activity is IdentityStudentActivity) {
                    (activity as IdentityStudentActivity?)?.setLandscape()
                }
            }

            R.id.tv_school -> {
                // Opens the dictionary route through ARouter with the school dictionary type and
                // an operate value of 1.
                ARouter.getInstance().build("/home/mine/auth/dictionary")
                    .withString("extra_key_dictionary_type", "extra_value_dictionary_school")
                    .withInt("EXTRA_KEY_DICTIONARY_OPERATE", 1)
                    .navigation()
            }

            R.id.tv_restart -> {
                // Restart reads the orientation from the live configuration, not the cached field.
                // It reloads the sample, restores the capture controls with the same toggle rule
                // as loadData and hides the review buttons.
                imageFile = null
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ImageLoader.loadUrl(
                        this, ImageLoader.resolveImageUrl(horizontalUrl, IMAGE_SIZE),
                        ivImage, android.R.color.transparent
                    )
                } else {
                    ImageLoader.loadUrl(
                        this, ImageLoader.resolveImageUrl(verticalUrl, IMAGE_SIZE),
                        ivImage, android.R.color.transparent
                    )
                }
                ivCamera?.visibility = View.VISIBLE
                if (TextUtils.isEmpty(verticalUrl)
                    || TextUtils.isEmpty(horizontalUrl)
                ) {
                    tvVertical?.visibility = View.INVISIBLE
                    tvHorizontal?.visibility = View.INVISIBLE
                } else {
                    tvVertical?.visibility = View.VISIBLE
                    tvHorizontal?.visibility = View.VISIBLE
                }
                tvTips?.visibility = View.VISIBLE
                tvSchool?.visibility = View.VISIBLE

                tvNext?.visibility = View.GONE
                tvRestart?.visibility = View.GONE
            }

            R.id.tv_next -> {
                // Event 1150 is posted only when a processed file exists; the activity finishes
                // either way.
                imageFile?.let {
                    EventPoster.postWhatWithObj(1150, it)
                }
                activity?.finish()
            }

            R.id.iv_camera -> {
                // The tap is ignored while a crop runs or when the host is not
                // IdentityStudentActivity.
                if (activity is IdentityStudentActivity && !isLoading) {
                    retakeCount++
                    (activity as IdentityStudentActivity?)?.takePhoto()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        // With no arguments both URLs stay null, which hides the orientation toggles.
        args?.let {
            verticalUrl = it.getString("vertical_url", null)
            horizontalUrl = it.getString("horizontal_url", null)
        }
    }

    /**
     * Runs as an inner class so it can read the fragment's fields. onPreExecute and onPostExecute
     * run on the main thread, and doInBackground runs on the executor thread.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class CropImageTask : AsyncTask<Uri?, Int?, File?>() {

        /**
         * inset is the status bar height; viewWidth and viewHeight hold ivImage's size, captured
         * on the main thread before the work starts, and are 0 if the view is missing.
         */
        private var inset = 0
        private var viewWidth = 0
        private var viewHeight = 0

        override fun doInBackground(vararg uri: Uri?): File? {
            activity?.let {
                // A null Uri returns null at once; a null byte array falls through to the final
                // return null.
                val bytes = ImageSizeChecker.readBytes(it.contentResolver, uri[0] ?: return null)
                if (bytes != null) {
                    val matrix = Matrix()
                    // The photo is turned so its long side matches the layout. A landscape layout
                    // with a portrait photo rotates by -90, a portrait layout with a landscape
                    // photo rotates by 90, and any other case rotates by 0.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (ImageSizeChecker.isLandscape(it.contentResolver, uri[0] ?: return null)) {
                            matrix.postRotate(0f)
                        } else {
                            matrix.postRotate(-90f)
                        }
                    } else {
                        if (ImageSizeChecker.isLandscape(it.contentResolver, uri[0] ?: return null)) {
                            matrix.postRotate(90f)
                        } else {
                            matrix.postRotate(0f)
                        }
                    }
                    val bos = ByteArrayOutputStream()
                    try {
                        val screenWidth = DeviceInfo.getInstance().width
                        val screenHeight = DeviceInfo.getInstance().height
                        // An undecodable byte array yields a null bitmap, and reading its width
                        // throws. That exception, or one from a crop rectangle outside the bitmap,
                        // is caught and the task returns null.
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        val rotated = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width, bitmap.height,
                            matrix, true
                        )
                        // Map the preview view's area from screen size onto the photo and crop it
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // The landscape branch divides the photo width by screenHeight and its
                            // height by screenWidth, swapping the axes used in portrait. The
                            // crop's left edge also shifts left by inset scaled to photo pixels,
                            // and its width grows by half of that.
                            val widthScale = (rotated.width * 1.0 / screenHeight).toFloat()
                            val heightScale = (rotated.height * 1.0 / screenWidth).toFloat()
                            val croppedBitmap = Bitmap.createBitmap(
                                rotated, (rotated.width / 2 - viewWidth * widthScale / 2
                                        - inset * widthScale).toInt(),
                                (rotated.height / 2 - viewHeight * heightScale / 2).toInt(),
                                (viewWidth * widthScale + inset * widthScale / 2).toInt(),
                                (viewHeight * heightScale).toInt(), null, true
                            )
                            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                        } else {
                            // Example: a 3000x4000 rotated photo on a 1080x1440 screen gives both
                            // scales 2.778. A 900x600 view then maps to a 2500x1666 crop at x=250,
                            // y=1166, centred on the photo.
                            val widthScale = (rotated.width * 1.0 / screenWidth).toFloat()
                            val heightScale = (rotated.height * 1.0 / screenHeight).toFloat()
                            val croppedBitmap = Bitmap.createBitmap(
                                rotated, (rotated.width / 2 - viewWidth * widthScale / 2).toInt(),
                                (rotated.height / 2 - viewHeight * heightScale / 2).toInt(),
                                (viewWidth * widthScale).toInt(),
                                (viewHeight * heightScale).toInt(), null, true
                            )
                            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                        }
                        // The full-quality JPEG bytes go through the two BitmapUtils helpers, and
                        // the file returned by compressToFile is the task's result.
                        val scQuality = bos.toByteArray()
                        val sampled = BitmapUtils.decodeSampledBytes(scQuality)
                        return BitmapUtils.compressToFile(sampled, 2097152L)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The stream is closed on both the success and the failure path.
                        try {
                            bos.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // Every failure path ends here; onPostExecute then leaves the capture UI unchanged.
            return null
        }

        override fun onPreExecute() {
            // Without a context the inset stays 0, so the landscape crop gets no status bar shift.
            if (context != null) {
                inset = StatusBarUtils.getStatusBarHeight(context)
            }
            viewWidth = ivImage?.width ?: 0
            viewHeight = ivImage?.height ?: 0
            progressBar?.visibility = View.VISIBLE
            isLoading = true
        }

        override fun onPostExecute(file: File?) {
            val theActivity = activity
            // Review mode is entered only with a file and a live, non-finishing activity. The
            // progress bar and isLoading are reset in every case.
            if (file != null && theActivity != null && !theActivity.isFinishing) {
                ivCamera?.visibility = View.INVISIBLE
                tvVertical?.visibility = View.INVISIBLE
                tvHorizontal?.visibility = View.INVISIBLE
                tvTips?.visibility = View.INVISIBLE
                tvSchool?.visibility = View.INVISIBLE

                tvNext?.visibility = View.VISIBLE
                tvRestart?.visibility = View.VISIBLE
                imageFile = file
                ImageLoader.loadUrl(
                    this@IdentityStudentFragment, ImageLoader.resolveImageUrl(file.path),
                    ivImage, android.R.color.transparent
                )
            }
            progressBar?.visibility = View.GONE
            isLoading = false
        }

        /**
         * Cancellation also clears the loading state, so the camera button works again.
         */
        override fun onCancelled(file: File?) {
            super.onCancelled(file)
            progressBar?.visibility = View.GONE
            isLoading = false
        }
    }

    /**
     * Each call creates a new task. The pool has two core threads, so two calls in quick
     * succession can crop at the same time.
     */
    fun processImage(imageUri: Uri) {
        val cropImageTask = CropImageTask()
        if (executor == null) executor = Executors.newScheduledThreadPool(2)
        cropImageTask.executeOnExecutor(executor, imageUri)
    }

    /**
     * shutdown stops new submissions but lets queued tasks finish; clearing the field lets
     * processImage create a new pool later. Exceptions here are ignored.
     */
    override fun releaseResources() {
        try {
            executor?.shutdown()
            executor = null
        } catch (e: Exception) {}
    }

    companion object {
        /**
         * Passed with each sample URL to ImageLoader.resolveImageUrl; the captured file's path is
         * resolved without it.
         */
        private const val IMAGE_SIZE = "?x-oss-process=image/resize,w_1080/format,webp/quality,q_80"
    }
}
