package com.belvitro.common.ui.base

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import app.http.client.HttpManager
import app.util.JsonBuilder
import com.belvitro.common.StringResourceIds
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.JumpAnalysisStore
import com.belvitro.common.analysis.JumpAttrExtraBean
import com.belvitro.common.analysis.JumpParams
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.AnalysisRequestFactory
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.net.SessionCallback
import com.belvitro.common.ui.dialog.ProgressDialog
import com.belvitro.common.utils.ActivityStack
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.LoginGuard
import com.belvitro.common.utils.RmsAidUtils
import com.obridex.baselib.app.CommonBaseActivity
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpCall
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * Activity base of the app's screens: the app's progress dialog,
 * localized texts, the requests the screen started (cancelled when it is destroyed), permissions
 * through LoginGuard, the event bus, the session callbacks of ResponseHandler, and the page data
 * of the analysis logs (read from the "extra_key_analysis_bean" extra, else from the screen that
 * opened this one).
 */
abstract class ThisCommonActivity : CommonBaseActivity(), JumpParams, SessionCallback, EasyPermissions.PermissionCallbacks {

    private var jumpAction: String? = null
    private var sourceId: String? = null
    private var analysisExtra: JumpAttrExtraBean? = null
    private var pageSource: String? = null
    private var pageReferrer: String? = null

    /** Requests this screen started; the running ones are cancelled in onDestroy. */
    private var httpHandlers: MutableList<HttpCall>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        readJumpAnalysis()
        super.onCreate(savedInstanceState)
        EventPoster.register(this)
    }

    override fun onResume() {
        super.onResume()
        // Tab hosts report the jump of their current tab instead.
        if (!isResumeSuppressed()) {
            JumpAnalysisStore.updateFromActivity(this)
        }
    }

    override fun onDestroy() {
        EventPoster.unregister(this)
        httpHandlers?.forEach {
            if (!it.isCancelled && !it.isCanceled) {
                it.cancel()
            }
        }
        httpHandlers?.clear()
        super.onDestroy()
    }

    /**
     * The page fields of the analysis logs: the extra first, then the screen below this one.
     */
    private fun readJumpAnalysis() {
        try {
            val analysisBean: JumpAnalysisBean? = intent?.getParcelableExtra("extra_key_analysis_bean")
            jumpAction = analysisBean?.jumpType
            sourceId = analysisBean?.jumpUrl
            analysisExtra = analysisBean?.attrExtra
            if (TextUtils.isEmpty(jumpAction) || TextUtils.isEmpty(sourceId) || analysisExtra == null) {
                val below = ActivityStack.getInstance().getActivityBelow(this) ?: ActivityStack.getInstance().currentActivity
                if (below !== this) {
                    if (TextUtils.isEmpty(jumpAction)) jumpAction = PageAnalyzer.getPageTitle(below)
                    if (TextUtils.isEmpty(sourceId)) sourceId = PageAnalyzer.getPageId(below)
                    if (analysisExtra == null) analysisExtra = PageAnalyzer.getJumpAttrExtra(below)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createLoadingDialog(message: String?, cancelable: Boolean): Dialog {
        return if (useCustomDialog()) ProgressDialog(this, cancelable) else super.createLoadingDialog(message, cancelable)
    }

    /** False gives the framework's loading dialog, which shows the message. */
    open fun useCustomDialog(): Boolean = true

    fun getLanguageString(@StringRes strId: Int, langKey: String? = null): String = LocalizedStrings.getString2(strId, langKey)

    /**
     * Shows the network error: code 0 or no exception the server error text, -1 nothing, any
     * other code the text with the code made negative, e.g. "(-404)".
     */
    fun showNetFailure(httpException: HttpException? = null) {
        val tips = getLanguageString(StringResourceIds.server_error_tips, "common\$common\$common_error")
        if (httpException == null || httpException.exceptionCode == 0) {
            showToast(tips)
        } else if (httpException.exceptionCode != -1) {
            val code = if (httpException.exceptionCode > 0) -httpException.exceptionCode else httpException.exceptionCode
            showToast("$tips($code)")
        }
    }

    /** Registers a request of this screen; cancelled ones are pruned once more than 30 are kept. */
    @Synchronized
    fun addHttpHandler(httpHandler: HttpCall) {
        val list = httpHandlers ?: ArrayList<HttpCall>().also { httpHandlers = it }
        if (list.size > 30) {
            list.removeAll { it.isCancelled || it.isCanceled }
        }
        list.add(httpHandler)
    }

    /** Dismisses the dialog fragment shown under this tag, if any. */
    fun dismissDialogs(tag: String?) {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        }
    }

    // -------------------- permissions --------------------

    /**
     * True when the permissions of this request code (see LoginGuard) are held; otherwise they
     * are asked for (with the rationale when showRationale) and the answer comes to
     * onPermissionsGrantedHandled or onPermissionsDeniedHandled.
     */
    fun checkPermission(requestCode: Int, showRationale: Boolean = true): Boolean =
        LoginGuard.requestPermissionsForActivity(this, requestCode, showRationale)

    fun hasPermission(requestCode: Int, showRationale: Boolean = true): Boolean = checkPermission(requestCode, showRationale)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    final override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        LoginGuard.onActivityPermissionsResult(this, requestCode, perms)
        onPermissionsGrantedHandled(requestCode, perms)
    }

    final override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        LoginGuard.handleDeniedForActivity(this, requestCode, perms) { onPermissionsDeniedHandled(it, perms) }
    }

    open fun onPermissionsGrantedHandled(requestCode: Int, perms: List<String?>) {}

    open fun onPermissionsDeniedHandled(requestCode: Int, perms: List<String?>) {}

    // -------------------- events --------------------

    /**
     * 1026 (language changed) sets the texts again; 1025 (back to the main screen) closes every
     * screen whose [shouldFinishOnEvent] says so. Every event then goes to [onCustomEvent] and
     * [onUnhandledEvent].
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventBusMsg(eventMsg: EventMsg) {
        when (eventMsg.what) {
            1026 -> initParams()
            1025 -> if (shouldFinishOnEvent(eventMsg)) {
                finish()
                return
            }
        }
        onCustomEvent(eventMsg)
        onUnhandledEvent(eventMsg)
    }

    /** Whether event 1025 closes this screen; screens that stay return false. */
    open fun shouldFinishOnEvent(eventMsg: EventMsg): Boolean = true

    open fun onCustomEvent(eventMsg: EventMsg) {}

    open fun onUnhandledEvent(eventMsg: EventMsg) {}

    /** Tab hosts return true: their tabs report the jump, not the host. */
    open fun isResumeSuppressed(): Boolean = false

    // -------------------- session callbacks --------------------

    override fun onVerificationRequired(authorizationReason: String?) {}

    override fun onAuthError(replyText: String?) {}

    override fun onSessionExpired() {}

    /**
     * Gathers the device data for the risk check and uploads it (after a sign-in or a credit
     * application step).
     */
    open fun gatherMsg() {
        RmsAidUtils.gatherDeviceInfo(this) { content ->
            addHttpHandler(HttpManager.getInstance().post(AnalysisRequestFactory.createDeviceLogParams(content), object : ResultListener<ResponseHandler<Any>> {
                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<Any>) {}

                override fun onFailure(exception: HttpException, msg: String?) {}
            }))
        }
    }

    // -------------------- analysis --------------------

    override fun getAction(): String? = jumpAction

    override fun getMsgId(): String? = sourceId

    override fun getAttrExtra(): JumpAttrExtraBean? = analysisExtra

    override fun getPageId(): String? = null

    override fun getSource(): String? = pageSource

    override fun setSource(source: String?) {
        pageSource = source
    }

    override fun getPageReferrer(): String? = pageReferrer

    override fun setReferrer(referrer: String?) {
        pageReferrer = referrer
    }

    override fun isJumpFromPush(): Boolean = intent?.getBooleanExtra("isFromPush", false) ?: false

    override fun getExtras2(): Bundle? = intent?.extras

    /** The record of an interface call of this screen, for a request to carry. */
    fun takeInterfaceLogBuilder(type: Int, extraBean: JumpExtraBean? = null): JsonBuilder =
        AnalysisLogFileUtils.createLogByType(type, PageAnalyzer.getPageTitle(this), getAction(), getPageId(), getMsgId(), extraBean)
}
