/*
 * Collects a one-time code sent to the user's phone or email, checks it with the server, then
 * opens the next security page or completes a device-change sign-in. The launch arguments are read
 * in onAttach. After the views are bound and labelled, loadData sends the first code through the
 * same click path as the resend button. Each successful send starts a 60-second ResendTimer that
 * keeps the resend button disabled. Finishing the code input calls verifyCode, whose token either
 * feeds verifyEmailCode (keyViewType 4) or is passed to a routed page, and releaseResources
 * cancels any running timer.
 */
package com.belvitro.account.ui.security

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.account.widget.view.VerificationCodeView
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SessionCacheHelper
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.CustomTagTextView
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import api.request.CustomerRequestFactory
import app.nav.security.SecurityCodeNavigator

class SecurityCodeFragment : BaseFragment() {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var accountView: TextView? = null
    private var tipsView: CustomTagTextView? = null
    private var codeView: VerificationCodeView? = null
    private var resendView: TextView? = null
    private  var otherView: TextView? = null
    /**
     * Decides in loadData whether the other-method entry is VISIBLE or GONE.
     */
    private var otherFlag = false //是否展示其他验证方式入口
    /**
     * Expected to be 0..5: it picks both the scene sent with verification and the route taken
     * afterwards. Any other value yields an empty scene and sends no code.
     */
    private var keyViewType: Int = 0
    /**
     * Kept so startCountdown and releaseResources can cancel a countdown that is still running.
     */
    private var timer: ResendTimer? = null
    /**
     * Stored without the "66-" prefix, which is added back when the number is sent ("66-$phone")
     * and when it is shown ("66- " plus the number).
     */
    private var phone: String = ""
    private var email: String = ""
    /**
     * Only the value 1 selects the phone path; every other value is treated as email. getInt
     * always yields a number here, so the field is not null after onAttach.
     */
    private var type: Int? = 1 //1-手机验证，2-邮箱验证
    private var userId = ""


    /**
     * Inner class, so the ticks can reach resendView and getLanguageString of the fragment.
     */
    private inner class ResendTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Re-enables the button and drops the seconds suffix, so the user can request another
         * code.
         */
        override fun onFinish() {
            resendView?.isEnabled = true
            resendView?.text = getLanguageString(
                R.string.request_new_code,
                "login\$common\$request_code"
            )
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            resendView?.isEnabled = false
            resendView?.text = getLanguageString(
                R.string.request_new_code,
                "login\$common\$request_code"
            ) + " (${millisUntilFinished / 1000})"
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Defaults when a key is missing: phone type 1, empty phone, email and user id, other
        // entry hidden, keyViewType 0.
        arguments?.let { bundle ->
            type = bundle.getInt("extra_type", 1)
            // replace strips every "66-" occurrence, so "66-812345678" is stored as "812345678".
            phone = bundle.getString("extra_phone", "").replace("66-", "")
            email = bundle.getString("extra_email", "")
            userId = bundle.getString("extra_user_id","")
            otherFlag = bundle.getBoolean("extra_other_flag", false)
            keyViewType = bundle.getInt("extra_key_view_type", 0)
        }
    }

    override fun onDestroyView() {
        // Hides the keyboard while the view is still attached, before super tears it down.
        hideSoftInput()
        super.onDestroyView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_security_code

    /**
     * The lookups can give null if the layout lacks an id, which is why every later use goes
     * through a safe call.
     */
    override fun initViews(v: View) {
        titleView = v.findViewById(R.id.tv_title)
        subTitleView = v.findViewById(R.id.tv_sub_title)
        accountView = v.findViewById(R.id.tv_account)
        tipsView = v.findViewById(R.id.tv_tips)
        codeView = v.findViewById(R.id.vcv_code)
        resendView = v.findViewById(R.id.tv_time)
        otherView = v.findViewById(R.id.tv_other)
    }

    override fun initListeners(v: View) {
        // The callback gets the finished code. It picks account and scene from the same fields
        // used to send the code, so both calls name the same target.
        codeView?.setOnInputFinish { code->
            hideSoftInput()
            val codeType: Int
            val target: String
            // Verification uses codeType 2 for email and 1 for phone. Sending the code uses 4 and
            // 1.
            if (type != 1) {
                codeType = 2
                target = email
            } else {
                codeType = 1
                target = "66-$phone"
            }
            // This mapping is repeated in onViewClicked and must stay identical to it, so the
            // scene sent when checking matches the scene checked.
            val scene = when(keyViewType){
                0->"UPDATE_LOGIN_PWD"
                1->"UPDATE_PAY_PWD"
                2->"RESET_LOGIN_PWD"
                3->"RESET_PAY_PWD"
                4->"CHANGE_LOGIN_DEVICE"
                5->"ADD_PAY_PWD"
                else->""
            }
            verifyCode(codeType,target,scene,code,userId)
        }
        resendView?.setOnClickListener(this)
        otherView?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(v: View) {
        // The title and the shown account follow the same type rule as sending and verifying.
        if (type != 1) {
            titleView?.text = getLanguageString(com.thaifintech.obridex.R.string.security_identity_way_email,"as_emailVerify")
            accountView?.text = email
        } else {
            titleView?.text = getLanguageString(R.string.enter_sms_code,"login_common_verificatonCodePlaceholder")
            accountView?.text = "66- " + phone
        }
        subTitleView?.text = getLanguageString(R.string.send_verification_code_tips,"login_common_codeDidSend")
        resendView?.text = getLanguageString(R.string.request_new_code,"login\$common\$request_code")
        otherView?.text = getLanguageString(R.string.security_change_other_method,"as_verify_changeOtherMethod")
        // Inflated with no parent and handed to tipsView, which places it as a tag in front of the
        // tip text.
        val tagView = LayoutInflater.from(context).inflate(R.layout.layout_star_tag, null, false)
        tipsView?.setTagAndContent(tagView, getLanguageString(R.string.security_verify_code_tips,"as_code_keepSecretTip"))
    }

    override fun loadData() {
        if (otherFlag) {
            otherView?.visibility = View.VISIBLE
        } else {
            otherView?.visibility = View.GONE
        }
        // Focuses the code input so typing can start at once.
        codeView?.setFocus()
        // Calls the click handler directly, so opening the screen sends a code through the same
        // checkIsModify path a tap would use.
        resendView?.let { onViewClicked(it) }
    }

    override fun releaseResources() {
        timer?.cancel()
        timer = null
    }

    override fun onViewClicked(v: View) {
        when(v.id){
            R.id.tv_time->{
                val scene = when(keyViewType){
                    0->"UPDATE_LOGIN_PWD"
                    1->"UPDATE_PAY_PWD"
                    2->"RESET_LOGIN_PWD"
                    3->"RESET_PAY_PWD"
                    4->"CHANGE_LOGIN_DEVICE"
                    5->"ADD_PAY_PWD"
                    else->""
                }
                //重新获取验证码
                (activity as? BaseActivity)?.checkIsModify(scene, userId){
                    resendVerificationCode(userId)
                }
            }
            R.id.tv_other->{
                //其他验证方式
                SecurityCodeNavigator.navigateToIdentityWayWithBundle(arguments)
                activity?.finish()
            }
        }
    }

    //重新获取验证码
    private fun resendVerificationCode(userId:String) {
        // Example: keyViewType 2 on the phone path sends ("66-812345678", "LP0002", 1, userId).
        // Cases 0 and 2 share one scene code, and so do 1, 3 and 5 within each path. A keyViewType
        // outside 0..5 sends nothing and starts no countdown.
        if (type != 1){//type不为1时发送邮箱验证码，否则发送手机验证码
            when(keyViewType){
                0->{
                    requestVerificationCode(email,"YJ_DLMMZH_TH",4,userId)
                }
                1->{
                    requestVerificationCode(email,"YJ_TYMMZH_TH",4,userId)
                }
                2->{
                    requestVerificationCode(email,"YJ_DLMMZH_TH",4,userId)
                }
                3->{
                    requestVerificationCode(email,"YJ_TYMMZH_TH",4,userId)
                }
                4->{
                    requestVerificationCode(email,"YJ_QHSBDL_TH",4,userId)
                }
                5->{
                    requestVerificationCode(email,"YJ_TYMMZH_TH",4,userId)
                }
            }
        }else{
            when(keyViewType){
                0->{
                    requestVerificationCode("66-$phone","LP0002",1,userId)
                }
                1->{
                    requestVerificationCode("66-$phone","YZM_TYMMZH_TH",1,userId)
                }
                2->{
                    requestVerificationCode("66-$phone","LP0002",1,userId)
                }
                3->{
                    requestVerificationCode("66-$phone","YZM_TYMMZH_TH",1,userId)
                }
                4->{
                    requestVerificationCode("66-$phone","YZM_QHSBDL_TH",1,userId)
                }
                5->{
                    requestVerificationCode("66-$phone","YZM_TYMMZH_TH",1,userId)
                }
            }

        }
    }


    //校验验证码接口
    private fun verifyCode(type: Int, account: String,scene:String,code:String,userId:String) {
        // Each branch below dismisses this dialog, except the keyViewType 4 path, which leaves it
        // showing until verifyEmailCode gets its reply.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.checkAccountAscriptionRequest(type,account,scene,code,userId),
                object : ResultListener<ResponseHandler<String>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<String>
                    ) {
                        // The next steps run only when handleServerError() returns true. Otherwise
                        // the dialog is closed and the screen stays open.
                        if (resultData.handleServerError()) {
                            val token = resultData.data
                            // An empty token ends the flow quietly with the dialog closed, and the
                            // user can type the code again.
                            if (!TextUtils.isEmpty(token)) {
                                //如果是切换登录设备
                                if (keyViewType == 4){
                                    // token is non-empty here, so the !! cannot throw.
                                    verifyEmailCode(userId,token!!)
                                }else{
                                    dismissProgressDialog()
                                    // When SessionCacheHelper.isAuthRejected() is true, every
                                    // scene goes to the identity page. The token, the user id and
                                    // the scene number go with it.
                                    if (SessionCacheHelper.isAuthRejected()){
                                        ARouter.getInstance().build("/home/main/security/identity_id")
                                            .withInt("extra_key_view_type", keyViewType)
                                            .withString("token", token)
                                            .withString("user_id",userId)
                                            .navigation()
                                        activity?.finish()
                                    }else{
                                        //根据不同的场景跳转到相应页面
                                        when(keyViewType){
                                            0->{
                                                ARouter.getInstance().build("/home/main/security/modify_pwd")
                                                    .withString("token", token)
                                                    .navigation()
                                                activity?.finish()
                                            }
                                            1->{
                                                ARouter.getInstance().build("/home/main/security/transaction_password")
                                                    .withString("token", token)
                                                    .withInt("psdType", 1)
                                                    .navigation()
                                                activity?.finish()
                                            }
                                            2->{
                                                ARouter.getInstance().build("/home/main/security/reset_pwd")
                                                    .withString("token", token)
                                                    .withString("user_id",userId)
                                                    .navigation()
                                                activity?.finish()
                                            }
                                            3->{
                                                ARouter.getInstance().build("/home/main/security/transaction_password")
                                                    .withString("token", token)
                                                    .withInt("psdType", 2)
                                                    .navigation()
                                                activity?.finish()
                                            }
                                            5->{
                                                ARouter.getInstance().build("/home/main/security/transaction_password")
                                                    .withString("token", token)
                                                    .withInt("psdType", 0)
                                                    .navigation()
                                                activity?.finish()
                                            }
                                        }
                                    }

                                }
                            } else {
                                dismissProgressDialog()
                            }
                        } else {
                            dismissProgressDialog()
                        }
                    }

                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        // A transport failure closes the dialog and shows the error. The entered
                        // code is left in place.
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }

    //切换设备登录
    private fun verifyEmailCode(userId: String,token:String){
        // Reached only from verifyCode, with its progress dialog still showing, so both outcomes
        // here dismiss it.
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.authSigninRequest(userId,token),
                object : ResultListener<ResponseHandler<String>> {
                    override fun onSuccess(responseInfo: ResponseInfo,resultData: ResponseHandler<String>) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            // The auth-apply state is reset only for a non-empty user id.
                            if (!TextUtils.isEmpty(userId)) {
                                SettingsStore.getInstance().resetAuthApplyState(userId)
                            }
                            // The returned data is saved with setUserToken, then event 1119 is
                            // posted before the activity closes. Empty data leaves the screen
                            // open.
                            val shortLink = resultData.data
                            if (!TextUtils.isEmpty(shortLink)) {
                                SettingsStore.getInstance().setUserToken(shortLink)
                                EventPoster.postWhat(1119)
                                activity?.finish()
                            }
                        }
                    }

                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }
                })
        )
    }

    //获取验证码接口
    private fun requestVerificationCode(account: String,scene:String,type:Int,userId: String) {
        // No dialog is shown before this call. The dismiss calls below still run on each outcome.
        addHttpHandler(
            HttpManager.getInstance().post(
                CustomerRequestFactory.sendCosCodeNoticeRequest(account,scene,type,userId),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        // The countdown starts only on server success, so after an error or a
                        // failure the resend button stays enabled for another try.
                        if (resultData.handleServerError()) {
                            startCountdown()
                        }
                        // Focus returns to the code input on both success and failure, so the user
                        // can type straight away.
                        codeView?.setFocus()
                    }

                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        codeView?.setFocus()
                    }
                })
        )
    }

    //点击重新获取验证码的倒计时
    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Reports the send first. Any running timer is then cancelled, so two countdowns never
        // update the button at once.
        showToastIfActive(getLanguageString(R.string.get_sms_success,"common\$register\$get_code_success"))
        timer?.cancel()
        timer = null
        // "(60)" is shown at once, because the first onTick arrives with slightly under 60000 ms
        // left and would show 59.
        resendView?.text = getLanguageString(R.string.request_new_code,"login\$common\$request_code") + " (" + 60 + ")"
        resendView?.isEnabled = false
        // 60 * 1000 = 60000 ms in total with a tick every 1000 ms, about 60 updates before
        // onFinish re-enables the button.
        timer = ResendTimer( 60 * 1000, 1000)
        timer?.start()
    }

}
