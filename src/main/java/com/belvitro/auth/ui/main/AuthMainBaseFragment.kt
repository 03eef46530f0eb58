/*
 * Base class for authentication screens that start the application flow. startAuthFlow requires a
 * login token, then a bound phone number, then permission 5555. After that it posts the
 * apply-status query, which also runs from onGranted once that permission is granted.
 * applyStatusResult stores the returned bean in SettingsStore and either hands it to an
 * AuthMainFragment ancestor or, for excluded statuses, shows a device-limit toast or opens the
 * message page with the invite code read in onAttach.
 */
package com.belvitro.auth.ui.main

import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.text.TextUtils
import app.auth.request.AuthRequests
import app.http.client.HttpManager as HttpClient
import com.belvitro.account.bean.UserMessageBean
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 描述：基类
 */
abstract class AuthMainBaseFragment : AuthPointsBaseFragment() {

    /**
     * Set in onAttach from the fragment arguments and only used when opening the message page.
     */
    private var inviteCode: String? = null

    /**
     * 检查申请状态
     */
    private fun fetchApplyStatus() {
        // Both callbacks close the dialog, so it never stays open after a reply.
        showProgressDialog()
        addHttpHandler(
            HttpClient.getInstance().post(
                AuthRequests.queryCardApplyStatus(),
                @Suppress(
                    "IMPLICIT_CAST_TO_ANY"
                )
                object : ResultListener<ResponseHandler<AuthApplyStatusBean>> {
                    override fun onFailure(e: HttpException, message: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthApplyStatusBean>
                    ) {
                        dismissProgressDialog()
                        // The bean is processed only when handleServerError returns true and data
                        // is not null.
                        if (resultData.handleServerError()) {
                            resultData.data?.apply {
                                applyStatusResult(this)
                            }
                        }
                    }

                })
        )
    }

    /**
     * 申请状态结果处理
     */
    private fun applyStatusResult(bean: AuthApplyStatusBean) {
        // Stored before branching, so every outcome sees the latest status.
        SettingsStore.getInstance().authApplyBean = bean
        // 有申请ID，且状态不是 32、4、64，也不是已提交的 16 时，交给主页面处理
        if (!(TextUtils.isEmpty(bean.applyId) || bean.applyId == "null"
            || bean.applyStatus == "32"
            || bean.applyStatus == "4"
            || bean.applyStatus == "64"
            || bean.applyStatus == "16" && bean.isCommitStatus)
        ) {
            // The fragment may sit directly under AuthMainFragment or one level deeper under
            // AuthGuideMainPageFragment; with any other parent, nothing happens.
            when (parentFragment) {
                is AuthGuideMainPageFragment -> {
                    (parentFragment as AuthGuideMainPageFragment).let {
                        if (it.parentFragment is AuthMainFragment) {
                            (it.parentFragment as AuthMainFragment).apply {
                                forwardStatusToMain(this, bean)
                            }
                        }
                    }
                }
                is AuthMainFragment -> {
                    forwardStatusToMain(parentFragment as AuthMainFragment, bean)
                }
            }
        } else {
            // 没有设备限制标记时提示设备限制；否则跳转消息页
            if (!bean.isFlgEquipmentLimitation) {
                showToastIfActive(
                    getLanguageString(
                        R.string.auth_apply_devices_limit_tips,
                        "identity_common_DevicesLimitTips"
                    )
                )
            } else {
                // 跳转消息页
                ARouter.getInstance().build("/home/auth/main_msg").apply {
                    withParcelable("status_bean", bean)
                    withString("invite_code", inviteCode)
                }.navigation()
                (activity as? AuthMainActivity)?.finish()
            }
        }
    }

    /**
     * 将申请状态交给主页面处理
     */
    private fun forwardStatusToMain(mainFragment: AuthMainFragment, bean: AuthApplyStatusBean) {
        // Saves the same bean again before the main fragment gets it.
        SettingsStore.getInstance().authApplyBean = bean
        mainFragment.onApplyStatusLoaded(bean)
    }

    /**
     * 开始认证
     */
    protected fun startAuthFlow() {
        // Users without a token go to login and no status request is sent.
        if (SettingsStore.getInstance().hasUserToken()) {
            // 未绑定手机号时跳转绑定页面
            val user: UserMessageBean? = SettingsStore.getInstance().userMessage
            // A null user skips the phone check and goes on to the permission step.
            if (user != null && TextUtils.isEmpty(user.phoneNumber)) {
                ARouter.getInstance().build("/home/mine/account_bind").navigation()
                return
            }
            // When this returns false, the request is left to onGranted, which watches the same
            // code 5555.
            val pass: Boolean = hasPermission(5555)
            if (pass) {
                fetchApplyStatus()
            }
        } else {
            ARouter.getInstance().build("/home/login/login").apply {
                withTransition(R.anim.activity_enter, R.anim.activity_origin)
            }.navigation()
        }
    }

    /**
     * Only code 5555 starts the status fetch, which resumes startAuthFlow after permission is
     * granted.
     */
    override fun onGranted(permissionCode: Int, permissions: List<String>) {
        super.onGranted(permissionCode, permissions)
        if (permissionCode == 5555) {
            fetchApplyStatus()
        }
    }

    /**
     * Arguments are read on attach so inviteCode is set before any user action can start the flow.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // 获取邀请码
        arguments?.run {
            inviteCode = getString("invite_code", null)
        }
    }
}
