/*
 * Hosts a camera preview and swaps a video child fragment and an image child fragment over it,
 * forwarding camera callbacks to whichever child has been created. Arguments read in onAttach set
 * the first capture type, view style, record limit and gif flag. loadData then sets resumed, sizes
 * the status bar spacer, binds the camera and shows that mode. showCaptureMode always records the
 * requested type, style and gif flag, but it only rebuilds the UI while resumed is true.
 * releaseResources clears resumed, so later requests are only stored. Photo and video keep
 * separate flash modes, and the matching one is reapplied on each switch.
 */
package com.belvitro.obridex.ui.community.matisse

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.belvitro.camera.CameraFlashMode
import com.belvitro.camera.CameraOutput
import com.belvitro.camera.CameraXResultListener
import com.belvitro.camera.CameraXView
import com.belvitro.common.utils.CrashReportHelper
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import com.obridex.baselib.utils.ImageLoader
import lib.statusbar.util.StatusBarUtils
import java.io.File

class CommunityCameraFragment : BaseFragment() {

    private var statusView: View? = null

    // camera view
    private var cameraView: CameraXView? = null
    private var imagePreview: ImageView? = null

    /**
     * Changed only through toggleImageFlash, but readable from outside; it is pushed to the camera
     * whenever the image child is shown.
     */
    var imageFlashMode: CameraFlashMode = CameraFlashMode.OFF
        private set
    var videoFlashMode: CameraFlashMode = CameraFlashMode.OFF
        private set


    /**
     * Each child is created on its first showCaptureMode and then kept, so it keeps its state
     * across switches; callbacks reach it only once it exists.
     */
    private var videoFragment: CommunityVideoFragment? = null
    private var imageFragment: CommunityImageFragment? = null

    /**
     * Value 1 shows the image child; 0 and every other value show the video child.
     */
    private var captureType = 0

    private var viewStyleType = 0

    /** 录制最大时间  */
    private var recordMaxTime = 60

    /** 是否生成gif */
    private var buildGif = false

    /**
     * True from loadData until releaseResources; while false, showCaptureMode stores its arguments
     * and returns before touching views or fragments.
     */
    private var resumed = false

    /**
     * Kept so that switching back to the image child shows the same preview again.
     */
    private var imagePath: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_community_camera
    }

    /**
     * Read before the views exist so that loadData can show the requested mode; missing keys give
     * type 0, style 0, 60 seconds and no gif.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            captureType = getInt("type", 0)
            viewStyleType = getInt("view_style_type", 0)
            recordMaxTime = getInt("record_max_time", 60)
            buildGif = getBoolean("is_build_gif", false)
        }
    }

    override fun initViews(v: View) {
        statusView = v.findViewById(R.id.v_status)
        cameraView = v.findViewById(R.id.cxv_camera)
        imagePreview = v.findViewById(R.id.iv_image)
    }

    override fun initListeners(v: View) {
        cameraView?.setOnCameraXResultListener(object : CameraXResultListener {
            override fun onVideoSaved(savedFile: File, outputFileResults: CameraOutput) {
                videoFragment?.finishSegment(savedFile)
            }

            override fun onPhotoSaved(savedFile: File, outputFileResults: CameraOutput) {
                imageFragment?.processImage(outputFileResults.uri)
            }

            override fun onError(exception: Exception) {
                CrashReportHelper.reportException(exception)
            }

            override fun onRecordingStarted() {
                videoFragment?.startRecording()
            }
        })
    }

    override fun initData(v: View) {

    }

    override fun loadData() {
        resumed = true
        context?.let {
            statusView?.apply {
                val params = layoutParams
                // Sizes the spacer to the real status bar height so the content starts below it.
                params?.height = StatusBarUtils.getStatusBarHeight(it)
                layoutParams = params
            }
        }
        // The camera is bound before the first mode is shown; passing false as fromCurrent skips
        // the torch toggle on this first show.
        cameraView?.bindToLifecycle(this)
        showCaptureMode(captureType, viewStyleType, recordMaxTime, buildGif, false)
    }

    override fun onViewClicked(v: View) {

    }

    /**
     * 释放
     */
    override fun releaseResources() {
        resumed = false
    }

    /**
     * 图片预览
     */
    fun showImage(imagePath: String?) {
        this.imagePath = imagePath
        // The preview appears for any type other than 0 when the path is non-empty; otherwise the
        // view is cleared and hidden.
        if (captureType != 0 && !TextUtils.isEmpty(imagePath)) {
            imagePreview?.visibility = View.VISIBLE
            ImageLoader.loadUrl(this, this.imagePath, imagePreview)
        } else {
            ImageLoader.loadUrl(this, "", imagePreview)
            imagePreview?.visibility = View.GONE
        }
    }

    /**
     * 录制视频
     */
    fun recordVideo(saveUri: File) {
        // The limit is in seconds and is converted to milliseconds, so 60 becomes 60000.
        cameraView?.startRecording(saveUri, recordMaxTime * 1000L)
    }

    fun isRecording(): Boolean = cameraView?.isFrontFacing() ?: false

    /**
     * 停止录制
     */
    fun stopCamera() {
        cameraView?.stopRecording()
    }

    /**
     * 拍照
     */
    fun takePicture() {
        // The second generated name is the target file; the result comes back through
        // onPhotoSaved, which hands its uri to the image child.
        val path = FileUtils.generateJpgNames()
        cameraView?.takePicture(File(path[1]))
    }

    /**
     * 切换手机摄像头
     */
    fun switchCamera() {
        cameraView?.switchCamera()
    }

    /**
     * maxTime only goes into a new video child's arguments, so it has no effect once that child
     * exists. fromCurrent is false only on the first show from loadData.
     */
    fun showCaptureMode(type: Int, mode: Int, maxTime: Int, build: Boolean, fromCurrent: Boolean = true) {
        captureType = type
        viewStyleType = mode
        buildGif = build
        if (!resumed) {
            return
        }
        // Any running recording is stopped before the children are swapped.
        stopCamera()
        var showFragment: Fragment? = null
        var hideFragment: Fragment? = null
        when (captureType) {
            0 -> {
                imagePreview?.visibility = View.GONE
                if (videoFragment == null) {
                    videoFragment = CommunityVideoFragment().apply {
                        val bundle = Bundle()
                        bundle.putInt("record_max_time", maxTime)
                        bundle.putBoolean("is_build_gif", buildGif)
                        arguments = bundle
                    }
                }
                statusView?.setBackgroundColor(getColorCompat(R.color.transparent))
                if (fromCurrent) {
                    cameraView?.toggleTorch(false)
                }
                // Reapplies the flash setting this mode last had, because each mode keeps its own.
                cameraView?.setCameraFlash(videoFlashMode)
                showFragment = videoFragment
                hideFragment = imageFragment
            }
            1 -> {
                showImage(imagePath)
                if (imageFragment == null) {
                    imageFragment = CommunityImageFragment().apply {
                        val bundle = Bundle()
                        bundle.putInt("view_style_type", viewStyleType)
                        arguments = bundle
                    }
                }
                if (viewStyleType == 1) {
                    statusView?.setBackgroundColor(getColorCompat(R.color.transparent))
                } else {
                    statusView?.setBackgroundColor(getColorCompat(R.color.cl_black))
                }
                if (fromCurrent) {
                    cameraView?.toggleTorch(true)
                }
                cameraView?.setCameraFlash(imageFlashMode)
                showFragment = imageFragment
                hideFragment = videoFragment
            }
            else -> {
                imagePreview?.visibility = View.GONE
                if (videoFragment == null) {
                    videoFragment = CommunityVideoFragment().apply {
                        val bundle = Bundle()
                        bundle.putInt("record_max_time", maxTime)
                        bundle.putBoolean("is_build_gif", buildGif)
                        arguments = bundle
                    }
                }
                statusView?.setBackgroundColor(getColorCompat(R.color.transparent))
                if (fromCurrent) {
                    cameraView?.toggleTorch(false)
                }
                cameraView?.setCameraFlash(videoFlashMode)
                showFragment = videoFragment
                hideFragment = imageFragment
            }
        }
        // One transaction adds the target child into fl_content if it is not added yet, shows it
        // and hides the other child, so only one child is visible after commit.
        val transaction = childFragmentManager.beginTransaction()
        showFragment?.let {
            if (it.isAdded) {
                transaction.show(it)
            } else {
                transaction.add(R.id.fl_content, it)
                transaction.show(it)
            }
        }
        hideFragment?.let {
            transaction.hide(it)
        }
        transaction.commit()
    }

    /**
     * Flips between OFF and ON, then updates both the camera and the image child's flash button
     * state.
     */
    fun toggleImageFlash() {
        imageFlashMode = if (imageFlashMode == CameraFlashMode.OFF) CameraFlashMode.ON else CameraFlashMode.OFF
        cameraView?.setCameraFlash(imageFlashMode)
        imageFragment?.setFlashSelected(imageFlashMode === CameraFlashMode.ON)
    }

    fun toggleVideoFlash() {
        videoFlashMode = if (videoFlashMode === CameraFlashMode.OFF) CameraFlashMode.ON else CameraFlashMode.OFF
        cameraView?.setCameraFlash(videoFlashMode)
        videoFragment?.setFlashSelected(videoFlashMode === CameraFlashMode.ON)
    }

}
