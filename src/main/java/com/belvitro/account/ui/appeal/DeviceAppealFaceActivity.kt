/*
 * Guides the user through face verification for a device appeal and submits the liveness result.
 * initData reads the user id, token, account, code and face channel from the intent extras.
 * Tapping start shows a rule dialog, then checks a permission under request code 8899. Once the
 * permission is granted, the user is routed to one of three liveness screens chosen by the face
 * channel. The result comes back through onLiveDetectResult, and a passed result for business type
 * "8" is posted along with the stored account and code. A successful post opens the appeal result
 * page and closes this screen.
 */
package com.belvitro.account.ui.appeal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.account.bean.DeviceAppealResultBean
import com.belvitro.common.model.AppInfo
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseLiveDetectMotionActivity
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter
import app.http.client.HttpManager as HttpClient
import api.request.CustomerRequestFactory

/**
 * 人脸验证引导页
 */
class DeviceAppealFaceActivity: BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var tipsLayout: ConstraintLayout? = null
    private var tipsIcon: ImageView? = null
    private var tipsText: TextView? = null
    private var tipIcon: ImageView? = null
    private var tipTextView: TextView? = null
    private var errorOneIcon: ImageView? = null
    private var errorOneText: TextView? = null
    private var errorTwoIcon: ImageView? = null
    private var errorTwoText: TextView? = null
    private var errorThreeIcon: ImageView? = null
    private var errorThreeText: TextView? = null
    private var startText: TextView? = null
    private var secretText: TextView? = null

    /**
     * These fields are filled from intent extras in initData and are forwarded unchanged. A
     * missing extra leaves the field null, or 0 for the channel.
     */
    private var userId: String? = null
    private var userToken: String? = null
    private var userAccount: String? = null
    private var userCode: String? = null
    /**
     * The default of 0 matches no branch in routeByFaceChannel, so without a face_channel extra a
     * tap on start navigates nowhere.
     */
    private var faceChannel = 0

    override fun getLayoutId(): Int = R.layout.activity_face_guide

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tipsLayout = findViewById(R.id.cl_tips)
        tipsIcon = findViewById(R.id.iv_tips)
        tipsText = findViewById(R.id.tv_tips)
        tipIcon = findViewById(R.id.iv_tip)
        tipTextView = findViewById(R.id.tv_tip)
        errorOneIcon = findViewById(R.id.iv_error_one)
        errorOneText = findViewById(R.id.tv_error_one)
        errorTwoIcon = findViewById(R.id.iv_error_two)
        errorTwoText = findViewById(R.id.tv_error_two)
        errorThreeIcon = findViewById(R.id.iv_error_three)
        errorThreeText = findViewById(R.id.tv_error_three)
        startText = findViewById(R.id.tv_start)
        secretText = findViewById(R.id.tv_secret)

        TextStyleHelper.setFakeBold(tipTextView, true)
    }

    override fun initListeners() {
        startText?.setOnClickListener(this)
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.login_devices_black_title, "login_deviceAppeal_title")
        startText?.text = getLanguageString(R.string.auth_face_start, "identity_face_StartVerification")
        // The tips block is made visible and coloured here, with its icon loaded directly, while
        // the other images are loaded through ImageLoader in initData.
        tipsLayout?.visibility = View.VISIBLE
        tipsLayout?.setBackgroundColor(getColorCompat(R.color._122DB32B))
        tipsIcon?.setImageResource(R.drawable.ic_auth_face_tips)
        tipsText?.text = getLanguageString(R.string.identity_face_tips, "identity_common_FaceTips")
        tipTextView?.text = getLanguageString(R.string.identity_face_start_tips, "identity_common_FaceStartTips")
        errorOneText?.text = getLanguageString(R.string.identity_face_error_tips_1, "identity_common_FaceErrorTips_1")
        errorTwoText?.text = getLanguageString(R.string.identity_face_error_tips_2, "identity_common_FaceErrorTips_2")
        errorThreeText?.text = getLanguageString(R.string.identity_face_error_tips_3, "identity_common_FaceErrorTips_3")
        startText?.text = getLanguageString(R.string.auth_face_start, "identity_face_StartVerification")
        secretText?.text = getLanguageString(R.string.identity_face_secret_tips, "identity_common_FaceSecretTips")
    }

    override fun initData() {
        // When the intent has no extras, every user field keeps its default and later requests
        // carry nulls.
        intent?.extras?.let {
            userId = it.getString("user_id", null)
            userToken = it.getString("user_token", null)
            userAccount = it.getString("user_account", null)
            userCode = it.getString("user_code", null)
            faceChannel = it.getInt("face_channel", 0)
        }

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        ImageLoader.loadResource(this, R.drawable.ic_auth_face_bg, tipIcon)
        ImageLoader.loadResource(this, R.drawable.ic_auth_error_1, errorOneIcon)
        ImageLoader.loadResource(this, R.drawable.ic_auth_error_2, errorTwoIcon)
        ImageLoader.loadResource(this, R.drawable.ic_auth_error_3, errorThreeIcon)

        queryFaceActivate()
    }

    override fun widgetClick(v: View) {
        if (v.id == R.id.tv_start) {
            operate()
        }
    }

    private fun operate() {
        // The permission check runs only after the rule dialog's callback. If checkPermission
        // returns true, routing happens at once. Otherwise routing waits for
        // onPermissionsGrantedHandled under the same request code.
        showFaceRuleDialog {
            if (checkPermission(8899)) {
                routeByFaceChannel()
            }
        }
    }

    override fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {
        // This must match the code used in operate; a grant for any other request code does not
        // route.
        if (requestCode == 8899) {
            routeByFaceChannel()
        }
    }

    private fun routeByFaceChannel() {
        // Face channel 8 opens /common/live_detect, 4 opens /common/motion_living, and 16 opens
        // /common/bd_living. Any other value does nothing. Every route passes business_type "8",
        // which is the value onLiveDetectResult checks for.
        when (faceChannel) {
            8 -> ARouter.getInstance().build("/common/live_detect").withString("user_id", userId).withString("user_token", userToken).withString("business_type", "8").navigation()
            4 -> ARouter.getInstance().build("/common/motion_living").withString("user_id", userId).withString("user_token", userToken).withString("business_type", "8").navigation()
            16 -> ARouter.getInstance().build("/common/bd_living").withString("user_id", userId).withString("user_token", userToken).withString("business_type", "8").navigation()
        }
    }

    override fun onLiveDetectResult(resultBean: AppInfo) {
        // A result is submitted only when its name is "8" and its token equals RESULT_PASSED. Any
        // other result is dropped with no message to the user.
        if (resultBean.name == "8" && resultBean.token == BaseLiveDetectMotionActivity.RESULT_PASSED) {
            submitFaceResult(resultBean.url)
        }
    }

    /**
     * Posts applyDeviceAppealRequest with the argument 1, the liveness file url and the account
     * and code received from the previous screen.
     */
    private fun submitFaceResult(fileUrl: String?) {
        showProgressDialog()
        addHttpHandler(HttpClient.getInstance().post(
            CustomerRequestFactory.applyDeviceAppealRequest(1, fileUrl, userAccount, userCode),
            object : ResultListener<ResponseHandler<DeviceAppealResultBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<DeviceAppealResultBean>) {
                    dismissProgressDialog()
                    // If handleServerError returns false, this screen stays open and the user can
                    // start verification again.
                    if (resultData.handleServerError()) {
                        ARouter.getInstance().build("/home/mine/account_login/device_appeal_result").navigation()
                        finish()
                    }
                }

                // A network failure also keeps this screen open after showing the error, so
                // tapping start retries the whole verification.
                override fun onFailure(error: HttpException, url: String?) {
                    dismissProgressDialog()
                    showNetFailure(error)
                }
            }
        ))
    }

    override fun releaseResources() {}
}
