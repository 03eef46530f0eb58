/*
 * Wraps a CameraX LifecycleCameraController in a ConstraintLayout that inflates a preview, a focus
 * marker and a recording chronometer, and reads lens, focus icon and flash settings from XML
 * attributes. Callers bind it to a lifecycle, then take photos or record video into files; CameraX
 * reports results on a single-thread executor, and each result is re-posted to the main looper
 * before it reaches the CameraXResultListener. A shared isIdle flag makes flash, torch, lens and
 * capture calls return early while a photo or recording is in flight, and the completion and error
 * paths set it back. Taps on the preview show an animated focus marker, and the chronometer shows
 * elapsed recording time and stops recording at a maximum duration.
 */
package com.belvitro.camera

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.Chronometer
import android.widget.ImageView

import androidx.camera.core.ImageCaptureException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import androidx.camera.view.video.OnVideoSavedCallback
import androidx.camera.view.video.OutputFileOptions
import androidx.camera.view.video.OutputFileResults
import androidx.camera.view.LifecycleCameraController
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.thaifintech.obridex.R

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraXView : ConstraintLayout {
    /**
     * Created in init and recreated in onAttachedToWindow when detaching has shut it down; capture
     * callbacks run on this thread, not the main thread.
     */
    private lateinit var mCameraExecutor: ExecutorService
    private lateinit var mCameraController: LifecycleCameraController
    private var previewView: PreviewView? = null
    private var focusView: ImageView? = null
    private var focusAnimation: ScaleAnimation? = null
    private var cameraXResultListener: CameraXResultListener? = null
    private var recordTimer: Chronometer? = null

    /**
     * Flipped or set by toggleTorch, which then picks the enabled use cases from its new value.
     */
    private var torchOn = true
    // 1 = back lens, 0 = front lens
    private var lensFacing = 1
    /**
     * False from the start of a photo or recording until its save or error callback runs; those
     * callbacks write it from the executor thread.
     */
    private var isIdle = true

    constructor(context: Context) : super(context, null) {
        init(null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs) {
        init(attrs)
    }

    /**
     * Touch handling only shows the focus marker, so no click is performed for accessibility.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun init(attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_camera, this)
        previewView = view.findViewById(R.id.pv_camera)
        focusView = view.findViewById(R.id.iv_focus)
        recordTimer = view.findViewById(R.id.ct_count)

        // Every constructor calls init, so the controller and executor are ready before any
        // later call.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraXView)
        // A missing attribute means true, which selects the back lens below.
        val cameraFacing = typedArray.getBoolean(R.styleable.CameraXView_camera_facing, true)
        val cameraFocus = typedArray.getResourceId(
            R.styleable.CameraXView_camera_focus,
            R.drawable.icon_focus
        )
        // The default is the AUTO ordinal, 0, which setCameraFlash(Int) maps back to AUTO.
        val cameraFlash = typedArray.getInt(
            R.styleable.CameraXView_camera_flash,
            CameraFlashMode.AUTO.ordinal
        )
        // Values are read into locals first because the TypedArray must not be used after recycle.
        typedArray.recycle()
        focusView?.setImageResource(cameraFocus)

        lensFacing = if (cameraFacing) 1
        else 0

        mCameraExecutor = Executors.newSingleThreadExecutor()
        mCameraController = LifecycleCameraController(context)

        // The preview must have the controller before binding, so frames have somewhere to go once
        // bindToLifecycle runs.
        previewView?.controller = mCameraController

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        mCameraController.setCameraSelector(cameraSelector)
        // isIdle is still true here, so the flash value from XML is applied rather than skipped.
        setCameraFlash(cameraFlash)

        previewView?.setOnTouchListener { _, event ->
            val isSingleTouch = event.pointerCount == 1
            val eventDiff = event.eventTime - event.downTime
            // A tap counts only on ACTION_UP shorter than the long-press timeout; for example,
            // with a 400 ms timeout, a 150 ms press shows the marker and a 600 ms hold does not.
            val isClick = event.action == MotionEvent.ACTION_UP &&
                    eventDiff < ViewConfiguration.getLongPressTimeout()

            if (isSingleTouch && isClick) {
                val x = event.x.toInt()
                val y = event.y.toInt()
                showFocusAt(x, y)
            }
            // Returning false leaves the event unconsumed, so the preview's own touch handling,
            // such as pinch to zoom and tap to focus, still runs.
            false
        }
    }

    /**
     * Maps the integer attribute to a mode; any value outside 0 to 2 is ignored and the controller
     * keeps its current flash mode.
     */
    private fun setCameraFlash(value: Int) {
        when (value) {
            0 -> setCameraFlash(CameraFlashMode.AUTO)
            1 -> setCameraFlash(CameraFlashMode.ON)
            2 -> setCameraFlash(CameraFlashMode.OFF)
            else -> { /* Do nothing */
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun toggleTorch(isEnable: Boolean? = null) {
        try {
            // Busy means a capture or recording is running, so the use-case switch is skipped.
            if (!isIdle) return
            // 3 = image capture and analysis use cases, 4 = video capture use case
            if (isEnable == null) {
                torchOn = !torchOn
                if (torchOn) {
                    mCameraController.setEnabledUseCases(3)
                } else {
                    mCameraController.setEnabledUseCases(4)
                }
            } else {
                torchOn = isEnable
                if (torchOn) {
                    mCameraController.setEnabledUseCases(3)
                } else {
                    mCameraController.setEnabledUseCases(4)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cameraXResultListener?.onError(e)
        }
    }

    fun setOnCameraXResultListener(listener: CameraXResultListener) {
        cameraXResultListener = listener
    }

    fun setAllowZoom(shouldEnable: Boolean) {
        mCameraController.setPinchToZoomEnabled(shouldEnable)
    }

    fun setAllowFocus(shouldEnable: Boolean) {
        mCameraController.setTapToFocusEnabled(shouldEnable)
    }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {
        mCameraController.bindToLifecycle(lifecycleOwner)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching shuts the executor down, so reattaching the same view needs a fresh one before
        // the next capture.
        if (mCameraExecutor.isShutdown) mCameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCameraExecutor.shutdown()
    }

    // Flash modes: 0 = auto, 1 = on, 2 = off
    fun getCameraFlash() =
        when (mCameraController.imageCaptureFlashMode) {
            0 -> CameraFlashMode.AUTO
            1 -> CameraFlashMode.ON
            2 -> CameraFlashMode.OFF
            else -> CameraFlashMode.AUTO
        }

    fun setCameraFlash(flashMode: CameraFlashMode) {
        try {
            // Flash changes are refused while busy; each branch also returns when the controller
            // already holds the requested mode, so nothing is written twice.
            if (!isIdle) return
            when (flashMode) {
                CameraFlashMode.AUTO -> {
                    if (mCameraController.imageCaptureFlashMode == 0) return
                    mCameraController.imageCaptureFlashMode = 0
                }

                CameraFlashMode.ON -> {
                    if (mCameraController.imageCaptureFlashMode == 1) return
                    mCameraController.imageCaptureFlashMode = 1
                }

                CameraFlashMode.OFF -> {
                    if (mCameraController.imageCaptureFlashMode == 2) return
                    mCameraController.imageCaptureFlashMode = 2
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cameraXResultListener?.onError(e)
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startRecording(
        videoFile: File,
        maxDurationMs: Long = 900_000L, // default 15 minutes
        shouldLockFocus: Boolean = true
    ) {
        // Remembered before locking so the callbacks can restore tap-to-focus only if it was on to
        // begin with.
        var allowFocus = false
        // Set once the controller has accepted the recording; after that, the save or error
        // callback owns resetting isIdle and focus.
        var started = false
        try {
            if (!isIdle) return

            allowFocus = mCameraController.isTapToFocusEnabled
            if (shouldLockFocus && allowFocus) setAllowFocus(false)

            isIdle = false

            val outputFileOptions = OutputFileOptions.builder(videoFile)
                .build()

            // Switches to the video use case before recording, the same value toggleTorch uses
            // when the flag is false.
            mCameraController.setEnabledUseCases(4)
            mCameraController.startRecording(outputFileOptions, mCameraExecutor, object : OnVideoSavedCallback {
                override fun onVideoSaved(output: OutputFileResults) {
                    isIdle = true
                    // Falls back to a file URI when CameraX reports no saved URI.
                    val savedUri = output.savedUri ?: Uri.fromFile(videoFile)

                    // Callbacks arrive on the camera executor, so focus changes and listener calls
                    // are moved to the main thread.
                    Handler(Looper.getMainLooper()).post {
                        if (shouldLockFocus && allowFocus) {
                            setAllowFocus(true)
                        }
                        cameraXResultListener?.onVideoSaved(videoFile, CameraOutput(savedUri))
                    }
                }

                override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                    isIdle = true
                    cause?.let { android.util.Log.w("CameraXView", it) }

                    Handler(Looper.getMainLooper()).post {
                        if (shouldLockFocus && allowFocus) {
                            setAllowFocus(true)
                        }
                        // Only the error path stops the timer here; a normal stop goes through
                        // stopRecording, which stops it first.
                        recordTimer?.stop()
                        cameraXResultListener?.onVideoError(videoCaptureError, message, cause)
                    }
                }
            })
            started = true

            // Set up the default timer
            val startTime = System.currentTimeMillis()
            recordTimer?.setOnChronometerTickListener {
                updateRecordingTime(startTime, maxDurationMs)
            }
            recordTimer?.start()

            cameraXResultListener?.onRecordingStarted()

        } catch (e: Exception) {
            // If the exception came after recording started, the callbacks will reset state, so it
            // is left alone to avoid clearing isIdle twice.
            if (!started) {
                isIdle = true
                if (shouldLockFocus && allowFocus) setAllowFocus(true)
            }
            e.printStackTrace()
            cameraXResultListener?.onError(e)
        }
    }

    fun stopRecording() {
        try {
            // Returns when nothing is in progress, so a stray call does not reach the controller.
            if (isIdle) return
            recordTimer?.stop()
            mCameraController.stopRecording()
        } catch (e: Exception) {
            e.printStackTrace()
            cameraXResultListener?.onError(e)
        }
    }

    fun takePicture(photoFile: File) {
        try {
            if (!isIdle) return

            isIdle = false

            val metadata = ImageCapture.Metadata()
            // Front-lens photos are saved mirrored, matching what the preview showed.
            metadata.isReversedHorizontal = lensFacing == 0

            val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
                .setMetadata(metadata)
                .build()

            // Switches to the image capture and analysis use cases before taking the photo.
            mCameraController.setEnabledUseCases(3)
            mCameraController.takePicture(
                outputFileOptions,
                mCameraExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    @SuppressLint("RestrictedApi")
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        isIdle = true
                        val savedUri = output.savedUri ?: Uri.fromFile(photoFile)

                        Handler(Looper.getMainLooper()).post {
                            cameraXResultListener?.onPhotoSaved(
                                photoFile,
                                CameraOutput(savedUri)
                            )
                        }
                    }

                    override fun onError(e: ImageCaptureException) {
                        isIdle = true
                        e.printStackTrace()
                        Handler(Looper.getMainLooper()).post {
                            cameraXResultListener?.onCaptureError(e)
                        }
                    }
                })
        } catch (e: Exception) {
            // Reached when the request itself throws, so no callback will reset isIdle and it is
            // cleared here.
            isIdle = true
            e.printStackTrace()
            cameraXResultListener?.onError(e)
        }
    }

    /**
     * True only after the lens has been set to 0, from the attribute or by switchCamera.
     */
    fun isFrontFacing(): Boolean =
        lensFacing == 0

    fun switchCamera() {
        try {
            if (!isIdle) return

            // Flips between back (1) and front (0) and applies a new selector; refused while a
            // capture is running.
            lensFacing = if (lensFacing == 1) {
                0
            } else {
                1
            }

            val cameraSelector = CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build()

            mCameraController.setCameraSelector(cameraSelector)
        } catch (e: Exception) {
            e.printStackTrace()
            cameraXResultListener?.onError(e)
        }
    }

    /**
     * Ignores taps while the marker is still shown, so a new tap cannot restart the running
     * animation.
     */
    private fun showFocusAt(x: Int, y: Int) {
        if (focusView == null || focusView?.isShown == true) return

        // The animation is loaded once; its end listener sets the marker to GONE, which lets the
        // next tap through.
        if (focusAnimation == null) {
            focusAnimation = AnimationUtils.loadAnimation(
                context,
                R.anim.focus_anim
            ) as ScaleAnimation

            focusAnimation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation) {
                    /* Do nothing */
                }

                override fun onAnimationEnd(p0: Animation) {
                    focusView?.visibility = GONE
                }

                override fun onAnimationRepeat(p0: Animation) {
                    /* Do nothing */
                }

            })
        }

        // INVISIBLE gives the marker a measured size without showing it, and the post waits for
        // that layout pass.
        focusView?.visibility = INVISIBLE
        focusView?.post {
            if (focusView == null) return@post

            // Centres the marker on the tap; for example, an 80-pixel marker at x = 200 spans left
            // 160 to right 240.
            val left = x - focusView!!.width / 2
            val top = y - focusView!!.height / 2

            val right = x + focusView!!.width / 2
            val bottom = y + focusView!!.height / 2
            focusView?.layout(left, top, right, bottom)

            focusView?.visibility = VISIBLE
            focusView?.startAnimation(focusAnimation)
        }
    }

    /**
     * Called on every chronometer tick; for example, 125,400 ms elapsed gives 125 seconds, so 2
     * minutes and 5 seconds, shown as 02:05.
     */
    private fun updateRecordingTime(startTime: Long, maxDurationMs: Long) {
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - startTime
        val seconds = elapsedTime / 1000
        val minutes = seconds / 60
        val secondsRemaining = seconds % 60

        val minutesString = String.format("%02d", minutes)
        val secondsString = String.format("%02d", secondsRemaining)
        recordTimer?.text = "$minutesString:$secondsString"

        // With the default 900,000 ms limit, the first tick at or past 15:00 stops recording.
        if (elapsedTime >= maxDurationMs) {
            stopRecording()
        }
    }
}
