/*
 * Slides a companion view sideways off screen while the user touches this scroll view, and slides
 * it back 500 ms after the finger lifts or the gesture is cancelled. Touch events switch `state`
 * from idle to active and start the slide-out once. Release schedules a delayed task on
 * `TaskScheduler` whose callback slides the view back and restores idle. Any new down or move
 * cancels the pending tasks through `cancelTasks`, so the return timer restarts from the last
 * release.
 */
package com.belvitro.widget.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import app.ui.input.TimingListener
import com.belvitro.widget.utils.TaskScheduler
import java.util.UUID

/**
 * 1.触摸滚动时向上按钮滑出
 * 2.松手500毫秒后，向上按钮自动滑回
 */
class CustomNestedScrollView : NestedScrollView {
    /**
     * View that is animated; while null, touches only scroll and the state machine still runs.
     */
    private var animView: View? = null
    private val idleState = 1
    private val activeState = 2
    /**
     * Guards the slide-out so it starts only on the first down or move after the view has come
     * back; the delayed callback or detaching resets it.
     */
    private var state = idleState
    /**
     * Ids of scheduled return tasks; set to null by `cancelTasks` and recreated by
     * `scheduleAutoHide`.
     */
    private var taskIds: ArrayList<String>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )
    fun setAnimView(view: View?) {
        animView = view
    }

    private fun slideOut(view: View?, distance: Float, isHide: Boolean) {
        if (null != view) {
            // With a positive distance the view moves right from its resting place by that many
            // pixels.
            val animator = ObjectAnimator.ofFloat(view, "translationX", 0f, distance)
            //gone the view after animation
            animator.addListener(HideOnAnimationEndListener(isHide, view))
            animator.duration = 500
            animator.start()
        }
    }

    private fun slideIn(view: View?, distance: Float, isHide: Boolean) {
        if (null != view) {
            // Reverses `slideOut`: animates from the offset back to 0; the listener makes the view
            // visible at the start only when `isHide` is true.
            val animator = ObjectAnimator.ofFloat(view, "translationX", distance, 0f)
            //show the view before animation
            animator.addListener(ShowOnAnimationStartListener(isHide, view))
            animator.duration = 500
            animator.start()
        }
    }

    private class HideOnAnimationEndListener(private val isHide: Boolean, private val view: View) :
        AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            if (isHide) view.visibility = GONE
        }
    }

    private class ShowOnAnimationStartListener(private val isShow: Boolean, private val view: View) :
        AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator) {
            if (isShow) view.visibility = VISIBLE
        }
    }

    /**
     * Rounds half up, e.g. 60 dp at density 2.75 gives 165 + 0.5 = 165.5, truncated to 165 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        //返回整数
        return (dp * density + 0.5f).toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // On detach the view is animated back from 500 px, pending returns are cancelled so no
        // callback fires later, and state is reset so a later attach starts idle.
        if (null != animView) {
            if (animView!!.isShown) {
                slideIn(animView, 500f, true)
            }
        }
        cancelTasks()
        state = idleState
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Compares the raw action, so pointer-down and pointer-up events carry a pointer index and
        // match none of these branches.
        when (ev.action) {
            MotionEvent.ACTION_CANCEL -> {
                scheduleAutoHide()
            }
            MotionEvent.ACTION_UP -> {
                scheduleAutoHide()
            }
            MotionEvent.ACTION_MOVE -> {
                // Later down or move events in the same gesture skip the slide-out and only cancel
                // timers, so the view never returns while the finger is down.
                if (state == idleState) {
                    state = activeState
                    if (null != animView) {
                        if (animView!!.isShown) slideOut(animView, dpToPx(context, 60f).toFloat(), false)
                    }
                }
                cancelTasks()
            }
            MotionEvent.ACTION_DOWN -> {
                if (state == idleState) {
                    state = activeState
                    if (null != animView) {
                        if (animView!!.isShown) slideOut(animView, dpToPx(context, 60f).toFloat(), false)
                    }
                }
                cancelTasks()
            }
        }

        // Always delegates, so scrolling behaves as in `NestedScrollView`.
        return super.onTouchEvent(ev)
    }

    /**
     * 500毫秒后自动滑回向上控件
     */
    private fun scheduleAutoHide() {
        if (taskIds == null) {
            taskIds = ArrayList()
        } else {
            for (id in taskIds!!) {
                TaskScheduler.getInstance().removeTask(id)
            }
        }

        val newId = UUID.randomUUID().toString().replace("-", "")
        taskIds?.add(newId)

        // The callback, not the release, slides the view back and sets idle.
        TaskScheduler.getInstance().addTask(newId, 500, object : TimingListener {
            override fun onRecord(taskId: String, connectId: Long, recordNumber: Long) {
                // Only when `connectId` is at most `recordNumber` does the return run; otherwise
                // this call changes nothing.
                if (connectId <= recordNumber) {
                    taskIds?.remove(taskId)
                    if (null != animView) {
                        if (animView!!.isShown) slideIn(
                            animView,
                            dpToPx(context, 60f).toFloat(),
                            false
                        )
                    }
                    state = idleState
                }
            }
        })
    }

    private fun cancelTasks() {
        // The ids are copied and the field cleared before removal, so each id is removed from the
        // scheduler once, even if a callback changes the list.
        val idList = ArrayList<String>()
        if (taskIds != null) {
            idList.addAll(taskIds!!)
        }
        taskIds = null
        if (idList.isNotEmpty()) {
            for (id in idList) {
                TaskScheduler.getInstance().removeTask(id)
            }
        }
    }
}
