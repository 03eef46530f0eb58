/*
 * Shows photo-capture controls over a parent camera fragment, turns each captured image into a
 * processed JPEG file, and passes that file on to the next screen. The parent
 * CommunityCameraFragment takes the picture, and the resulting Uri comes back through
 * processImage, which runs PhotoProcessTask on a small thread pool. The task rotates the image,
 * may mirror it, and for the community style crops it to a square before compressing.
 * onPostExecute then stores resultPath and switches the controls to review mode. The next/send
 * handlers read resultPath, while restart/reshoot clear it.
 */
package com.belvitro.obridex.ui.community.matisse

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.camera.CameraFlashMode
import com.belvitro.camera.ImageSizeChecker
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.model.CommunityFilterBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.publish.CommunityPublishActivity
import com.obridex.baselib.utils.BitmapUtils
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils
import com.thaifintech.obridex.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Controls differ by viewStyle. Style 1 reviews a capture through the parent's showImage with
 * reshoot/send buttons. Any other value uses this fragment's own previewImage with restart/next
 * buttons.
 */
class CommunityImageFragment : BaseFragment() {
    private var backButton: ImageView? = null
    private var facingButton: ImageView? = null
    private var flashButton: ImageView? = null
    private var topView: View? = null
    private var centerView: View? = null
    private var bottomView: View? = null
    private var previewImage: ImageView? = null
    private var restartText: TextView? = null
    private var nextText: TextView? = null
    private var bottomLayout: ConstraintLayout? = null
    private var reshootText: TextView? = null
    private var sendText: TextView? = null
    private var cameraButton: ImageView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Read once in onAttach from the "view_style_type" argument, and 0 when the argument is
     * absent. Every branch tests only for 1, so any other value behaves like 0.
     */
    private var viewStyle = 0 //0社区 1证件
    /**
     * Path of the last processed file. The next/send handler returns early while it is empty, so
     * the user cannot move on before a capture has finished.
     */
    private var resultPath: String = ""
    /**
     * True between onPreExecute and onPostExecute/onCancelled. While it is set, the shutter button
     * does not ask the parent for another picture.
     */
    private var processing = false

    /**
     * Pool on which PhotoProcessTask runs. It is null until the first capture and again after
     * releaseResources.
     */
    private var executor: ExecutorService? = null

    /**
     * Set in loadData and cleared in releaseResources. While it is false, visibleFlash,
     * setFlashSelected and processImage return without doing anything, so parent calls that arrive
     * outside that window are ignored.
     */
    private var resumed = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            viewStyle = getInt("view_style_type",0)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_image
    }

    override fun initViews(v: View) {
        backButton = v.findViewById(R.id.iv_back)
        facingButton = v.findViewById(R.id.iv_facing)
        flashButton = v.findViewById(R.id.iv_flash)
        topView = v.findViewById(R.id.v_top)
        centerView = v.findViewById(R.id.v_center)
        bottomView = v.findViewById(R.id.v_bottom)
        previewImage = v.findViewById(R.id.iv_center)
        restartText = v.findViewById(R.id.tv_restart)
        nextText = v.findViewById(R.id.tv_next)
        bottomLayout = v.findViewById(R.id.cl_bottom)
        reshootText = v.findViewById(R.id.tv_reshoot)
        sendText = v.findViewById(R.id.tv_send)
        cameraButton = v.findViewById(R.id.iv_camera)
        progressBar = v.findViewById(R.id.pb_progress)
    }

    override fun initListeners(v: View) {
        backButton?.setOnClickListener(this)
        facingButton?.setOnClickListener(this)
        flashButton?.setOnClickListener(this)
        cameraButton?.setOnClickListener(this)
        restartText?.setOnClickListener(this)
        nextText?.setOnClickListener(this)
        reshootText?.setOnClickListener(this)
        sendText?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        // Style 1 labels the reshoot/send pair, and the other style labels the restart/next pair.
        // Each style only ever shows its own pair.
        if(viewStyle == 1) {
            reshootText?.text = getLanguageString(R.string.identity_camera_restart,"identity_common_CameraRestart")
            sendText?.text = getLanguageString(R.string.community_send,"community_common_Send")
        } else {
            restartText?.text = getLanguageString(R.string.identity_camera_restart,"identity_common_CameraRestart")
            nextText?.text = getLanguageString(R.string.next,"identity_common_CameraNext")
        }
    }

    override fun loadData() {
        resumed = true
        //证件不显示顶部和底部区块
        if(viewStyle == 1) {
            topView?.visibility = View.GONE
            bottomView?.visibility = View.GONE
        } else {
            topView?.visibility = View.VISIBLE
            bottomView?.visibility = View.VISIBLE
        }

        //根据父页面的相机状态设置闪光灯按钮
        (parentFragment as? CommunityCameraFragment)?.run {
            // The flash button is hidden whenever the parent reports isRecording(). It is marked
            // selected only when the parent's imageFlashMode is ON.
            visibleFlash(!isRecording())
            setFlashSelected(imageFlashMode == CameraFlashMode.ON)
        }
    }

    override fun releaseResources() {
        resumed = false
        // shutdown stops the pool from accepting new tasks but lets a task that is already running
        // finish. Because resumed is also false, processImage will not submit anything until
        // loadData runs again.
        executor?.shutdown()
        executor = null
    }

    override fun onViewClicked(v: View) {
        when(v.id) {
            R.id.iv_back -> {
                // Style 1 asks for confirmation before leaving. The dialog's onViewClick callback
                // dismisses it and finishes the activity, while onViewLongClick only dismisses it.
                if(viewStyle == 1) {
                    val activity = activity ?: return
                    val dialog = PointsDialog(
                        activity,
                        getLanguageString(R.string.give_up_the_photo,"im_discard_photo_confirm"),
                        getLanguageString(R.string.cancel,"common\$common\$cancel"),
                        getLanguageString(R.string.give_up,"common_discard")
                    )
                    dialog.setOperateListener(object : ViewActionListener {
                        override fun onViewClick(v: View) {
                            dialog.dismiss()
                            activity.finish()
                            activity.overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
                        }

                        override fun onViewLongClick(v: View) {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                } else {
                    activity?.finish()
                    activity?.overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
                }
            }
            // Camera switching and flash toggling are delegated to the parent. If the parent is
            // not a CommunityCameraFragment, nothing happens.
            R.id.iv_facing -> (parentFragment as? CommunityCameraFragment)?.switchCamera()
            R.id.iv_flash -> (parentFragment as? CommunityCameraFragment)?.toggleImageFlash()
            R.id.iv_camera -> {
                // A tap during processing is dropped, so a second capture cannot start while the
                // current one is still being converted.
                if(parentFragment is CommunityCameraFragment && !processing) {
                    (parentFragment as? CommunityCameraFragment)?.takePicture()
                }
            }
            R.id.tv_next, R.id.tv_send -> {
                try {
                    val activity = activity ?: return
                    // This returns early if there is no processed file yet or the host activity is
                    // not a CommunityImageVideoActivity, because the extras and routing flags come
                    // from that activity.
                    if(TextUtils.isEmpty(resultPath) || activity !is CommunityImageVideoActivity) return
                    val filePaths = ArrayList<String>()
                    filePaths.add(resultPath)
                    val intent = Intent()
                    intent.putExtra("path_type", 1)
                    activity.getExtraBean()?.run { intent.putExtra("extra_bean", this) }
                    // With filters enabled, the capture goes to CommunityImageDealActivity and not
                    // straight to the result or publish screen.
                    if (activity.isFilterEnabled()) {
                        val filterBeans = ArrayList<CommunityFilterBean>()
                        // The thumbnail is built on the main thread by decoding the saved file,
                        // downsampling it with 40000 and compressing it with 51200L. If decoding
                        // throws, the catch below swallows the exception and the screen stays as
                        // it was.
                        val thumbPath = BitmapUtils.compressToFile(BitmapUtils.downsampleBitmap(BitmapFactory.decodeFile(resultPath),
                            40000), 51200L).path
                        // The full-size path fills the first and third constructor arguments, and
                        // the thumbnail path fills the second.
                        filterBeans.add(
                            CommunityFilterBean(
                                resultPath,
                                thumbPath,
                                resultPath
                            )
                        )
                        intent.putParcelableArrayListExtra("filter_path_list", filterBeans)
                        intent.putExtra("data_call_flag", activity.isPickForResult())
                        intent.setClass(activity, CommunityImageDealActivity::class.java)
                        activity.startActivityForResult(intent, activity.getImageDealRequestCode())
                        // Passing restartText routes into the restart branch, which clears
                        // resultPath and returns the controls to shooting mode while the filter
                        // screen is open.
                        restartText?.let { onViewClicked(it) }//进入滤镜处理后将原视图重置
                        return
                    }
                    intent.putStringArrayListExtra("path_list", filePaths)

                    // In pick-for-result mode the path list is returned to the caller. Otherwise
                    // the publish screen is opened with data_type 2. Both paths finish this
                    // activity.
                    if (activity.isPickForResult()) {
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                        activity.overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
                    } else {
                        intent.putExtra("data_type", 2)
                        intent.setClass(activity, CommunityPublishActivity::class.java)
                        activity.startActivity(intent)
                        activity.finish()
                        activity.overridePendingTransition(R.anim.activity_origin, R.anim.activity_exit)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.tv_restart, R.id.tv_reshoot -> {
                // Clearing resultPath makes the next/send handler return early again until a new
                // capture completes.
                resultPath = ""
                ImageLoader.loadUrl(this, "", previewImage)
                (parentFragment as? CommunityCameraFragment)?.showImage(resultPath)
                (activity as? CommunityImageVideoActivity)?.updateBottomVisibility(true)
                // This reverses what onPostExecute did by restoring the shooting controls and
                // hiding both review layouts, whichever style was in use.
                backButton?.visibility = View.VISIBLE
                flashButton?.visibility = View.VISIBLE
                facingButton?.visibility = View.VISIBLE
                cameraButton?.visibility = View.VISIBLE
                previewImage?.visibility = View.GONE
                bottomLayout?.visibility = View.GONE
                restartText?.visibility = View.GONE
                nextText?.visibility = View.GONE
            }
        }
    }

    fun visibleFlash(visible: Boolean) {
        if(!resumed) return
        if(visible) flashButton?.visibility = View.VISIBLE
        else flashButton?.visibility = View.GONE
    }

    fun setFlashSelected(selected: Boolean) {
        if(!resumed) return
        flashButton?.isSelected = selected
    }

    fun processImage(uri: Uri?) {
        if(!resumed) return
        // A null Uri is ignored. Each non-null Uri gets a new task, so per-task state such as
        // mirrored starts fresh for every capture.
        uri?.let {
            //异步处理图片
            val task = PhotoProcessTask()
            // The pool is created lazily and reused across captures. releaseResources shuts it down
            // and drops the reference, so the next capture after a resume builds a new pool.
            if(executor == null) executor = Executors.newScheduledThreadPool(2)
            // executeOnExecutor runs the task on this pool rather than on AsyncTask's default
            // serial executor.
            task.executeOnExecutor(executor, it)
        }
    }

    //图片处理异步任务
    @SuppressLint("StaticFieldLeak")
    private inner class PhotoProcessTask: AsyncTask<Uri, Int, File?>() {
        /**
         * Filled in onPreExecute on the main thread before doInBackground reads it. It stays 0 for
         * style 1, where no crop is done.
         */
        private var statusBarHeight = 0
        /**
         * Set in onPreExecute when the parent's isRecording() returns true.
         */
        private var mirrored = false//用于镜像处理

        override fun doInBackground(vararg uris: Uri): File? {
            val data = uris[0]
            val bytes = ImageSizeChecker.readBytes(context?.contentResolver, data)
            // If the bytes cannot be read, the block is skipped and the task returns null.
            // onPostExecute then only hides the progress bar.
            bytes?.run {
                // matrix用于后期图片翻转
                val matrix = Matrix()
                // 供图片镜像及旋转使用
                if (ImageSizeChecker.isLandscape(context?.contentResolver, data)) {
                    // Scales are applied after the rotation, so for a rotated image the mirror
                    // flips the y axis and not the x axis. That way the flip lands on the original
                    // horizontal direction.
                    matrix.postRotate(90F) // 横向图片需要旋转过来
                    if (mirrored) {
                        matrix.postScale(1F, -1F)
                    }
                } else {
                    matrix.postRotate(0F)
                    if (mirrored) {
                        matrix.postScale(-1F, 1F)
                    }
                }

                val outputStream = ByteArrayOutputStream()
                try {
                    var tempBitmap = BitmapFactory.decodeByteArray(this, 0, size) // 从内存中读取从摄像头得到的数据

                    //对图片的处理手法不同
                    if(viewStyle == 1) {
                        //证件照不裁剪
                        val bitmap = Bitmap.createBitmap( // 根据matrix对原图片进行镜像及旋转处理
                            tempBitmap,
                            0,
                            0,
                            tempBitmap.width,
                            tempBitmap.height,
                            matrix,
                            true
                        )
                        val bitmapQuality = 100 // 设置图片质量
                        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, outputStream) // 将处理过的图片写出

                        // The full frame is re-encoded at quality 100, then resampled with 1638400
                        // and written with the 2097152L limit. The community branch below uses
                        // 204800L for the same call.
                        return BitmapUtils.compressToFile(BitmapUtils.decodeSampledBytes(outputStream.toByteArray(), 1638400), 2097152L)
                    } else {
                        //社区的照片要生成1:1宽高比例的照片
                        tempBitmap = Bitmap.createBitmap( // 根据matrix对原图片进行镜像及旋转处理
                            tempBitmap,
                            0,
                            0,
                            tempBitmap.width,
                            tempBitmap.height,
                            matrix,
                            true
                        )
                        // This is the ratio of bitmap height to the on-screen height below the
                        // status bar. It maps the status-bar offset from screen pixels into bitmap
                        // pixels.
                        val ratio = (tempBitmap.height * 1.0 / (DeviceInfo.getInstance().height - statusBarHeight)).toFloat()
                        val size = tempBitmap.width
                        // 以宽度为边长、按状态栏高度修正后的中心位置裁剪为正方形
                        val bitmap = Bitmap.createBitmap(tempBitmap, 0, tempBitmap.height / 2 - size / 2 + (statusBarHeight * ratio / 2).toInt(), tempBitmap.width, size, null, true)
                        val bitmapQuality = 100
                        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, outputStream)

                        return BitmapUtils.compressToFile(BitmapUtils.decodeSampledBytes(outputStream.toByteArray(), 1638400), 204800L)
                    }
                } catch (e: Exception) {
                    // Any decode or bitmap failure is logged and falls through to return null, so
                    // the UI stays in shooting mode.
                    e.printStackTrace()
                } finally {
                    try {
                        // The stream is closed whether processing succeeded or failed.
                        outputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return null
        }

        override fun onPreExecute() {
            progressBar?.visibility = View.VISIBLE
            processing = true
            // The status bar height is measured here on the main thread only for the cropping
            // style and only while a context is attached.
            if(viewStyle != 1 && context != null) {
                statusBarHeight = StatusBarUtils.getStatusBarHeight(context) //1:1裁剪时需扣除状态栏高度
            }
            //根据父页面状态决定图片是否镜像
            if(parentFragment is CommunityCameraFragment) {
                if((parentFragment as? CommunityCameraFragment)?.isRecording() == true)
                    mirrored = true
            }
        }

        override fun onPostExecute(file: File?) {
            progressBar?.visibility = View.GONE
            processing = false
            // A null result leaves resultPath unchanged and the shooting controls visible.
            file?.let {
                resultPath = it.path
                (activity as? CommunityImageVideoActivity)?.updateBottomVisibility(false)
                flashButton?.visibility = View.GONE
                facingButton?.visibility = View.GONE
                cameraButton?.visibility = View.GONE
                // Style 1 keeps the back button and the reshoot/send layout and hands the image to
                // the parent for display. The other style hides back and shows restart/next over
                // its own preview.
                if(viewStyle == 1) {
                    backButton?.visibility = View.VISIBLE
                    bottomLayout?.visibility = View.VISIBLE
                    restartText?.visibility = View.GONE
                    nextText?.visibility = View.GONE

                    (parentFragment as? CommunityCameraFragment)?.showImage(resultPath)
                } else {
                    backButton?.visibility = View.GONE
                    bottomLayout?.visibility = View.GONE
                    restartText?.visibility = View.VISIBLE
                    nextText?.visibility = View.VISIBLE

                    previewImage?.visibility = View.VISIBLE
                    ImageLoader.loadUrl(this@CommunityImageFragment, resultPath, previewImage)
                }
            }
        }

        /**
         * Cancellation only resets the progress bar and the processing flag, which re-enables the
         * shutter button.
         */
        override fun onCancelled(file: File?) {
            super.onCancelled(file)
            progressBar?.visibility = View.GONE
            processing = false
        }
    }



}
