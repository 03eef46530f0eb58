/*
 * Hosts IdentityStudentFragment in fl_content and picks the screen orientation from the URLs it is
 * given: a non-empty horizontal URL means landscape, and anything else means portrait. When the
 * current orientation differs, showContent only requests the other orientation, and
 * onConfigurationChanged then installs a fresh fragment with the stored URLs. When it already
 * matches, the fragment is installed at once. takePhoto asks the CameraX view for a picture, and
 * the saved URI is handed to the fragment's processImage.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.belvitro.auth.model.UserInfo as AuthDictionaryBean
import com.belvitro.camera.CameraOutput
import com.belvitro.camera.CameraXResultListener
import com.belvitro.camera.CameraXView
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.utils.CrashReportHelper
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.FileUtils
import java.io.File

class IdentityStudentActivity: BaseActivity() {
    private var cameraView: CameraXView? =
        null
    private var verticalUrl: String? = null
    private var horizontalUrl: String? = null
    /**
     * Starts as landscape, but initData replaces it with the real orientation before showContent
     * compares against it.
     */
    private var orientation = Configuration.ORIENTATION_LANDSCAPE

    private fun setTransparentStatusBar() {
        // From API 21 the bars are made transparent and content is laid out behind them; on API 19
        // and 20 the translucent flags are used instead, and older versions change nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 设置导航栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    private fun showContent(verticalUrl: String?, horizontalUrl: String?) {
        // Stored so onConfigurationChanged can rebuild the fragment with the same values after an
        // orientation switch.
        this.verticalUrl = verticalUrl
        this.horizontalUrl = horizontalUrl
        // A null or empty horizontal URL takes the portrait branch; setLandscape and commit both
        // yield non-null values, so the run branch never follows the landscape branch.
        horizontalUrl?.takeIf { it.isNotEmpty() }?.let {
            // 横屏识别
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) setLandscape()
            else {
                val fragment = IdentityStudentFragment()
                val bundle = Bundle()
                bundle.putString("vertical_url", verticalUrl)
                bundle.putString("horizontal_url", horizontalUrl)
                fragment.arguments = bundle
                // replace swaps out whatever fragment is in the container, so repeated calls leave
                // a single instance.
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
            }
        } ?: run {
            // 竖屏识别
            if (orientation != Configuration.ORIENTATION_PORTRAIT) setPortrait()
            else {
                val fragment = IdentityStudentFragment()
                val bundle = Bundle()
                bundle.putString("vertical_url", verticalUrl)
                bundle.putString("horizontal_url", horizontalUrl)
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_identity_student

    override fun initViews() {
        cameraView = findViewById(R.id.cxv_camera)
    }

    override fun initListeners() {
        cameraView?.setOnCameraXResultListener(object: CameraXResultListener {
            override fun onPhotoSaved(file: File, output: CameraOutput) {
                try {
                    // The return leaves onPhotoSaved when the save carried no URI, and any
                    // exception below is ignored.
                    val uri = output.savedUri ?: return
                    // Only an IdentityStudentFragment in the container receives the URI; any other
                    // fragment, or an empty container, means the URI is dropped.
                    supportFragmentManager.findFragmentById(R.id.fl_content)?.apply {
                        if (this is IdentityStudentFragment) {
                            processImage(uri)
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onError(t: Exception) {
                CrashReportHelper.reportException(t)
            }

        })
    }

    override fun setStatusBar(statusTextColor: Int, viewAlpha: Int) {
        setTransparentStatusBar()
    }

    override fun initData() {
        // Read before showContent so the orientation comparison uses the actual screen state.
        orientation = resources.configuration.orientation
        intent?.extras?.let {
            val url1 = it.getString("vertical_url", null)
            val url2 = it.getString("horizontal_url", null)
            showContent(url1, url2)
        }
        cameraView?.bindToLifecycle(this)
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        // Event 1038 casts its payload to the user info type and reruns showContent, with name in
        // the vertical place and idCard in the horizontal place.
        eventMsg.takeIf { it.what == 1038 }?.let {
            val info = it.any as AuthDictionaryBean
            showContent(info.name, info.idCard)
        }
    }

    fun setLandscape() {
        // The field is set ahead of the actual change so that a later showContent with the same
        // target installs the fragment directly.
        orientation = Configuration.ORIENTATION_LANDSCAPE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun setPortrait() {
        orientation = Configuration.ORIENTATION_PORTRAIT
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Every delivered change installs a new fragment, so any state kept in the old one is not
        // carried over.
        val fragment = IdentityStudentFragment()
        val bundle = Bundle()
        bundle.putString("vertical_url", verticalUrl)
        bundle.putString("horizontal_url", horizontalUrl)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }

    fun takePhoto() {
        val newPathGroup = FileUtils.generateJpgNames()
        // Index 1 of the generated names is the output path, and the saved URI comes back through
        // onPhotoSaved.
        cameraView?.takePicture(File(newPathGroup[1]))
    }

    override fun releaseResources() {
    }

    override fun initParams() {
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun widgetClick(v: View) {
    }
}
