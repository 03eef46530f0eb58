/*
 * Passes each message whose obj is a TimeTaskBean to that task's listener as a progress update:
 * id, duration and elapsed time.
 */
package com.belvitro.common.utils

import android.os.Handler
import android.os.Message

class TimeHandler : Handler() {
    override fun handleMessage(msg: Message) {
        var bean = msg.obj
        if (bean is TimeManagerUtils.TimeTaskBean) {
            bean.listener?.onProgress(bean.taskId, bean.duration, bean.elapsed)
        }
    }
}
