/*
 * Reports which RecyclerView items are fully visible along the layout's scroll direction. setup or
 * setupWithTags stores the callbacks and adds a scroll listener that calls scheduleExposure on
 * every scroll and when scrolling stops. scheduleExposure cancels earlier pending tasks and queues
 * reportExposure through TimeManagerUtils, so bursts of scroll events leave one report pending.
 * reportExposure gets the visible position range from the layout manager and checks each child, or
 * each tagged subview when tags were given, reporting a boolean per item or tag, then calls the
 * finish callback once.
 */
package com.belvitro.obridex.utils

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.interfaces.ProgressCallback

class RecyclerViewExposureTracker {

    /**
     * Set only by attachTracker and used only on the tag path of checkChildExposure.
     */
    private var tagCallback: ExposeTagCallback? = null
    /**
     * Set only by setup; with setupWithTags and no tags, per-item results go here, and it stays
     * null unless setup was also called.
     */
    private var exposeCallback: ExposeCallback? = null
    private var finishCallback: FinishCallback? = null

    private var recyclerView: RecyclerView? = null

    // 控件tag曝光上报开关
    private var tagEnabled: Boolean = false
    // 曝光上报的控件tag集合
    private var exposeTags: Array<out String>? = null
    /**
     * Part of every visibility condition; it starts true, init sets it true again, and no code in
     * this class changes it.
     */
    private var enabled: Boolean = true
    /**
     * Ids of tasks queued with TimeManagerUtils; all of them are removed from the scheduler before
     * a new one is queued.
     */
    private var taskIds: ArrayList<String>? = null

    interface ExposeCallback {
        /**
         * @param result 控件在滚动方向上是否完整可见
         */
        fun onExpose(result: Boolean, position: Int, source: String?)
    }

    interface ExposeTagCallback {
        /**
         * @param result tag控件在滚动方向上是否完整可见
         */
        fun onExposeTag(result: Boolean, position: Int, tag: String, source: String?)
    }

    interface FinishCallback {
        /**
         * 上报完毕
         */
        fun onFinish(source: String?)
    }

    /**
     * Untagged setup: results go to actionExpose per visible position; each call adds another
     * scroll listener to the given view.
     */
    fun setup(
        recyclerView: RecyclerView,
        actionExpose: (Boolean, Int, String?) -> Unit,
        actionFinish: (String?) -> Unit
    ) {
        this.recyclerView = recyclerView
        this.exposeCallback = ExposeCallbackAdapter(actionExpose)
        this.finishCallback = FinishCallbackAdapter(actionFinish)
        if (recyclerView == null) {
            return
        }
        this.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Both a scroll stop and every scroll delta reschedule, and each reschedule
                // cancels the previous tasks, so only the latest report stays pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleExposure()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scheduleExposure()
            }
        })
    }

    /**
     * Tags are stored before attachTracker, so checkChildExposure takes the tag path whenever at
     * least one tag is passed.
     */
    fun setupWithTags(
        recyclerView: RecyclerView,
        tagEnabled: Boolean,
        actionExpose: (Boolean, Int, String, String?) -> Unit,
        actionFinish: (String?) -> Unit,
        vararg exposeTags: String,
    ) {
        this.tagEnabled = tagEnabled
        this.exposeTags = exposeTags
        this.attachTracker(recyclerView, actionExpose, actionFinish)
    }

    private fun attachTracker(
        recyclerView: RecyclerView?,
        actionExpose: (Boolean, Int, String, String?) -> Unit,
        actionFinish: (String?) -> Unit
    ) {
        this.recyclerView = recyclerView
        this.tagCallback = ExposeTagCallbackAdapter(actionExpose)
        this.finishCallback = FinishCallbackForwarder(actionFinish)
        if (recyclerView == null) {
            return
        }
        this.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleExposure()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scheduleExposure()
            }
        })
    }

    /**
     * source is passed unchanged to every callback; when triggered by scheduleExposure it is the
     * task id.
     */
    fun reportExposure(source: String?) {
        val recyclerView = this.recyclerView
        // Nothing is reported, not even finish, while the list itself is hidden, not part of a
        // shown hierarchy, or fully clipped off screen.
        if (recyclerView == null || recyclerView.visibility != View.VISIBLE || !recyclerView.isShown) {
            return
        }

        val rect = Rect()
        if (!recyclerView.getGlobalVisibleRect(rect)) {
            return
        }

        try {
            // Defaults to [0,0] with orientation -1 for layout managers not matched below, and
            // orientation -1 makes every visibility check false.
            var range = IntArray(2)
            var orientation: Int = -1
            val layoutManager = recyclerView.layoutManager
            when (layoutManager) {
                is LinearLayoutManager -> {
                    range = getLinearRange(layoutManager)
                    orientation = layoutManager.orientation
                }
                is GridLayoutManager -> {
                    range = getGridRange(layoutManager)
                    orientation = layoutManager.orientation
                }
                is StaggeredGridLayoutManager -> {
                    range = getStaggeredRange(layoutManager)
                    orientation = layoutManager.orientation
                }
            }
            if (range.size < 2) {
                return
            }
            val firstVisibleItem = range[0]
            val lastVisibleItem = range[1]

            // Both ends are inclusive, so [2,5] checks four positions; a position with no attached
            // view gets no callback.
            for (i in firstVisibleItem..lastVisibleItem) {
                val child = layoutManager?.findViewByPosition(i)
                checkChildExposure(child, i, orientation, source)
            }
            // Finish fires after all positions are checked and is skipped if any check threw.
            finishCallback?.onFinish(source)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkChildExposure(
        view: View?,
        position: Int,
        orientation: Int,
        source: String?
    ) {
        // The same hidden or off-screen guard is applied per child, so such positions get no
        // callback rather than false.
        if (view == null || view.visibility != View.VISIBLE || !view.isShown) {
            return
        }
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) {
            return
        }
        if (exposeTags.isNullOrEmpty()) {
            // Fully visible means the visible rectangle covers the measured size along the
            // orientation: in a vertical list a 200 px tall item showing 150 px reports false.
            val isExpose =
                view.getGlobalVisibleRect(rect)
                        && enabled
                        && ((orientation == RecyclerView.VERTICAL && rect.height() >= view.measuredHeight)
                        || (orientation == RecyclerView.HORIZONTAL
                        && rect.width() >= view.measuredWidth))

            if (isExpose) {
                exposeCallback?.onExpose(true, position, source)
            } else {
                exposeCallback?.onExpose(false, position, source)
            }
        } else {
            // Each non-empty tag gets its own callback per position; empty tags are skipped with
            // no callback.
            exposeTags?.forEach { tag ->
                if (!TextUtils.isEmpty(tag)) {
                    // 实现控件全局可视判断
                    val tagView = view.findViewWithTag<View?>(tag)
                    // findViewWithTag also matches the item view itself; a missing tagged view is
                    // reported as not exposed.
                    if (tagView == null) {
                        tagCallback?.onExposeTag(false, position, tag, source)
                        return@forEach
                    }
                    val exposeTag =
                        tagView.getGlobalVisibleRect(rect) && enabled
                                && ((orientation == RecyclerView.VERTICAL
                                && rect.height() >= tagView.measuredHeight)
                                || (orientation == RecyclerView.HORIZONTAL
                                && rect.width() >= tagView.measuredWidth))
                    if (exposeTag) {
                        tagCallback?.onExposeTag(true, position, tag, source)
                    } else {
                        tagCallback?.onExposeTag(false, position, tag, source)
                    }
                }
            }
        }
    }

    /**
     * Every call cancels all tasks queued so far and queues a new one keyed by the current time in
     * milliseconds.
     */
    fun scheduleExposure() {
        if (taskIds == null) {
            taskIds = ArrayList()
        } else {
            taskIds?.forEach {
                TimeManagerUtils.getInstance().removeTask(it)
            }
        }
        val taskId = System.currentTimeMillis().toString()
        taskIds?.add(taskId)
        TimeManagerUtils.getInstance()
            .addTask(-2, taskId, 500L,
                object : ProgressCallback {
                    override fun onProgress(taskId: String, curTime: Long, totalTime: Long) {
                        if (curTime <= totalTime) {
                            // The task id is passed as source, so callbacks can tell this pass
                            // from the "Tag"-prefixed one.
                            reportExposure(taskId)
                        }
                    }
                }
            )
        // With tags enabled, a second task under a "Tag" prefix also runs reportExposure and is
        // cancelled together with the first on the next call.
        if (tagEnabled) {
            val tagTaskId = "Tag$taskId"
            taskIds?.add(tagTaskId)
            TimeManagerUtils.getInstance()
                .addTask(-1, tagTaskId,
                    3L,
                    object : ProgressCallback {
                        override fun onProgress(taskId: String, curTime: Long, totalTime: Long) {
                            if (curTime <= totalTime) {
                                reportExposure(tagTaskId)
                            }
                        }
                    }
                )
        }
    }

    /**
     * 合并相邻的扫描范围
     *
     * 例如，扫描范围可能为==> [0,4],[4,8],[8,9]，需要合并后转换为==> [0,9]，
     * 如果独立扫描这三个范围，会出现重复扫描，而且相邻的范围连成一片，中间不会出现空洞
     */
    private fun mergeRange(starts: IntArray, ends: IntArray): IntArray {
        // Takes the smallest start and the largest end over all spans, so starts [0,1] and ends
        // [8,9] give [0,9]; both arrays must be non-empty.
        var start = starts[0]
        var end = ends[0]
        var i: Int
        val size = starts.size
        i = 1
        while (i < size) {
            if (start > starts[i]) {
                start = starts[i]
            }
            i++
        }
        val size1 = ends.size
        i = 1
        while (i < size1) {
            if (end < ends[i]) {
                end = ends[i]
            }
            i++
        }
        return intArrayOf(start, end)
    }

    private fun getGridRange(layoutManager: GridLayoutManager): IntArray {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        return intArrayOf(first, last)
    }

    private fun getLinearRange(layoutManager: LinearLayoutManager): IntArray {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        return intArrayOf(first, last)
    }

    private fun getStaggeredRange(layoutManager: StaggeredGridLayoutManager): IntArray {
        // One slot per span, filled in place by the layout manager below.
        val lastPositions = IntArray(layoutManager.spanCount)
        val firstPositions = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(firstPositions)
        layoutManager.findLastVisibleItemPositions(lastPositions)

        // 分别计算每列的前一个可见元素和后一个可见元素，再取并集
        return mergeRange(firstPositions, lastPositions)
    }

    /**
     * Adapters that turn the lambdas passed to setup and setupWithTags into the callback
     * interfaces.
     */
    class ExposeCallbackAdapter(private val actionExpose: (Boolean, Int, String?) -> Unit) : ExposeCallback {
        override fun onExpose(result: Boolean, position: Int, source: String?) {
            actionExpose(result, position, source)
        }
    }

    class ExposeTagCallbackAdapter(private val actionExpose: (Boolean, Int, String, String?) -> Unit) : ExposeTagCallback {
        override fun onExposeTag(result: Boolean, position: Int, tag: String, source: String?) {
            actionExpose(result, position, tag, source)
        }

    }

    class FinishCallbackAdapter(private val actionFinish: (String?) -> Unit) : FinishCallback {
        override fun onFinish(source: String?) {
            actionFinish(source)
        }

    }

    class FinishCallbackForwarder(private val actionFinish: (String?) -> Unit) : FinishCallback {
        override fun onFinish(source: String?) {
            actionFinish(source)
        }
    }

    init {
        enabled = true
    }
}
