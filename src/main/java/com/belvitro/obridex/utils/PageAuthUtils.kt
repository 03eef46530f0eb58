/*
 * Decides where to send the user for authentication: it asks the server for the current
 * application status and then navigates with ARouter to the auth main page, the auth message page
 * or the login page. The public entry points first check a user token, a cached rejection flag or
 * permission 5555 on the host. Then queryAuthApplyStatus runs the request and hands a jump type
 * and bean to a callback, and routeByApplyStatus picks the page from the bean's fields. The object
 * keeps no state of its own; a rejection is remembered through SessionCacheHelper, and
 * toAuthByOther reads it back on later calls.
 */
package com.belvitro.obridex.utils

import android.text.TextUtils
import app.auth.request.AuthRequests
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.auth.bean.AuthApplyStatusBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ToastManagerUtils
import com.obridex.baselib.utils.request

object PageAuthUtils {
    /**
     * 查询认证申请状态
     * action 的 jumpType：1：请求成功，2：接口返回失败，3：网络请求失败
     */
    private fun queryAuthApplyStatus(activity: BaseActivity?, fragment: BaseFragment?, showErrorDialog:Boolean = true,
                                     action:(jumpType:Int, bean: AuthApplyStatusBean?)->Unit) {
        // The progress dialog is shown only when showErrorDialog is true, but both callbacks
        // always dismiss it. If both hosts are non-null, each one gets every call.
        if(showErrorDialog) {
            activity?.showProgressDialog()
            fragment?.showProgressDialog()
        }

        val httpHandler = AuthRequests.queryCardApplyStatus()
            .request(ResponseHandler<AuthApplyStatusBean>(), { _, resultData ->
                activity?.dismissProgressDialog()
                fragment?.dismissProgressDialog()
                // When handleServerError returns true, the callback gets jump type 1 and the data.
                // Otherwise it gets type 2 and a null bean, so a caller that ignores the type
                // routes as if no application exists.
                if (resultData.handleServerError()) {
                    action.invoke(1, resultData.data)
                } else {
                    action.invoke(2, null)
                }
            }, { e, _ ->
                activity?.dismissProgressDialog()
                // On a network error each non-null host shows the failure, and the callback then
                // gets type 3 with a null bean.
                activity?.showNetFailure(e)
                fragment?.dismissProgressDialog()
                fragment?.showNetFailure(e)
                action.invoke(3, null)
            })
        // The request handle is registered with each non-null host.
        activity?.addHttpHandler(httpHandler)
        fragment?.addHttpHandler(httpHandler)
    }

    /**
     * 根据申请状态跳转认证页面
     */
    private fun routeByApplyStatus(activity: BaseActivity?, fragment: BaseFragment?, bean: AuthApplyStatusBean?, inviteCode:String? = null, isError:Boolean = true, justAuth:Boolean = false) {
        // isError defaults to true; toAuthByOther passes false, so on that path neither event 1035
        // nor event 1025 is posted from here.
        if(isError) {
            val msg = EventMsg()
            msg.what = 1035
            msg.arg1 = 0
            EventPoster.post(msg)
        }
        // With no bean the main page opens, and the status_bean extra is put as null.
        if (bean == null) {
            if(isError) {
                EventPoster.postWhatWithObj(1025, -1)
            }
            val ro = ARouter.getInstance().build("/home/auth/main")
            ro.withParcelable("status_bean", bean)
            ro.withString("invite_code", inviteCode)
            ro.navigation()
        } else if (!TextUtils.isEmpty(bean.applyId) && bean.applyId != "null" && bean.applyStatus != "32" && bean.applyStatus != "4" && bean.applyStatus != "64" && (bean.applyStatus != "16" || !bean.isCommitStatus)) {
            // Status "8" stores the rejected flag, so later toAuthByOther calls return early
            // without a request.
            if (bean.applyStatus == "8") {
                SessionCacheHelper.markAuthRejected("y")
            }
            if(isError) {
                EventPoster.postWhatWithObj(1025, -1)
            }
            val ro = ARouter.getInstance().build("/home/auth/main")
            ro.withString("invite_code", inviteCode)
            ro.navigation()
        } else {
            // When isFlgEquipmentLimitation is false, the device-limit tip is shown (the fragment
            // is preferred over the activity) and the method returns without navigating.
            if (!bean.isFlgEquipmentLimitation) {
                if (fragment != null) {
                    fragment.showToastIfActive(fragment.getLanguageString(R.string.auth_apply_devices_limit_tips, "identity_common_DevicesLimitTips"))
                } else if (activity != null) {
                    activity.toast(activity.getLanguageString(R.string.auth_apply_devices_limit_tips, "identity_common_DevicesLimitTips"))
                }
                if(isError) {
                    EventPoster.postWhatWithObj(1025, -1)
                }
                return
            }
            if(isError) {
                EventPoster.postWhatWithObj(1025, -1)
            }
            // With justAuth, permission 5555 is checked again on the host. If it is granted,
            // main_msg opens with the bean; if not, main opens without it. If both hosts are null,
            // nothing opens. Without justAuth, main_msg always opens.
            if(justAuth) {
                if(fragment != null) {
                    if (fragment.hasPermission(5555, false)) {
                        val ro = ARouter.getInstance().build("/home/auth/main_msg")
                        ro.withParcelable("status_bean", bean)
                        ro.withString("invite_code", inviteCode)
                        ro.navigation()
                    } else {
                        val ro = ARouter.getInstance().build("/home/auth/main")
                        ro.withString("invite_code", inviteCode)
                        ro.navigation()
                    }
                } else if(activity != null) {
                    if (activity.checkPermission(5555, false)) {
                        val ro = ARouter.getInstance().build("/home/auth/main_msg")
                        ro.withParcelable("status_bean", bean)
                        ro.withString("invite_code", inviteCode)
                        ro.navigation()
                    } else {
                        val ro = ARouter.getInstance().build("/home/auth/main")
                        ro.withString("invite_code", inviteCode)
                        ro.navigation()
                    }
                }
            } else {
                val ro = ARouter.getInstance().build("/home/auth/main_msg")
                ro.withParcelable("status_bean", bean)
                ro.withString("invite_code", inviteCode)
                ro.navigation()
            }
        }
    }

    /**
     * 认证页面
     */
    fun toAuthByLogin(activity: BaseActivity?, fragment: BaseFragment?, inviteCode: String = "", showErrorDialog:Boolean = true) {
        // The fragment takes precedence, and the activity is used only when the fragment is null.
        // When the permission is missing, no request is made: progress is dismissed and events
        // 1035 (arg1 1) and 1025 (object 2) are posted.
        if(fragment != null) {
            if(fragment.hasPermission(5555, false)) {
                // The jump type is ignored, so a failed query still routes, with a null bean, to
                // the main page.
                queryAuthApplyStatus(activity, fragment, showErrorDialog) { _, bean ->
                    routeByApplyStatus(activity, fragment, bean, inviteCode)
                }
            } else {
                fragment.dismissProgressDialog()
                val msg = EventMsg()
                msg.what = 1035
                msg.arg1 = 1
                EventPoster.post(msg)
                EventPoster.postWhatWithObj(1025, 2)
            }
        } else if(activity != null) {
            if(activity.checkPermission(5555, false)) {
                queryAuthApplyStatus(activity, fragment, showErrorDialog) { _, bean ->
                    routeByApplyStatus(activity, fragment, bean, inviteCode)
                }
            } else {
                activity.dismissProgressDialog()
                val msg = EventMsg()
                msg.what = 1035
                msg.arg1 = 1
                EventPoster.post(msg)
                EventPoster.postWhatWithObj(1025, 2)
            }
        }
    }

    /**
     * Only jump type 1 navigates; on a failure the flow ends once progress is dismissed. The
     * device-limit tip here does not stop navigation, unlike in routeByApplyStatus, and both
     * branches open main_msg.
     */
    fun toAuthMsg(activity: BaseActivity?, fragment: BaseFragment?) {
        queryAuthApplyStatus(activity, fragment) { jumpType, bean ->
            if(jumpType == 1) {
                if(bean != null) {
                    if(!bean.isFlgEquipmentLimitation) {
                        val tipStr = LocalizedStrings.getString2(R.string.auth_apply_devices_limit_tips, "identity_common_DevicesLimitTips")
                        activity?.toast(tipStr)
                        fragment?.showToastIfActive(tipStr)
                    }
                    val ro = ARouter.getInstance().build("/home/auth/main_msg")
                    ro.withParcelable("status_bean", bean)
                    ro.navigation()
                } else {
                    val ro = ARouter.getInstance().build("/home/auth/main_msg")
                    ro.withParcelable("status_bean", bean)
                    ro.navigation()
                }
            }
        }
    }

    /**
     * 根据申请状态弹出提示
     */
    private fun showApplyStatusTipFor(bean: AuthApplyStatusBean?) {
        // The returns inside run leave the whole method, so the elvis fallback with tip1 runs only
        // for a null bean. A flgPreCredit of "y" suppresses every tip.
        bean?.run{
            if(flgPreCredit == "y") {
                return
            }
            // Statuses "2" and "8" stay silent, "32" and "4" each show their own tip, and "16"
            // shows tip5 only when isCommitStatus is set.
            when(applyStatus) {
                "2" -> {
                    return
                }
                "8" -> {
                    return
                }
                "32" -> {
                    ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.commodity_apply_credit_tip3, "commodity_apply_credit_tip3"))
                    return
                }
                "4" -> {
                    ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.commodity_apply_credit_tip4, "commodity_apply_credit_tip4"))
                    return
                }
                "16" -> {
                    if(isCommitStatus) {
                        ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.commodity_apply_credit_tip5, "commodity_apply_credit_tip5"))
                    }
                    return
                }
            }

            // Any other status shows tip2 only when applyId is missing or "null", or the status is
            // "0" or "64". Example: applyId "A1" with status "1" shows nothing, while applyId ""
            // with status "1" shows tip2.
            if(TextUtils.isEmpty(applyId) || applyId == "null" || applyStatus == "0" || applyStatus == "64") {
                ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.commodity_apply_credit_tip2, "commodity_apply_credit_tip2"))
            }
        } ?: ToastManagerUtils.showToast(LocalizedStrings.getString2(R.string.commodity_apply_credit_tip1, "commodity_apply_credit_tip1"))

    }

    /**
     * 未登录时跳转登录页，否则查询认证申请状态后跳转认证页面
     */
    fun toAuthByOther(activity: BaseActivity?, fragment: BaseFragment?, showErrorDialog:Boolean = true, toastFlag: Boolean = true, action: (isAuthRejected:Boolean)->Unit = {}) {
        // Without a token, tip1 is shown if toastFlag is set, the login page opens and action
        // receives false.
        if(!SettingsStore.getInstance().hasUserToken()) {
            if(toastFlag) {
                showApplyStatusTipFor(null)
            }
            ARouter.getInstance().build("/home/login/login").navigation()
            action.invoke(false)
            return
        }

        // A cached rejection short-circuits: action receives true, and no request or navigation
        // happens.
        val isAuthRejected = SessionCacheHelper.isAuthRejected()
        if(isAuthRejected) {
            action.invoke(true)
            return
        }

        if(fragment != null) {
            queryAuthApplyStatus(activity, fragment, showErrorDialog) { _, bean ->
                if(toastFlag) {
                    showApplyStatusTipFor(bean)
                }
                // isError is false, so routing here posts no events, and justAuth makes routing
                // depend on permission 5555.
                routeByApplyStatus(activity, fragment, bean, isError = false, justAuth = true)
                // action receives true only for status "8"; a null bean or a failed query gives
                // false.
                val isCreditRejected = bean?.applyStatus == "8"
                action.invoke(isCreditRejected)
            }
        } else if(activity != null) {
            queryAuthApplyStatus(activity, fragment, showErrorDialog) { _, bean ->
                if(toastFlag) {
                    showApplyStatusTipFor(bean)
                }
                routeByApplyStatus(activity, fragment, bean, isError = false, justAuth = true)
                val isCreditRejected = bean?.applyStatus == "8"
                action.invoke(isCreditRejected)
            }
        }
    }
}
