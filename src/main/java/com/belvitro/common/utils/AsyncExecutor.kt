package com.belvitro.common.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Single process-wide pool of 8 threads, created once and reused for every task.
 */
object AsyncExecutor {
    private var executor: ExecutorService? = null

    init {
        initExecutor()
    }

    private fun initExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(8)
        }
    }

    fun execute(task: Runnable) {
        // Re-checked on each call, so execute never runs with a null executor after init.
        initExecutor()
        executor?.execute(task)
    }
}
