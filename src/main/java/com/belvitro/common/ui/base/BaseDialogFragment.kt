/*
 * Builds a dialog fragment base that records analytics jump data, cancels its own network calls on
 * dismissal, and overlays a loading view inside the dialog window. onAttach fills the page id,
 * parent id and attribute bean from the arguments' parcelable and takes any missing value from the
 * top activity. The JumpParams getters and takeInterfaceLogBuilder then read those fields. Calls
 * passed to addHttpHandler are cancelled in dismissAllowingStateLoss. showPageProgressDialog adds
 * a touch-consuming view to the window content; the key listener set in onStart removes it on back
 * or escape, and onDestroyView also removes it.
 */
package com.belvitro.common.ui.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.thaifintech.obridex.R
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.JumpAnalysisBean
import com.belvitro.common.analysis.JumpAttrExtraBean
import com.belvitro.common.analysis.JumpParams
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.ui.dialog.ProgressDialog
import com.belvitro.common.utils.ActivityStack
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.ViewInflater
import com.obridex.baselib.app.CommonBaseDialogFragment
import com.obridex.baselib.utils.ImageLoader
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpCall
import app.util.JsonBuilder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDialogFragment : CommonBaseDialogFragment(), JumpParams {
    private var httpHandlers: MutableList<HttpCall>? = null

    /**
     * Subclasses get a ProgressDialog unless they override useCustomDialog to return false,
     * because that method defaults to true; the method is final, so this choice is the only hook.
     */
    final override fun createDialog(mActivity: FragmentActivity, title: String?, cancellable: Boolean): Dialog {
        return if(useCustomDialog()) ProgressDialog(mActivity, cancellable) else super.createDialog(mActivity, title, cancellable)
    }

    /**
     * Reads the page title of the current activity at call time, so the value follows whichever
     * activity is current when getSource, getPageReferrer or the log builder calls it.
     */
    open fun getReferrer(): String? = PageAnalyzer.getPageTitle(ActivityStack.getInstance().currentActivity)

    /**
     * 来源标题
     */
    override fun getSource(): String? = getReferrer()

    override fun getPageReferrer(): String? = getReferrer()

    /**
     * 注册事件监听
     */
    fun registerEventBus() {
        EventPoster.register(this)
    }

    /**
     * 取消事件监听
     */
    fun unregisterEventBus() {
        EventPoster.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handleEventBusMsg(eventMsg: EventMsg) {
    }

    /**
     * 加载对话框图片
     */
    fun loadDialogImage(url: String?,
                                imageView: ImageView?,
                                subImageView: ImageView?,
                                root: ConstraintLayout?) {
        // The sub image becomes visible after one second whether or not the bitmap has arrived;
        // ImageTargetLoader also makes it visible once loading succeeds.
        subImageView?.postDelayed({ subImageView?.visibility = View.VISIBLE }, 1000)
        // Each step uses a safe call, so nothing loads if the request manager is null.
        ImageLoader.requestManagerFor(this)?.asBitmap()?.load(url)?.into(ImageTargetLoader(imageView, subImageView, root, this))
    }

    fun showNetFailure(e: HttpException? = null) {
        // A null exception or code 0 shows the plain error text, code -1 shows nothing, and any
        // other code is appended as a negative number: 500 shows "(-500)" and -3 stays "(-3)".
        if (e != null && e.exceptionCode != 0) {
            if (e.exceptionCode != -1) {
                val code = if (e.exceptionCode > 0) -e.exceptionCode else e.exceptionCode
                showToast(getLanguageString(R.string.server_error_tips, "common\$common\$common_error") + "(" + code + ")")
            }
        } else {
            showToast(getLanguageString(R.string.server_error_tips, "common\$common\$common_error"))
        }
    }

    open fun useCustomDialog(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These fields are filled only on attach, so getAction, getMsgId and getAttrExtra return
        // null before then.
        arguments?.also {
            val analysisBean: JumpAnalysisBean? = it.getParcelable("extra_key_analysis_bean")
            analysisPageId = analysisBean?.jumpType
            analysisParentId = analysisBean?.jumpUrl
            analysisAttrBean = analysisBean?.attrExtra
        }
        // Each missing value is taken from the top activity on its own, so values from the
        // arguments win over values from the activity.
        if(TextUtils.isEmpty(analysisPageId) || TextUtils.isEmpty(analysisParentId) || analysisAttrBean == null) {
            val activity = ActivityStack.getInstance().topActivity()
            if(TextUtils.isEmpty(analysisPageId)) analysisPageId = PageAnalyzer.getPageTitle(activity)
            if(TextUtils.isEmpty(analysisParentId)) analysisParentId = PageAnalyzer.getPageId(activity)
            if(analysisAttrBean == null) analysisAttrBean = PageAnalyzer.getJumpAttrExtra(activity)
        }
    }

    private var analysisPageId: String? = null
    private var analysisParentId: String? = null
    private var analysisAttrBean: JumpAttrExtraBean? = null

    /**
     * Returns null by default and is passed as-is into takeInterfaceLogBuilder.
     */
    override fun getPageId(): String? = null

    final override fun getAction(): String? = analysisPageId

    final override fun getMsgId(): String? = analysisParentId

    override fun isJumpFromPush(): Boolean = false

    override fun getAttrExtra(): JumpAttrExtraBean? = analysisAttrBean
    override fun isOpenNewPage(): Boolean = true

    final override fun getExtras2(): Bundle? = arguments
    /**
     * The list is created on first use; cancelled calls are pruned only once it holds more than 30
     * entries, so live calls are never dropped and the list can still grow past 30.
     */
    protected fun addHttpHandler(httpHandler: HttpCall) {
        if (httpHandlers == null) {
            httpHandlers = ArrayList<HttpCall>()
        }
        if ((httpHandlers?.size?:0) > 30) {
            val tmp: MutableList<HttpCall> = ArrayList()
            httpHandlers?.forEach {
                // Both cancellation flags are checked, and either one marks a call as finished.
                if (it.isCancelled || it.isCanceled) {
                    tmp.add(it)
                }
            }
            if (!tmp.isEmpty()) httpHandlers?.removeAll(tmp)
        }
        httpHandlers?.add(httpHandler)
    }

    /**
     * 取消由本fragment发起的网络请求
     */
    override fun dismissAllowingStateLoss() {
        // Only calls that are not yet cancelled get cancel(), and this happens before the dialog
        // is torn down.
        httpHandlers?.forEach {
            if (!it.isCancelled && !it.isCanceled) {
                it.cancel()
            }
        }
        super.dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears progressView and restores dismissOnBack so that a recreated view starts without
        // an overlay.
        dismissProgressDialog2()
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * The extra listener runs after the superclass handling; only the action from the most recent
     * setDismissAction call is kept.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * 设置对话框消失时执行的动作
     * @param action 对话框消失时进行的动作
     */
    fun setDismissAction(action: () -> Unit) {
        dismissListener = DialogInterface.OnDismissListener {
            action.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        //设置后退键用于关闭progressDialog
        dialog?.setOnKeyListener { _, keyCode, event ->
            if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && progressView != null) {
                // Back and escape are consumed whenever the overlay exists, even when
                // dismissOnBack is false, so that key does not close the dialog. Key down and key
                // up both arrive here; the second dismiss call returns early because progressView
                // is already null.
                if (dismissOnBack) dismissProgressDialog2()
                true
            } else {
                false
            }
        }
    }

    private var progressView: View? = null
    /**
     * Reset to true whenever the overlay is removed.
     */
    private var dismissOnBack: Boolean = true
    /**
     * 添加进度对话框
     * @param dismissOnBack 后退键是否关闭加载进度提示
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showPageProgressDialog(dismissOnBack: Boolean = true) {
        // Stops a second overlay from being stacked while one is shown.
        if(progressView != null) return
        try {
            val window = dialog?.window
            val container = window?.decorView?.findViewById<View>(android.R.id.content)
            progressView = ViewInflater.inflate(this, R.layout.dialog_this_progress_layout, null)
            progressView?.setOnTouchListener { _, _ ->
                //消耗事件
                true
            }
            if (container is ViewGroup) container.addView(progressView)
            // Stored only after the inflate and add succeed; an exception leaves the previous
            // value.
            this.dismissOnBack = dismissOnBack
        } catch(e: Exception) {
            e.printStackTrace()
        }

    }

    fun dismissProgressDialog2() {
        // Returns early when no overlay is shown, so extra calls from onDestroyView or the key
        // listener are harmless.
        if(progressView == null) return
        try {
            val window = dialog?.window
            val container = window?.decorView?.findViewById<View>(android.R.id.content)
            if (container is ViewGroup) container.removeView(progressView)
        } catch(e: Exception) {
            e.printStackTrace()
        }
        // Runs even if removal threw, so a later showPageProgressDialog is not blocked.
        progressView = null
        dismissOnBack = true
    }

    /**
     * 获取本地化字符串
     * @param resId 字符串资源标识符
     * @param defaultValue 缺省值
     */
    protected fun getLanguageString(@StringRes resId: Int, defaultValue: String? = null): String = LocalizedStrings.getString(resId, defaultValue)

    /**
     * 创建接口埋点信息结构
     * @param type 埋点类型
     * @param extra 相关信息bean
     */
    fun takeInterfaceLogBuilder(type: Int, extra: JumpExtraBean? = null): JsonBuilder {
        // Combines the referrer, getAction (the stored page id), getPageId (null unless
        // overridden) and getMsgId (the stored parent id) with the optional extra bean.
        return AnalysisLogFileUtils.createLogByType(type, getReferrer(), getAction(), getPageId(), getMsgId(), extra)
    }
}
