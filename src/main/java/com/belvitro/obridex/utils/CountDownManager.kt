/*
 * Keeps countdown tasks keyed by random Int ids, hands them to TimeManagerUtils and routes
 * progress back to per-task callbacks. Callers create a task with startTask, attach a callback
 * with setOnTimeCount, then call startAll. Every task is registered with the single forwarder,
 * which looks up the task by id and passes progress to that task's listener. The tasks map is the
 * state shared by the forwarder, CountDownCallback and cancelAll.
 */
package com.belvitro.obridex.utils

import com.belvitro.common.utils.TimeManagerUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class CountDownManager {

    private var tasks = ConcurrentHashMap<Int, TimeBean>()

    private val forwarder = ForwardingListener()

    private inner class ForwardingListener : ProgressCallback {
        override fun onProgress(taskId: String, time: Long, total: Long) {
            // toInt throws NumberFormatException for a non-numeric taskId; an id with no task or
            // no listener is ignored.
            tasks[taskId.toInt()]?.listener?.onProgress(taskId, time, total)
        }
    }

    fun startTask(startTime: Long, endTime: Long, status: Int = -1): Int {
        val taskTime = TimeBean(startTime, endTime)
        taskTime.status = status
        // A hash equal to an existing key replaces that entry.
        val id = UUID.randomUUID().hashCode()
        tasks[id] = taskTime
        return id
    }

    fun cancelAll() {
        for (it in tasks.entries) {
            TimeManagerUtils.getInstance().removeTask(it.key.toString())
        }
        tasks.clear()
    }

    fun setOnTimeCount(
        id: Int,
        onTimeCount: (taskId: String?, time: Long, total: Long) -> Unit
    ) {
        // Does nothing for an unknown id, so it must follow startTask, and it should come before
        // startAll.
        tasks[id]?.let {
            it.listener = CountDownCallback(id, this@CountDownManager, onTimeCount)
        }
    }

    fun startAll() {
        for (entry in tasks.entries) {
            val id = entry.key
            val bean = entry.value
            val duration = bean.endTime - bean.startTime
            // Any status other than -2 registers as type -1.
            val type = if (bean.status == -2) -2 else -1
            TimeManagerUtils.getInstance().addTask(type, id.toString(), duration, forwarder)
        }
    }

    class TimeBean(
        val startTime: Long,
        val endTime: Long,
        var listener: ProgressCallback? = null
    ) {

        var status = -1

        /**
         * status is left out of equality and hashing.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TimeBean) return false

            if (startTime != other.startTime) return false
            if (endTime != other.endTime) return false
            if (listener != other.listener) return false

            return true
        }

        override fun hashCode(): Int {
            var result = startTime.hashCode()
            result = 31 * result + endTime.hashCode()
            result = 31 * result + (listener?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TimeBean(startTime=$startTime, endTime=$endTime, onCountDownListener=$listener)"
        }
    }

    class CountDownCallback(
        private val id: Int,
        private val manager: CountDownManager,
        private val onTimeCount: (taskId: String?, time: Long, total: Long) -> Unit
    ) : ProgressCallback {

        override fun onProgress(taskId: String, time: Long, total: Long) {
            if (id.toString() == taskId) {
                val totalProgress =
                    if (manager.tasks[id]?.status == -2) total else total * 1000
                onTimeCount(taskId, time, totalProgress)
                if (time - totalProgress <= 0) {
                    // Once removed, the forwarder finds no listener for this id and drops later
                    // progress.
                    manager.tasks.remove(id)
                }
            }
        }
    }
}
