/*
 * Progress callback that posts event code 1074 on every update where current has not passed total;
 * taskId is ignored.
 */
package com.belvitro.obridex.ui.commodity

import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.interfaces.ProgressCallback

internal class TaskCountdownListener : ProgressCallback {
    override fun onProgress(taskId: String, current: Long, total: Long) {
        if (current <= total) {
            EventPoster.postWhat(1074)
        }
    }
}
