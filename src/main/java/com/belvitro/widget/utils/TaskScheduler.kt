/*
 * Keeps named timed tasks in a singleton: a two-thread scheduled executor posts a message every
 * 100 ms to a main-looper Handler, which adds 100 ms to each task's elapsed time. Each task
 * reports to its TimingListener at every whole second and once more when elapsed reaches duration,
 * and is then removed. Elapsed time advances per handled message, not by reading the clock.
 */
package com.belvitro.widget.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import app.ui.input.TimingListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskScheduler private constructor() {
    private var executor: ScheduledThreadPoolExecutor? = null
    private var tasks: CopyOnWriteArrayList<ScheduledTask>? = null

    @SuppressLint("HandlerLeak")
    private val tickHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            for (it in tasks ?: return) {
                it.elapsed += 100
                // A 2500 ms task reports at 1000, 2000 and then 2500; a 2000 ms task reports 2000
                // only once, because continue skips the whole-second check. The copy-on-write list
                // is iterated over a snapshot, so removing inside the loop does not disturb it.
                if (it.elapsed >= it.duration) {
                    val duration = it.duration
                    val elapsed = it.elapsed
                    it.listener?.onRecord(it.taskId, duration, elapsed)
                    tasks?.remove(it)
                    continue
                }
                if (it.elapsed % 1000 == 0L) {
                    it.listener?.onRecord(it.taskId, it.duration, it.elapsed)
                }
            }
        }
    }

    private fun startTicking() {
        // The executor exists only between the first addTask and shutdown; repeated calls add no
        // further schedules.
        if (executor == null) {
            executor = ScheduledThreadPoolExecutor(2)
            executor?.scheduleAtFixedRate({ tickHandler.sendEmptyMessage(0) }, 0, 100, TimeUnit.MILLISECONDS)
        }
    }

    fun addTask(taskId: String?, duration: Long, listener: TimingListener) {
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        var isContain = false
        val tasks = tasks
        if (tasks == null) {
            if (duration > 0) {
                this.tasks = CopyOnWriteArrayList()
                this.tasks?.add(ScheduledTask(taskId!!, duration, listener))
            }
        } else {
            for (it in tasks) {
                // An id already present only gets its listener replaced, and its duration and
                // elapsed time stay. A new task with a duration of 0 or less is never added, yet
                // ticking still starts.
                if (it.taskId == taskId) {
                    isContain = true
                    it.listener = listener
                    break
                }
            }
            if (!isContain && duration > 0) {
                this.tasks?.add(ScheduledTask(taskId!!, duration, listener))
            }
        }
        startTicking()
    }

    fun stopIfIdle() {
        // Stops the executor once no tasks remain; the next addTask starts it again.
        if ((tasks == null) || (tasks?.isEmpty() == true)) {
            shutdown()
        }
    }

    fun removeTask(taskId: String?) {
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        tasks?.let {
            for (it1 in it) {
                if (it1.taskId == taskId) {
                    // A removed task gets no final report.
                    tasks?.remove(it1) ?: return
                    break
                }
            }
        }
    }

    fun shutdown() {
        // Clears every task without reporting, so listeners hear nothing more.
        tasks?.clear()
        executor?.shutdownNow()
        executor = null
    }

    companion object {
        private var instance: TaskScheduler? = null

        fun getInstance(): TaskScheduler {
            // Created lazily on the first call, under a lock on the class.
            if (instance == null) {
                synchronized(TaskScheduler::class.java) {
                    if (instance == null) {
                        instance = TaskScheduler()
                    }
                }
            }
            return instance!!
        }
    }

    private class ScheduledTask(val taskId: String, val duration: Long, var listener: TimingListener?) {
        var elapsed: Long = 0
    }
}
