/*
 * Scrolls one or more AutoScrollBaseView instances on a timer from TimeManagerUtils, in one of
 * three modes. Views are registered with addView, then startWithInterval or startWithDelay sets
 * the mode and timings and calls refresh, which schedules the first task. Each task callback
 * scrolls views, advances the shared position (wrapping at slotCount) and calls rescheduleTask
 * again, so the chain keeps itself running. taskIds holds the scheduled ids so that the
 * ActionCallback methods can stop the chain (onFirst, onSecond) or restart it (onThird).
 */
package com.belvitro.obridex.weight.scroll

import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.interfaces.ActionCallback
import com.belvitro.obridex.interfaces.ProgressCallback

/**
 * description:自动滚动    间隔一定的时间
 */
class AutoScrollManager : ActionCallback {


    /**
     * Handled the same as onSecond.
     */
    override fun onFirst() {
        onSecond()
    }

    /**
     * Removes each task through a copy of taskIds; the ids stay in the list until the next
     * rescheduleTask passes them to removeTask again and clears it.
     */
    override fun onSecond() {
        val cache = ArrayList<String>()
        taskIds?.forEach {
            cache.add(it)
        }
        cache.forEach {
            TimeManagerUtils.getInstance().removeTask(it)
        }
    }

    /**
     * Restarts with intervalTime, not startDelay, keeping the current mode, position and
     * listIndex; nothing is scheduled if no views are registered.
     */
    override fun onThird() {
        rescheduleTask(intervalTime)
    }

    private var autoScrollViews: ArrayList<AutoScrollBaseView<*>>? = null//>轮播数据集合
    private var startDelay: Long = 0//开始延迟时间
    private var intervalTime: Long = 0//间隔时间

    private var listIndex: Int = 0//>当前轮播数据集合的位置
    private var position: Int = 0//>当前下一页
    private var slotCount: Int = 0//>轮播位滚动总个数

    //0 错位依次滚动 1 统一不带动画 2 统一带动画
    private var mode: Int = 0
    /**
     * Stays null until the first schedule; after each rescheduleTask it holds just the newest id.
     */
    private var taskIds: ArrayList<String>? = null

    /**
     * The same view may be added twice and is then scrolled once per entry.
     */
    fun addView(autoScrollBaseView: AutoScrollBaseView<*>) {
        if (autoScrollViews == null)
            autoScrollViews = arrayListOf()
        autoScrollViews?.add(autoScrollBaseView)
    }


    /**
     * Mode 2 when withAni is true, mode 1 otherwise; these modes never read startDelay.
     */
    fun startWithInterval(_intervalTime: Long, _slotCount: Int, withAni: Boolean = true) {
        mode = if (withAni) 2 else 1
        intervalTime = _intervalTime
        slotCount = _slotCount
        refresh()
    }

    fun startWithDelay(_startDelay: Long, _intervalTime: Long, _slotCount: Int) {
        mode = 0
        startDelay = _startDelay
        intervalTime = _intervalTime
        slotCount = _slotCount
        refresh()
    }

    fun refresh() {
        autoScrollViews?.let {
            // The starting position is the number of views, e.g. 3 views start at position 3;
            // listIndex is not reset here.
            position = it.size
        }
        when (mode) {
            1, 2 -> {
                if (intervalTime == 0L || slotCount == 0) return
                rescheduleTask(intervalTime)//第一次特殊开始
            }
            0 -> {
                if (startDelay == 0L || intervalTime == 0L || slotCount == 0) return
                rescheduleTask(startDelay)//第一次特殊开始
            }
        }
    }

    /**
     * 定时/延时开始滚动
     */
    private fun rescheduleTask(delay: Long) {
        if (autoScrollViews == null || autoScrollViews?.isEmpty() == true) return
        if (taskIds == null) {
            taskIds = arrayListOf()
        } else {
            // Earlier tasks are cancelled before a new one is added, so only the newest task can
            // fire; their ids are then dropped from the list.
            taskIds?.forEach {
                TimeManagerUtils.getInstance().removeTask(it)
            }
            taskIds?.clear()
        }
        val taskId = System.currentTimeMillis().toString()
        taskIds?.add(taskId)
        when (mode) {
            0 -> {
                //错位依次滚动
                TimeManagerUtils.getInstance().addTask(-1, taskId, delay, object : ProgressCallback {
                    override fun onProgress(tag: String, value: Long, totalValue: Long) {
                        // The views are touched only when totalValue is not less than value.
                        if (totalValue - value >= 0) {
                            autoScrollViews?.let {
                                // getOrNull turns an out-of-range listIndex into a skipped step;
                                // the index still advances and wraps.
                                val autoScrollBaseView = it.getOrNull(listIndex)
                                autoScrollBaseView?.run {
                                    scrollToPosition(position)
                                    position += 1
                                    if (position >= slotCount) {
                                        position = 0
                                    }
                                }
                                listIndex += 1
                                // One view scrolls per tick: with 3 views the waits run
                                // startDelay, view 0, startDelay, view 1, startDelay, view 2, then
                                // intervalTime before view 0 again.
                                if (listIndex >= it.size) {
                                    listIndex = 0
                                    rescheduleTask(intervalTime)
                                } else
                                    rescheduleTask(startDelay)
                            }
                        }
                    }
                })
            }
            1 -> {
                //统一不带动画
                TimeManagerUtils.getInstance().addTask(-1, taskId, delay, object : ProgressCallback {
                    override fun onProgress(tag: String, value: Long, totalValue: Long) {
                        if (totalValue - value >= 0) {
                            // Every view takes the next position, so position moves once per view,
                            // e.g. slotCount 5, 3 views, position 3: views get 3, 4, 0 and
                            // position ends at 1.
                            autoScrollViews?.forEach {
                                it.scrollToPosition(position)
                                position += 1
                                if (position >= slotCount) {
                                    position = 0
                                }
                            }
                            rescheduleTask(intervalTime)
                        }
                    }
                })
            }
            2 -> {
                //统一带动画
                TimeManagerUtils.getInstance().addTask(-1, taskId, delay, object : ProgressCallback {
                    override fun onProgress(tag: String, value: Long, totalValue: Long) {
                        if (totalValue - value >= 0) {
                            // Works on the copy ps so the views get consecutive positions while
                            // position itself moves by one per tick, e.g. slotCount 5, 3 views,
                            // position 3: views get 3, 4, 0 and position becomes 4.
                            var ps = position
                            autoScrollViews?.forEach {
                                it.scrollToPosition(ps)
                                ps += 1
                                if (ps >= slotCount) {
                                    ps = 0
                                }
                            }
                            position += 1
                            if (position >= slotCount) {
                                position = 0
                            }
                            rescheduleTask(intervalTime)
                        }
                    }
                })
            }
        }
    }

}
