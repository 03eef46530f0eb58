/*
 * Shows the bank card authorisation result and, while binding is still pending, polls the server
 * for the bind status until it settles. initData picks the fragment from the status passed in the
 * intent: status 4 or 8 shows BankAuthFailFragment, and anything else shows
 * BankAuthProcessingFragment and starts a TimeManagerUtils task whose callback calls
 * queryBindStatus. A polled status of 2 stops the task and submits the credit application through
 * applyCredit. That result is held back until the loading dialog has been visible for 3000 ms, and
 * then the activity finishes. taskId is the shared handle that the back button, releaseResources
 * and the terminal statuses use to stop polling.
 */
package com.belvitro.auth.ui.credit

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.belvitro.auth.bean.ApplyBean
import com.belvitro.auth.bean.AuthBindStatusBean
import com.belvitro.auth.weight.dialog.LoadingDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.AnalyticsTracker
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.UUID

/**
 * 银行卡授权页面，根据绑定状态显示处理中或失败界面
 */
class BankAuthPaymentActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.module_activity_bank_auth_payment_layout





    private var titleBar: CommonTitleBar? = null
    /**
     * Key of the polling task, set to a fresh random UUID by startProgressTracking; it stays null
     * when initData shows the failure page directly.
     */
    private var taskId: String? = null
    private var authApplyId: String? = null
    /**
     * Read from the extras in initData and forwarded both to the credit submission and to the
     * failure fragment's arguments.
     */
    private var creditChannel: String? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * 记录最新 loading 被打开的开始时间戳
     */
    private var requestStartTime = 0L
    override fun widgetClick(v: View) {
    }

    /**
     * Each call sends one status request, and its result does one of three things: it leaves
     * polling running (any status other than 2, 4 or 8), hands off to applyCredit, or swaps in the
     * failure page. Network failures only report the error and do not remove the task, so polling
     * keeps going.
     */
    private fun queryBindStatus(authApplyId: String?) {
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryBankBindStatus(authApplyId),
                object : ResultListener<ResponseHandler<AuthBindStatusBean>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<AuthBindStatusBean>
                    ) {
                        // The bind status is acted on only when handleServerError() returns true;
                        // otherwise nothing is posted and the task stays registered for the next
                        // poll.
                        if (resultData.handleServerError()) {
                            resultData.data?.run {
                                //状态 “FlgStatusApply”传“2” 绑定完成，这里第一时间调用申请主接口
                                //传 “4” 或 “8”：显示失败页面
                                EventPoster.postWhatWithObj(
                                    1158,
                                    this.flgStatusApply
                                )
                                // Each terminal branch removes the polling task first, so no
                                // further status requests start once the outcome is known.
                                when (this.flgStatusApply) {
                                    "2" -> {
                                        TimeManagerUtils.getInstance().removeTask(taskId)
                                        applyCredit()
                                    }
                                    "4", "8" -> {
                                        TimeManagerUtils.getInstance().removeTask(taskId)
                                        supportFragmentManager.beginTransaction()
                                            .replace(R.id.fl_content, BankAuthFailFragment().apply {
                                                arguments = Bundle().apply {
                                                    putString("auth_apply_id", this@BankAuthPaymentActivity.authApplyId)
                                                    putString("creditChannel", this@BankAuthPaymentActivity.creditChannel)
                                                    // The freshly fetched status bean is passed, so the
                                                    // failure page receives the same keys that initData
                                                    // reads from the intent.
                                                    putParcelable("bind_status", this@run)
                                                }

                                            }).commit()

                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            )
        )
    }
    /**
     * The start time is recorded only when the dialog is actually shown, and it is the reference
     * that waitMinimumDelayThen measures against.
     */
    private fun showLoading() {
        if (!isFinishing && !isDestroyed) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
            requestStartTime = System.currentTimeMillis()
        }
    }
    /**
     * A successful application dismisses the dialog, logs the AppsFlyer event, posts event 1076
     * and closes the screen.
     */
    private fun onApplySuccess(authApplyId: String?, resultData: ApplyBean?) {
        /**埋点 和 Appsflyer(订申信用额度) */
        dismissLoading()
        AnalyticsTracker.logDefaultEvent("applyCredit_forAppsFlyer")
        EventPoster.postWhat(1076)
        finish()
    }
    /**
     * Keeps the loading dialog on screen for at least 3000 ms after showLoading. For example, a
     * response 1200 ms after the start is held for 1800 ms and then handled by runAfterDelay,
     * while a response after 3500 ms is handled at once. A result rejected by handleServerError
     * only closes the dialog.
     */
    private fun waitMinimumDelayThen(resultData: ResponseHandler<ApplyBean>, block: (ApplyBean?) -> Unit) {
        val elapsed = System.currentTimeMillis() - requestStartTime
        if (elapsed >= 3000) {
            if (resultData.handleServerError()) {
                block(resultData.data)
            } else {
                dismissLoading()
            }
        } else {
            // The delayed work is posted to the main looper, so it runs on the UI thread even if
            // the activity has started closing by then; runAfterDelay checks for that.
            Handler(Looper.getMainLooper()).postDelayed(
                { runAfterDelay(resultData, block) },
                3000 - elapsed
            )
        }
    }
    private fun dealResult(authApplyId: String?, resultData: ResponseHandler<ApplyBean>) {
        waitMinimumDelayThen(resultData) {
            onApplySuccess(authApplyId, resultData.data)
        }

    }
    /**
     * Runs after the posted delay and drops the result if the activity is finishing or destroyed,
     * so no dialog dismissal or finish call reaches a closed screen.
     */
    private fun runAfterDelay(resultData: ResponseHandler<ApplyBean>, block: (ApplyBean?) -> Unit) {
        if (isFinishing || isDestroyed) return
        if (resultData.handleServerError()) {
            block(resultData.data)
        } else {
            dismissLoading()

        }
    }
    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }
    /**
     * 启动定时任务轮询绑定状态
     */
    private fun startProgressTracking(authApplyId: String?) {
        // A new UUID on each call keeps this task's key distinct from any earlier task.
        taskId = UUID.randomUUID().toString()
        TimeManagerUtils.getInstance().addTask(
            1,
            taskId,
            0,
            object : ProgressCallback {
                override fun onProgress(taskId: String, maxTime: Long, listenerTime: Long) {
                    // A request goes out only when listenerTime is a multiple of 5: ticks 0 and 5
                    // query, while ticks 1 to 4 do not.
                    if (listenerTime % 5 == 0L) {
                        queryBindStatus(authApplyId)
                    }
                }
            }
        )
    }

    /**
     * 提交业务
     */
    private fun applyCredit() {
        showLoading()
        AnalysisLogFileUtils.logSubmitBusinessDefault("cr")


        addHttpHandler(HttpManager.getInstance().post(AuthRequests.submitCardApply(authApplyId, null, null, "y", null, null, null
            , null, creditChannel), object : ResultListener<ResponseHandler<ApplyBean>> {
            override fun onFailure(e: HttpException, errorMsg: String?) {
                dismissLoading()
                showNetFailure(e)
                // A network failure dismisses the dialog, reports the error and closes the screen
                // without retrying.
                finish()

            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<ApplyBean>) {
                dealResult(authApplyId, resultData)
            }
        }))
    }


    override fun initViews() {

        titleBar = findViewById(R.id.title_bar)
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, state: Int, msg: String?) {
                // Only the left title button is handled; it removes the polling task before
                // closing.
                if (state == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    TimeManagerUtils.getInstance().removeTask(taskId)
                    finish()
                }
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.bank_auth_title, "identity_bankCard_title")
    }

    /**
     * Without extras, no fragment is shown and no polling starts.
     */
    override fun initData() {
        intent?.extras?.let {
            authApplyId = it.getString("auth_apply_id", null)
            creditChannel = it.getString("creditChannel", null)

            // A missing bind_status bean yields a null code, which falls through to the processing
            // branch.
            val bindStatus = it.getParcelable<AuthBindStatusBean>("bind_status")
            val bindStatusCode = bindStatus?.flgStatusApply

            // 根据绑定状态显示对应的 Fragment
            when (bindStatusCode) {
                "4", "8" -> {
                    // 绑定失败，显示失败界面
                    supportFragmentManager.beginTransaction().replace(
                        R.id.fl_content, BankAuthFailFragment().apply {
                            // The intent's extras bundle is reused as it is, so the fragment sees
                            // whatever keys the intent carried.
                            arguments = it
                        }).commit()
                }
                else -> {
                    // 没有绑定状态时，通知界面更新状态
                    if (bindStatus == null) {
                        // Status "16" is posted only when no bean arrived; a bean carrying any
                        // other status posts nothing here.
                        EventPoster.postWhatWithObj(
                            1158,
                            "16"
                        )
                    }
                    supportFragmentManager.beginTransaction().replace(
                        R.id.fl_content, BankAuthProcessingFragment().apply {
                            // 其他状态或无符合条件，显示处理中界面
                            arguments = it
                        }).commit()
                    // Polling starts only on this branch; the failure branch never sets taskId.
                    startProgressTracking(authApplyId)
                }
            }
        }
    }

    /**
     * Removes the polling task as part of the base class's release step.
     */
    override fun releaseResources() {
        TimeManagerUtils.getInstance().removeTask(taskId)
    }
}
