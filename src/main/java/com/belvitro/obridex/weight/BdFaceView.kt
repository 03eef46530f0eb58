/*
 * A SurfaceView that opens a camera, preferring the first front-facing one, and streams its
 * preview frames to an ILivenessStrategy callback. Construction sizes the view to three quarters
 * of the real screen and registers it for surface events. Each surfaceChanged then runs
 * startPreview, which opens the camera if needed, computes the display rotation, picks a preview
 * size close to the screen ratio and starts the preview. onPreviewFrame forwards frames until
 * surfaceDestroyed clears the frame callback and releases the camera. cameraId is written by
 * openCamera and read by getDisplayRotation, so the camera must be opened before the rotation is
 * computed.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.Size
import android.os.Build
import android.util.AttributeSet
import android.view.Display
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.FrameLayout

import com.baidu.idl.face.platform.ILivenessStrategy
import com.baidu.idl.face.platform.utils.APIUtils

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * 百度人脸识别自定义 view
 */
class BdFaceView : SurfaceView, SurfaceHolder.Callback, Camera.PreviewCallback, Camera.ErrorCallback {
    /**
     * SurfaceHolder
     */
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * 屏幕宽度
     */
    private var screenWidth = 0
    /**
     * 屏幕高度
     */
    private var screenHeight = 0
    /**
     * Camera
     */
    private var camera: Camera? = null
    /**
     * Camera Parameters
     */
    private var cameraParams: Camera.Parameters? = null
    /**
     * 前后置摄像机ID
     */
    private var cameraId = 0
    /**
     * 预览宽度
     */
    private var previewWidth = 0
    /**
     * 预览高度
     */
    private var previewHeight = 0
    /**
     * 旋转角度（0，90，180,270）
     */
    private var displayOrientation = 0
    /**
     * 回调接口
     */
    private var callback: ILivenessStrategy? = null
    /**
     * 是否停止预览的标识
     */
    private var stopped = false
    /**
     * 预览的矩形
     */
    private val previewRect = Rect()
    /**
     * 传给检测回调的标识
     */
    @Volatile
    private var previewFlag = true
    /**
     * 最小预览面积，如果不符合，从新设置预览尺寸
     */
    private val minPreviewArea : Int
    /**
     * 最大预览面积，如果不符合，从新设置预览尺寸
     */
    private val maxPreviewArea : Int

    constructor(context: Context?) : super(context) {
        // A preview size is kept only when its area lies between 307200 and 2073600 pixels, both
        // ends included.
        minPreviewArea = 640 * 480
        maxPreviewArea = 1920 * 1080
        initSurface()
    }

    /**
     * All three constructors set the same bounds and then call initSurface, so a change to either
     * must be made in each.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        minPreviewArea = 640 * 480
        maxPreviewArea = 1920 * 1080
        initSurface()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        minPreviewArea = 640 * 480
        maxPreviewArea = 1920 * 1080
        initSurface()
    }

    /**
     * 获取当前窗口旋转角度，用于设置相机预览旋转角度
     */
    private fun getDisplayRotation(context: Context): Int {
        val windowManager : WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = windowManager.defaultDisplay.rotation
        var degree = 0
        // Maps the window rotation constant to degrees, and any other value counts as 0.
        degree = when (rotation) {
            Surface.ROTATION_90 -> {
                90
            }

            Surface.ROTATION_180 -> {
                180
            }

            Surface.ROTATION_270 -> {
                270
            }

            else -> 0
        }

        // Without camera info the result is the reverse of the window rotation, so 90 becomes 270.
        var result = (0 - degree + 360) % 360
        if (APIUtils.hasGingerbread()) {
            val cameraInfo = CameraInfo()
            Camera.getCameraInfo(cameraId, cameraInfo)
            // For the front camera the sum of sensor and window angles is subtracted from 360, so
            // sensor 270 at window 0 gives 90. For the back camera the difference is taken, so
            // sensor 90 at window 90 gives 0.
            result = if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                (360 - (cameraInfo.orientation + degree) % 360) % 360
            } else {
                (cameraInfo.orientation - degree + 360) % 360
            }
        }
        return result
    }

    /**
     * 获取最适合的录像分辨率的方法
     *
     * @param ps  Camera Parameters
     * @param dft 屏幕尺寸
     */
    private fun chooseBestPreviewSize(ps: Camera.Parameters?, dft: Point): Point {
        // Falls back to 640x480 when there are no parameters, no supported sizes, or no size that
        // passes both the filters and the ratio test.
        if (ps == null) {
            return Point(640, 480)
        }
        val previewSizes: List<Size>? = ps.supportedPreviewSizes
        if (previewSizes == null) {
            ps.previewSize
            return Point(640, 480)
        }

        // re-sort by size
        val sizes: MutableList<Size> = ArrayList<Size>(previewSizes)
        // Sizes are sorted largest area first, so when two sizes match the ratio equally well, the
        // later and smaller one wins below.
        Collections.sort(sizes, SizeComparator())


        // 屏幕长边与短边之比
        val screenWidth = dft.x
        val screenHeight = dft.y
        var longSide: Double
        var shortSide: Double
        if (screenWidth > screenHeight) {
            longSide = screenWidth.toDouble()
            shortSide = screenHeight.toDouble()
        } else {
            longSide = screenHeight.toDouble()
            shortSide = screenWidth.toDouble()
        }
        // This ratio does not depend on orientation: a 1080x2340 screen gives about 2.17.
        val screenRatio = longSide / shortSide

        // 去掉面积超出范围或宽高不是4的倍数的尺寸
        if (!previewSizes.isEmpty()) {
            val it = sizes.iterator()
            while (it.hasNext()) {
                val s = it.next()
                val ps_w = s.width
                val ps_h = s.height
                val previewRate = ps_w * ps_h
                // Drops any size whose area is outside the bounds or whose side is not divisible
                // by 4. 1920x1080 has exactly the maximum area, so it stays.
                if (previewRate < minPreviewArea) {
                    it.remove()
                    continue
                }
                if (previewRate > maxPreviewArea) {
                    it.remove()
                    continue
                }

                if (ps_h % 4 != 0 || ps_w % 4 != 0) {
                    it.remove()
                    continue
                }
            }
        }

        if (!sizes.isEmpty()) {
            // 选出宽高比与屏幕最接近的尺寸
            val it = sizes.iterator()
            var decimalPointsNumber = -1.0
            var best: Size? = null
            while (it.hasNext()) {
                val s = it.next()
                val ps_w = s.width
                val ps_h = s.height

                val previewRatio: Double =
                    (if (ps_w > ps_h) ps_w.toDouble() / ps_h else ps_h.toDouble() / ps_w)
                val ratioMatch: Double = Math.abs(previewRatio - screenRatio)
                // A size qualifies only when its ratio is within 0.25 of the screen's, and the >=
                // lets a tie replace the best. On a 1080x1920 screen, 1920x1080 and 1280x720 both
                // match exactly, and 1280x720, coming later, is picked. On 1080x2340 both are
                // about 0.39 off, so unless another size qualifies, 640x480 is returned.
                if (decimalPointsNumber == -1.0 && ratioMatch <= 0.25 || decimalPointsNumber >= ratioMatch && ratioMatch <= 0.25
                ) {
                    decimalPointsNumber = ratioMatch
                    best = s
                }
            }
            if (null != best) {
                return Point(best.width, best.height)
            }
        }
        ps.previewSize
        return Point(640, 480)
    }

    /**
     * 初始化surface
     */
    private fun initSurface() {
        // The view registers itself for surface events here, but preview work starts only from
        // surfaceChanged.
        surfaceHolder = holder
        surfaceHolder?.setSizeFromLayout()
        surfaceHolder?.addCallback(this)
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (wm != null) {
            val display: Display = wm.defaultDisplay
            val size = Point()
            // getRealSize includes the system bars and is used from KITKAT on; older versions use
            // getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                display.getRealSize(size)
            } else {
                display.getSize(size)
            }

            screenWidth = size.x
            screenHeight = size.y
        }

        // A 1080x2340 screen gives an 810x1755 view centered in its FrameLayout. If no
        // WindowManager is found, both sizes stay 0 and so does the view.
        val width = (screenWidth * 0.75f).toInt()
        val height = (screenHeight * 0.75f).toInt()
        val params = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
        layoutParams = params
    }

    private fun openCamera(): Camera? {
        var camera: Camera? = null
        var index = 0
        // Returns null when there are no cameras. Otherwise it opens the first front-facing index,
        // or camera 0 if there is none, and records the choice in cameraId.
        val numCameras = Camera.getNumberOfCameras()
        if (numCameras == 0) {
            return null
        }
        // 判断是否有前置摄像机
        while (index < numCameras) {
            val ci = CameraInfo()
            Camera.getCameraInfo(index, ci)
            if (ci.facing == CameraInfo.CAMERA_FACING_FRONT) {
                break
            }
            index++
        }
        if (index < numCameras) {
            camera = Camera.open(index)
            cameraId = index
        } else {
            camera = Camera.open(0)
            cameraId = 0
        }
        return camera
    }

    /**
     * Release errors are logged and swallowed so teardown goes on.
     */
    private fun releaseCamera(camera: Camera?) {
        if (null != camera) {
            try {
                camera.release()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startPreview() {
        if (null != surfaceHolder) {
            surfaceHolder = holder
            surfaceHolder!!.addCallback(this)
        }

        // An open camera is reused across calls. A failed open is logged, and the method then
        // returns without starting a preview.
        if (null == camera) {
            // 打开相机
            try {
                camera = openCamera()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        if (null == camera) {
            return
        }

        // Parameters are fetched only when none are held yet, and are reused on later calls.
        if (null == cameraParams) {
            cameraParams = camera!!.getParameters()
        }

        // 设置相机参数
        cameraParams?.setPictureFormat(ImageFormat.JPEG)

        // 设置旋转角度
        val rotation = getDisplayRotation(context)
        // The same angle rotates the on-screen preview and is stored as the rotation parameter. It
        // is also kept in displayOrientation for each frame callback.
        camera?.setDisplayOrientation(rotation)
        cameraParams?.set("rotation", rotation)
        displayOrientation = rotation


        // 设置预览尺寸
        val s = chooseBestPreviewSize(cameraParams, Point(screenWidth, screenHeight))

        previewWidth = s.x
        previewHeight = s.y
        callback?.setPreviewDegree(rotation)

        // Sets previewRect to (0, 0, previewHeight, previewWidth), so its width and height are
        // swapped relative to the chosen preview size.
        previewRect[0, 0, previewHeight] = previewWidth
        cameraParams?.setPreviewSize(previewWidth, previewHeight)

        // The parameters are applied before the display is attached and the preview restarted.
        camera?.setParameters(cameraParams)
        try {
            camera?.setPreviewDisplay(surfaceHolder)
            // Stopping first lets a repeated surfaceChanged restart a running preview with the new
            // settings. On any failure the camera is released and set to null, so the next call
            // opens it again.
            camera?.stopPreview()
            camera?.setErrorCallback(this)
            camera?.setPreviewCallback(this)
            camera?.startPreview()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            releaseCamera(camera)
            camera = null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            releaseCamera(camera)
            camera = null
        }
    }

    /**
     * 按面积从大到小排序的比较器
     */
    private class SizeComparator : Comparator<Size> {
        /**
         * Larger area sorts first, so 1920x1080 comes before 1280x720. Equal areas or a null
         * argument compare as 0.
         */
        override fun compare(src: Size?, dst: Size?): Int {
            var result = 0
            if (null != src && null != dst) {
                val srcArea: Int = src.height * src.width
                val dstArea: Int = dst.height * dst.width
                if (dstArea < srcArea) {
                    result = -1
                } else if (dstArea > srcArea) {
                    result = 1
                }
            }
            return result
        }
    }

    override fun onError(error: Int, camera: Camera?) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Each size or format change restarts the preview. surfaceCreated does nothing, so the
        // first preview starts here.
        if (null == holder.surface) {
            return
        }
        startPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The frame callback is cleared before the camera is stopped and released. Setting camera
        // to null lets a later startPreview open a fresh one.
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        releaseCamera(camera)
        camera = null
    }

    override fun onPreviewFrame(bytes: ByteArray?, camera: Camera?) {
        // Frames are skipped while stopped is set. Otherwise the stored rotation and previewFlag,
        // passed as the sound setting, go to the callback before each frame does.
        if (stopped) {
            return
        }
        if (callback != null) {
            callback!!.setPreviewDegree(displayOrientation)
            callback!!.setLivenessStrategySoundEnable(previewFlag)
        }
        callback?.livenessStrategy(bytes)
    }
}
