/*
 * Shows a browse-task countdown as a progress bar plus the remaining time, and requests a task
 * award when the countdown ends. The Launcher adds the fragment over the activity's decor view and
 * passes totalTime, curTime and a parcelable bean in its arguments. onAttach reads the bean and
 * routes back presses to finish the host activity. loadData either shows the finished state
 * straight away or registers a timer with TimeManagerUtils under taskId, and releaseResources
 * removes that timer again. The award callback posts event 1068 whether the request succeeds or
 * fails.
 */
package com.belvitro.obridex.weight

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.bean.CheckInBean
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class TaskCountDownFragment : BaseFragment() {

    private var progressBar: ProgressBar? = null
    private var browseView: TextView? = null
    private var timeView: TextView? = null
    /**
     * Null until loadData starts a countdown; the same value is then passed to removeTask.
     */
    private var taskId: String? = null
    private var browseBean: BrowseActivityBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_count_down_activity
    }

    override fun initViews(v: View) {
        progressBar = v.findViewById(R.id.pb_progress)
        browseView = v.findViewById(R.id.tv_browse)
        timeView = v.findViewById(R.id.tv_time)
    }

    override fun initData(v: View) {
        // Uses 15 as the second argument, the same value loadData uses, so the maximum and the
        // filled progress agree.
        progressBar?.max = DecimalUtils.parseInt(browseBean?.condition, 15)
        browseView?.text = getLanguageString(R.string.browse, "common_common_browse")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (args != null) {
            browseBean = args.getParcelable("bean")
        }
        // Back finishes the whole host activity rather than popping this fragment. The callback is
        // tied to this fragment's lifecycle through addCallback(this, ...).
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activity?.finish()
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    override fun initListeners(v: View) {

    }

    override fun onViewClicked(v: View) {

    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun releaseResources() {
        // 移除倒计时任务
        TimeManagerUtils.getInstance().removeTask(taskId)
    }

    override fun loadData() {
        arguments?.apply {
            // For a finished task, the bar is filled and "done" is shown without starting a timer.
            if (browseBean?.isFinishFlag == "y") {
                progressBar?.progress = DecimalUtils.parseInt(browseBean?.condition, 15)
                timeView?.text = getLanguageString(R.string.cart_done, "cart_button_done")
            } else {
                val totalTime = getLong("totalTime", 0L)
                val curTime = getLong("curTime", 0L)
                // If the elapsed time already covers the total, the bar is filled and neither a
                // timer nor an award request is started.
                if (curTime >= totalTime) {
                    progressBar?.progress = DecimalUtils.parseInt(browseBean?.condition, 15)
                    return
                }
                taskId = System.currentTimeMillis().toString()
                // The timer runs only for the remaining part: with totalTime 30 and curTime 10 it
                // runs for 20.
                TimeManagerUtils.getInstance().addTask(-1, taskId, totalTime - curTime, object: ProgressCallback {
                    override fun onProgress(taskId: String, taskTotalTime: Long, progress: Long) {
                        // Progress is offset by curTime so the bar continues from the already
                        // elapsed amount.
                        progressBar?.progress = (curTime + progress).toInt()
                        val time = taskTotalTime - progress
                        // When the remaining value reaches zero or below, "done" is shown and the
                        // award request is sent.
                        if (time > 0) {
                            timeView?.text = "${time}s"
                        } else {
                            timeView?.text = getLanguageString(R.string.cart_done, "cart_button_done")
                            requestTask(browseBean?.taskType)
                        }
                    }
                })
            }
        }

    }

    private fun requestTask(type: String?) {
        // An empty task type sends no request, so event 1068 is not posted either.
        if (TextUtils.isEmpty(type)) {
            return
        }
        addHttpHandler(HttpManager.getInstance().post(MmsApi.maintainIntegralTaskAward(type), CheckInCallback()))
    }

    companion object Launcher {
        private val TAG = "TaskCountDownFragment"
        fun launch(activity: FragmentActivity, totalTime: Long, curTime: Long, bean: BrowseActivityBean?) {
            showInActivity(activity, totalTime, curTime, bean)
        }

        private fun showInActivity(activity: FragmentActivity, totalTime: Long, curTime: Long, bean: BrowseActivityBean?) {
            prepareHost(activity)
            launchWrapped(activity, totalTime, curTime, bean)
        }

        private fun launchWrapped(activity: FragmentActivity, totalTime: Long, curTime: Long, bean: BrowseActivityBean?) {
            val decorView = activity.window.decorView
            // The decor view is given this id so the transaction below can use it as its
            // container, making the fragment cover the whole window.
            decorView.id = R.id.decor_view // 使得findViewById可用

            val bundle = Bundle()
            bundle.putLong("totalTime", totalTime)
            bundle.putLong("curTime", curTime)
            bundle.putParcelable("bean", bean)
            val ft = activity.supportFragmentManager.beginTransaction()
            ft.add(R.id.decor_view, Fragment.instantiate(activity, TaskCountDownFragment::class.java.name, bundle))
            ft.addToBackStack(TAG)
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state; in that case the transaction can be lost on restore.
            ft.commitAllowingStateLoss()
        }

        private fun prepareHost(activity: FragmentActivity) {
        }

    }

    /**
     * Both outcomes post the same event and the response body is not read, so listeners only learn
     * that the request has ended.
     */
    class CheckInCallback : ResultListener<ResponseHandler<CheckInBean>> {
        override fun onFailure(error: HttpException, msg: String?) {
            EventPoster.postWhat(1068)
        }

        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<CheckInBean>) {
            EventPoster.postWhat(1068)
        }

    }
}
