/*
 * Keeps one shared list of timed tasks and advances them from a two-thread scheduled executor that
 * fires every 100 ms, plus one catch-up step with the delta that AppSleepAidUtils reports on
 * foreground resume. dispatchTicks turns each delta into progress by task type: countdown seconds
 * (-1), count-up seconds (1) or milliseconds (-2). It posts the task itself to a TimeHandler,
 * which calls the task's listener. A finished task is dropped, and once the list is empty
 * stopIfIdle shuts the executor down and unregisters the listener. The next addTask starts
 * everything again.
 */
package com.belvitro.common.utils

import android.annotation.SuppressLint
import android.os.Message
import android.text.TextUtils
import com.belvitro.obridex.interfaces.ProgressCallback
import com.obridex.baselib.utils.AppSleepAidUtils
import com.obridex.baselib.utils.AppSleepAidUtils.AppSleepListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Reached only through getInstance. It registers itself with AppSleepAidUtils only while the timer
 * runs.
 */
class TimeManagerUtils private constructor() : AppSleepListener {
    /**
     * Stays null until the first addTask. Copy-on-write iteration works on a snapshot, so
     * dispatchTicks can remove tasks while it loops over them.
     */
    private var tasks: CopyOnWriteArrayList<TimeTaskBean>? = null
    /**
     * Non-null only while the timer runs. startTimer checks it so that a second call cannot
     * schedule a second loop.
     */
    private var executor: ScheduledThreadPoolExecutor? = null
    @SuppressLint("HandlerLeak")
    private val handler: TimeHandler = TimeHandler()

    companion object {
        // Lazily builds the single instance under a class lock. It checks again inside the lock so
        // that concurrent first callers create only one.
        fun getInstance(): TimeManagerUtils {
            if (instance == null) {
                synchronized(TimeManagerUtils::class.java) {
                    if (instance == null) {
                        instance = TimeManagerUtils()
                    }
                }
            }
            return instance!!
        }

        private var instance: TimeManagerUtils? = null
    }

    /**
     * Applies the whole reported delta in one dispatch, so every task jumps forward by the gap at
     * once.
     */
    override fun onForegroundResumed(delta: Long) {
        dispatchTicks(delta)
    }

    /**
     * Runs on an executor thread every 100 ms. When shouldSkipTick reports true, that tick adds no
     * time.
     */
    private fun tick(timerUtils: TimeManagerUtils) {
        if (timerUtils.shouldSkipTick()) {
            return
        }
        timerUtils.dispatchTicks(100L)
    }

    /**
     * The first run fires at once. Because stopAll sets executor back to null, a later addTask can
     * start a fresh loop.
     */
    private fun startTimer() {
        if (executor == null) {
            try {
                AppSleepAidUtils.addListener(this)
                executor = ScheduledThreadPoolExecutor(2)
                val timerUtils = this
                executor?.scheduleAtFixedRate(Runnable { tick(timerUtils) }, 0, 100, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For types -1 and 1, only whole 100 ms units of deltaMs are counted. A delta of 250 adds 2
     * ticks and the 50 ms remainder is dropped.
     */
    private fun dispatchTicks(deltaMs: Long) {
        val list = tasks
        if (list == null) {
            return
        }

        for (task in list) {
            when (task.type) {
                // 倒计时任务：累加 deltaMs
                -1 -> {
                    // Whole 100 ms ticks are counted; ten of them make one second. A foreground
                    // delta of 2500 ms adds 25 ticks, which become 2 seconds, and the 5 leftover
                    // ticks carry over to the next second.
                    task.tickCounter += deltaMs / 100L
                    if (task.tickCounter >= 10L) {
                        task.elapsed += task.tickCounter / 10L
                        task.tickCounter %= 10L
                        // 按系统时间校准已过去的时间
                        if (task.elapsed % 600 == 0L) {
                            val now = System.currentTimeMillis()
                            val elapsedTime = (now - task.startTime) / 1000
                            if (elapsedTime != task.elapsed) {
                                task.elapsed = elapsedTime
                            }
                        }
                        val msg = Message()
                        msg.what = 0
                        // The message carries the live task object. The handler reads its fields
                        // later on its own thread and may see values changed after sending.
                        msg.obj = task
                        handler.sendMessage(msg)

                        // The last progress message is posted before removal, so the listener sees
                        // elapsed at or past duration once.
                        if (task.elapsed >= task.duration) {
                            tasks?.remove(task)
                            stopIfIdle()
                        }
                    }
                }
                // 正向计时：累加 deltaMs
                1 -> {
                    task.tickCounter += deltaMs / 100L
                    if (task.tickCounter >= 10L) {
                        task.elapsed += task.tickCounter / 10L
                        task.tickCounter %= 10L
                        // 按系统时间校准已过去的时间
                        if (task.elapsed % 600 == 0L) {
                            val now = System.currentTimeMillis()
                            val elapsedTime = (now - task.startTime) / 1000
                            if (elapsedTime != task.elapsed) {
                                task.elapsed = elapsedTime
                            }
                        }
                        val msg = Message()
                        msg.what = 0
                        msg.obj = task
                        handler.sendMessage(msg)

                        if (task.elapsed >= Int.MAX_VALUE) {
                            tasks?.remove(task)
                            stopIfIdle()
                        }
                    }
                }
                // 毫秒计时：elapsed 直接累加 deltaMs
                -2 -> {
                    // elapsed and duration are milliseconds here, and the full delta is added,
                    // sub-100 ms part included.
                    task.elapsed += deltaMs
                    task.tickCounter += deltaMs / 100L
                    if (task.tickCounter >= 10L) {
                        // The tick count restarts from zero instead of keeping a remainder.
                        task.tickCounter = 0L
                        // 按系统时间校准已过去的时间
                        if (task.elapsed % 600 == 0L) {
                            val now = System.currentTimeMillis()
                            val elapsedTime = (now - task.startTime)
                            if (elapsedTime != task.elapsed) {
                                task.elapsed = elapsedTime
                            }
                        }
                    }
                    // Unlike the second-based types, this posts progress on every dispatch, so
                    // about every 100 ms.
                    val msg = Message()
                    msg.what = 0
                    msg.obj = task
                    handler.sendMessage(msg)

                    if (task.elapsed >= task.duration) {
                        tasks?.remove(task)
                        stopIfIdle()
                    }
                }
            }
        }
    }

    /**
     * Ignores a null or empty taskId, and ignores any type other than -1, 1 or -2. A known taskId
     * keeps its progress and only gets the new listener. Countdown and millisecond tasks are added
     * only with a positive duration, so a first call with duration 0 leaves tasks null and the
     * timer stopped.
     */
    @Synchronized
    fun addTask(
        type: Int,
        taskId: String?,
        duration: Long,
        listener: ProgressCallback
    ) {
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        when (type) {
            -1, -2 -> {
                if (tasks == null) {
                    if (duration > 0L) {
                        tasks = CopyOnWriteArrayList()
                        tasks?.add(TimeTaskBean(type, taskId!!, duration, listener))
                    }
                } else {
                    var findTask = false
                    for (task in tasks!!) {
                        if (task.taskId == taskId) {
                            findTask = true
                            task.listener = listener
                            break
                        }
                    }
                    if (!findTask && duration > 0L) {
                        tasks?.add(TimeTaskBean(type, taskId!!, duration, listener))
                    }
                }
                // The timer starts only when at least one task is stored.
                if (!tasks.isNullOrEmpty()) {
                    startTimer()
                }
            }

            1 -> {
                if (tasks == null) {
                    tasks = CopyOnWriteArrayList()
                    tasks?.add(TimeTaskBean(type, taskId!!, duration, listener))
                } else {
                    var findTask = false
                    for (task in tasks!!) {
                        if (task.taskId == taskId) {
                            findTask = true
                            task.listener = listener
                            break
                        }
                    }
                    if (!findTask) {
                        tasks?.add(TimeTaskBean(type, taskId!!, duration, listener))
                    }
                }
                // Count-up tasks accept any duration, so the timer starts after every such call.
                startTimer()
            }
        }
    }

    @Synchronized
    private fun stopIfIdle() {
        if (tasks.isNullOrEmpty()) {
            stopAll()
        }
    }

    /**
     * Removes only the first task with a matching id, then stops the timer if no task is left.
     */
    fun removeTask(taskId: String?) {
        if (TextUtils.isEmpty(taskId)) {
            return
        }
        tasks?.let {
            for (task in it) {
                if (task.taskId == taskId) {
                    tasks?.remove(task)
                    stopIfIdle()
                    break
                }
            }
        }
    }

    /** Restarts the count of a running task, so its next tick is a whole duration away. */
    fun resetTask(taskId: String?) {
        // An unknown id does nothing. tickCounter is kept, so a partly counted second still
        // carries over.
        tasks?.firstOrNull { it.taskId == taskId }?.let {
            it.elapsed = 0L
            it.startTime = System.currentTimeMillis()
        }
    }

    @Synchronized
    fun stopAll() {
        AppSleepAidUtils.removeListener(this)
        tasks?.clear()
        executor?.shutdownNow()
        executor = null
    }

    /**
     * Fields change on the executor thread and are read on the handler's thread.
     */
    class TimeTaskBean(
        val type: Int,
        val taskId: String,
        val duration: Long,
        var listener: ProgressCallback?
    ) {
        /**
         * startTime is the base for wall-clock calibration; calibration leaves it in place, and
         * only resetTask moves it.
         */
        var startTime = System.currentTimeMillis()  // 任务启动时间
        /**
         * Seconds for types -1 and 1, milliseconds for type -2.
         */
        var elapsed = 0L                            // 已经过去的时间
        /**
         * Counts 100 ms ticks not yet folded into elapsed, kept below 10 for the second-based
         * types.
         */
        var tickCounter = 0L                        // 当前已经过去的tick次数
    }
}
