/*
 * Statistics panel shown while pushing. It embeds a LivePusherSceneDataFragment for the sceneId
 * read on attach, flagged isPushing, and writes a title plus a grey statistics-time stamp.
 * refreshStatistics registers a TimeManagerUtils task keyed by its start time, which reloads the
 * scene data and restarts the statistics when it runs out. The refresh button does the same with
 * visiblePoint true. stopTimer removes the current task, and releaseResources calls it.
 */
package com.belvitro.obridex.ui.live.pusher

import lib.statusbar.util.StatusBarUtils
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.format.DateUtil
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class LivePusherDataFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_live_pusher_data
    }

    private var statusView: View? = null
    private var dataText: TextView? = null
    private var refreshText: TextView? = null

    private var sceneId: String? = null
    private var sceneDataFragment: LivePusherSceneDataFragment? = null
    private var startTime: Long = 0L

    /**
     * Each call restarts the whole cycle: it removes the old task, takes a new start time,
     * rebuilds the text and registers a fresh task.
     */
    private fun refreshStatistics() {
        // This must run before startTime is overwritten, because the task key is the old startTime
        // string; otherwise the previous task would stay registered.
        stopTimer()
        startTime = System.currentTimeMillis()
        dataText?.text = ""
        dataText?.append(getLanguageString(R.string.live_pusher_data, "liveBroadcast_countData_title"))
        // The stamp line is added only while attached to an activity, which colorText and setSize
        // use as their context.
        activity?.let {
            dataText?.append("\n")
            val dataContent = SpannableUtils.colorText(it, "${getLanguageString(R.string.live_data_statistics_time, "live_data_statisticsTime")}: ${DateUtil.formatDateTimeSlash(startTime)}", R.color._FF9A9A99)
            dataText?.run {
                SpannableUtils.setSize(it, dataContent, 10)
                append(dataContent)
            }

        }
        // When the timer task runs out, the scene data and the statistics are refreshed
        TimeManagerUtils.getInstance().addTask(-1, startTime.toString(), 120, object: ProgressCallback {
            override fun onProgress(taskId: String, progress: Long, totalProgress: Long) {
                // The refresh fires only on a tick where progress minus totalProgress is zero or
                // less; for example, 120 and 120 give 0.
                if (progress - totalProgress <= 0) {
                    // The timed refresh passes visiblePoint false, while the refresh button passes
                    // true.
                    resetSceneData(false)
                    refreshStatistics()
                }
            }
        })
    }

    override fun initViews(v: View) {
        statusView = v.findViewById(R.id.v_status)
        dataText = v.findViewById(R.id.tv_data)
        refreshText = v.findViewById(R.id.tv_refresh)
    }

    override fun initListeners(v: View) {
        refreshText?.setOnClickListener(this)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_refresh -> {
                resetSceneData(true)
                refreshStatistics()
            }
        }
    }

    override fun initData(v: View) {
        dataText?.text = getLanguageString(R.string.live_pusher_data, "liveBroadcast_countData_title")
        refreshText?.text = getLanguageString(R.string.empty_refresh_text, "common\$common\$empty_network_refresh")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.run {
            // sceneId becomes an empty string when the key is missing or null.
            sceneId = getString("sceneId", "")
        }
    }

    fun stopTimer() {
        TimeManagerUtils.getInstance().removeTask(startTime.toString())
        startTime = 0L
    }

    fun resetSceneData(visiblePoint: Boolean = false) {
        // Nothing happens until loadData has created the child fragment.
        sceneDataFragment?.let {
            it.loadSceneData(visiblePoint, 1)
            it.loadOnlineUsers()

            refreshStatistics()
        }
    }

    override fun loadData() {
        statusView?.run {
            val layoutParams = this.layoutParams
            // The spacer takes the status bar's height, or 0 when there is no context.
            layoutParams?.height = this@LivePusherDataFragment.context?.let { StatusBarUtils.getStatusBarHeight(it) } ?: 0
            this.layoutParams = layoutParams
        }

        sceneDataFragment = LivePusherSceneDataFragment()
        val bundle = Bundle()
        bundle.putString("sceneId", sceneId)
        bundle.putBoolean("isPushing", true)
        sceneDataFragment!!.arguments = bundle

        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_fragment, sceneDataFragment!!)
        transaction.commit()

        // This starts the first timer; later restarts come from the timer callback or the refresh
        // button.
        refreshStatistics()
    }

    override fun releaseResources() {
        // Removing the task stops it from calling back into this fragment after release.
        stopTimer()
    }
}
