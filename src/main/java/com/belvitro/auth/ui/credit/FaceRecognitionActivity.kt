/*
 * Introduces the face-recognition step: it shows a localized title, text and start button,
 * optionally adds a remaining-attempts line, and sends the user to the recording route once
 * permission is in place. Activity extras supply the attempt count and the auto flag in initViews,
 * before initParams uses them to decide whether the count line shows. Recording starts along one
 * of two paths: straight from the click when checkPermission(8899) returns true, or from the grant
 * callback carrying 8899. Both paths open "/home/auth/face/record" with business type "1" and the
 * auto flag, then finish this page.
 */
package com.belvitro.auth.ui.credit

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.widget.CommonTitleBar
import lib.view.tag.ChangeTagItem

/**
 * 人脸识别首页
 */
class FaceRecognitionActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var titleText: TextView? = null
    private var contentText: TextView? = null
    private var startButton: TextView? = null
    private var timesText: TextView? = null

    //次数
    private var times = 0
    //是否自动
    private var autoFlag = false

    override fun getLayoutId(): Int {
        return R.layout.activity_face_recognition
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        titleText = findViewById(R.id.tv_title)
        contentText = findViewById(R.id.tv_content)
        startButton = findViewById(R.id.tv_start)
        timesText = findViewById(R.id.tv_times)

        intent?.extras?.let {
            times = it.getInt("times", 0)
            // A missing isAutoFlag key defaults to true, while having no extras at all leaves
            // autoFlag false. So the attempts line is hidden only when the caller passes false or
            // passes no extras.
            autoFlag = it.getBoolean("isAutoFlag", true)
        }
    }

    override fun initListeners() {

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(view: View, clickType: Int, content: String?) {
                if (clickType == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        startButton?.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.auth_points_item_face,"identity_face_item")
        titleText?.text = getLanguageString(R.string.auth_face_title,"identity_face_RecognitionTitle")
        contentText?.text = getLanguageString(R.string.auth_face_content,"identity_face_RecognitionTips")
        startButton?.text = getLanguageString(R.string.auth_face_start,"identity_face_StartVerification")

        if(autoFlag){
            // Example: times 3 gives an item that pairs the "{T}" tag with "3", marked selected
            // and styled with the given color and a 20dp size converted to pixels.
            // SpanTextFormatter applies that item to the localized attempts text.
            val item1 = ChangeTagItem("{T}", times.toString())
            item1.isSelected = true
            item1.textColor = getColorCompat(R.color._FFF34602)
            item1.textSize = DensityUtils.dpToPx(this, 20f)
            SpanTextFormatter.setTextWithConfigArray(timesText,getLanguageString(R.string.auth_face_tips,"identity_face_SurplusTimes"),item1)
            timesText?.visibility = View.VISIBLE
        }else{
            timesText?.visibility = View.GONE
        }
    }

    override fun releaseResources() {

    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        super.onPermissionsGrantedHandled(requestCode, perms)
        // 8899 must match the code passed to checkPermission in widgetClick; otherwise a grant
        // coming back from that request would not continue to recording.
        if (requestCode == 8899){
            //正常录制
            ARouter.getInstance().build("/home/auth/face/record").withString("business_type", "1").withBoolean("isAutoFlag", autoFlag).navigation()
            finish()
        }
    }

    override fun widgetClick(view: View) {
        when (view.id) {
            R.id.tv_start -> {
                if(checkPermission(8899)){
                    ARouter.getInstance().build("/home/auth/face/record").withString("business_type", "1").withBoolean("isAutoFlag", autoFlag).navigation()
                    finish()
                }
            }
        }
    }
}
