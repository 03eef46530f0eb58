/*
 * Shows a browse-task countdown over the host activity's decor view and, once the elapsed time
 * reaches the total, marks the task complete and submits the reward request. The companion's show
 * keeps the host activity in a static field and commits a back-stacked add carrying totalTime,
 * curTime and the bean as arguments. onAttach reads the bean, and both getLayoutId and
 * isSpecialMarket branch on its market code. loadData either shows the completed state at once or
 * starts a TimeManagerUtils task whose callbacks drive the bar and seconds text until zero. A
 * rejected or failed reward call closes the fragment, and releaseResources clears the static host
 * and cancels the timer task.
 */
package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.BrowseActivityBean
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.weight.dialog.BrowseActivityDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 浏览活动任务的倒计时 Fragment
 */
class BrowseActivityFragment : BaseFragment() {

    companion object {
        private const val TAG: String = "BrowseActivityFragment"

        /**
         * Kept statically so closeFragment can still reach an activity after this.activity has
         * become null; cleared again in closeFragment and releaseResources.
         */
        @SuppressLint("StaticFieldLeak")
        private var hostActivity: FragmentActivity? = null

        fun show(
            activity: FragmentActivity,
            totalTime: Long,
            curTime: Long,
            bean: BrowseActivityBean?
        ) {
            addFragment(activity, totalTime, curTime, bean)
        }

        private fun addFragment(
            activity: FragmentActivity,
            totalTime: Long,
            curTime: Long,
            bean: BrowseActivityBean?
        ) {
            // Stored before the transaction is built, because the fragment itself only reads
            // hostActivity as a fallback.
            hostActivity = activity
            //fragment的容器一定要有id
            activity.window.decorView.id = R.id.decor_view
            val bundle = Bundle()
            bundle.putLong("totalTime", totalTime)
            bundle.putLong("curTime", curTime)
            bundle.putParcelable("bean", bean)
            val fm = activity.supportFragmentManager
            //开启事物
            val transaction: FragmentTransaction = fm.beginTransaction()
            // The arguments bundle is set on the new instance here, so onAttach and loadData can
            // read it later.
            val fragment = Fragment.instantiate(
                activity,
                BrowseActivityFragment::class.java.name,
                bundle
            )
            //添加Fragment
            transaction.add(R.id.decor_view, fragment)
            //添加到返回栈
            transaction.addToBackStack(TAG)
            // commit only schedules the add, so the fragment attaches and loads its views
            // afterwards, not inside this call.
            transaction.commit()
        }
    }

    private var clLayout: ConstraintLayout? = null
    private var progressBar: ProgressBar? = null
    private var browseText: TextView? = null
    private var timeText: TextView? = null
    private var completeText: TextView? = null
    private var taskId: String? = null
    private var activityBean: BrowseActivityBean? = null

    /**
     * 关闭
     */
    private fun closeFragment() {
        // 关闭这个Fragment
        try {
            // Hiding the view first makes the overlay vanish at once, since the back-stack pop and
            // the remove below run later.
            view?.visibility = View.GONE
            val activity = this.activity ?: hostActivity
            if (activity != null) {
                // The pop and remove are skipped entirely while the activity is finishing.
                if (activity.isFinishing.not()) {
                    //将Fragment出栈，同时关闭这个Fragment
                    activity.supportFragmentManager.popBackStack(
                        TAG,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    val transaction: FragmentTransaction =
                        activity.supportFragmentManager.beginTransaction()
                    transaction.remove(this)
                    transaction.commit()
                }
            }
            // Cleared whether or not an activity was found, so a second close falls back only to
            // this.activity.
            hostActivity = null
        } catch (e: Exception) {
            // Any exception here, such as a commit after the state was saved, is printed and
            // swallowed, so closing never crashes the caller.
            e.printStackTrace()
        }
    }

    /**
     * 特殊市场bean
     */
    private fun isSpecialMarket(): Boolean {
        // A null bean or null market code falls through to else and counts as not special.
        return when (activityBean?.marketCode) {
            "WISHD11EB7B247CABCB25BB6A562A351",
            "CELE2021F7E611EABC860242AC110002",
            "LANT2021F7E611EABC860242AC110002",
            "DOUB2021F7E611EABC860242AC110002",
            "MONT2022F7E611EABC860242AC110002" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 任务奖励
     */
    private fun submitTaskReward() {
        // The request body comes from activityBean; this is called from each completion path in
        // loadData.
        HttpManager.getInstance().post(
            MmsApi.partInBrowseTask(activityBean),
            object : ResultListener<ResponseHandler<String?>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<String?>
                ) {
                    // Reward feedback is only given when the response passes handleServerError; a
                    // rejection shows the server's error and closes the completion shown ahead of
                    // the reply, as a network failure does below.
                    if (resultData.handleServerError()) {
                        // Only three market codes give feedback; any other code that passes the
                        // check gets none and the fragment stays open.
                        when (activityBean?.marketCode) {
                            "WISHD11EB7B247CABCB25BB6A562A351" -> {
                                EventPoster.postWhat(1143)
                            }
                            "LANT2021F7E611EABC860242AC110002" -> {
                                val score = resultData.data
                                // A null or empty score shows no toast.
                                if (!TextUtils.isEmpty(score)) {
                                    val tips = getLanguageString(
                                        R.string.task_complete_score_tips,
                                        "activity_task_complete_tips"
                                    )
                                    // The {T} placeholder in the localized tip is replaced by the
                                    // returned score, for example "5".
                                    showToastIfActive(tips.replace("{T}", score.orEmpty()))
                                }
                            }
                            "DOUB2021F7E611EABC860242AC110002" -> {
                                val score = resultData.data
                                if (!TextUtils.isEmpty(score)) {
                                    val tips = getLanguageString(
                                        R.string.task_complete_score_tips,
                                        "activity_task_complete_tips"
                                    )
                                    showToastIfActive(tips.replace("{T}", score.orEmpty()))
                                }
                            }
                            else -> {}
                        }
                    } else {
                        closeFragment()
                    }
                }

                // A network failure shows the error and closes the overlay, the same as a server
                // rejection above.
                override fun onFailure(e: HttpException, s: String?) {
                    showNetFailure(e)
                    closeFragment()
                }
            }
        )
    }

    override fun initViews(v: View) {
        clLayout = v.findViewById(R.id.cl_layout)
        progressBar = v.findViewById(R.id.pb_progress)
        browseText = v.findViewById(R.id.tv_browse)
        timeText = v.findViewById(R.id.tv_time)
        completeText = v.findViewById(R.id.tv_complete)

    }

    override fun initData(v: View) {
        // The bar's maximum is the bean's condition as an int, with 15 passed to the parser as the
        // fallback; loadData fills the bar to this same value on completion.
        progressBar?.max = DecimalUtils.parseInt(activityBean?.condition, 15)
        // 文字
        browseText?.text = getLanguageString(R.string.browse, "common_common_browse")
        completeText?.text = getLanguageString(R.string.completed, "wish_tree_task_complete")
    }

    override fun getLayoutId(): Int {
        // activityBean is only set in onAttach, so the layout choice depends on that having run; a
        // null bean uses the default layout, and two codes share the annual layout.
        return when (activityBean?.marketCode) {
            "WISHD11EB7B247CABCB25BB6A562A351" -> {
                R.layout.fragment_browse_wishtree_activity
            }
            "LANT2021F7E611EABC860242AC110002" -> {
                R.layout.fragment_browse_lamp_activity
            }
            "DOUB2021F7E611EABC860242AC110002", "CELE2021F7E611EABC860242AC110002" -> {
                R.layout.fragment_browse_annual_activity
            }
            "MONT2022F7E611EABC860242AC110002" -> {
                R.layout.fragment_browse_five_annual_activity
            }
            else -> {
                R.layout.fragment_browse_activity
            }
        }

    }

    override fun initListeners(v: View) {}

    override fun onViewClicked(v: View) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val bundle = arguments
        if (bundle != null) {
            activityBean = bundle.getParcelable("bean")
        }
        // Back press finishes the whole host activity instead of only popping this fragment; the
        // callback is bound to this fragment's lifecycle.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activity?.finish()
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(this, callback)
    }

    /**
     * 需要释放的资源
     */
    override fun releaseResources() {
        hostActivity = null
        TimeManagerUtils.getInstance().removeTask(taskId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用父类，不保存状态
    }

    override fun loadData() {
        val bundle = arguments
        // Without arguments nothing is shown and no timer or reward call happens.
        if (bundle != null) {
            val isSpecial = isSpecialMarket()
            if (isSpecial) {
                // For the listed markets, a bean whose finish flag is "y" shows the completed
                // state with a full bar and returns, so no reward is submitted and no timer
                // starts.
                if (activityBean?.isFinishFlag == "y") {
                    clLayout?.visibility = View.GONE
                    completeText?.visibility = View.VISIBLE
                    progressBar?.progress = DecimalUtils.parseInt(activityBean?.condition, 15)
                    return
                }
            }
            val totalTime = bundle.getLong("totalTime", 0L)
            val curTime = bundle.getLong("curTime", 0L)
            // Missing keys default to 0, so 0 >= 0 completes at once; curTime past totalTime also
            // completes immediately.
            if (curTime >= totalTime) {
                // 任务已完成
                submitTaskReward()
                clLayout?.visibility = View.GONE
                completeText?.visibility = View.VISIBLE
                // Listed markets only fill the bar, while the others get a dialog showing codScore
                // whose button closes the fragment.
                if (isSpecialMarket()) {
                    progressBar?.progress = DecimalUtils.parseInt(activityBean?.condition, 15)
                } else {
                    BrowseActivityDialog().apply {
                        setValueText(NumberFormatter.formatMoney(activityBean?.codScore?.toString(), false))
                        setOnClickAction {
                            closeFragment()
                        }
                    }.showFromFragment(this, "BrowseActivityDialog")
                }
            } else {
                // The current time in milliseconds becomes the task id, kept so releaseResources
                // can remove the same timer task.
                taskId = System.currentTimeMillis().toString()
                TimeManagerUtils.getInstance().addTask(
                    -1,
                    taskId,
                    totalTime - curTime,
                    object : ProgressCallback {
                        override fun onProgress(taskId: String, max: Long, cur: Long) {
                            // Progress adds the starting offset to the timer's count: with curTime
                            // 5, a callback reporting max 10 and cur 3 sets the bar to 8 and the
                            // text to 7.
                            progressBar?.progress = (curTime + cur).toInt()
                            val seconds = max - cur
                            timeText?.text = seconds.toString()

                            // Reaching zero runs the same completion as the immediate path, but
                            // for listed markets the bar is left where the last callback put it.
                            if (seconds <= 0) {
                                submitTaskReward()

                                clLayout?.visibility = View.GONE
                                completeText?.visibility = View.VISIBLE

                                if (!isSpecialMarket()) {
                                    BrowseActivityDialog().apply {
                                        setValueText(
                                            NumberFormatter.formatMoney(
                                                activityBean?.codScore?.toString(),
                                                false
                                            )
                                        )
                                        setOnClickAction {
                                            closeFragment()
                                        }
                                    }.showFromFragment(
                                        this@BrowseActivityFragment,
                                        "BrowseActivityDialog"
                                    )
                                }
                            }
                        }
                    }
                )
            }

        }
    }
}
