/*
 * Introduces face scanning in the phone-change flow. When the user taps start, it shows the face
 * rule dialog, checks permission with request code 8899, and then routes to
 * "/home/login/face_scan". The incoming intent extras are forwarded and this screen finishes. If
 * the check does not pass right away, the only other way to the scan is the permission-granted
 * callback for the same code.
 */
package com.belvitro.account.ui.change

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar

/**
 * @Description 人脸检测
 */
class FaceDetectActivity : BaseActivity() {

    //去人脸检测
    private fun proceedToFaceScan() {
        // Forwarding the extras gives the scan screen the same arguments this one received, and
        // finishing means going back does not return here.
        ARouter.getInstance().build("/home/login/face_scan").with(intent?.extras).navigation()
        finish()
    }

    private var titleBar: CommonTitleBar? = null
    private var titleText: TextView? = null
    private var contentText: TextView? = null
    private var startButton: TextView? = null


    override fun getPageReferrer(): String {
        return "change_phone_detect"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_face_detect
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        titleText = findViewById(R.id.tv_title)
        contentText = findViewById(R.id.tv_content)
        startButton = findViewById(R.id.tv_start)
        TextStyleHelper.setFakeBold(startButton, true)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, type: Int, titleContent: String?) {
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) finish()
            }
        })

        startButton?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.getCenterTextView()?.setText(getLanguageString(R.string.auth_points_item_face,"identity_face_item"))
        titleText?.setText(getLanguageString(R.string.change_phone_detect,"login_changePhone_detect"))
        contentText?.setText(getLanguageString(R.string.auth_face_content,"identity_face_RecognitionTips"))
        startButton?.text = getLanguageString(R.string.auth_face_start,"identity_face_StartVerification")
    }

    override fun initData() {
        queryFaceActivate()
    }
    //权限请求成功的回调
    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        // The value 8899 must match the code passed to checkPermission in widgetClick; grants for
        // any other request code do not navigate.
        if (requestCode == 8899)  proceedToFaceScan()
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_start -> {
                // The permission check runs only inside the callback handed to showFaceRuleDialog.
                showFaceRuleDialog {
                    // When checkPermission returns false, nothing happens here, and navigation
                    // waits on onPermissionsGrantedHandled.
                    if (checkPermission(8899)) {
                        proceedToFaceScan()
                    }
                }
            }
        }
    }

    /**
     * There is nothing to release, since this screen holds no timers or requests of its own.
     */
    override fun releaseResources() {

    }
}
