/*
 * Keeps the attached RecyclerView, an optional position listener and the ids of pending
 * auto-scroll tasks registered with the shared TaskScheduler. Subclasses override
 * canScrollDirection, canAutoScroll and onAutoScrollStep. They call postAutoScrollTask to queue
 * the next step and cancelPendingTasks to stop it. Detaching from the window cancels the tasks and
 * asks the scheduler to stop if idle. Children get wrap_content layout params, and RecyclerView
 * auto-measure is enabled.
 */
package com.belvitro.widget.layoutmanager

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.input.SizeListener
import app.ui.input.TimingListener
import com.belvitro.widget.utils.TaskScheduler
import java.lang.reflect.Method
import java.util.UUID

abstract class CustomBaseLayoutManager : RecyclerView.LayoutManager() {
    

    private var recyclerView: RecyclerView? = null
    private var scrollListener: SizeListener? = null
    private var scrollStateMethod: Method? = null

    // 定时器任务
    private var pendingTaskIds: ArrayList<String>? = null

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        releaseScheduledTasks()
    }

    /**
     * 释放定时器
     */
    private fun releaseScheduledTasks() {
        cancelPendingTasks()
        TaskScheduler.getInstance().stopIfIdle()
    }


    protected fun getScrollListener(): SizeListener? {
        return scrollListener
    }

    fun setScrollAction(action: (Int, Int) -> Unit) {
        scrollListener = ScrollActionAdapter(action)
    }

    /**
     * 判断方向可否滚动
     *
     * @param direction 方向
     */
    open fun canScrollDirection(direction: Int): Boolean {
        return false
    }

    /**
     * 是否支持自动滚动
     *
     * @return true 支持 false 不支持
     */
    open fun canAutoScroll(): Boolean {
        return false
    }

    /**
     * 每个自动滚动周期发生的事件
     */
    open fun onAutoScrollStep() {}

    /**
     * 强制更新滚动状态为IDLE
     */
    protected fun forceScrollStateIdle() {
        // Calls RecyclerView's non-public setScrollState through reflection and caches the Method
        // after the first lookup; any failure is printed and ignored.
        try {
            if (scrollStateMethod == null) {
                scrollStateMethod =
                    RecyclerView::class.java.getDeclaredMethod("setScrollState", Int::class.javaPrimitiveType!!)
            }
            scrollStateMethod?.isAccessible = true
            scrollStateMethod?.invoke(recyclerView, RecyclerView.SCROLL_STATE_IDLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发送定时任务
     *
     * @param delay 时延
     */
    fun postAutoScrollTask(delay: Long) {
        // Each call first removes every listed task from the scheduler, so only the newest step
        // stays scheduled.
        if (pendingTaskIds == null) {
            pendingTaskIds = ArrayList()
        } else {
            for (id in pendingTaskIds!!) {
                TaskScheduler.getInstance().removeTask(id)
            }
        }
        val uuid = UUID.randomUUID().toString().replace("-", "")
        pendingTaskIds?.add(uuid)
        TaskScheduler.getInstance()
            .addTask(uuid, delay, object : TimingListener{
                override fun onRecord(taskId: String, current: Long, total: Long) {
                    // When the callback reports current not past total, the id is dropped and the
                    // subclass step runs.
                    if (current <= total) {
                        pendingTaskIds?.remove(taskId)
                        onAutoScrollStep()
                    }
                }
            })
    }

    /**
     * 取消定时任务
     */
    fun cancelPendingTasks() {
        // The ids are copied and the field nulled before any removal.
        val removeIdList = ArrayList<String>()
        if (pendingTaskIds != null) {
            removeIdList.addAll(pendingTaskIds!!)
        }
        pendingTaskIds = null
        if (!removeIdList.isEmpty()) {
            for (id in removeIdList) {
                TaskScheduler.getInstance().removeTask(id)
            }
        }
    }

    /**
     * Adapter Listener
     */
    class ScrollActionAdapter(private val action: (Int, Int) -> Unit) :
        SizeListener {
        override fun onSizeChanged(size: Int, length: Int) {
            // The banner manager sends its current position and item count here.
            action(size, length)
        }
    }

}
