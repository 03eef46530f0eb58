/*
 * Base fragment that ties together page-jump analytics, permission callbacks, event-bus refreshes
 * and cleanup of in-flight HTTP calls. onAttach resolves the jump action, source id and attribute
 * extra from the arguments bundle, then from a host activity that implements JumpParams, then from
 * the activity below it on ActivityStack. The JumpParams getters and takeInterfaceLogBuilder read
 * those values back. The fragment subscribes to the event bus in onCreateView and unsubscribes in
 * onDestroyView, which also cancels each still-active call registered through addHttpHandler.
 * System permission results pass through onRequestPermissionsResult into EasyPermissions and on to
 * the onGranted and onDenied hooks that subclasses override.
 */
package com.belvitro.common.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.StringResourceIds
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.JumpAttrExtraBean
import com.belvitro.common.analysis.JumpParams
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ListResultListener
import com.belvitro.common.ui.dialog.ProgressDialog
import com.belvitro.common.utils.ActivityStack
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.LoginGuard
import com.obridex.baselib.app.CommonBaseFragment
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpCall
import app.util.JsonBuilder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * Fragment基类
 *
 */
abstract class ThisCommonFragment : CommonBaseFragment(), ListResultListener, JumpParams {
    /**
     * Filled in onAttach. Each value stays null until then, and it can remain null or empty if
     * none of the three sources supplies it.
     */
    private var jumpAction: String? = null
    private var sourceId: String? = null
    private var analysisExtra: JumpAttrExtraBean? = null
    /**
     * Created lazily by addHttpHandler. Both addHttpHandler and onDestroyView guard it with the
     * fragment's own monitor.
     */
    private var httpHandlers: MutableList<HttpCall>? = null

    /**
     * The custom ProgressDialog is not given the message, so the text only reaches the base class
     * dialog, which is used when shouldUseCustomDialog is false.
     */
    final override fun createProgressDialog(mActivity: FragmentActivity, message: String?, touchCancel: Boolean): Dialog {
        return if (shouldUseCustomDialog) ProgressDialog(mActivity, touchCancel) else super.createProgressDialog(mActivity, message, touchCancel)
    }

    /**
     * 判断当前页面是否因推送跳转至此
     *
     * @return true：当前fragment是因推送信息跳转至此；false:不是因推送信息跳转至此;
     */
    final override fun isJumpFromPush(): Boolean {
        // Returns false when the fragment is detached (activity is null) or when the host activity
        // does not implement JumpParams.
        return (activity as? JumpParams)?.isJumpFromPush() ?: false
    }

    /**
     * The default of true makes createProgressDialog use ProgressDialog.
     */
    open val shouldUseCustomDialog: Boolean
        /**
         * 是否使用自定义的dialog
         *
         * @return true 使用 false 不使用。 默认true
         */
        get() = true

    /**
     * 获取显示图片地址
     *
     * @param url          图片内容或图片地址
     * @param extra_params 扩展参数（没有可传null）
     * @param resize       图片缩放参数
     * @param findOriUrl   是否查询未解析的连接
     * @return 处理后的图片连接或原文本
     */
    protected fun getImageUrl(url: String?, extra_params: String? = null, resize: String = "", findOriUrl: Boolean = false): String? {
        return LocalizedStrings.getImageUrl(url, extra_params, resize, findOriUrl)
    }

    fun getLanguageString(@StringRes strId: Int, langKey: String? = null): String {
        return LocalizedStrings.getString2(strId, langKey)
    }

    /**
     * 检查服务是否可用
     *
     * @return true 可用 false 不可用
     */
    open fun checkServiceReady(): Boolean {
        return true
    }

    /**
     * Denied results go through LoginGuard first, and onDenied is handed to it as a callback, so
     * LoginGuard decides whether that hook runs.
     */
    final override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        LoginGuard.handleDeniedForFragment(this@ThisCommonFragment, requestCode, perms) { onDenied(requestCode, perms) }
    }

    /**
     * Granted results reuse onListUpdated, so the LoginGuard step always runs before onGranted.
     */
    final override fun onPermissionsGranted(requestCode: Int, perms: List<String>) = onListUpdated(requestCode, perms)

    final override fun onListUpdated(requestCode: Int, perms: List<String>) {
        LoginGuard.onFragmentPermissionsResult(this@ThisCommonFragment, requestCode, perms)
        onGranted(requestCode, perms)
    }

    /**
     * 判断权限是否申请成功
     *
     * @param requestCode 请求码
     * @return true:申请成功，false：申请失败
     */
    fun hasPermission(requestCode: Int, showError: Boolean = true): Boolean {
        return LoginGuard.requestPermissionsForFragment(this@ThisCommonFragment, requestCode, showError)
    }

    /**
     * 授权失败
     *
     * @param requestCode 请求码
     * @param perms 请求的权限数据
     */
    open fun onDenied(requestCode: Int, perms: List<String>) {

    }

    /**
     * 授权成功
     *
     * @param requestCode 请求码
     * @param perms 请求的权限数据
     */
    open fun onGranted(requestCode: Int, perms: List<String>) {

    }

    /**
     * 显示网络错误信息
     *
     * @param httpException 错误信息, null 或者 为[HttpException.getExceptionCode] = 0x00时显示后台开小差提示
     */
    fun showNetFailure(httpException: HttpException? = null) {
        var msg: String? = null
        // Null or code 0 shows the generic server error tip, -1 shows nothing, and any other code
        // is appended to the tip. For example, code 404 shows the tip followed by (-404), and code
        // -3 shows (-3).
        if (httpException == null || httpException.exceptionCode == 0x00) {
            msg = getLanguageString(StringResourceIds.server_error_tips, "common\$common\$common_error")
        } else if (httpException.exceptionCode == -0x01) {
            // -1 不提示
        } else {
            // Positive codes are negated, so every code that is shown is zero or less.
            val code: Int = if (httpException.exceptionCode > 0) -httpException.exceptionCode else httpException.exceptionCode;
            msg = getLanguageString(StringResourceIds.server_error_tips, "common\$common\$common_error") + "(" + code + ")"
        }
        // msg stays null only in the -1 branch.
        if (msg != null) {
            showToastIfActive(msg)
        }
    }

    /**
     * Delivered on the main thread while the fragment is registered, between onCreateView and
     * onDestroyView. what 1026 re-runs initData on the current view (skipped if there is no view)
     * and then onRefreshRequested; every other event goes to onOtherEventMsg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEventBusMsg(eventMsg: EventMsg) {
        if (eventMsg.what == 1026) {
            view?.let { initData(it) }
            onRefreshRequested()
        } else {
            onOtherEventMsg(eventMsg)
        }
    }

    open fun onRefreshRequested() {

    }

    open fun onOtherEventMsg(eventMsg: EventMsg) {
    }

    /**
     * For JumpParams, the extras are simply the fragment's arguments bundle.
     */
    final override fun getExtras2(): Bundle? {
        return arguments
    }

    final override fun getMsgId(): String? {
        return sourceId
    }

    final override fun getAction(): String? {
        return jumpAction
    }

    /**
     * When getPageId is empty (the default returns null), PageAnalyzer derives a page id from this
     * fragment. The log also carries the values that onAttach resolved.
     */
    fun takeInterfaceLogBuilder(type: Int, extraBean: JumpExtraBean? = null): JsonBuilder {
        var parentPageId = getPageId()
        if (TextUtils.isEmpty(getPageId())) {
            //缺失pageId 匹配默认
            parentPageId = PageAnalyzer.getPageId(this as androidx.fragment.app.Fragment)
        }
        return AnalysisLogFileUtils.createLogByType(type, PageAnalyzer.getFragmentName(this), getAction(), parentPageId, getMsgId(), extraBean)
    }

    /**
     * Locks the same monitor as the synchronized block in onDestroyView, so a call cannot be added
     * while the list is being cancelled and cleared.
     */
    @Synchronized
    fun addHttpHandler(httpHandler: HttpCall) {
        if (httpHandlers == null) {
            httpHandlers = ArrayList()
        }
        val currentList: MutableList<HttpCall> = httpHandlers ?: return
        // Once more than 30 calls are held, the ones already cancelled (by either flag) are pruned
        // before the add. Active calls are never removed, so the list can still grow past 30.
        if (currentList.size > 30) {
            val removeList: ArrayList<HttpCall> = ArrayList()
            for (handler: HttpCall in currentList) {
                if (handler.isCancelled || handler.isCanceled) {
                    removeList.add(handler)
                }
            }
            if (removeList.isNotEmpty()) {
                currentList.removeAll(removeList)
            }
        }
        currentList.add(httpHandler)
    }

    /**
     * Each of the three values is taken from the first source that has it: the arguments bean,
     * then the host activity if it implements JumpParams, then the activity below the host. A
     * later source only fills a value that is still empty or null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            arguments?.let {
                val analysisBean: JumpAnalysisBean? = it.getParcelable("extra_key_analysis_bean")
                jumpAction = analysisBean?.jumpType
                analysisExtra = analysisBean?.attrExtra
                sourceId = analysisBean?.jumpUrl
            }

            val currentActivity: FragmentActivity? = activity
            if (currentActivity is JumpParams) {
                if (TextUtils.isEmpty(jumpAction)) {
                    //尝试从activity中获取
                    jumpAction = currentActivity.getAction()
                }
                if (TextUtils.isEmpty(sourceId)) {
                    sourceId = currentActivity.getMsgId()
                }
                if (analysisExtra == null) {
                    analysisExtra = currentActivity.getAttrExtra()
                }
            }
            // The stack is consulted only when at least one value is still missing. The page title
            // stands in for the action, and the page id stands in for the source id.
            if (TextUtils.isEmpty(jumpAction) || TextUtils.isEmpty(sourceId) || analysisExtra == null) {
                val lastActivity: Activity? = ActivityStack.getInstance().getActivityBelow(currentActivity)
                if (TextUtils.isEmpty(jumpAction)) {
                    jumpAction = PageAnalyzer.getPageTitle(lastActivity)
                }
                if (TextUtils.isEmpty(sourceId)) {
                    sourceId = PageAnalyzer.getPageId(lastActivity)
                }
                if (analysisExtra == null) {
                    analysisExtra = PageAnalyzer.getJumpAttrExtra(lastActivity)
                }
            }
        } catch (e: Exception) {
            // Any failure is only printed, so whatever values were resolved before it are kept.
            e.printStackTrace()
        }
    }

    override fun getAttrExtra(): JumpAttrExtraBean? {
        return analysisExtra
    }

    override fun getPageReferrer(): String? {
        return getReferrer()
    }

    /**
     * Registering here and unregistering in onDestroyView means events arrive only while a view
     * exists. A view recreated later registers again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View? = super.onCreateView(inflater, container, savedInstanceState)
        //注册事件总线订阅
        EventPoster.register(this)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //取消事件总线订阅
        EventPoster.unregister(this)
        //请求取消处理
        synchronized(this) {
            if (httpHandlers != null) {
                for (handler: HttpCall in httpHandlers ?: return) {
                    if (!handler.isCancelled && !handler.isCanceled) {
                        handler.cancel()
                    }
                }
            }
            httpHandlers?.clear()
        }
    }

    open val isAnalysisRecordEnabled: Boolean
        get() = true

    /**
     * A null default makes takeInterfaceLogBuilder fall back to PageAnalyzer. Subclasses override
     * this to supply their own id.
     */
    override fun getPageId(): String? = null

    /**
     * Passes the system result to EasyPermissions with this fragment as the receiver, which is how
     * onPermissionsGranted and onPermissionsDenied get invoked.
     */
    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Feeds getPageReferrer; the default is null.
     */
    open fun getReferrer(): String? = null
}
