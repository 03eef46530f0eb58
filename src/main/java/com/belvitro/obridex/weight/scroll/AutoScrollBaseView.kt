/*
 * Shows a list of items in two child views that take turns, binding one item to each and sliding
 * both by a fixed pixel distance. setList copies the items and appends the first one again, so the
 * last slot looks like the first and wrapping shows no jump. In auto mode each tick is a one-shot
 * TaskScheduler task; when it fires it flips isFlipped, rebinds both views, animates them with
 * ObjectAnimator, and schedules the next tick. In manual mode, scrollToPosition performs one such
 * flip without scheduling anything. onFirst resets all state, onSecond cancels pending ticks and
 * onThird resumes them.
 */
package com.belvitro.obridex.weight.scroll

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.input.TimingListener
import com.belvitro.obridex.interfaces.ActionCallback
import com.belvitro.widget.utils.TaskScheduler
import java.util.UUID

/**
 * view 轮播通用处理
 */
abstract class AutoScrollBaseView<T> : LinearLayout, ActionCallback {

    /**
     * When more than one item is set, this holds n + 1 entries: [A,B,C] is stored as [A,B,C,A].
     */
    private val items = arrayListOf<T>()
    /**
     * Index of the item that most recently slid in, and of the item shown when only the top view
     * is visible.
     */
    private var currentIndex = 0
    /**
     * Decides which view holds the incoming item. It toggles on every tick: when true the bottom
     * view slides in, and when false the top view does.
     */
    private var isFlipped = false // 是否翻转
    /**
     * 第一块开始偏移量
     */
    private var topStartOffset = 0
    /**
     * 第一块结束偏移量
     */
    private var topEndOffset = 0
    /**
     * 第二块开始偏移量
     */
    private var bottomStartOffset = 0
    /**
     * 第二块结束偏移量
     */
    private var bottomEndOffset = 0
    /**
     * IDs of scheduler tasks still pending. Null means nothing is scheduled, and onSecond sets it
     * back to null.
     */
    private var taskIds : ArrayList<String>? = null

    /**
     * Set only by setList in manual mode, and used on detach.
     */
    private var scrollCallback: AutoScrollManager? = null

    abstract fun initViews(layout: View)
    /**
     * 目标布局
     */
    abstract fun getLayoutResId(): Int

    /**
     * 目标view 布局
     */
    abstract fun getTopView(): View?
    /**
     * 目标view 布局
     */
    abstract fun getBottomView(): View?

    abstract fun onBindTopItem(item: T)
    abstract fun onBindBottomItem(item: T)

    @SuppressLint("SetTextI18n")
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // getLayoutResId and initViews run from this constructor, before any subclass property
        // initializers, so their overrides must not rely on subclass fields.
        val root = LayoutInflater.from(context).inflate(getLayoutResId(), this)
        initViews(root)
        getTopView()?.visibility = VISIBLE
        getBottomView()?.visibility = VISIBLE
    }

    /**
     * 是否自动轮播
     * 默认：true
     */
    open fun getAutoScroll() : Boolean {
        return true
    }

    /**
     * 目标view切换时间
     * 默认：300
     */
    open fun getAnimTime() : Long {
        return 300
    }

    /**
     * 每个item展示的时间
     * 默认：3000
     */
    open fun getScrollAnimTime() : Long {
        return 3000
    }

    /**
     * 滚动偏移量， pix
     * 默认:100
     */
    open fun getScrollOffset() : Int {
        return 100
    }

    /**
     * 轮播样式
     * 0:从下到上 view1：上，view2：下
     * 1：从上到下 view1：上，view2：下
     * 2：从右到左 view1：左，view2：右
     * 3：从左到右 view1：左，view2：右
     * 默认：0
     */
    open fun getScrollMode() : Int {
        return 0
    }

    /**
     * 停止轮播
     */
    fun stopAutoScroll() {
        // Cancels every pending tick through onSecond, then calls stopIfIdle on the shared
        // TaskScheduler.
        onSecond()
        TaskScheduler.getInstance().stopIfIdle()
    }

    /**
     * Type 1 binds the top view and type 2 the bottom view. An index outside the list is ignored,
     * so that view keeps its old content.
     */
    private fun doPageBind(type: Int, index: Int) {
        if (index >= 0 && index < items.size) {
            when(type) {
                1 -> {
                    onBindTopItem(items[index])
                }
                2 -> {
                    onBindBottomItem(items[index])
                }
            }
        }
    }


    /**
     * 布局切换动画
     */
    private fun doScroll(time: Long) {
        // Removes any earlier queued tick, so that at most one tick from this view is pending. The
        // first call creates the list instead.
        if (taskIds == null) {
            taskIds = arrayListOf()
        } else {
            taskIds?.forEach {
                TaskScheduler.getInstance().removeTask(it)
            }
        }
        // A random UUID with the dashes removed is the key used to add and later remove this task.
        val taskId = UUID.randomUUID().toString().replace("-", "")
        taskIds?.add(taskId)
        TaskScheduler.getInstance().addTask(taskId, time,
            object : TimingListener {
                // The body runs only once tempTime has reached totalTime, which is the requested
                // delay.
                override fun onRecord(taskId: String, totalTime: Long, tempTime: Long) {
                    if (totalTime > tempTime) {
                        return
                    }
                    // The task has fired, so its ID is dropped and onSecond will not try to remove
                    // it.
                    taskIds?.remove(taskId)
                    getTopView()?.visibility = VISIBLE
                    getBottomView()?.visibility = VISIBLE
                    isFlipped = !isFlipped // 切换状态
                    // With [A,B,C,A], index 3 is the copy of A, so jumping to 0 keeps the same
                    // item on screen.
                    if (currentIndex >= items.size - 1) {
                        currentIndex = 0
                    }
                    // Trace with [A,B,C,A], mode 0 and offset 100, starting with top = A, index 0,
                    // not flipped. Tick 1 (flipped) binds top A and bottom B and sets the index to
                    // 1; top moves 0→-100 and bottom 100→0. Tick 2 (not flipped) binds top C and
                    // bottom B and sets the index to 2; top moves 100→0 and bottom 0→-100.
                    if (isFlipped) {
                        doPageBind(1, currentIndex)
                        currentIndex++
                        doPageBind(2, currentIndex)
                    } else {
                        // 重新绑定数据
                        doPageBind(1, currentIndex + 1)
                        doPageBind(2, currentIndex)

                        currentIndex++
                    }
                    // The outgoing view always moves from 0 to ±offset and the incoming one from
                    // ∓offset to 0. Mode 0 moves the content up, 1 down, 2 left and 3 right. Any
                    // other value rebinds the views without animating them.
                    when(getScrollMode()) {
                        1 -> {
                            topStartOffset = if (isFlipped) 0 else -getScrollOffset()
                            topEndOffset = if (isFlipped) getScrollOffset() else 0
                            ObjectAnimator.ofFloat(
                                getTopView(),
                                "translationY",
                                topStartOffset.toFloat(),
                                topEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()

                            bottomStartOffset = if (isFlipped) -getScrollOffset() else 0
                            bottomEndOffset = if (isFlipped) 0 else getScrollOffset()
                            ObjectAnimator.ofFloat(
                                getBottomView(),
                                "translationY",
                                bottomStartOffset.toFloat(),
                                bottomEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()
                        }
                        2 -> {
                            topStartOffset = if (isFlipped) 0 else getScrollOffset()
                            topEndOffset = if (isFlipped) -getScrollOffset() else 0
                            ObjectAnimator.ofFloat(
                                getTopView(),
                                "translationX",
                                topStartOffset.toFloat(),
                                topEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()

                            bottomStartOffset = if (isFlipped) getScrollOffset() else 0
                            bottomEndOffset = if (isFlipped) 0 else -getScrollOffset()
                            ObjectAnimator.ofFloat(
                                getBottomView(),
                                "translationX",
                                bottomStartOffset.toFloat(),
                                bottomEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()
                        }
                        3 -> {
                            topStartOffset = if (isFlipped) 0 else -getScrollOffset()
                            topEndOffset = if (isFlipped) getScrollOffset() else 0
                            ObjectAnimator.ofFloat(
                                getTopView(),
                                "translationX",
                                topStartOffset.toFloat(),
                                topEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()

                            bottomStartOffset = if (isFlipped) -getScrollOffset() else 0
                            bottomEndOffset = if (isFlipped) 0 else getScrollOffset()
                            ObjectAnimator.ofFloat(
                                getBottomView(),
                                "translationX",
                                bottomStartOffset.toFloat(),
                                bottomEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()
                        }
                        0 -> {
                            topStartOffset = if (isFlipped) 0 else getScrollOffset()
                            topEndOffset = if (isFlipped) -getScrollOffset() else 0
                            ObjectAnimator.ofFloat(
                                getTopView(),
                                "translationY",
                                topStartOffset.toFloat(),
                                topEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()

                            bottomStartOffset = if (isFlipped) getScrollOffset() else 0
                            bottomEndOffset = if (isFlipped) 0 else -getScrollOffset()
                            ObjectAnimator.ofFloat(
                                getBottomView(),
                                "translationY",
                                bottomStartOffset.toFloat(),
                                bottomEndOffset.toFloat()
                            ).setDuration(getAnimTime()).start()
                        }
                    }

                    // Chains the next tick, so the carousel keeps going until onSecond clears the
                    // tasks. A single item, or auto mode turned off, stops after this tick.
                    if (items.size > 1 && getAutoScroll()) {
                        doScroll(getScrollAnimTime())
                    }
                }
            })
    }


    /**
     * 开始轮播
     */
    @SuppressLint("SetTextI18n")
    open fun startAutoScroll() {
        // With no items, nothing is bound or scheduled.
        if (items.isEmpty()) {
            return
        }

        // The first item is shown in the top view, and the bottom view stays hidden until the
        // first tick makes both visible.
        doPageBind(1, 0)
        getTopView()?.visibility = VISIBLE
        getBottomView()?.visibility = INVISIBLE

        // A single item stays still: no copy was appended and no tick is scheduled.
        if (items.size > 1) {
            doScroll(getScrollAnimTime())
        }
    }


    /**
     * 初始化滑动参数
     */
    override fun onFirst() {
        // Pending ticks are cancelled first, so a queued tick cannot fire against the state being
        // reset here.
        onSecond()
        getTopView()?.visibility = INVISIBLE
        getBottomView()?.visibility = INVISIBLE
        getTopView()?.translationX = 0f
        getTopView()?.translationY = 0f
        getBottomView()?.translationX = 0f
        getBottomView()?.translationY = 0f
        currentIndex = 0
        isFlipped = false
        topStartOffset = 0
        topEndOffset = 0
        bottomStartOffset = 0
        bottomEndOffset = 0
    }


    /**
     * 取消动画滚动
     */
    override fun onSecond() {
        // The IDs are copied and the field is nulled before removing them, so the next doScroll
        // starts with a fresh list.
        val tempIds = arrayListOf<String>()
        taskIds?.let {
            tempIds.addAll(it)
        }
        taskIds = null
        if (tempIds.isNotEmpty()) {
            tempIds.forEach {
                TaskScheduler.getInstance().removeTask(it)
            }
        }
    }

    /**
     * 重新开始动画滚动
     */
    override fun onThird() {
        // Resumes with a full getScrollAnimTime delay, not the time that was left when the ticks
        // were cancelled.
        if (items.size > 1 && getAutoScroll()) {
            doScroll(getScrollAnimTime())
        }
    }

    /**
     * 设置轮播数据
     */
    fun setList(items: List<T>?, currentIndex: Int = 0, scrollCallback: AutoScrollManager?= null) {
        // A null or empty list leaves everything as it was, including a carousel that is already
        // running.
        if (items == null || items.isEmpty()) {
            return
        }

        // Resets and cancels before the items are replaced, so an old tick cannot bind from the
        // new list halfway.
        onFirst()

        this.items.clear()
        this.items.addAll(items)

        // Appends a copy of the first item, so [A,B,C] becomes [A,B,C,A].
        if (this.items.size > 1) {
            this.items.add(items[0])
        }

        // The currentIndex and scrollCallback arguments are used only in manual mode. Auto mode
        // always starts from index 0.
        if (getAutoScroll()) {
            startAutoScroll()
        } else {
            this.currentIndex = currentIndex
            this.scrollCallback = scrollCallback
            // Registers this view with the manager, which is told onSecond when this view is
            // detached.
            this.scrollCallback?.addView(this@AutoScrollBaseView)
            doPageBind(1, currentIndex)
            getTopView()?.visibility = VISIBLE
            getBottomView()?.visibility = INVISIBLE
        }
    }

    /**
     * 获取顶部展示数据
     */
    fun getCurrentItem(): T? {
        // Reads the index once and returns null when it is outside the list. Index 3 in [A,B,C,A]
        // returns the copy of A.
        val tempIndex = currentIndex
        if (tempIndex >= 0 && tempIndex < items.size) {
            return items[currentIndex]
        }
        return null
    }

    /**
     * 顶部，底部自动互换
     */
    fun scrollToNext() {
        // Rebinds both views for the next step without animating and without changing currentIndex
        // or isFlipped. The last slot wraps to 0. With a single item, index 1 is out of range, so
        // the second bind is skipped.
        var moveIndex = currentIndex
        if (moveIndex == items.size - 1) {
            moveIndex = 0
        }

        if (isFlipped) {
            doPageBind(1, moveIndex + 1)
            doPageBind(2, moveIndex)
        } else {
            doPageBind(1, moveIndex)
            doPageBind(2, moveIndex + 1)
        }
    }

    /**
     * Returns the backing list itself, including the appended copy of the first item.
     */
    fun getList() : List<T> {
        return items
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Auto mode cancels its own ticks. Manual mode calls onSecond on the manager registered in
        // setList.
        if (getAutoScroll()) {
            stopAutoScroll()
        } else {
            scrollCallback?.onSecond()
        }
    }

    /**
     * 指定轮播
     */
    fun scrollToPosition(index: Int) {
        // Only works in manual mode, so in auto mode it returns without doing anything.
        if (getAutoScroll()) {
            return
        }

        getTopView()?.visibility = VISIBLE
        getBottomView()?.visibility = VISIBLE
        // Both the current and the target index wrap from the last slot to 0. With [A,B,C,A],
        // target 3 becomes 0.
        if (currentIndex >= items.size - 1) {
            currentIndex = 0
        }
        var targetIndex = index
        if (targetIndex >= items.size - 1) {
            targetIndex = 0
        }
        // Same flip and bind as a tick, but currentIndex jumps to the target instead of adding
        // one. For example, index 0 and target 2 when not flipped: it flips, binds top A and
        // bottom C, and sets the index to 2.
        isFlipped = !isFlipped // 切换状态
        if (isFlipped) {
            doPageBind(1, currentIndex)
            currentIndex = targetIndex
            doPageBind(2, currentIndex)
        } else {
            // 重新绑定数据
            doPageBind(1, targetIndex)
            doPageBind(2, currentIndex)

            currentIndex = targetIndex
        }
        // Uses the same offsets as doScroll, but schedules no further tick.
        when(getScrollMode()) {
            1 -> {
                topStartOffset = if (isFlipped) 0 else -getScrollOffset()
                topEndOffset = if (isFlipped) getScrollOffset() else 0
                ObjectAnimator.ofFloat(
                    getTopView(),
                    "translationY",
                    topStartOffset.toFloat(),
                    topEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()

                bottomStartOffset = if (isFlipped) -getScrollOffset() else 0
                bottomEndOffset = if (isFlipped) 0 else getScrollOffset()
                ObjectAnimator.ofFloat(
                    getBottomView(),
                    "translationY",
                    bottomStartOffset.toFloat(),
                    bottomEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()
            }
            2 -> {
                topStartOffset = if (isFlipped) 0 else getScrollOffset()
                topEndOffset = if (isFlipped) -getScrollOffset() else 0
                ObjectAnimator.ofFloat(
                    getTopView(),
                    "translationX",
                    topStartOffset.toFloat(),
                    topEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()

                bottomStartOffset = if (isFlipped) getScrollOffset() else 0
                bottomEndOffset = if (isFlipped) 0 else -getScrollOffset()
                ObjectAnimator.ofFloat(
                    getBottomView(),
                    "translationX",
                    bottomStartOffset.toFloat(),
                    bottomEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()
            }
            3 -> {
                topStartOffset = if (isFlipped) 0 else -getScrollOffset()
                topEndOffset = if (isFlipped) getScrollOffset() else 0
                ObjectAnimator.ofFloat(
                    getTopView(),
                    "translationX",
                    topStartOffset.toFloat(),
                    topEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()

                bottomStartOffset = if (isFlipped) -getScrollOffset() else 0
                bottomEndOffset = if (isFlipped) 0 else getScrollOffset()
                ObjectAnimator.ofFloat(
                    getBottomView(),
                    "translationX",
                    bottomStartOffset.toFloat(),
                    bottomEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()
            }
            0 -> {
                topStartOffset = if (isFlipped) 0 else getScrollOffset()
                topEndOffset = if (isFlipped) -getScrollOffset() else 0
                ObjectAnimator.ofFloat(
                    getTopView(),
                    "translationY",
                    topStartOffset.toFloat(),
                    topEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()

                bottomStartOffset = if (isFlipped) getScrollOffset() else 0
                bottomEndOffset = if (isFlipped) 0 else -getScrollOffset()
                ObjectAnimator.ofFloat(
                    getBottomView(),
                    "translationY",
                    bottomStartOffset.toFloat(),
                    bottomEndOffset.toFloat()
                ).setDuration(getAnimTime()).start()
            }
        }
    }
}
